/*
 * A color conversion hook whose default convert is a no-op, so implementations must override it.
 */
package dji.midware.media.colors;

import android.support.annotation.Keep;

@Keep
public interface ColorFormatConv {
    default public void convert(byte[] nv21, byte[] input, int flag, int paramInt) {
    }
}
