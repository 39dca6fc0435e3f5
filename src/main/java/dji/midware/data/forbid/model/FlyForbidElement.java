package dji.midware.data.forbid.model;

/**
 * A fly zone: its id, name, and the circle (centre and radius in metres) it covers.
 */
public class FlyForbidElement implements IFlyfrbAreaTable {
    public int area_id;
    public String name;
    public double lat;
    public double lng;
    public double radius;

    @Override
    public double getLat() {
        return lat;
    }

    @Override
    public double getLng() {
        return lng;
    }
}
