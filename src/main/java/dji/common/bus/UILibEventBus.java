/*
 * A singleton publish-and-subscribe bus on RxJava 1. post pushes any object into one
 * PublishSubject, and register returns a stream filtered to one type. Subscribers see only events
 * posted after they subscribe; nothing is replayed. DJISDKCacheHelper reuses this class with an
 * instance of its own.
 */
package dji.common.bus;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

import java.util.Map;

/** The bus through which the UI library hands its analytics events to the SDK. */
public class UILibEventBus {
    private static final UILibEventBus INSTANCE = new UILibEventBus();
    /**
     * SerializedSubject delivers posts from several threads one at a time, as RxJava requires of
     * onNext.
     */
    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

    public static UILibEventBus getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    /** The events of the given type posted from now on. */
    public <T> Observable<T> register(Class<T> eventType) {
        // ofType also matches subclasses, so register(Object.class) sees every event.
        return bus.ofType(eventType);
    }

    /** An analytics event of the UI library. */
    public static class UILibEvent {
        private final String eventName;
        private final String categoryName;
        /**
         * The map passed in is stored itself, so later changes to it show through getExtras.
         */
        private final Map<String, Object> extras;

        public UILibEvent(String eventName, String categoryName, Map<String, Object> extras) {
            this.eventName = eventName;
            this.categoryName = categoryName;
            this.extras = extras;
        }

        public String getEventName() {
            return eventName;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public Map<String, Object> getExtras() {
            return extras;
        }
    }
}
