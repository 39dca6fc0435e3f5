/*
 * Declares the same drain queries as ObservableQueueDrain for a Subscriber, adding long requested
 * and produced counts; every default returns false, null or zero and changes no state.
 */
package dji.thirdparty.io.reactivex.internal.util;

import dji.thirdparty.org.reactivestreams.Subscriber;

public interface QueueDrain<T, U> {
    default boolean cancelled() {
        return false;
    }

    default boolean done() {
        return false;
    }

    default Throwable error() {
        return null;
    }

    default boolean enter() {
        return false;
    }

    default long requested() {
        return 0;
    }

    default long produced(long n) {
        return 0;
    }

    default int leave(int m) {
        return 0;
    }

    /**
     * Unlike the Observer version, accept returns a boolean; the default returns false.
     */
    default boolean accept(Subscriber<? super U> s, T v) {
        return false;
    }
}
