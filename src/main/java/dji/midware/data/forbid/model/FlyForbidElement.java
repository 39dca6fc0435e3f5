package dji.midware.data.forbid.model;

/**
 * A fly zone: its id, name, the circle (centre and radius in metres) it covers, and the fly-zone file it came from
 * ("airmap" or "dji").
 */
public class FlyForbidElement implements IFlyfrbAreaTable {
    public int area_id;
    public String name;
    public double lat;
    public double lng;
    public double radius;
    public String source;

    @Override
    public double getLat() {
        return lat;
    }

    @Override
    public double getLng() {
        return lng;
    }
}
