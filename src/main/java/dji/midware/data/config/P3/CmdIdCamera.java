/*
 * Ids follow declaration order, from RequestIFrame 0 to GetPushShotParams 6, so inserting or
 * reordering constants changes every later id.
 */
package dji.midware.data.config.P3;

/**
 * Command ids of the CAMERA command set.
 */
public class CmdIdCamera {

    public enum CmdIdType {
        RequestIFrame, SetFocusMode, SetMetering, GetPushStateInfo, SetCameraRotationMode, GetCameraRotationMode,
        GetPushShotParams;

        public int value() {
            return ordinal();
        }
    }
}
