package dji.sdksharedlib.extension;

import dji.sdksharedlib.DJISDKCache;
import dji.sdksharedlib.store.DJISDKCacheParamValue;

/** Reads the product's values held in DJISDKCache. */
public class SharedPropertyAccessor {

    /** The value of the product key held now, or null. */
    public static Object getValue(String paramKey) {
        DJISDKCacheParamValue value = DJISDKCache.getInstance().getAvailableValue(KeyHelper.getProductKey(paramKey));
        return value == null ? null : value.getData();
    }

    public static boolean toBoolean(Object value) {
        return value instanceof Boolean && (Boolean) value;
    }
}
