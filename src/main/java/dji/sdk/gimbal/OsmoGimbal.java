package dji.sdk.gimbal;

/** The gimbal the product builds for the Osmo handhelds: a HandheldGimbal. */
public class OsmoGimbal extends HandheldGimbal {
}
