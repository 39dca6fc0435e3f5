/*
 * Plain holder whose public fields are read directly; it has no methods or checks.
 */
package dji.internal.geo.sync;

/**
 * The server's answer to the polygon database check: status (0 needs update, 1 no update, 101 wrong parameters,
 * 400 invalid signature) and the download URL of the newer database.
 */
public class Sync1860ApiResult {
    public int status;
    public String url;
}
