package com.belsavik.talrovo.sdk.platform.geolocation;

import com.belsavik.talrovo.sdk.internal.models.geolocation.GeolocationData;

import javax.annotation.Nullable;

/**
 * The device's location, when the brand may use it and the user allows it.
 */
public interface PlatformGeolocationService {

    /**
     * Asks the platform for a fresh fix, so that a later getLastKnownLocation is recent; returns at
     * once.
     */
    void requestLocationUpdate();

    /**
     * @return the latest fix the platform has, or null when there is none or it may not be read
     */
    @Nullable
    GeolocationData getLastKnownLocation();
}
