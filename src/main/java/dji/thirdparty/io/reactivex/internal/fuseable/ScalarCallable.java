/*
 * Narrows Callable.call so that it declares no checked exception; the default returns null.
 */
package dji.thirdparty.io.reactivex.internal.fuseable;

import java.util.concurrent.Callable;

public interface ScalarCallable<T> extends Callable<T> {
    @Override
    default T call() {
        return null;
    }
}
