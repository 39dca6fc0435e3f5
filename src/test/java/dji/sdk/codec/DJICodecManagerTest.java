/*
 * Checks that DJICodecManager keeps reporting the video size it was built with, whatever the
 * surface size. Its width turns null once the codec is destroyed. Also checks that FpvLiveView
 * opens a decoder when its surface is created, takes the surface's width when it changes, and
 * drops the decoder when the surface is destroyed.
 */
package dji.sdk.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.SurfaceTexture;

import dji.sdk.camera.view.FpvLiveView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's decoder reports the video size it was built for and takes the stream; the FPV view opens its decoder. */
@RunWith(RobolectricTestRunner.class)
public class DJICodecManagerTest {

    @Test
    public void codecTakesDataAndReportsItsSize() {
        // Built for 1280x720. That size, not the later 640x360 surface size, is what the getters
        // must return.
        DJICodecManager codec = new DJICodecManager(RuntimeEnvironment.getApplication(), new SurfaceTexture(0), 1280, 720);
        // A five-byte start code followed by one NAL header byte, with its length passed
        // alongside.
        codec.sendDataToDecoder(new byte[]{0, 0, 0, 1, 0x67}, 5);
        codec.onSurfaceSizeChanged(640, 360, 0);
        assertEquals(1280, (int) codec.getVideoWidth());
        assertEquals(720, (int) codec.getVideoHeight());
        codec.cleanSurface();
        codec.destroyCodec();
        // getVideoWidth returns an Integer, which is null after cleanSurface and destroyCodec.
        assertNull(codec.getVideoWidth());
    }

    @Test
    public void fpvViewOpensItsDecoder() {
        FpvLiveView view = new FpvLiveView(RuntimeEnvironment.getApplication(), null);
        // The surface callbacks are called directly, standing in for the holder's own calls.
        view.surfaceCreated(view.getHolder());
        assertNotNull(view.decoder);
        view.surfaceChanged(view.getHolder(), 0, 320, 240);
        assertEquals(320, view.decoder.getVideoWidth());
        view.surfaceDestroyed(view.getHolder());
        assertNull(view.decoder);
    }
}
