/*
 * Declares a chainable logging surface, with level methods taking a message and varargs, plus
 * JSON, XML and raw priority logging and settings access. Every default body is empty or returns
 * null, so callers chaining t() or reading settings get null unless an implementation overrides
 * them.
 */
package dji.log.third;

public interface Printer {

    default Printer t(String tag, int methodCount) {
        return null;
    }

    default Settings init(String tag) {
        return null;
    }

    default Settings getSettings() {
        return null;
    }

    default void d(String message, Object... args) {

    }

    default void d(Object object) {

    }

    default void e(String message, Object... args) {

    }

    default void e(Throwable throwable, String message, Object... args) {

    }

    default void w(String message, Object... args) {

    }

    default void i(String message, Object... args) {

    }

    default void v(String message, Object... args) {

    }

    default void wtf(String message, Object... args) {

    }

    default void json(String json) {

    }

    default void xml(String xml) {

    }

    default void log(int priority, String tag, String message, Throwable throwable) {

    }

    default void resetSettings() {

    }
}
