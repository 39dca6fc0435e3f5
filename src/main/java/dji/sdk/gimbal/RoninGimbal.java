package dji.sdk.gimbal;

/** The gimbal the product builds for Ronin-type gimbals: a RoninMxGimbal. */
public class RoninGimbal extends RoninMxGimbal {
}
