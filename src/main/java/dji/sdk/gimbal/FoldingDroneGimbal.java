package dji.sdk.gimbal;

/** The gimbal the product builds for the folding drones and Spark, which do not calibrate on request: an UnsupportedGimbal. */
public class FoldingDroneGimbal extends UnsupportedGimbal {
}
