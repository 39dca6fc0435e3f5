/*
 * Declares drain-loop queries for cancellation, completion and error, the enter and leave pair,
 * and accept for an Observer; defaults return false, null or zero.
 */
package dji.thirdparty.io.reactivex.internal.util;

import dji.thirdparty.io.reactivex.Observer;

public interface ObservableQueueDrain<T, U> {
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

    /**
     * The default ignores m and always returns 0.
     */
    default int leave(int m) {
        return 0;
    }

    default void accept(Observer<? super U> s, T v) {
    }
}
