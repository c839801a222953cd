/*
 * Stand-in for the Parse SDK's ParseGeoPoint: a latitude / longitude pair stored as a field value.
 */
package com.parse;

/**
 * A point on the earth, in degrees.
 */
public class ParseGeoPoint {

    private final double latitude;
    private final double longitude;

    public ParseGeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
