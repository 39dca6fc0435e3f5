/*
 * Shows the live camera video in a GL surface centred inside this relative layout, and resizes
 * that surface to match the video's aspect ratio and rotation. Attaching to the window reads the
 * cached ratio, orientation and mode, registers for cache-value changes and bus events, and
 * schedules a layout pass. Detaching releases the decoder and render manager and unregisters. Once
 * the GL render is created, the view hands back one decoder that is reused when the render is
 * re-created. Ratio, orientation, mode and playback changes all lead to a delayed pass that picks
 * a video type and rotation and lets the size calculator set the surface's layout params.
 */
package dji.sdk.camera.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import dji.common.camera.SettingsDefinitions;
import dji.internal.video.GLVideoSurface;
import dji.internal.video.LiveVideoDecoder;
import dji.midware.video.VideoStateListener;
import dji.midware.data.config.P3.ProductType;
import dji.midware.data.manager.P3.DJIProductManager;
import dji.midware.data.model.P3.DataCameraGetImageSize;
import dji.midware.data.model.P3.DataCameraGetMode;
import dji.midware.data.model.P3.DataCameraGetPushShotParams;
import dji.midware.data.model.P3.DataCameraGetPushStateInfo;
import dji.midware.media.render.manager.RenderManager;
import dji.midware.natives.FPVController;
import dji.midware.util.AutoVideoSizeCalculator;
import dji.sdk.camera.MediaManager;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.sdksharedlib.extension.CacheValueSetter;
import dji.sdksharedlib.keycatalog.DJISDKCacheKey;
import dji.sdksharedlib.listener.DJIParamAccessListener;
import dji.sdksharedlib.store.DJISDKCacheParamValue;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the render listener of its own GL surface, as the video-state listener of the decoder,
 * and as a listener on the Orientation and Mode cache keys.
 */
public class CameraLiveView extends RelativeLayout implements GLVideoSurface.RenderListener, VideoStateListener, DJIParamAccessListener {

    protected GLVideoSurface mglVideoSurface;

    protected AutoVideoSizeCalculator calculator;
    /**
     * Last known image ratio from pushed shot parameters; it starts as OTHER and is compared with
     * each push, so layout is redone only when the ratio changes.
     */
    protected DataCameraGetImageSize.RatioType tmpRatioType = DataCameraGetImageSize.RatioType.OTHER;
    private MediaManager.VideoPlaybackStateListener updatedVideoPlaybackStateListener = null;
    /**
     * Orientation last taken from the cache or from the playing media file; a playback update
     * reschedules layout only when the file's orientation differs from this value.
     */
    private SettingsDefinitions.Orientation lastOrientation;
    //給GLVideoSurface傳renderManager対象
    protected RenderManager renderManager = null;
    //解碼対象
    protected LiveVideoDecoder videoDecoder = null;
    /**
     * Created in init; every delayed layout runnable is posted to it.
     */
    private Handler handler;

    public CameraLiveView(Context context) {
        super(context);
    }

    public CameraLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The current ratio is read now, so the first layout pass uses it before any push arrives.
        tmpRatioType = DataCameraGetPushShotParams.getInstance().getImageRatio();
        lastOrientation = (SettingsDefinitions.Orientation) CacheValueSetter.getCacheValue("Orientation");
        Object mode = CacheValueSetter.getCacheValue("Mode");
        // The playback listener is registered at attach only if the camera is already in media
        // download mode; later mode changes are handled in onValueChange.
        if (mode == SettingsDefinitions.CameraMode.MEDIA_DOWNLOAD) {
            initPlaybackCallback();
            // Without a product or camera there is no media manager to add the listener to.
            if (DJISDKManager.getInstance().getProduct() != null && DJISDKManager.getInstance().getProduct().getCamera() != null) {
                MediaManager mediaManager = DJISDKManager.getInstance().getProduct().getCamera().getMediaManager();
                if(null != mediaManager){
                    mediaManager.addMediaUpdatedVideoPlaybackStateListener(updatedVideoPlaybackStateListener);
                }
            }
        }
        CacheValueSetter.addValueListener(this, new String[]{"Orientation", "Mode"});
        EventBus.getDefault().register(this);
        // Schedules a first layout pass with the cached orientation.
        delayCalculator();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the decoder and render manager and nulls both, so the next onRenderCreated builds
        // a fresh decoder.
        releaseDecoder();
        CacheValueSetter.removeListener(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The surface, calculator and handler are created here, once per inflation.
        init();
    }

    private void init() {
        handler = new Handler();
        //初始化GLVideoSurface
        mglVideoSurface = new GLVideoSurface(getContext());
        // The surface starts at 1x1 and centred until the calculator
        // reports the real video size.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(1, 1);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(mglVideoSurface, layoutParams);

        calculator = new AutoVideoSizeCalculator();
        // Each result from the calculator replaces the surface's layout params with the computed
        // width and height, still centred in this layout.
        calculator.setOnVideoSizeChangedListener(new AutoVideoSizeCalculator.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int screenWidth, int screenHeight) {
                System.out.println("AutoVideoSizeCalculator onVideoSizeChanged width : " + width + ", height: " + height);
                RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(width, height);
                para.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                mglVideoSurface.setLayoutParams(para);
            }
        });
        mglVideoSurface.initSurface();
        //make onRenderCreated work
        mglVideoSurface.setRenderListener(this);
    }

    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        super.onSizeChanged(xNew, yNew, xOld, yOld);
        // A new view size changes the area the video must fit, so layout is recomputed.
        delayCalculator();
    }

    private AutoVideoSizeCalculator.Options.VideoType getVideoType() {
        // With no decoder or decoded frame yet, plain 16:9 is returned.
        if (videoDecoder != null && videoDecoder.frameInfo != null) {


            int width = videoDecoder.frameInfo.width;
            int height = videoDecoder.frameInfo.height;
            AutoVideoSizeCalculator.Options.VideoType videoType= null;
            ProductType productType = DJIProductManager.getInstance().getProductType();
            // For these two product types, the decoded frame size picks the nearest of 16:9, 3:2
            // and 4:3; for example, 1440x1080 gives 1.333, which is nearer 1.5 than 1.778 and
            // nearer 1.333 than 1.5, so Ratio4X3 is chosen, while 1920x1080 gives Ratio16X9.
            if(productType == ProductType.KumquatS || productType == ProductType.Pomato){
                float ration = width * 1.0f / height;
                if (Math.abs(ration - 1.7777778F)
                        < Math.abs(ration - 1.5F)){//16;9
                    videoType = AutoVideoSizeCalculator.Options.VideoType.Ratio16X9;
                } else if(Math.abs(ration - 1.5F)
                        < Math.abs(ration - 1.3333334F)){//3:2
                    videoType = AutoVideoSizeCalculator.Options.VideoType.Ratio3X2;
                } else {//4:3
                    videoType = AutoVideoSizeCalculator.Options.VideoType.Ratio4X3;
                }
            } else {
                // Other products use the pushed ratio instead: in photo mode, a 4:3 or 3:2 image
                // is shown inside a 16:9 frame, and every other case is plain 16:9.
                if (tmpRatioType == DataCameraGetImageSize.RatioType.R_4_3 &&
                        DataCameraGetPushStateInfo.getInstance().getMode() == DataCameraGetMode.MODE.TAKEPHOTO){
                    videoType = AutoVideoSizeCalculator.Options.VideoType.Ratio4X3_IN16X9;
                }else if (tmpRatioType == DataCameraGetImageSize.RatioType.R_3_2 &&
                        DataCameraGetPushStateInfo.getInstance().getMode() == DataCameraGetMode.MODE.TAKEPHOTO){
                    videoType = AutoVideoSizeCalculator.Options.VideoType.Ratio3X2_IN16X9;
                } else {
                    videoType = AutoVideoSizeCalculator.Options.VideoType.Ratio16X9;
                }
            }
            return videoType;
        } else {
            return AutoVideoSizeCalculator.Options.VideoType.Ratio16X9;
        }
    }

    private int getDegree() {
        return transformOrientationToAngle((SettingsDefinitions.Orientation) CacheValueSetter.getCacheValue("Orientation"));
    }

    private int transformOrientationToAngle(SettingsDefinitions.Orientation orientation) {
        int degree = 0;
        // Only PORTRAIT maps to 270 degrees; null or any other orientation gives 0.
        if (orientation != null && orientation.equals(SettingsDefinitions.Orientation.PORTRAIT)) {
            degree = 270;
        }
        return degree;
    }

    /**
     * The whole view is the area the video is fitted into.
     */
    private int getShowWidth() {
        return getWidth();
    }

    private int getShowHeight() {
        return getHeight();
    }

    private void notifyCalculator(int degree) {
        try {
            AutoVideoSizeCalculator.Options options = this.calculator.getOptions();
            options.setVideoType(getVideoType());
            // Any nonzero degree both marks the options as rotated and rotates the GL surface by
            // that amount.
            options.setRotated(degree != 0);
            if (mglVideoSurface != null) {
                mglVideoSurface.setRotateDegree(degree);
            }
            options.setShowSize(getShowWidth(), getShowHeight());
            this.calculator.calculate();
        } catch (Exception e) {
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(DataCameraGetPushShotParams camPushState) {
        if (camPushState.getSenderId() != 0) {
            return;
        }
        DataCameraGetImageSize.RatioType ratioType = DataCameraGetPushShotParams.getInstance().getImageRatio();
        //when not change,return
        if (ratioType == tmpRatioType) {
            return;
        }
        tmpRatioType = ratioType;
        delayCalculator();
    }

    @Override
    public void onRenderCreatedPrepared() {
        //need render right
        delayCalculator();
    }

    //GLSurfaceView callback
    @Override
    public LiveVideoDecoder onRenderCreated(RenderManager renderManager) {
        System.out.println("xxxgbac glsurface");
        // The render manager is kept so releaseDecoder can free it; the first call builds a
        // decoder around it, later calls only rebind the existing decoder, and either way that
        // decoder goes back to the surface.
        this.renderManager = renderManager;
        //only call once
        if (videoDecoder == null) {
            initDecoder(renderManager);
        } else {
            videoDecoder.setRenderManager(renderManager);
        }
        return videoDecoder;
    }

    @Override
    public void onRenderDestroy() {
        // The decoder is unbound but kept, so the next onRenderCreated rebinds it instead of
        // making a new one.
        if (videoDecoder != null) {
            videoDecoder.setRenderManager((RenderManager) null);
        }
    }

    @Override
    public void onValueChange(DJISDKCacheKey key, DJISDKCacheParamValue oldValue, DJISDKCacheParamValue newValue) {
        //when Orientation change
        if (key != null && key.getParamKey() != null && key.getParamKey().equals("Orientation")) {
            if (newValue != null && newValue.getData() != null) {
                // The orientation is re-read from the cache rather than from newValue.
                lastOrientation = (SettingsDefinitions.Orientation) CacheValueSetter.getCacheValue("Orientation");
                delayCalculator();
            }
        } else if (key != null && key.getParamKey() != null && key.getParamKey().equals("Mode")) {
            //when Media Download Mode,add Playback Callback
            if (newValue != null && newValue.getData() == SettingsDefinitions.CameraMode.MEDIA_DOWNLOAD) {
                // A listener already built during attach is reused rather than replaced.
                if(updatedVideoPlaybackStateListener == null){
                    initPlaybackCallback();
                }
                // Without a product or camera there is no media manager to add the listener to.
                if(DJISDKManager.getInstance().getProduct() == null || DJISDKManager.getInstance().getProduct().getCamera() == null){
                    return;
                }
                MediaManager mediaManager = DJISDKManager.getInstance().getProduct().getCamera().getMediaManager();
                if(null != mediaManager){
                    mediaManager.addMediaUpdatedVideoPlaybackStateListener(updatedVideoPlaybackStateListener);
                }
            } else {
                if(DJISDKManager.getInstance().getProduct() == null || DJISDKManager.getInstance().getProduct().getCamera() == null){
                    return;
                }

                // Any mode other than media download removes the playback listener from the media
                // manager.
                MediaManager mediaManager = DJISDKManager.getInstance().getProduct().getCamera().getMediaManager();
                if(null != mediaManager) {
                    mediaManager.removeMediaUpdatedVideoPlaybackStateListener(updatedVideoPlaybackStateListener);
                }
            }
        }
    }

    @Override
    public void oneFrameComeIn() {
    }

    @Override
    public void resetVideoSurface(int w, int h) {
        // A reset from the decoder recomputes layout, the same as a size change.
        delayCalculator();
    }

    /**
     * Playback variant: the degree comes from the playing file, not from the cached camera
     * orientation.
     */
    private void delayCalculator(final int degree) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyCalculator(degree);
            }
        }, 300);//durationDelay
    }

    /**
     * Each call posts its own runnable 300 ms later and none is cancelled, so several quick
     * triggers give several layout passes; the degree is read when the runnable runs, not when it
     * is posted.
     */
    private void delayCalculator() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyCalculator(getDegree());
            }
        }, 300);//durationDelay
    }

    private void initPlaybackCallback() {
        updatedVideoPlaybackStateListener = new MediaManager.VideoPlaybackStateListener() {
            @Override
            public void onUpdate(MediaManager.VideoPlaybackState state) {
                if (state.getPlayingMediaFile() != null) {
                    // Example: a portrait file playing while lastOrientation is landscape stores
                    // PORTRAIT and lays out at 270 degrees; repeated updates for the same file
                    // then do nothing.
                    if(lastOrientation != state.getPlayingMediaFile().getVideoOrientation()){
                        lastOrientation = state.getPlayingMediaFile().getVideoOrientation();
                        delayCalculator(transformOrientationToAngle(lastOrientation));
                    }
                }
            }
        };
    }

    //call after call onRenderCreated
    protected void initDecoder(RenderManager renderManager) {
        // The decoder reports its video state back to this view; native decode mode is set to
        // false right after the decoder is created.
        videoDecoder = new LiveVideoDecoder(getContext(), renderManager);
        videoDecoder.setVideoStateListener(this);
        FPVController.native_setDecodeMode(false);
    }

    private void releaseDecoder() {
        // The decoder is unbound from the render manager and released before the render manager
        // itself is released; both are nulled so a later render creation starts fresh.
        if (videoDecoder != null) {
            videoDecoder.setRenderManager((RenderManager) null);
            videoDecoder.release();
            videoDecoder = null;
        }
        if (renderManager != null) {
            renderManager.release();
            renderManager = null;
        }
    }
}
