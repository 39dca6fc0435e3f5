/*
 * Lets a video display follow its decoder without polling it.
 */
package dji.midware.video;

/** Told by a live decoder when a frame is decoded and when the video's size changes. */
public interface VideoStateListener {
    void oneFrameComeIn();

    void resetVideoSurface(int width, int height);
}
