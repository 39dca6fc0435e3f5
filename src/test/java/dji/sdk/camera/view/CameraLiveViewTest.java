/*
 * Checks the CameraLiveView lifecycle inside a Robolectric activity. The view is inflated by hand,
 * attached, and registers itself on the EventBus. Its GLVideoSurface is driven through the fake
 * surface holder's callbacks, which opens a LiveVideoDecoder, and the surface is then sized to the
 * camera picture, following orientation updates posted to the SDK cache. Replacing the content
 * view detaches the view, which releases the decoder and unregisters it. After that, cache changes
 * no longer resize the surface. tearDown() destroys the cache, so orientation and mode values do
 * not leak between tests.
 */
package dji.sdk.camera.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import dji.common.camera.SettingsDefinitions;
import dji.internal.video.GLVideoSurface;
import dji.internal.video.LiveVideoDecoder;
import dji.sdksharedlib.DJISDKCache;
import dji.sdksharedlib.extension.KeyHelper;
import dji.sdksharedlib.store.DJISDKCacheParamValue;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;

import java.time.Duration;

/** The live view opens in an activity, fits its surface to the camera's picture, and releases its decoder on detach. */
@RunWith(RobolectricTestRunner.class)
public class CameraLiveViewTest {

    @After
    public void tearDown() {
        DJISDKCache.getInstance().destroy();
    }

    private static void idle() {
        // Runs main-looper work that is due within the next 300 ms, enough for posted layout and
        // decoder steps to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void opensFitsAndReleasesItsDecoder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CameraLiveView view = new CameraLiveView(activity, null);
        view.onFinishInflate(); // what LayoutInflater calls once a layout's view is built
        // A 320x240 box for the view. The surface is fitted into this size below.
        activity.setContentView(view, new ViewGroup.LayoutParams(320, 240));
        assertTrue(EventBus.getDefault().isRegistered(view));

        // The surface is expected to be the view's first child.
        GLVideoSurface surface = (GLVideoSurface) view.getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Robolectric does not create the surface itself, so each registered callback is told of
        // creation and then of a 320x180 size, as a real SurfaceHolder would do.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 320, 180);
        }
        idle();
        // The field is read directly, because its being null after detach is one of the checks.
        LiveVideoDecoder decoder = view.videoDecoder;
        assertNotNull(decoder);
        // the decoder renders through the renderer the surface made
        assertEquals(320, decoder.getVideoWidth());
        // 16:9 fitted into 320x240
        assertEquals(320, surface.getLayoutParams().width);
        // 16:9 fitted to 320 wide gives 320 * 9 / 16 = 180, which fits within 240.
        assertEquals(180, surface.getLayoutParams().height);

        // a portrait camera turns the picture
        DJISDKCache.getInstance().updateValue(KeyHelper.getCameraKey("Orientation"),
                new DJISDKCacheParamValue(SettingsDefinitions.Orientation.PORTRAIT));
        idle();
        // Turned to 9:16 and fitted to 240 high, the width is 240 * 9 / 16 = 135.
        assertEquals(135, surface.getLayoutParams().width);
        assertEquals(240, surface.getLayoutParams().height);

        // Replacing the content view detaches the live view, which is what triggers the release.
        activity.setContentView(new FrameLayout(activity));
        assertNull(view.videoDecoder);
        // The old decoder reports width 0 once released. This is read through the reference kept
        // before detach.
        assertEquals(0, decoder.getVideoWidth());
        assertFalse(EventBus.getDefault().isRegistered(view));
        // detached, it no longer follows the camera
        DJISDKCache.getInstance().updateValue(KeyHelper.getCameraKey("Orientation"),
                new DJISDKCacheParamValue(SettingsDefinitions.Orientation.LANDSCAPE));
        idle();
        // The width stays 135. A landscape update would have widened it again if the view were
        // still following the cache.
        assertEquals(135, surface.getLayoutParams().width);
    }

    /** Behind the closed gate there is no product: a camera in media download mode still shows its view. */
    @Test
    public void opensWithACameraInMediaDownloadMode() {
        // The camera mode is set to MEDIA_DOWNLOAD before the view exists, so the view opens with
        // that mode already cached.
        DJISDKCache.getInstance().updateValue(KeyHelper.getCameraKey("Mode"),
                new DJISDKCacheParamValue(SettingsDefinitions.CameraMode.MEDIA_DOWNLOAD));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CameraLiveView view = new CameraLiveView(activity, null);
        view.onFinishInflate();
        activity.setContentView(view, new ViewGroup.LayoutParams(320, 240));
        assertTrue(EventBus.getDefault().isRegistered(view));

        // A switch to SHOOT_PHOTO and back must not stop the view from detaching cleanly and
        // unregistering.
        DJISDKCache.getInstance().updateValue(KeyHelper.getCameraKey("Mode"),
                new DJISDKCacheParamValue(SettingsDefinitions.CameraMode.SHOOT_PHOTO));
        DJISDKCache.getInstance().updateValue(KeyHelper.getCameraKey("Mode"),
                new DJISDKCacheParamValue(SettingsDefinitions.CameraMode.MEDIA_DOWNLOAD));
        activity.setContentView(new FrameLayout(activity));
        assertFalse(EventBus.getDefault().isRegistered(view));
    }
}
