/*
 * A latitude and longitude pair in degrees that cannot change after construction.
 */
package dji.common.model;

/** A point on the earth: latitude and longitude in degrees. */
public class LocationCoordinate2D {
    private final double latitude;
    private final double longitude;

    /**
     * No range check is made, so a latitude beyond ±90 or a longitude beyond ±180 is stored as
     * given.
     */
    public LocationCoordinate2D(double latitude, double longitude) {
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
