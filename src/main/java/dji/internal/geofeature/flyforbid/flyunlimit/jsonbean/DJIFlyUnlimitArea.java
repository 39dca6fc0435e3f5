/*
 * Single public field; the key is a String and may stay null.
 */
package dji.internal.geofeature.flyforbid.flyunlimit.jsonbean;

/**
 * An area of the server's unlock list, identified by its key.
 */
public class DJIFlyUnlimitArea {
    public String key;
}
