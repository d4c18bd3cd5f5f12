package com.belsavik.talrovo.sdk.internal.models.ticket;

import com.belsavik.talrovo.sdk.internal.models.geolocation.GeolocationData;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * One local activation of a ticket as sent to the broker: when it started (epoch milliseconds)
 * and, when it was known, where the device was.
 */
public class TicketActivationSyncData {

    /**
     * Epoch milliseconds.
     */
    private final long timestamp;
    @Nullable
    private final GeolocationData geolocation;

    public TicketActivationSyncData(final long timestamp, @Nullable final GeolocationData geolocation) {
        this.timestamp = timestamp;
        this.geolocation = geolocation;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Nullable
    public GeolocationData getGeolocation() {
        return geolocation;
    }

    /**
     * Two activations in the same millisecond with equal geolocations are equal, so a set of them
     * keeps only one. Geolocation equality is that of GeolocationData.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final TicketActivationSyncData that = (TicketActivationSyncData) o;
        return timestamp == that.timestamp && Objects.equals(geolocation, that.geolocation);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals; change both together.
        return Objects.hash(timestamp, geolocation);
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    /**
     * The geolocation is optional; the timestamp every activation has is given to build().
     */
    public static class Builder {
        @Nullable
        private GeolocationData geolocation;

        @Nonnull
        public Builder setGeolocation(@Nullable final GeolocationData geolocation) {
            this.geolocation = geolocation;
            return this;
        }

        @Nonnull
        public TicketActivationSyncData build(final long timestamp) {
            // The builder can be reused: each build gives a new object with the same geolocation
            // and the timestamp passed in.
            return new TicketActivationSyncData(timestamp, geolocation);
        }
    }
}
