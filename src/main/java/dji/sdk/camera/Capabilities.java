/*
 * Keeps the allowed values for eight camera settings of one camera component and tells registered
 * listeners when any of them changes. Each setting has a private holder whose updateValue re-reads
 * its range from CameraParamRangeManager for cameraComponentIndex. The holder stores the new array
 * only if it differs by Arrays.deepEquals, then posts a main-thread task passing it to the
 * listeners. The constructor builds all holders, filling each range once, then subscribes to the
 * eight range keys in the SDK cache, and onValueChange maps a changed key to its holder.
 */
package dji.sdk.camera;

import dji.common.camera.CameraParamRangeManager;
import dji.common.camera.ResolutionAndFrameRate;
import dji.common.camera.SettingsDefinitions;
import dji.common.util.DJICameraEnumMappingUtil;
import dji.internal.util.MainThreadRunner;
import dji.sdksharedlib.extension.CacheValueSetter;
import dji.sdksharedlib.keycatalog.DJISDKCacheKey;
import dji.sdksharedlib.listener.DJIParamAccessListener;
import dji.sdksharedlib.store.DJISDKCacheParamValue;

import java.util.ArrayList;
import java.util.Arrays;

public class Capabilities implements DJIParamAccessListener {
    private CameraISORange cameraISORange;
    private CameraExposureCompensationRange cameraExposureCompensationRange;
    private CameraExposureModeRange cameraExposureModeRange;
    private CameraShutterSpeedRange cameraShutterSpeedRange;
    private CameraModeRange cameraModeRange;
    private CameraVideoResolutionAndFrameRateRange cameraVideoResolutionAndFrameRateRange;
    private CameraApertureRange cameraApertureRange;
    private CameraSSDVideoResolutionRange cameraSSDVideoResolutionRange;
    /**
     * Camera index used by every holder's range query; setCameraComponentIndex changes it for
     * later queries only.
     */
    private int cameraComponentIndex;

    private DJICameraEnumMappingUtil mappingUtil = new DJICameraEnumMappingUtil();
    /**
     * Field initializers run before the constructor body, so this list already exists, empty, when
     * the holders first call updateValue, and those first reads notify no one.
     */
    private ArrayList<DJICameraParametersListener> djiCameraParametersListeners = new ArrayList<>();

    public Capabilities(final int cameraComponentIndex) {
        this.cameraComponentIndex = cameraComponentIndex;
        cameraISORange = new CameraISORange();
        cameraExposureCompensationRange = new CameraExposureCompensationRange();
        cameraExposureModeRange = new CameraExposureModeRange();
        cameraShutterSpeedRange = new CameraShutterSpeedRange();
        cameraModeRange = new CameraModeRange();
        cameraVideoResolutionAndFrameRateRange = new CameraVideoResolutionAndFrameRateRange();
        cameraApertureRange = new CameraApertureRange();
        cameraSSDVideoResolutionRange = new CameraSSDVideoResolutionRange();

        // Subscribing comes after every holder exists because onValueChange calls into them; these
        // key strings must match the ones tested in onValueChange.
        CacheValueSetter.addCameraListener(this, cameraComponentIndex, new String[]{
                "ISORange",
                "ExposureCompensationRange",
                "ExposureModeRange",
                "ShutterSpeedRange",
                "CameraModeRange",
                "VideoResolutionFrameRateRange",
                "SSDVideoResolutionRange",
                "ApertureRange"
        });

    }

    @Override
    public void onValueChange(DJISDKCacheKey key, DJISDKCacheParamValue oldValue, DJISDKCacheParamValue newParamValue) {
        // The new value's data is only checked for null, never read, because each holder fetches
        // its range from CameraParamRangeManager itself; a cleared value leaves the stored range
        // as it was.
        if (newParamValue == null || newParamValue.getData() == null){
            return;
        }
        // Keys other than the eight listed fall through every branch and are ignored.
        if ("ISORange".equals(key.getParamKey())) {
            cameraISORange.updateValue();
        } else if ("ExposureCompensationRange".equals(key.getParamKey())) {
            cameraExposureCompensationRange.updateValue();
        } else if ("ExposureModeRange".equals(key.getParamKey())) {
            cameraExposureModeRange.updateValue();
        } else if ("ShutterSpeedRange".equals(key.getParamKey())) {
            cameraShutterSpeedRange.updateValue();
        } else if ("CameraModeRange".equals(key.getParamKey())) {
            cameraModeRange.updateValue();
        } else if ("VideoResolutionFrameRateRange".equals(key.getParamKey())) {
            cameraVideoResolutionAndFrameRateRange.updateValue();
        } else if ("ApertureRange".equals(key.getParamKey())) {
            cameraApertureRange.updateValue();
        } else if ("SSDVideoResolutionRange".equals(key.getParamKey())) {
            cameraSSDVideoResolutionRange.updateValue();
        }
    }

    /**
     * Only updateValue calls after this use the new index: stored ranges stay as they are until
     * their key changes, and the cache subscription keeps the index given to the constructor.
     */
    public void setCameraComponentIndex(int cameraComponentIndex) {
        this.cameraComponentIndex = cameraComponentIndex;
    }

    /**
     * Unsubscribes from the cache but keeps the listener list; removeAllListener clears that.
     */
    public void destroy() {
        CacheValueSetter.removeListener(this);
    }

    /**
     * Duplicates are allowed, so a listener added twice is notified twice per change; only later
     * changes are reported, so read the getters for current values.
     */
    public void addDJICameraParametersListener(DJICameraParametersListener listener) {
        djiCameraParametersListeners.add(listener);
    }

    /**
     * Returns the stored array itself, not a copy, and null if the manager gave null; the same
     * holds for the other range getters.
     */
    public SettingsDefinitions.CameraMode[] modeRange() {
        return cameraModeRange.rangeList;
    }

    public ResolutionAndFrameRate[] videoResolutionAndFrameRateRange() {
        return cameraVideoResolutionAndFrameRateRange.rangeList;
    }

    public SettingsDefinitions.ExposureMode[] exposureModeRange() {
        return cameraExposureModeRange.rangeList;
    }

    public SettingsDefinitions.ISO[] ISORange() {
        return cameraISORange.rangeList;
    }

    public SettingsDefinitions.ShutterSpeed[] shutterSpeedRange() {
        return cameraShutterSpeedRange.rangeList;
    }

    public SettingsDefinitions.ExposureCompensation[] exposureCompensationRange() {
        return cameraExposureCompensationRange.rangeList;
    }

    public SettingsDefinitions.Aperture[] apertureRange() {
        return cameraApertureRange.rangeList;
    }

    public SettingsDefinitions.VideoResolution[] SSDVideoResolutionRange() {
        return cameraSSDVideoResolutionRange.rangeList;
    }

    public void removeListener(DJICameraParametersListener djiGimbalParametersListener) {
        // Matches by identity rather than equals, and removes only the first match.
        for (DJICameraParametersListener mDjiGimbalParametersListener : djiCameraParametersListeners
                ) {
            if (djiGimbalParametersListener == mDjiGimbalParametersListener) {

                djiCameraParametersListeners.remove(mDjiGimbalParametersListener);

                // Leaving the loop right after remove is needed: continuing a for-each over an
                // ArrayList after changing it throws ConcurrentModificationException.
                break;
            }
        }
    }

    public void removeAllListener() {
        djiCameraParametersListeners.clear();
    }

    /**
     * Each callback runs on the main thread, once per stored change of that range, and receives
     * the holder's array as it is when the posted task runs.
     */
    public interface DJICameraParametersListener {
        void onCameraISORangeChange(SettingsDefinitions.ISO[] rangeList);

        void onCameraExposureCompensationRangeChange(SettingsDefinitions.ExposureCompensation[] rangeList);

        void onCameraExposureModeRangeChange(SettingsDefinitions.ExposureMode[] rangeList);

        void onCameraShutterSpeedRangeChange(SettingsDefinitions.ShutterSpeed[] rangeList);

        void onCameraModeRangeChange(SettingsDefinitions.CameraMode[] rangeList);

        void onCameraVideoResolutionAndFrameRateRangeChange(ResolutionAndFrameRate[] rangeList);

        void onCameraApertureRangeChange(SettingsDefinitions.Aperture[] rangeList);

        void onCameraSSDRawVideoResolutionRangeChange(SettingsDefinitions.VideoResolution[] rangeList);
    }

    /**
     * The holders below follow one flow: the constructor seeds rangeList, and updateValue
     * re-reads, compares, stores and notifies.
     */
    private class CameraISORange {
        public CameraISORange() {
            updateValue();
        }

        /**
         * Null until a read returns an array, and null again whenever the manager returns null.
         */
        public SettingsDefinitions.ISO[] rangeList;

        private void updateValue() {
            SettingsDefinitions.ISO[] rangeList = CameraParamRangeManager.getISORange(cameraComponentIndex);
            // deepEquals is true for two nulls or for equal elements in equal order: if [a, b] is
            // stored and [a, b] is read again, this returns, while [a], [b, a] or null counts as a
            // change.
            if (Arrays.deepEquals(rangeList, this.rangeList)) {
                return;
            }
            this.rangeList = rangeList;
            // With no listeners the new range is still stored; only the post is skipped.
            if (djiCameraParametersListeners != null && djiCameraParametersListeners.size() > 0) {
                // The task reads the listener list and rangeList when it runs, not when posted, so
                // if two changes come before it runs, both tasks deliver the newer array, and
                // listeners added in between are included.
                MainThreadRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        for (DJICameraParametersListener changeListener : djiCameraParametersListeners) {
                            changeListener.onCameraISORangeChange(CameraISORange.this.rangeList);
                        }

                    }
                });
            }
        }
    }

    /**
     * Same flow for the exposure compensation range, reported through
     * onCameraExposureCompensationRangeChange.
     */
    private class CameraExposureCompensationRange {
        public CameraExposureCompensationRange() {
            updateValue();
        }

        public SettingsDefinitions.ExposureCompensation[] rangeList;

        private void updateValue() {
            SettingsDefinitions.ExposureCompensation[] rangeList = CameraParamRangeManager.getExposureCompensationRange(cameraComponentIndex);
            if (Arrays.deepEquals(rangeList, this.rangeList)) {
                return;
            }
            this.rangeList = rangeList;
            if (djiCameraParametersListeners != null && djiCameraParametersListeners.size() > 0) {
                MainThreadRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        for (DJICameraParametersListener changeListener : djiCameraParametersListeners) {
                            changeListener.onCameraExposureCompensationRangeChange(CameraExposureCompensationRange.this.rangeList);
                        }

                    }
                });
            }
        }

    }

    /**
     * Same flow for exposure modes, reported through onCameraExposureModeRangeChange.
     */
    private class CameraExposureModeRange {
        public CameraExposureModeRange() {
            updateValue();
        }

        public SettingsDefinitions.ExposureMode[] rangeList;

        private void updateValue() {
            SettingsDefinitions.ExposureMode[] rangeList = CameraParamRangeManager.getExposureModeRange(cameraComponentIndex);
            if (Arrays.deepEquals(rangeList, this.rangeList)) {
                return;
            }
            this.rangeList = rangeList;
            if (djiCameraParametersListeners != null && djiCameraParametersListeners.size() > 0) {
                MainThreadRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        for (DJICameraParametersListener changeListener : djiCameraParametersListeners) {
                            changeListener.onCameraExposureModeRangeChange(CameraExposureModeRange.this.rangeList);
                        }

                    }
                });
            }
        }
    }

    private class CameraModeRange {
        public CameraModeRange() {
            updateValue();
        }

        public SettingsDefinitions.CameraMode[] rangeList;

        private void updateValue() {
            // Only the local's name differs from the ISO holder; changes go to
            // onCameraModeRangeChange.
            SettingsDefinitions.CameraMode[] modeRangeList = CameraParamRangeManager.getCameraModeRange(cameraComponentIndex);
            if (Arrays.deepEquals(modeRangeList, this.rangeList)) {
                return;
            }
            this.rangeList = modeRangeList;
            if (djiCameraParametersListeners != null && djiCameraParametersListeners.size() > 0) {
                MainThreadRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        for (DJICameraParametersListener changeListener : djiCameraParametersListeners) {
                            changeListener.onCameraModeRangeChange(CameraModeRange.this.rangeList);
                        }

                    }
                });
            }
        }
    }

    /**
     * Same flow for shutter speeds, reported through onCameraShutterSpeedRangeChange.
     */
    private class CameraShutterSpeedRange {
        public CameraShutterSpeedRange() {
            updateValue();
        }

        public SettingsDefinitions.ShutterSpeed[] rangeList;

        private void updateValue() {
            SettingsDefinitions.ShutterSpeed[] rangeList = CameraParamRangeManager.getShutterSpeedRange(cameraComponentIndex);
            if (Arrays.deepEquals(rangeList, this.rangeList)) {
                return;
            }
            this.rangeList = rangeList;
            if (djiCameraParametersListeners != null && djiCameraParametersListeners.size() > 0) {
                MainThreadRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        for (DJICameraParametersListener changeListener : djiCameraParametersListeners) {
                            changeListener.onCameraShutterSpeedRangeChange(CameraShutterSpeedRange.this.rangeList);
                        }

                    }
                });
            }
        }
    }

    private class CameraVideoResolutionAndFrameRateRange {
        public CameraVideoResolutionAndFrameRateRange() {
            updateValue();
        }

        public ResolutionAndFrameRate[] rangeList;

        private void updateValue() {
            ResolutionAndFrameRate[] rangeList = CameraParamRangeManager.getVideoResolutionAndFrameRateRange(cameraComponentIndex);
            // ResolutionAndFrameRate elements are compared with their own equals, since deepEquals
            // recurses only into nested arrays.
            if (Arrays.deepEquals(rangeList, this.rangeList)) {
                return;
            }
            this.rangeList = rangeList;
            if (djiCameraParametersListeners != null && djiCameraParametersListeners.size() > 0) {
                MainThreadRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        for (DJICameraParametersListener changeListener : djiCameraParametersListeners) {
                            changeListener.onCameraVideoResolutionAndFrameRateRangeChange(CameraVideoResolutionAndFrameRateRange.this.rangeList);
                        }

                    }
                });
            }
        }
    }

    private class CameraApertureRange {
        public CameraApertureRange() {
            updateValue();
        }

        public SettingsDefinitions.Aperture[] rangeList;

        private void updateValue() {
            // Same flow for apertures, reported through onCameraApertureRangeChange.
            SettingsDefinitions.Aperture[] rangeList = CameraParamRangeManager.getApertureRange(cameraComponentIndex);
            if (Arrays.deepEquals(rangeList, this.rangeList)) {
                return;
            }
            this.rangeList = rangeList;
            if (djiCameraParametersListeners != null && djiCameraParametersListeners.size() > 0) {
                MainThreadRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        for (DJICameraParametersListener changeListener : djiCameraParametersListeners) {
                            changeListener.onCameraApertureRangeChange(CameraApertureRange.this.rangeList);
                        }

                    }
                });
            }
        }
    }

    /**
     * Holds the SSD video resolution range; its callback is
     * onCameraSSDRawVideoResolutionRangeChange, whose name does not follow the cache key the way
     * the other callbacks do.
     */
    private class CameraSSDVideoResolutionRange {
        public CameraSSDVideoResolutionRange() {
            updateValue();
        }

        public SettingsDefinitions.VideoResolution[] rangeList;

        private void updateValue() {
            SettingsDefinitions.VideoResolution[] rangeList = CameraParamRangeManager.getSSDVideoResolutionRange(cameraComponentIndex);
            if (Arrays.deepEquals(rangeList, this.rangeList)) {
                return;
            }
            this.rangeList = rangeList;
            // As in every holder, the check is made on the calling thread, while the loop below
            // runs later on the main thread.
            if (djiCameraParametersListeners != null && djiCameraParametersListeners.size() > 0) {
                MainThreadRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        for (DJICameraParametersListener changeListener : djiCameraParametersListeners) {
                            changeListener.onCameraSSDRawVideoResolutionRangeChange(CameraSSDVideoResolutionRange.this.rangeList);
                        }

                    }
                });
            }
        }
    }
}
