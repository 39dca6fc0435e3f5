/*
 * Exposes the recorded orientation through a read-only getter; the field has no setter.
 */
package dji.sdk.camera;

import dji.common.camera.SettingsDefinitions;

/** A file on the camera's storage. */
public class MediaFile {
    private SettingsDefinitions.Orientation videoOrientation;

    /** The orientation the camera had when it recorded this video. */
    public SettingsDefinitions.Orientation getVideoOrientation() {
        return videoOrientation;
    }
}
