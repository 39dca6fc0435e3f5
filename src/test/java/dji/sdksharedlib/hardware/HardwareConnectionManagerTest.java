/*
 * Connects a product type through HardwareConnectionManager and DeviceStandIn, then drives
 * DJISDKCache keys against the abstractions that this connection registered. Every pack the SDK
 * sends is copied into sent, and replies queued on DeviceStandIn answer the matching requests, so
 * each test checks both the callback result and the bytes that went out. Callbacks and listeners
 * arrive off the test thread, so results is a blocking queue read with a 5 second poll, and a
 * timed-out poll yields null, which fails the assert. tearDown disconnects and destroys the cache,
 * so each test starts with no product and no abstractions.
 */
package dji.sdksharedlib.hardware;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dji.common.battery.PairingState;
import dji.common.battery.WarningRecord;
import dji.common.error.DJIError;
import dji.keysdk.AirLinkKey;
import dji.keysdk.BatteryKey;
import dji.midware.data.config.P3.CmdIdSmartBattery;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.ProductType;
import dji.midware.data.manager.P3.SentPackRecorder;
import dji.midware.data.packs.base.SentPack;
import dji.midware.device.DeviceStandIn;
import dji.sdksharedlib.DJISDKCache;
import dji.sdksharedlib.hardware.abstractions.battery.SmartBatteryAbstraction;
import dji.sdksharedlib.listener.DJIActionCallback;
import dji.sdksharedlib.listener.DJIGetCallback;
import dji.sdksharedlib.listener.DJISetCallback;
import dji.sdksharedlib.store.DJISDKCacheParamValue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Product connection through the device stand-in, then keys through the abstractions the cache registered. */
@RunWith(RobolectricTestRunner.class)
public class HardwareConnectionManagerTest {

    private final LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<>();
    /**
     * A copy-on-write list, so the recorder can append while a test iterates over it.
     */
    private final List<SentPack> sent = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        DeviceStandIn.getInstance().disconnect();
        DJISDKCache.getInstance().destroy();
    }

    /**
     * The manager is initialised before the product connects, and recording starts before connect
     * so that packs sent while connecting are captured too.
     */
    private void connect(ProductType type) {
        HardwareConnectionManager.getInstance().init();
        SentPackRecorder.record(sent, pack -> true);
        DeviceStandIn.getInstance().connect(type);
    }

    @Test
    public void inspire2PairsItsBatteriesWithTheXorOfTheBarcodes() throws Exception {
        connect(ProductType.Inspire2);
        int barCode = CmdIdSmartBattery.CmdIdType.GetBarCode.value();
        // Two barcode replies are queued in order, one per battery, and the pairing data is built
        // from both.
        DeviceStandIn.getInstance().queueReply(CmdSet.SMARTBATTERY, barCode, new byte[]{1, 2, 0x0F, 0x11});
        DeviceStandIn.getInstance().queueReply(CmdSet.SMARTBATTERY, barCode, new byte[]{2, 2, (byte) 0xF0, 0x11});

        DJISDKCache.getInstance().startListeningForUpdates(BatteryKey.create(BatteryKey.PAIRING_STATE).getCacheKey(),
                (key, oldValue, newValue) -> results.add(newValue.getData()), false);
        DJISDKCache.getInstance().performAction(BatteryKey.create(BatteryKey.PAIR_BATTERIES).getCacheKey(),
                new DJIActionCallback() {
                    public void onSuccess() {
                        results.add("paired");
                    }

                    public void onFails(DJIError error) {
                        results.add(error);
                    }
                });

        // The action's success arrives first, then the listener hears PAIRED.
        assertEquals("paired", results.poll(5, TimeUnit.SECONDS));
        assertEquals(PairingState.PAIRED, results.poll(5, TimeUnit.SECONDS));
        int setPair = CmdIdSmartBattery.CmdIdType.SetPair.value();
        int pairs = 0;
        for (SentPack pack : sent) {
            if (pack.cmdSet == CmdSet.SMARTBATTERY.value() && pack.cmdId == setPair) {
                // Each SetPair pack must hold 1 then 2 in its first byte, 2 in its second, and the
                // XOR of the barcode tails: 0x0F ^ 0xF0 = 0xFF and 0x11 ^ 0x11 = 0.
                assertArrayEquals(new byte[]{(byte) ++pairs, 2, (byte) 0xFF, 0}, pack.data);
            }
        }
        assertEquals(2, pairs);
    }

    @Test
    public void aShortWiFiPasswordFailsBeforeAnythingIsSent() throws Exception {
        connect(ProductType.Mammoth);
        // Drops the packs sent while connecting, so sent holds only what the set itself sends.
        sent.clear();

        // The five-character password is refused with COMMON_PARAM_ILLEGAL, and nothing is sent.
        DJISDKCache.getInstance().setValue(AirLinkKey.createWiFiLinkKey(AirLinkKey.PASSWORD).getCacheKey(), "abc12",
                new DJISetCallback() {
                    public void onSuccess() {
                        results.add("set");
                    }

                    public void onFails(DJIError error) {
                        results.add(error);
                    }
                });

        assertEquals(DJIError.COMMON_PARAM_ILLEGAL, results.poll(5, TimeUnit.SECONDS));
        assertTrue(sent.isEmpty());
    }

    @Test
    public void aListenerHearsTheVoltagesItsBatteryPushes() throws Exception {
        connect(ProductType.Pomato);
        DJISDKCache.getInstance().startListeningForUpdates(BatteryKey.create(BatteryKey.VOLTAGE).getCacheKey(),
                (key, oldValue, newValue) -> results.add((oldValue == null ? null : oldValue.getData()) + "->"
                        + newValue.getData()), false);

        int push = CmdIdSmartBattery.CmdIdType.GetPushDynamicData.value();
        // The voltage sits little-endian in the second and third bytes: 0x3A98 is 15000 and 0x3AFC
        // is 15100. The first push, led by 2 and holding 0x2710 or 10000, is expected to go
        // unheard.
        DeviceStandIn.getInstance().push(CmdSet.SMARTBATTERY, push, new byte[]{2, 0x10, 0x27, 0, 0});
        DeviceStandIn.getInstance().push(CmdSet.SMARTBATTERY, push, new byte[]{1, (byte) 0x98, 0x3A, 0, 0});
        DeviceStandIn.getInstance().push(CmdSet.SMARTBATTERY, push, new byte[]{1, (byte) 0xFC, 0x3A, 0, 0});

        assertEquals("null->15000", results.poll(5, TimeUnit.SECONDS));
        assertEquals("15000->15100", results.poll(5, TimeUnit.SECONDS));
    }

    /**
     * Returns the next queued result, which is a DJISDKCacheParamValue or a DJIError, or null if
     * none arrives within 5 seconds.
     */
    private Object get(String key) throws InterruptedException {
        DJISDKCache.getInstance().getValue(BatteryKey.create(key).getCacheKey(), new DJIGetCallback() {
            public void onSuccess(DJISDKCacheParamValue value) {
                results.add(value);
            }

            public void onFails(DJIError error) {
                results.add(error);
            }
        });
        return results.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void repliesWithoutReadingsAreAnswered() throws Exception {
        connect(ProductType.Pomato);
        // Queues a reply whose bytes the cell-voltage get must refuse with COMMON_PARAM_ILLEGAL.
        DeviceStandIn.getInstance().queueReply(CmdSet.SMARTBATTERY, CmdIdSmartBattery.CmdIdType.GetPushCellVoltage.value(),
                new byte[]{1, 3, 0, 0, 0, 0, 0, 0});

        assertEquals(DJIError.COMMON_PARAM_ILLEGAL, get(BatteryKey.CELL_VOLTAGES));
        // The history reply of zeros holds no records.
        assertArrayEquals(new WarningRecord[0],
                (Object[]) ((DJISDKCacheParamValue) get(BatteryKey.HISTORICAL_WARNING_RECORDS)).getData());
    }

    @Test
    public void aGetTimesOutWithNoDeviceConnected() throws Exception {
        DeviceStandIn.getInstance().disconnect();
        // The abstraction is added by hand with nothing connected, so its request gets no reply,
        // and the timeout must come within get's 5 second poll.
        DJISDKCache.getInstance().addAbstraction("Battery", 0, new SmartBatteryAbstraction());

        assertEquals(DJIError.COMMON_TIMEOUT, get(BatteryKey.VOLTAGE));
    }
}
