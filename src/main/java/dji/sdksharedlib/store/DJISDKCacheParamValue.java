/*
 * Immutable holder for one cached value of any type, possibly null; toString prints "null" for a
 * null value.
 */
package dji.sdksharedlib.store;

/** A value held in DJISDKCache. */
public class DJISDKCacheParamValue {

    private final Object data;

    public DJISDKCacheParamValue(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        return String.valueOf(data);
    }
}
