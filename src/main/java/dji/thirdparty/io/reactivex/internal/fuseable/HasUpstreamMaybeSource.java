/*
 * Declares source for a MaybeSource upstream; the default body returns null.
 */
package dji.thirdparty.io.reactivex.internal.fuseable;

import dji.thirdparty.io.reactivex.MaybeSource;

public interface HasUpstreamMaybeSource<T> {
    default MaybeSource<T> source() {
        return null;
    }
}
