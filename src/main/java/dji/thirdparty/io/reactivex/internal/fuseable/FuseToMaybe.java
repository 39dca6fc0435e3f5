/*
 * Declares fuseToMaybe, whose default body returns null rather than a Maybe.
 */
package dji.thirdparty.io.reactivex.internal.fuseable;

import dji.thirdparty.io.reactivex.Maybe;

public interface FuseToMaybe<T> {
    default Maybe<T> fuseToMaybe() {
        return null;
    }
}
