/*
 * An immutable resolution and frame-rate pair, stored as given with no check that the camera
 * supports it.
 */
package dji.common.camera;

/** A video resolution with a frame rate (frames per second) the camera can record at. */
public class ResolutionAndFrameRate {
    private final SettingsDefinitions.VideoResolution resolution;
    private final int frameRate;

    public ResolutionAndFrameRate(SettingsDefinitions.VideoResolution resolution, int frameRate) {
        this.resolution = resolution;
        this.frameRate = frameRate;
    }
}
