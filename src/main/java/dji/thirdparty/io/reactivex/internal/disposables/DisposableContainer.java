/*
 * Declares add, remove and delete for Disposable values; each default body ignores its argument
 * and returns false.
 */
package dji.thirdparty.io.reactivex.internal.disposables;

import dji.thirdparty.io.reactivex.disposables.Disposable;

public interface DisposableContainer {
    default boolean add(Disposable d) {
        return false;
    }

    default boolean remove(Disposable d) {
        return false;
    }

    default boolean delete(Disposable d) {
        return false;
    }
}
