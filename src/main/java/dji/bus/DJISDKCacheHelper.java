/*
 * A singleton bus for SDK events that inherits post and register from UILibEventBus. The bus
 * subject is an instance field, so this object has its own, and events posted here never reach
 * subscribers of UILibEventBus.getInstance().
 */
package dji.bus;

import dji.common.bus.UILibEventBus;

/** The SDK's own event bus (the same RxJava bus as the UI library's, a separate instance). */
public class DJISDKCacheHelper extends UILibEventBus {
    /**
     * Created at class load; getInstance always returns this one.
     */
    private static final DJISDKCacheHelper INSTANCE = new DJISDKCacheHelper();

    public static DJISDKCacheHelper getInstance() {
        return INSTANCE;
    }

    /** A video feed now carries the physical source with this value. */
    public static class PhysicalSourceEvent {
        private final Object videoFeed;
        /**
         * Stored as given; nothing here interprets it.
         */
        private final int sourceValue;

        public PhysicalSourceEvent(Object videoFeed, int sourceValue) {
            this.videoFeed = videoFeed;
            this.sourceValue = sourceValue;
        }

        public Object getVideoFeed() {
            return videoFeed;
        }

        public int getSourceValue() {
            return sourceValue;
        }
    }
}
