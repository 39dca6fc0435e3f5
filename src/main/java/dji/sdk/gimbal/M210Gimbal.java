package dji.sdk.gimbal;

/** The gimbal the product builds for the M210 (one per gimbal): a DefaultFpvGimbal. */
public class M210Gimbal extends DefaultFpvGimbal {
}
