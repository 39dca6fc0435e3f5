/*
 * Declares fuseToObservable, whose default body returns null rather than an Observable.
 */
package dji.thirdparty.io.reactivex.internal.fuseable;

import dji.thirdparty.io.reactivex.Observable;

public interface FuseToObservable<T> {
    default Observable<T> fuseToObservable() {
        return null;
    }
}
