package dji.sdk.flightcontroller.rtk;

/** The RTK positioning of an aircraft that has it. */
public class RTK {
}
