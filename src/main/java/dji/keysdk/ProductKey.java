/*
 * Builds DJIKey instances for product-level parameters. The public create takes one of the
 * parameter-name constants, fixes the component index at 0, and passes the component name, index
 * and parameter name to KeyHelper.get to form a DJISDKCacheKey, which the private constructor
 * hands to DJIKey. KeyManager then reads, writes or listens on the resulting key.
 */
package dji.keysdk;

import android.support.annotation.CheckResult;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import dji.sdksharedlib.extension.KeyHelper;
import dji.sdksharedlib.keycatalog.DJISDKCacheKey;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@SuppressWarnings("WeakerAccess")
public class ProductKey extends DJIKey {

    /**
     * A unique identifier for a general product.
     */
    public static final String COMPONENT_KEY = "Product";

    public static final String FIRMWARE_PACKAGE_VERSION = "FirmwarePackageVersion";
    public static final String MODEL_NAME = "ModelName";
    public static final String IS_OSMO = "IsOSMO";
    public static final String CONNECTION = "Connection";

    @Retention(RetentionPolicy.CLASS)
    @interface ProductParamKey{}

    //region create method
    public static ProductKey create(@ProductParamKey @NonNull String paramKey){
        // Every key made through this class uses index 0, because the indexed overload is private.
        return create(paramKey, 0);
    }

    private static ProductKey create(@ProductParamKey @NonNull String paramKey,
                                      @IntRange(from = 0, to = 10) int index){
        return createWithCacheKey(KeyHelper.get(COMPONENT_KEY, index, paramKey));
    }
    //endregion

    private ProductKey(@NonNull DJISDKCacheKey cacheKey){
        super(cacheKey);
    }

    @CheckResult
    private static ProductKey createWithCacheKey(@NonNull DJISDKCacheKey cacheKey){
        return new ProductKey(cacheKey);
    }
}
