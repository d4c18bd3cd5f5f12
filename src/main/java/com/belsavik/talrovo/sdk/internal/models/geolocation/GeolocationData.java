package com.belsavik.talrovo.sdk.internal.models.geolocation;

/**
 * Where the device was, as sent with purchases and ticket activations: degrees, the accuracy
 * radius in metres and the time of the fix in epoch milliseconds.
 */
public class GeolocationData {

    /**
     * No range is checked. Latitude and longitude are kept as given in degrees, accuracy as a
     * radius in metres, and timestamp in epoch milliseconds.
     */
    private final double latitude;
    private final double longitude;
    private final double accuracy;
    private final long timestamp;

    public GeolocationData(final double latitude, final double longitude, final double accuracy, final long timestamp) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.timestamp = timestamp;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAccuracy() {
        return accuracy;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
