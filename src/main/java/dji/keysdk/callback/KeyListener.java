/*
 * The listener receives both the previous and the new value of a key as plain Objects.
 */
package dji.keysdk.callback;

/** Told by KeyManager when the value of a key changes. */
public interface KeyListener {
    void onValueChange(Object oldValue, Object newValue);
}
