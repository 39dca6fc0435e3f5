/*
 * An immutable latitude and longitude pair in degrees. The final fields are read directly, and
 * construction checks no range.
 */
package com.dji.mapkit.core.models;

/**
 * A point on the map, in degrees, as the mapkit overlays take and return it.
 */
public class DJILatLng {
    public final double latitude;
    public final double longitude;

    public DJILatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
