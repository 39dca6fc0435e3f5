package dji.common.flightcontroller.flightassistant;

/** The state of smart track. */
public class SmartTrackInfo {
}
