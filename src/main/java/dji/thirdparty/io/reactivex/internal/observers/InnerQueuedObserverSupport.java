/*
 * Declares callbacks through which an InnerQueuedObserver reports values, errors and completion,
 * plus drain; every default body does nothing.
 */
package dji.thirdparty.io.reactivex.internal.observers;

public interface InnerQueuedObserverSupport<T> {
    default void innerNext(InnerQueuedObserver<T> inner, T value) {
    }

    default void innerError(InnerQueuedObserver<T> inner, Throwable e) {
    }

    default void innerComplete(InnerQueuedObserver<T> inner) {
    }

    default void drain() {
    }
}
