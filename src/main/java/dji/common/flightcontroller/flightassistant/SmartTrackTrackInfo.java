package dji.common.flightcontroller.flightassistant;

/** A target that smart track follows. */
public class SmartTrackTrackInfo {
}
