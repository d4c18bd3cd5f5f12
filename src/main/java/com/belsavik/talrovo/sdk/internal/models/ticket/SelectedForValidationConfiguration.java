/*
 * Holds three settings as an immutable value with field-based equality: a colour int, an
 * unsynced-activation flag and a recent-activation duration in seconds. Builder fills any setting
 * that is left unset or set to null from the public static DEFAULT_ fields at the moment build is
 * called. The public constructor can also create instances directly, and it applies no defaults.
 */
package com.belsavik.talrovo.sdk.internal.models.ticket;

import java.util.Objects;

import javax.annotation.Nullable;

public class SelectedForValidationConfiguration {

    /**
     * These defaults are public and not final, so any code can reassign them and change what later
     * builds produce. The two without initialisers start at Java's defaults, false and 0.
     */
    public static int DEFAULT_COLOUR = -546789;
    public static boolean DEFAULT_UNSYNCED_ACTIVATION_ENABLED;
    public static long DEFAULT_RECENT_ACTIVATION_DURATION_IN_SECONDS;

    private final int colour;
    private final boolean unsyncedActivationEnabled;

    private final long recentActivationDurationInSeconds;

    public SelectedForValidationConfiguration(int colour, boolean unsyncedActivationEnabled, long recentActivationDurationInSeconds) {
        this.colour = colour;
        this.unsyncedActivationEnabled = unsyncedActivationEnabled;
        this.recentActivationDurationInSeconds = recentActivationDurationInSeconds;
    }

    public int getColour() {
        return colour;
    }

    public boolean isUnsyncedActivationEnabled() {
        return unsyncedActivationEnabled;
    }

    public long getRecentActivationDurationInSeconds() {
        return recentActivationDurationInSeconds;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SelectedForValidationConfiguration that = (SelectedForValidationConfiguration) o;
        return this.colour == that.colour && this.unsyncedActivationEnabled == that.unsyncedActivationEnabled
                && this.recentActivationDurationInSeconds == that.recentActivationDurationInSeconds;
    }

    @Override
    public int hashCode() {
        return Objects.hash(colour, unsyncedActivationEnabled, recentActivationDurationInSeconds);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Null means the default is used, and passing null to a setter clears an earlier value.
         */
        @Nullable
        private Integer colour = null;
        @Nullable
        private Boolean unsyncedActivationEnabled = null;
        @Nullable
        private Long recentActivationDurationInSeconds = null;

        public Builder setColour(@Nullable final Integer colour) {
            this.colour = colour;
            return this;
        }

        public Builder setUnsyncedActivationEnabled(@Nullable final Boolean unsyncedActivationEnabled) {
            this.unsyncedActivationEnabled = unsyncedActivationEnabled;
            return this;
        }

        public Builder setRecentActivationDurationInSeconds(@Nullable final Long recentActivationDurationInSeconds) {
            this.recentActivationDurationInSeconds = recentActivationDurationInSeconds;
            return this;
        }

        /**
         * For example, builder().setColour(7).build() gives colour 7, the flag from
         * DEFAULT_UNSYNCED_ACTIVATION_ENABLED (false unless reassigned) and the duration from
         * DEFAULT_RECENT_ACTIVATION_DURATION_IN_SECONDS (0 unless reassigned). No range check is
         * made, so a negative duration is accepted.
         */
        public SelectedForValidationConfiguration build() {
            return new SelectedForValidationConfiguration(
                    colour != null ? colour : DEFAULT_COLOUR,
                    unsyncedActivationEnabled != null ? unsyncedActivationEnabled : DEFAULT_UNSYNCED_ACTIVATION_ENABLED,
                    recentActivationDurationInSeconds != null ? recentActivationDurationInSeconds : DEFAULT_RECENT_ACTIVATION_DURATION_IN_SECONDS);
        }
    }
}
