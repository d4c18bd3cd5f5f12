package com.belsavik.talrovo.sdk.internal.models.ticket_activation;

import com.belsavik.talrovo.sdk.internal.models.geolocation.GeolocationData;

import javax.annotation.Nullable;

/**
 * What else is kept about one activation of a ticket until it is sent to the broker: where the
 * device was when it was activated, if that was known.
 */
public class TicketActivationExtraInfo {

    /**
     * Null when the device's location was not known at activation time, so read it with a null
     * check.
     */
    @Nullable
    private final GeolocationData geolocationData;

    public TicketActivationExtraInfo(@Nullable final GeolocationData geolocationData) {
        this.geolocationData = geolocationData;
    }

    @Nullable
    public GeolocationData getGeolocationData() {
        return geolocationData;
    }
}
