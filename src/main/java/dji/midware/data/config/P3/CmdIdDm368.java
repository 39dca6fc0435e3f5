/*
 * Ids are positions: SetActiveTrackCamera is 0, SetForesightShowed is 1 and GetPushCheckStatus is
 * 2.
 */
package dji.midware.data.config.P3;

/**
 * Command ids of the DM368 command set.
 */
public class CmdIdDm368 {

    public enum CmdIdType {
        SetActiveTrackCamera, SetForesightShowed, GetPushCheckStatus;

        public int value() {
            return ordinal();
        }
    }
}
