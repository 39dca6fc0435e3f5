package dji.sdk.gimbal;

/** The gimbal the product builds for the Inspire 2 and M200, whose FPV camera's pushes it ignores: an Inspire1FpvGimbal. */
public class InspireTwoGimbal extends Inspire1FpvGimbal {
}
