/*
 * Holds the camera state enums whose ordinals are the raw bytes, so the push reader can index
 * values() directly and the constant order must not change.
 */
package dji.midware.data.model.P3;

/**
 * The camera state values the state push carries (ordinal = device value).
 */
public class DataCameraGetStateInfo {

    /** The firmware upgrade error of the camera. */
    public enum FirmErrorType {
        NO, NONMATCH, UPGRADE_ERROR
    }

    /** The state of the SD card. */
    public enum SDCardState {
        Normal, None, Invalid, WriteProtection, Unformat, Formating, Illegal, Busy, Full, Slow, Unknow
    }
}
