/*
 * Declares a small queue contract whose defaults store nothing: both offers return false, poll
 * returns null and isEmpty returns false.
 */
package dji.thirdparty.io.reactivex.internal.fuseable;

public interface SimpleQueue<T> {
    default boolean offer(T value) {
        return false;
    }

    default boolean offer(T v1, T v2) {
        return false;
    }

    /**
     * Only this poll declares a checked Exception, which SimplePlainQueue drops.
     */
    default T poll() throws Exception {
        return null;
    }

    default boolean isEmpty() {
        return false;
    }

    default void clear() {
    }
}
