/*
 * Per-level logging calls taking a tag and message; each default is empty, so implementers
 * override only needed levels.
 */
package dji.log.third;

public interface LogAdapter {

    default void d(String tag, String message) {
    }

    default void e(String tag, String message) {
    }

    default void w(String tag, String message) {
    }

    default void i(String tag, String message) {
    }

    default void v(String tag, String message) {
    }

    default void wtf(String tag, String message) {
    }
}
