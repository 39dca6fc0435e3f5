/*
 * Redeclares poll without a throws clause, so callers need not catch Exception; the default
 * returns null.
 */
package dji.thirdparty.io.reactivex.internal.fuseable;

public interface SimplePlainQueue<T> extends SimpleQueue<T> {
    @Override
    default T poll() {
        return null;
    }
}
