package dji.midware.callback;

/**
 * The midware callback under the name its callers use; the same as {@link dji.midware.interfaces.Callback}.
 */
public interface SdrSetCallback extends dji.midware.interfaces.Callback {
}
