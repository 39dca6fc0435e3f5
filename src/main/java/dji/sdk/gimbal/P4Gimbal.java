package dji.sdk.gimbal;

/** The gimbal the product builds for the Phantom 4 family: a Phantom3CalibrationGimbal. */
public class P4Gimbal extends Phantom3CalibrationGimbal {
}
