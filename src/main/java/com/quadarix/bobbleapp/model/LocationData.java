package com.quadarix.bobbleapp.model;

/**
 * One location fix of the device, as LocationDataCollector reads it.
 */
public class LocationData {
    public final double latitude;
    public final double longitude;
    public final float accuracy;
    public final long time;

    public LocationData(double latitude, double longitude, float accuracy, long time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.time = time;
    }
}
