package dji.common.flightcontroller;

/** A location with altitude. */
public class LocationCoordinate3D {
}
