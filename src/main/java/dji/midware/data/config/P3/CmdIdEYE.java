package dji.midware.data.config.P3;

/**
 * Command ids of the EYE command set.
 */
public class CmdIdEYE {

    public enum CmdIdType {
        SetHandGestureEnabled, UavStatePushSwitch, SendDrawTrajectory, SendTrackingUserLocation;

        public int value() {
            return ordinal();
        }
    }
}
