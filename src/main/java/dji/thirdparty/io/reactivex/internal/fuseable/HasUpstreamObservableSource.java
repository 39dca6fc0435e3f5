/*
 * Declares source for an ObservableSource upstream; the default body returns null.
 */
package dji.thirdparty.io.reactivex.internal.fuseable;

import dji.thirdparty.io.reactivex.ObservableSource;

public interface HasUpstreamObservableSource<T> {
    default ObservableSource<T> source() {
        return null;
    }
}
