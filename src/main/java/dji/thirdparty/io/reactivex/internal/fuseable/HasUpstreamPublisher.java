/*
 * Declares source for a Publisher upstream; the default body returns null.
 */
package dji.thirdparty.io.reactivex.internal.fuseable;

import dji.thirdparty.org.reactivestreams.Publisher;

public interface HasUpstreamPublisher<T> {
    default Publisher<T> source() {
        return null;
    }
}
