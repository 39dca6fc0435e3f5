/*
 * Declares source for a SingleSource upstream; the default body returns null.
 */
package dji.thirdparty.io.reactivex.internal.fuseable;

import dji.thirdparty.io.reactivex.SingleSource;

public interface HasUpstreamSingleSource<T> {
    default SingleSource<T> source() {
        return null;
    }
}
