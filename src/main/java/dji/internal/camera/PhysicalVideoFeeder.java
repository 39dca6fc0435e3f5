/*
 * Supplies the primary and secondary video feeds: it decides which physical source each feed
 * carries and routes received video bytes to each feed's callback. resetSources recomputes the
 * sources, using the air-link bandwidth split when two cameras are connected and the LB2 encode
 * mode otherwise. Recomputation is triggered by model key changes, bandwidth key changes, LB2 mode
 * events and product events arriving on EventBus. Source changes are posted as
 * PhysicalSourceEvents through the cache helper, and each added PhysicalSourceListener receives
 * them through its own RxJava subscription. Setting a callback on a feed runs that feed's data
 * action, which attaches or detaches the matching receiver listener. The secondary feed is wired
 * only on multi-stream platforms.
 */
package dji.internal.camera;

import android.support.annotation.Nullable;

import dji.bus.DJISDKCacheHelper;
import dji.common.product.Model;
import dji.common.realname.AircraftBindingState;
import dji.common.realname.AppActivationState;
import dji.internal.logics.CommonUtil;
import dji.keysdk.AirLinkKey;
import dji.keysdk.KeyManager;
import dji.keysdk.ProductKey;
import dji.keysdk.callback.KeyListener;
import dji.midware.media.DJIVideoDataRecver;
import dji.midware.usb.P3.LB2VideoController;
import dji.midware.usb.P3.LB2VideoController.DualType;
import dji.midware.usb.P3.LB2VideoController.EncodeMode;
import dji.midware.usb.P3.LB2VideoController.SingleType;
import dji.sdk.base.BaseProduct;
import dji.sdk.camera.Camera;
import dji.sdk.camera.VideoFeeder;
import dji.sdk.products.Aircraft;
import dji.sdk.realname.AppActivationManager;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.sdksharedlib.extension.CacheValueSetter;
import rx.Subscription;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * dji.sdk.camera.VideoFeeder implement
 */
public class PhysicalVideoFeeder extends VideoFeeder {

    /**
     * Holds a feed's callback, raw-data flag and source, plus a data action installed by the
     * feeder. Setting a callback runs that action, so the receiver listener follows the new
     * callback at once.
     */
    private static class VideoFeedImpl implements VideoFeed {
        private boolean needsRawData;
        private VideoDataCallback callback;
        private Action0 dataAction;
        private PhysicalSource physicalSource;

        public boolean needsRawDataEnabled() {
            return needsRawData;
        }

        public void setDataAction(Action0 action) {
            dataAction = action;
        }

        /**
         * Sets the callback that should receive the media data.
         * Will set <code>needsRaw</code> property to <code>true</code>.
         *
         * @param callback The callback that should receive the data.
         */
        @Override
        public void setCallback(@Nullable VideoDataCallback callback) {
            setCallback(callback, true);
        }

        /**
         * Sets the callback that should receive the media data.
         *
         * @param callback  The callback that should receive the data.
         * @param needsRaw  Whether the callback needs raw data.
         */
        @Override
        public void setCallback(@Nullable VideoDataCallback callback, boolean needsRaw) {
            this.needsRawData = needsRaw;
            this.callback = callback;
            // The action is null until registerDataCallbacks installs it. The secondary feed on a
            // single-stream platform never gets one, so a callback set on it is only stored.
            if (null != dataAction) {
                dataAction.call();
            }
        }

        /**
         * Gets the current callback.
         *
         * @return Current callback
         */
        @Override
        public VideoDataCallback getCallback() {
            return callback;
        }

        /**
         * Gets the source of the video feed.
         *
         * @return The source of the video feed.
         */
        @Override
        public PhysicalSource getVideoSource() {
            return physicalSource;
        }

        /**
         * The event carries only the source's value, which dispatchPhysicalSource maps back with
         * PhysicalSource.find. The event is posted on every call; updateVideoSources skips
         * unchanged sources, but registerDataCallbacks posts even when nothing changed.
         */
        void updateSource(PhysicalSource source) {
            DJISDKCacheHelper.getInstance().post(new DJISDKCacheHelper.PhysicalSourceEvent(this, source.value()));
            physicalSource = source;
        }
    }

    /**
     * Keyed by listener, so a listener cannot be subscribed twice and removal can find its
     * subscription to unsubscribe it.
     */
    private final Map<PhysicalSourceListener, Subscription> listenerSubscriptions = new
            ConcurrentHashMap<>();
    private KeyListener modelListener;
    private PhysicalSource primarySource;
    private PhysicalSource secondarySource;
    private KeyListener airLinkListener;
    private KeyListener[] keyListeners;
    /**
     * Caches a passed activation check. Nothing in this class sets it back to false after success,
     * so later frames skip the manager queries.
     */
    private AtomicBoolean activationChecked = new AtomicBoolean(false);

    /**
     * The feeds must exist before registerDataCallbacks, which casts and configures them.
     * Registering with EventBus comes last, so events only arrive once setup is complete.
     */
    public PhysicalVideoFeeder() {
        primaryVideoFeed = new VideoFeedImpl();
        secondaryVideoFeed = new VideoFeedImpl();

        registerDataCallbacks();
        registerModelListener();
        registerAirLinkListener();
        EventBus.getDefault().register(this);
    }

    private void registerModelListener() {
        modelListener = new KeyListener() {
            @Override
            public void onValueChange(@Nullable Object oldValue, @Nullable Object newValue) {
                // Ignores null and UNKNOWN_AIRCRAFT values, so only a known model re-registers the
                // data callbacks.
                if (newValue != null && newValue != Model.UNKNOWN_AIRCRAFT) {
                    registerDataCallbacks();
                }
            }
        };
        KeyManager.getInstance().addListener(ProductKey.create("ModelName"), modelListener);
    }

    private void unregisterModelListener() {
        if (modelListener != null) {
            KeyManager.getInstance().removeListener(modelListener);
            modelListener = null;
        }
    }

    private void registerAirLinkListener() {
        airLinkListener = new KeyListener() {
            @Override
            public void onValueChange(@Nullable Object oldValue, @Nullable Object newValue) {
                if (newValue != null) {
                    updateVideoSources();
                }
            }
        };
        KeyManager.getInstance().addListener(AirLinkKey.createLightbridgeLinkKey("BandwidthAllocationForLeftCamera"), airLinkListener);
    }

    private void unregisterAirLinkListener() {
        if (airLinkListener != null) {
            KeyManager.getInstance().removeListener(airLinkListener);
            airLinkListener = null;
        }
    }

    @Override
    public void destroy() {
        unregisterModelListener();
        unregisterAirLinkListener();

        final EventBus bus = EventBus.getDefault();
        if (bus.isRegistered(this)) {
            bus.unregister(this);
        }

        // Unsubscribes every subscription that is still active before the map is emptied, so no
        // listener gets events after destroy.
        for (Subscription value : listenerSubscriptions.values()) {
            if (value != null && !value.isUnsubscribed()) {
                value.unsubscribe();
                value = null;
            }
        }
        listenerSubscriptions.clear();
    }

    /**
     * This handler and the next two run on an EventBus background thread. Any LB2 mode change
     * re-resolves both sources.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(final LB2VideoController.EncodeMode event) {
        updateVideoSources();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(final LB2VideoController.SingleType event) {
        updateVideoSources();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(final LB2VideoController.DualType event) {
        updateVideoSources();
    }

    /**
     * A product event re-registers the data callbacks, which also re-resolves both sources and
     * re-posts them.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(final BaseProduct aircraft) {
        registerDataCallbacks();
    }

    private void updateVideoSources() {
        resetSources();

        // Compared by identity, so only a feed whose source changed is posted. For example, if
        // primary stays MAIN_CAM while secondary goes from UNKNOWN to FPV_CAM, only one event is
        // posted.
        PhysicalSource primary = primarySource;
        if (primaryVideoFeed.getVideoSource() != primary) {
            ((VideoFeedImpl) primaryVideoFeed).updateSource(primary);
        }

        if (CommonUtil.isMultiStreamPlatform()) {
            PhysicalSource secondary = secondarySource;
            if (secondaryVideoFeed.getVideoSource() != secondary) {
                ((VideoFeedImpl) secondaryVideoFeed).updateSource(secondary);
            }
        }
    }

    /**
     * Each listener gets its own subscription to every source event, delivered on the computation
     * scheduler. A null listener, or one already added, is ignored.
     */
    @Override
    public void addPhysicalSourceListener(PhysicalSourceListener listener) {
        // A null listener is ignored, as is one that is already registered.
        if (listener != null && !listenerSubscriptions.containsKey(listener)) {
            Subscription subscription = DJISDKCacheHelper.getInstance().register
                    (DJISDKCacheHelper.PhysicalSourceEvent.class).observeOn(Schedulers.computation()).subscribe(
                            event -> dispatchPhysicalSource(listener, event));
            listenerSubscriptions.put(listener, subscription);
        }
    }

    @Override
    public void removePhysicalSourceListener(PhysicalSourceListener listener) {
        // An unknown listener makes remove return null, so nothing happens for it.
        Subscription subscription = listenerSubscriptions.remove(listener);
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    final void dispatchPhysicalSource(PhysicalSourceListener listener,
                                      DJISDKCacheHelper.PhysicalSourceEvent value) {
        if (value != null) {
            listener.onChange((VideoFeed) value.getVideoFeed(), PhysicalSource.find(value.getSourceValue()));
        }
    }

    /**
     * Resolves the sources, installs a data action on each feed and posts the feed's current
     * source. The actions are not run here; each one runs on the feed's next setCallback.
     */
    private void registerDataCallbacks() {
        resetSources();

        final Action0 primaryAction = new Action0() {
            @Override
            public void call() {
                // With a callback set, the raw-data flag is pushed to the receiver before the
                // listener is attached.
                if (null != primaryVideoFeed.getCallback()) {
                    DJIVideoDataRecver.getInstance().setNeedRawVideoData(((VideoFeedImpl) primaryVideoFeed).needsRawDataEnabled());
                    DJIVideoDataRecver.getInstance()
                            .setVideoDataListener(true, new DJIVideoDataRecver.VideoDataListener() {
                                @Override
                                public void onVideoDataReceived(byte[] videoBuffer, int size) {
                                    try {
                                        VideoDataCallback callback =
                                                primaryVideoFeed.getCallback();
                                        if (checkActivation() && callback != null && videoBuffer !=
                                                null && size > 0) {
                                            callback.onReceive(videoBuffer,
                                                    size);
                                        }
                                    } catch (Exception e) {}
                                }
                            });
                } else {
                    // Clearing the callback turns raw data off and detaches the listener, so the
                    // receiver stops delivering to this feed.
                    DJIVideoDataRecver.getInstance().setNeedRawVideoData(false);
                    DJIVideoDataRecver.getInstance()
                            .setVideoDataListener(true, null);
                }
            }
        };
        ((VideoFeedImpl) primaryVideoFeed).setDataAction(primaryAction);
        ((VideoFeedImpl) primaryVideoFeed).updateSource(primarySource);

        if (CommonUtil.isMultiStreamPlatform()) {
            final Action0 secondaryAction = new Action0() {
                @Override
                public void call() {
                    // Mirrors the primary action but uses the receiver's FPV flag and FPV
                    // listener.
                    if (null != secondaryVideoFeed.getCallback()) {
                        DJIVideoDataRecver.getInstance().setNeedFpvRawVideoData(((VideoFeedImpl) secondaryVideoFeed).needsRawDataEnabled());
                        DJIVideoDataRecver.getInstance().setFPVVideoDataListener(true, new DJIVideoDataRecver.VideoDataListener() {
                            @Override
                            public void onVideoDataReceived(byte[] videoBuffer, int size) {
                                try {
                                    VideoDataCallback callback =
                                            secondaryVideoFeed.getCallback();
                                    if (checkActivation() && callback != null && videoBuffer != null && size > 0) {
                                        callback.onReceive(videoBuffer, size);
                                    }
                                } catch (Exception e) {}
                            }
                        });
                    } else {
                        DJIVideoDataRecver.getInstance().setNeedFpvRawVideoData(false);
                        DJIVideoDataRecver.getInstance()
                                .setFPVVideoDataListener(true, null);
                    }
                }
            };
            ((VideoFeedImpl) secondaryVideoFeed).setDataAction(secondaryAction);
            ((VideoFeedImpl) secondaryVideoFeed).updateSource(secondarySource);
        }
    }

    /**
     * Both sources start as UNKNOWN, so any mode or bandwidth value that matches no case leaves
     * them UNKNOWN.
     */
    private void resetSources() {
        primarySource = PhysicalSource.UNKNOWN;
        secondarySource = PhysicalSource.UNKNOWN;

        //if 2 cameras connected, update sources from air-link bandwidth
        if (hasTwoCamerasConnected()) {
            chooseSourcesFromAirLinkBandwidth();
        } else {//if 2 cameras not connected update sources from lb2  mode
            chooseSourcesFromLb2Mode();
        }
    }

    private void chooseSourcesFromLb2Mode() {
        EncodeMode encodeMode = LB2VideoController.getInstance().getEncodeMode();
        DualType dualType = LB2VideoController.getInstance().getDualType();
        SingleType singleType = LB2VideoController.getInstance().getSingleType();
        switch (encodeMode) {
            case DEFAULT:
                primarySource = PhysicalSource.MAIN_CAM;
            case SINGLE:
                // With SingleType LB the primary feed is LB, with EXT the secondary feed is EXT,
                // and with MIX both are set.
                if (SingleType.LB == singleType || SingleType.MIX == singleType) {
                    primarySource = PhysicalSource.LB;
                }
                if (SingleType.EXT == singleType || SingleType.MIX == singleType) {
                    secondarySource = PhysicalSource.EXT;
                }
                break;
            case DUAL:
                // Platforms that have both a camera and an FPV camera ignore the dual type. Other
                // platforms map HDMI to the primary feed and AV to the secondary feed, and MIX
                // sets both.
                if (CommonUtil.isPlatformWithCameraAndFpv()) {
                    primarySource = PhysicalSource.MAIN_CAM;
                    secondarySource = PhysicalSource.FPV_CAM;
                } else {
                    if (DualType.HDMI == dualType || DualType.MIX == dualType) {
                        primarySource = PhysicalSource.HDMI;
                    }

                    if (DualType.AV == dualType || DualType.MIX == dualType) {
                        secondarySource = PhysicalSource.AV;
                    }
                }

                break;
        }
    }

    private void chooseSourcesFromAirLinkBandwidth() {
        // The value is the share given to the left camera. 0 selects RIGHT_CAM and FPV_CAM, 1
        // selects LEFT_CAM and FPV_CAM, and 0.5 selects LEFT_CAM and RIGHT_CAM. A null value or
        // one outside 0 to 1 leaves both sources UNKNOWN.
        Float bandwidth = (Float) CacheValueSetter.getAirLinkValue("BandwidthAllocationForLeftCamera");
        if (bandwidth != null) {
            if(bandwidth == 0f){
                primarySource = PhysicalSource.RIGHT_CAM;
                secondarySource = PhysicalSource.FPV_CAM;
            } else if(bandwidth == 1f){
                primarySource = PhysicalSource.LEFT_CAM;
                secondarySource = PhysicalSource.FPV_CAM;
            } else if (0 < bandwidth && bandwidth < 1f){
                primarySource = PhysicalSource.LEFT_CAM;
                secondarySource = PhysicalSource.RIGHT_CAM;
            }
        }
    }

    /**
     * True only for the two model constants checked, on an Aircraft whose camera list holds
     * exactly two cameras that are both connected.
     */
    public static boolean hasTwoCamerasConnected() {
        Model model = (Model) CacheValueSetter.getProductValue("ModelName");
        if(model != null && (model == Model.MATRICE_210 || model == Model.MATRICE_210_RTK)) {
            BaseProduct product = DJISDKManager.getInstance().getProduct();
            if(product != null && product instanceof Aircraft) {
                List<Camera> cameras = ((Aircraft) product).getCameras();

                return cameras != null && cameras.size() == 2 && cameras.get(0).isConnected() &&
                        cameras.get(1).isConnected();
            }
        }

        return false;
    }

    /**
     * Runs for every received frame, on the receiver's thread. It fails while the aircraft is
     * UNBOUND or UNBOUND_BUT_CANNOT_SYNC, or while the app state is LOGIN_REQUIRED. The first pass
     * that succeeds is cached in the AtomicBoolean.
     */
    private boolean checkActivation() {
        if (!activationChecked.get()) {
            AircraftBindingState binding = AppActivationManager.getInstance().getAircraftBindingState();
            AppActivationState state = AppActivationManager.getInstance().getAppActivationState();

            if (binding == AircraftBindingState.UNBOUND || binding == AircraftBindingState.UNBOUND_BUT_CANNOT_SYNC ||
                    state == AppActivationState.LOGIN_REQUIRED) {
                activationChecked.set(false);
                return false;
            }
            activationChecked.set(true);
        }

        return true;
    }
}
