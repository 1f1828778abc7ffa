package com.quadarix.bobbleapp.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.quadarix.bobbleapp.model.LocationData;

public final class LocationDataCollector {

    private LocationDataCollector() {
    }

    /**
     * The newest last known fix over the enabled providers. Null when location may not be read
     * (see BobbleUtils.hasLocationPermission) or when no provider has a fix.
     */
    @SuppressLint("MissingPermission")
    public static LocationData getLocationData(Context context, boolean permissionEnabled) {
        if (!BobbleUtils.hasLocationPermission(context, permissionEnabled)) {
            return null;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return null;
        }
        Location newest = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        if (newest == null) {
            return null;
        }
        return new LocationData(newest.getLatitude(), newest.getLongitude(), newest.getAccuracy(), newest.getTime());
    }
}
