/*
 * Extends Subscriber with tryOnNext, whose default body ignores the item and returns false.
 */
package dji.thirdparty.io.reactivex.internal.fuseable;

import dji.thirdparty.org.reactivestreams.Subscriber;

public interface ConditionalSubscriber<T> extends Subscriber<T> {
    default boolean tryOnNext(T t) {
        return false;
    }
}
