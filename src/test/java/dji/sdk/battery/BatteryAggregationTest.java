package dji.sdk.battery;

import static org.junit.Assert.assertSame;

import dji.common.battery.AggregationState;
import dji.sdksharedlib.DJISDKCache;
import dji.sdksharedlib.extension.KeyHelper;
import dji.sdksharedlib.store.DJISDKCacheParamValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class BatteryAggregationTest {

    /** A battery of an aircraft flying with several hands Battery the aggregation, so its callback fires. */
    @Test
    public void aggregationStateReachesTheCallback() {
        Battery battery = new MultiBatteryDrone();
        AtomicReference<AggregationState> received = new AtomicReference<>();
        Battery.setAggregationStateCallback(received::set);
        AggregationState state = new AggregationState();
        DJISDKCache.getInstance().updateValue(KeyHelper.getBatteryKey("AggregationState"), new DJISDKCacheParamValue(state));
        assertSame(state, received.get());
        Battery.setAggregationStateCallback(null);
        battery.destroy();
    }
}
