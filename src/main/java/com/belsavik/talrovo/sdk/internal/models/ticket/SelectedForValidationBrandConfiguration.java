package com.belsavik.talrovo.sdk.internal.models.ticket;

import javax.annotation.Nullable;

/**
 * The brand's settings for marking a ticket as selected for validation, as read from the ticket
 * faces' configuration file: a colour as a hex string, and the two rules; any may be missing.
 */
public class SelectedForValidationBrandConfiguration {

    /**
     * A hex string, not parsed here. A malformed value is passed on as is.
     */
    @Nullable
    private final String color;
    /**
     * Boxed: null means the file does not set it, which differs from false. Readers choose the
     * default.
     */
    @Nullable
    private final Boolean unsyncedActivationEnabled;
    /**
     * Seconds, unlike the millisecond timestamps elsewhere, so multiply before comparing: 300 s is
     * 300000 ms.
     */
    @Nullable
    private final Long recentActivationDurationInSeconds;

    public SelectedForValidationBrandConfiguration(@Nullable final String color,
                                                   @Nullable final Boolean unsyncedActivationEnabled,
                                                   @Nullable final Long recentActivationDurationInSeconds) {
        this.color = color;
        this.unsyncedActivationEnabled = unsyncedActivationEnabled;
        this.recentActivationDurationInSeconds = recentActivationDurationInSeconds;
    }

    @Nullable
    public String getColor() {
        return color;
    }

    @Nullable
    public Boolean getUnsyncedActivationEnabled() {
        return unsyncedActivationEnabled;
    }

    @Nullable
    public Long getRecentActivationDurationInSeconds() {
        return recentActivationDurationInSeconds;
    }
}
