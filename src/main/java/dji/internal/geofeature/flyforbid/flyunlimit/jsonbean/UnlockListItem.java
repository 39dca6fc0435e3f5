/*
 * A flattened cache row of an unlock record: the constructor sets all nine public fields in
 * declaration order, with id an int and every other value a String.
 */
package dji.internal.geofeature.flyforbid.flyunlimit.jsonbean;

/**
 * An unlocked area as cached from the server's list.
 */
public class UnlockListItem {
    public int id;
    public String places;
    public String location;
    public String begin_at;
    public String end_at;
    public String status;
    public String areas_type;
    public String os;
    public String flycsn;

    /**
     * Arguments are positional and mostly Strings, so swapping begin_at and end_at, or places and
     * location, still compiles.
     */
    public UnlockListItem(int id, String places, String location, String begin_at, String end_at, String status, String areas_type, String os, String flycsn) {
        this.id = id;
        this.places = places;
        this.location = location;
        this.begin_at = begin_at;
        this.end_at = end_at;
        this.status = status;
        this.areas_type = areas_type;
        this.os = os;
        this.flycsn = flycsn;
    }
}
