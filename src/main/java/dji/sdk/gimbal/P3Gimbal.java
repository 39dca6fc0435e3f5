package dji.sdk.gimbal;

/** The gimbal the product builds for the Phantom 3 family: a Phantom3Gimbal. */
public class P3Gimbal extends Phantom3Gimbal {
}
