package dji.sdk.battery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import dji.common.battery.BatteryState;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.keysdk.BatteryKey;
import dji.midware.data.config.P3.CmdIdCenter;
import dji.midware.data.config.P3.CmdIdSmartBattery;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.ProductType;
import dji.midware.data.manager.P3.SentPackRecorder;
import dji.midware.data.packs.base.SentPack;
import dji.midware.device.DeviceStandIn;
import dji.sdksharedlib.DJISDKCache;
import dji.sdksharedlib.hardware.HardwareConnectionManager;
import dji.sdksharedlib.listener.DJIGetCallback;
import dji.sdksharedlib.store.DJISDKCacheParamValue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A folding drone's battery over the battery keys, with the device stand-in's replies. */
@RunWith(RobolectricTestRunner.class)
public class BatteryTest {
    /**
     * Command id used in the recording filter, so sent only ever holds self-discharge packs and
     * selfDischargeAndCells can count them exactly.
     */
    private static final int SELF_DISCHARGE = CmdIdSmartBattery.CmdIdType.GetSetSelfDischargeDays.value();
    /**
     * Every callback in this class adds its outcome here: a value, a DJIError or "ok". next()
     * takes them out in arrival order.
     */
    private final LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<>();
    private final List<SentPack> sent = new CopyOnWriteArrayList<>();
    private Battery battery;

    @Before
    public void connect() {
        HardwareConnectionManager.getInstance().init();
        // Only SMARTBATTERY packs with the self-discharge id are kept. Cell-voltage and
        // dynamic-data requests never show up in sent.
        SentPackRecorder.record(sent, pack -> pack.cmdSet == CmdSet.SMARTBATTERY.value() && pack.cmdId == SELF_DISCHARGE);
        DeviceStandIn.getInstance().connect(ProductType.KumquatX);
        battery = new FoldingDroneBattery();
    }

    @After
    public void tearDown() {
        // The battery goes first, then the device link, then the cache it read its keys from.
        battery.destroy();
        DeviceStandIn.getInstance().disconnect();
        DJISDKCache.getInstance().destroy();
    }

    /**
     * Waits up to about two seconds for the next outcome (200 rounds of idling the main looper and
     * a 10 ms poll). Callbacks posted to the main looper only run when it is idled, so polling
     * alone would never see them. Throws AssertionError if nothing arrives.
     */
    private Object next() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object result = results.poll(10, TimeUnit.MILLISECONDS);
            if (result != null) {
                return result;
            }
        }
        throw new AssertionError("no result");
    }

    /**
     * A null error means success and is recorded as the string "ok", which the tests compare
     * against. Any real error is recorded as the error itself.
     */
    private final CommonCallbacks.CompletionCallback completion = error -> results.add(error == null ? "ok" : error);

    /** The state snapshot holds the charge and voltage the battery keys read from the device. */
    @Test
    public void stateComesFromTheBatteryKeys() throws Exception {
        // Apart from the two fields set below, the bytes are zero. Each value is two bytes, low
        // byte first: 0xE0, 0x2E gives 0x2EE0 = 12000, and 0xB8, 0x0B gives 0x0BB8 = 3000.
        byte[] dynamicData = new byte[29];
        dynamicData[1] = (byte) 0xE0; // voltage 12000 mV
        dynamicData[2] = 0x2E;
        dynamicData[13] = (byte) 0xB8; // remaining 3000 mAh
        dynamicData[14] = 0x0B;
        int dynamic = CmdIdSmartBattery.CmdIdType.GetPushDynamicData.value();
        // The same reply is queued twice, one for each of the two key reads below.
        DeviceStandIn.getInstance().queueReply(CmdSet.SMARTBATTERY, dynamic, dynamicData);
        DeviceStandIn.getInstance().queueReply(CmdSet.SMARTBATTERY, dynamic, dynamicData);
        DJIGetCallback read = new DJIGetCallback() {
            public void onSuccess(DJISDKCacheParamValue value) {
                results.add(value.getData());
            }

            public void onFails(DJIError error) {
                results.add(error);
            }
        };
        DJISDKCache.getInstance().getValue(BatteryKey.create(BatteryKey.VOLTAGE).getCacheKey(), read);
        assertEquals(12000, next());
        DJISDKCache.getInstance().getValue(BatteryKey.create(BatteryKey.CHARGE_REMAINING).getCacheKey(), read);
        assertEquals(3000, next());

        // No third reply is queued. The snapshot that arrives right after the callback is set must
        // carry the 12000 and 3000 the two key reads left behind.
        battery.setStateCallback(results::add);
        BatteryState state = (BatteryState) next();
        assertEquals(12000, state.getVoltage());
        assertEquals(3000, state.getChargeRemaining());
    }

    /** The centre board's battery push reaches the state callback with the pushed values. */
    @Test
    public void centreBoardPushUpdatesTheState() throws Exception {
        battery.setStateCallback(results::add);
        // Setting the callback delivers an initial state first. It is dropped here, so the next()
        // below returns the state the push produced.
        next();
        // The push arrives on the CENTER command set, not SMARTBATTERY. The assertions below fix
        // what the state callback must report for these bytes.
        DeviceStandIn.getInstance().push(CmdSet.CENTER, CmdIdCenter.CmdIdType.GetPushBatteryCommon.value(), new byte[]{
                50, (byte) 0x88, 0x13, (byte) 0xB8, 0x0B, (byte) 0xE0, 0x2E, 0x24, (byte) 0xFA, 90, 0x74, 0x0B, 12, 0, 0});
        BatteryState state = (BatteryState) next();
        assertEquals(5000, state.getFullChargeCapacity());
        assertEquals(3000, state.getChargeRemaining());
        assertEquals(12000, state.getVoltage());
        // The current comes out negative, so the field is read as signed.
        assertEquals(-1500, state.getCurrent());
        assertEquals(90, state.getLifetimeRemaining());
        assertEquals(20.05f, state.getTemperature(), 0.001f);
        assertEquals(12, state.getNumberOfDischarges());
    }

    /** Self-discharge days outside 1..20 fail unsent, 5 is sent; cell voltages come from the device's reply. */
    @Test
    public void selfDischargeAndCells() throws Exception {
        // 25 lies outside 1..20. The check must fail before anything reaches the device, which the
        // empty sent list confirms.
        battery.setSelfDischargeInDays(25, completion);
        assertTrue(next() instanceof DJIError);
        assertTrue(sent.isEmpty());
        battery.setSelfDischargeInDays(5, completion);
        assertEquals("ok", next());
        // Exactly one pack, because the filter admits only self-discharge packs and the refused
        // call sent none.
        assertEquals(1, sent.size());

        // A reply describing three cells. The battery must answer with the three millivolt values
        // asserted below, in the order given.
        DeviceStandIn.getInstance().queueReply(CmdSet.SMARTBATTERY, CmdIdSmartBattery.CmdIdType.GetPushCellVoltage.value(),
                new byte[]{1, 3, (byte) 0xD8, 0x0E, (byte) 0xE2, 0x0E, (byte) 0xCE, 0x0E});
        battery.getCellVoltages(new CommonCallbacks.CompletionCallbackWith<Integer[]>() {
            public void onSuccess(Integer[] voltages) {
                results.add(voltages);
            }

            public void onFailure(DJIError error) {
                results.add(error);
            }
        });
        assertArrayEquals(new Integer[]{3800, 3810, 3790}, (Integer[]) next());
    }
}
