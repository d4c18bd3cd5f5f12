/*
 * Gives the SDK the device's location through the platform location manager. Both public methods
 * first get the manager through one gate. That gate yields null when geolocation is disabled for
 * this instance or neither location permission is held, and then requestLocationUpdate does
 * nothing and getLastKnownLocation returns null. requestLocationUpdate asks the best enabled
 * provider for one fix, whose only effect is to refresh that provider's last known location, which
 * getLastKnownLocation later reads.
 */
package com.belsavik.talrovo.sdk.platform.geolocation;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.belsavik.talrovo.sdk.internal.models.geolocation.GeolocationData;

import javax.annotation.Nullable;

/**
 * Reads the location manager only when the brand's entitlements allow geolocation and the app
 * holds a location permission.
 */
public class AndroidGeolocationService implements PlatformGeolocationService {

    private final Context context;
    private final boolean geolocationEnabled;

    public AndroidGeolocationService(final Context context, final boolean geolocationEnabled) {
        this.context = context;
        this.geolocationEnabled = geolocationEnabled;
    }

    @Override
    @SuppressWarnings({"MissingPermission", "deprecation"})
    public void requestLocationUpdate() {
        final LocationManager locationManager = getLocationManager();
        if (locationManager == null) {
            return;
        }
        // An empty Criteria sets no requirements, and true limits the choice to enabled providers;
        // with none enabled the result is null and no update is requested.
        final String provider = locationManager.getBestProvider(new Criteria(), true);
        if (provider != null) {
            // The fix itself is not needed here: it becomes the provider's last known location.
            locationManager.requestSingleUpdate(provider, new LocationListener() {
                @Override
                public void onLocationChanged(final Location location) {
                }

                @Override
                public void onStatusChanged(final String provider, final int status, final Bundle extras) {
                }

                @Override
                public void onProviderEnabled(final String provider) {
                }

                @Override
                public void onProviderDisabled(final String provider) {
                }
            }, Looper.getMainLooper());
        }
    }

    @Nullable
    @Override
    @SuppressWarnings("MissingPermission")
    public GeolocationData getLastKnownLocation() {
        final LocationManager locationManager = getLocationManager();
        if (locationManager == null) {
            return null;
        }
        // Picks the newest fix across all enabled providers: with a gps fix at time 1000 and a
        // network fix at 2000, the network fix wins; on equal times the provider listed first is
        // kept because the test is strictly greater.
        Location latest = null;
        for (final String provider : locationManager.getProviders(true)) {
            final Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (latest == null || location.getTime() > latest.getTime())) {
                latest = location;
            }
        }
        if (latest == null) {
            return null;
        }
        return new GeolocationData(latest.getLatitude(), latest.getLongitude(), latest.getAccuracy(), latest.getTime());
    }

    @Nullable
    private LocationManager getLocationManager() {
        // Both public methods rely on this null to stop before touching the manager when the
        // entitlement or a permission is missing.
        if (!geolocationEnabled || !hasLocationPermission()) {
            return null;
        }
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
