/*
 * FlyZoneDBController derives the unpacked database name from filename, dropping a trailing .zip
 * and adding .db.
 */
package dji.internal.geo.sync;

/**
 * A fly-zone data file on the server: where to download it and the name it is saved under.
 */
public class SyncFileInformationItem {
    public String url;
    public String filename;

    public SyncFileInformationItem(String url, String filename) {
        this.url = url;
        this.filename = filename;
    }
}
