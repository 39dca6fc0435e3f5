package dji.sdk.gimbal;

/** The gimbal the product builds for the Inspire, M100 and M600: an Inspire1Gimbal. */
public class InspireGimbal extends Inspire1Gimbal {
}
