/*
 * Declares fuseToFlowable, whose default body returns null rather than a Flowable.
 */
package dji.thirdparty.io.reactivex.internal.fuseable;

import dji.thirdparty.io.reactivex.Flowable;

public interface FuseToFlowable<T> {
    default Flowable<T> fuseToFlowable() {
        return null;
    }
}
