/*
 * Holds one lazily created shared object that passes cache changes of the AggregationState
 * parameter to Battery's static aggregation callback through a single static listener.
 * startListening attaches that listener through CacheValueSetter, and stopListening detaches it
 * from the cache. release only stops listening and keeps the instance, so a later startListening
 * can reuse it.
 */
package dji.sdk.battery;

import dji.common.battery.AggregationState;
import dji.sdksharedlib.DJISDKCache;
import dji.sdksharedlib.extension.CacheValueSetter;
import dji.sdksharedlib.keycatalog.DJISDKCacheKey;
import dji.sdksharedlib.listener.DJIParamAccessListener;
import dji.sdksharedlib.store.DJISDKCacheParamValue;

public class BatteryAggregation
{
    private static final String TAG;
    private static BatteryAggregation instance;
    private static final DJIParamAccessListener paramListener;
    
    /**
     * Creates the instance on the first call and returns that same object on every call after.
     */
    public static BatteryAggregation getInstance() {
        if (BatteryAggregation.instance == null) {
            BatteryAggregation.instance = new BatteryAggregation();
        }
        return BatteryAggregation.instance;
    }
    
    public void startListening() {
        CacheValueSetter.startListening(BatteryAggregation.paramListener, "AggregationState");
    }
    
    public void stopListening() {
        DJISDKCache.getInstance().stopListening(BatteryAggregation.paramListener);
    }
    
    public void release() {
        this.stopListening();
    }
    
    static {
        TAG = "DJIBatteryAggregation";
        BatteryAggregation.instance = null;
        // Ignores null values, null data and any key other than AggregationState, then casts the
        // data to AggregationState and passes it on.
        paramListener = new DJIParamAccessListener() {
            @Override
            public void onValueChange(final DJISDKCacheKey key, final DJISDKCacheParamValue oldValue, final DJISDKCacheParamValue newValue) {
                if (null != newValue && newValue.getData() != null && BatteryAggregation.instance != null && key.getParamKey().equals("AggregationState")) {
                    Battery.aggregationStateCallback.onUpdate((AggregationState)newValue.getData());
                }
            }
        };
    }
}
