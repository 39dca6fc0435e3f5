/*
 * Ids are declaration positions, from SetHandGestureEnabled 0 to GetPushFaceDetectionTakeOffState
 * 18; GetPushTrackStatus, for example, is 12.
 */
package dji.midware.data.config.P3;

/**
 * Command ids of the EYE command set.
 */
public class CmdIdEYE {

    public enum CmdIdType {
        SetHandGestureEnabled, UavStatePushSwitch, SendDrawTrajectory, SendTrackingUserLocation,
        GetHandGestureEnabled, SetIntelligentTracking, FixedWingControl, SingleVisualParam, SingleDebugCtrlParam,
        GetPushAvoidanceParam, GetPushStabilizationState, GetPushFrontAvoidance, GetPushTrackStatus, GetPushFlatCheck,
        GetPushException, GetPushDrawState, GetPushFixedWingState, GetPushPalmControlState,
        GetPushFaceDetectionTakeOffState;

        /**
         * Taken from the ordinal, so a constant inserted mid-list shifts every id after it.
         */
        public int value() {
            return ordinal();
        }
    }
}
