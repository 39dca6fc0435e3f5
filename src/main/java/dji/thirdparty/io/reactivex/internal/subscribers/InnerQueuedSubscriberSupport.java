/*
 * Declares callbacks through which an InnerQueuedSubscriber reports values, errors and completion,
 * plus drain; every default body does nothing.
 */
package dji.thirdparty.io.reactivex.internal.subscribers;

public interface InnerQueuedSubscriberSupport<T> {
    default void innerNext(InnerQueuedSubscriber<T> inner, T value) {
    }

    default void innerError(InnerQueuedSubscriber<T> inner, Throwable e) {
    }

    default void innerComplete(InnerQueuedSubscriber<T> inner) {
    }

    default void drain() {
    }
}
