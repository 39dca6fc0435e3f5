/*
 * Plain holder: status tells which of the airmap and dji entries apply; an unset entry stays null.
 */
package dji.internal.geo.sync;

/**
 * The server's answer to the fly-zone file check: which of the airmap and DJI files need an update (status 0 none,
 * 1 airmap, 2 DJI, 3 both), and the files to download.
 */
public class SyncApiResult {
    public int status;
    public SyncFileInformationItem airmap;
    public SyncFileInformationItem dji;
}
