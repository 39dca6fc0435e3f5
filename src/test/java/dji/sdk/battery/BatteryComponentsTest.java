/*
 * Checks the battery components of connected products: the second battery's cells and
 * self-discharge on an Inspire 2, serial numbers from barcodes, the cell thresholds and behaviours
 * written to the flight controller for M600 and A3, and the M600's aggregation from battery
 * pushes. Every sent pack is recorded once for the class, and sent() finds the latest one by
 * command. Results from the callbacks go through one blocking queue that next() reads. Tear-down
 * clears the aggregation callback and disconnects the product.
 */
package dji.sdk.battery;

import static dji.sdk.products.ProductConnection.connect;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dji.common.battery.AggregationState;
import dji.common.battery.LowVoltageBehavior;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.midware.component.DJIComponentManager;
import dji.midware.component.DJIComponentManager.PlatformType;
import dji.midware.data.config.P3.CmdIdFlyc;
import dji.midware.data.config.P3.CmdIdSmartBattery;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.ProductType;
import dji.midware.data.manager.P3.SentPackRecorder;
import dji.midware.data.model.P3.DataOsdGetPushCommon;
import dji.midware.data.packs.base.SentPack;
import dji.midware.device.DeviceStandIn;
import dji.sdk.products.ProductConnection;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/** The batteries of connected products: every index, the cell configuration and the aggregation. */
@RunWith(RobolectricTestRunner.class)
public class BatteryComponentsTest {
    private static final List<SentPack> sent = new CopyOnWriteArrayList<>();

    static {
        // The filter accepts every pack, so sent() can search all of them. The recorder is
        // registered once, when the class loads.
        SentPackRecorder.record(sent, pack -> true);
    }

    private final DeviceStandIn device = DeviceStandIn.getInstance();
    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();
    /**
     * A successful completion is stored as "ok" and a failure as its DJIError, so tests compare
     * against either.
     */
    private final CommonCallbacks.CompletionCallback completion = error -> results.add(error == null ? "ok" : error);

    @After
    public void tearDown() {
        Battery.setAggregationStateCallback(null);
        // The aggregation callback is cleared first, so pushes during disconnection do not reach
        // the next test's queue.
        ProductConnection.disconnect();
    }

    private Object next() throws InterruptedException {
        return ProductConnection.next(results);
    }

    private <T> CommonCallbacks.CompletionCallbackWith<T> value() {
        return ProductConnection.into(results);
    }

    /** The last pack sent with this command set and id. */
    private SentPack sent(CmdSet cmdSet, int cmdId) {
        // The search runs from the end, so a command sent more than once returns its latest pack;
        // an unsent command fails the test.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i).cmdSet == cmdSet.value() && sent.get(i).cmdId == cmdId) {
                return sent.get(i);
            }
        }
        throw new AssertionError("not sent");
    }

    /** The M600's link reports its platform itself (no product type names it). */
    private Battery m600Battery() throws Exception {
        // No product type names the M600, so the connection's set-up step sets the platform type
        // directly.
        return connect(ProductType.None, () -> DJIComponentManager.getInstance().setPlatformType(PlatformType.M600)).getBattery();
    }

    @Test
    public void inspire2SecondBatteryReadsItsCellsAndSetsItsSelfDischarge() throws Exception {
        Battery second = connect(ProductType.Inspire2).getBatteries().get(1);
        // The reply is for index 2, with two cells of 0x0ED8 = 3800 and 0x0EE2 = 3810.
        device.queueReply(CmdSet.SMARTBATTERY, CmdIdSmartBattery.CmdIdType.GetPushCellVoltage.value(),
                new byte[]{2, 2, (byte) 0xD8, 0x0E, (byte) 0xE2, 0x0E});
        second.getCellVoltages(value());
        assertArrayEquals(new Integer[]{3800, 3810}, (Integer[]) next());
        // The second battery, at list position 1, is addressed as index 2 in its request.
        assertEquals(2, sent(CmdSet.SMARTBATTERY, CmdIdSmartBattery.CmdIdType.GetPushCellVoltage.value()).data[0]);

        second.setSelfDischargeInDays(5, completion);
        assertEquals("ok", next());
        // The frame holds the battery index 2, then 1, then the 5 days.
        assertArrayEquals(new byte[]{2, 1, 5}, sent(CmdSet.SMARTBATTERY, CmdIdSmartBattery.CmdIdType.GetSetSelfDischargeDays.value()).data);
    }

    /** The battery's barcode is its serial number; a battery that reports none answers with an error. */
    @Test
    public void inspire2BatterySerialNumberIsItsBarcode() throws Exception {
        Battery battery = connect(ProductType.Inspire2).getBattery();
        // Worked example: index 0, length 3, then "B07".
        device.queueReply(CmdSet.SMARTBATTERY, CmdIdSmartBattery.CmdIdType.GetBarCode.value(), new byte[]{0, 3, 'B', '0', '7'});
        battery.getSerialNumber(value());
        assertEquals("B07", next());
        // Nothing is queued for this call, so the reply carries no barcode and the callback gets
        // COMMON_EXECUTION_FAILED.
        battery.getSerialNumber(value());
        assertEquals(DJIError.COMMON_EXECUTION_FAILED, next());
    }

    /** The flight controller's parameter of that name, as the last write sent it. */
    private int written(String name) {
        // SetParams frames start with the name's length byte and the name, followed by the value
        // as a little-endian int. For example, "g_config.voltage.level1_voltage_0" is followed by
        // 3700.
        byte[] data = sent(CmdSet.FLYC, CmdIdFlyc.CmdIdType.SetParams.value()).data;
        assertEquals(name, new String(data, 1, data[0]));
        return ByteBuffer.wrap(data, 1 + data[0], 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    /**
     * The queued GetParams reply is just the value as a little-endian int.
     */
    private void queueParam(int value) {
        device.queueReply(CmdSet.FLYC, CmdIdFlyc.CmdIdType.GetParams.value(),
                ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array());
    }

    /** Thresholds and behaviours are written to and read from the flight controller watching the cells. */
    private void cellConfigurationReachesTheDevice(Battery battery) throws Exception {
        battery.setLevel1CellVoltageThreshold(3700, completion);
        assertEquals("ok", next());
        assertEquals(3700, written("g_config.voltage.level1_voltage_0"));
        battery.setLevel2CellVoltageBehavior(LowVoltageBehavior.LANDING, completion);
        assertEquals("ok", next());
        // LANDING is written to the parameter as 2.
        assertEquals(2, written("g_config.voltage.level2_function_0"));

        queueParam(3550);
        battery.getLevel2CellVoltageThreshold(value());
        assertEquals(3550, next());
        queueParam(1);
        battery.getLevel1CellVoltageBehavior(value());
        // A read value of 1 comes back as GO_HOME.
        assertEquals(LowVoltageBehavior.GO_HOME, next());
    }

    @Test
    public void m600CellConfigurationIsSetAndRead() throws Exception {
        Battery battery = m600Battery();
        assertTrue(battery instanceof M600Battery);
        cellConfigurationReachesTheDevice(battery);
    }

    /** An unknown platform whose common push names an A3 flight controller has the A3's battery. */
    @Test
    public void a3OnAnUnknownPlatformConfiguresItsCells() throws Exception {
        // The aircraft pushes its common state as the link comes up, before it names its product type.
        Battery battery = connect(ProductType.None, () -> {
            // Byte 50 of the 51-byte common push carries the drone type, here A3's ordinal.
            device.push(CmdSet.FLYC, CmdIdFlyc.CmdIdType.GetPushCommon.value(),
                    ByteBuffer.allocate(51).put(50, (byte) DataOsdGetPushCommon.DroneType.A3.ordinal()).array());
            // The test waits up to about 2 s until the push model reports A3, so the type is known
            // before the product connects.
            for (int i = 0; i < 200 && DataOsdGetPushCommon.getInstance().getDroneType() != DataOsdGetPushCommon.DroneType.A3; i++) {
                sleep();
            }
            // The product connects only after the A3 push has been handled.
            device.connect(ProductType.Ronin);
        }).getBattery();
        assertTrue(battery instanceof A3Battery);
        cellConfigurationReachesTheDevice(battery);
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** A battery's dynamic-data push: [index + 1, voltage, current, full and remaining capacity, temperature]. */
    private void push(int battery, int voltage, int current, int full, int remaining, int temperature) {
        // The fields are little-endian, and the 19 bytes written are followed by zeros up to 29.
        device.push(CmdSet.SMARTBATTERY, CmdIdSmartBattery.CmdIdType.GetPushDynamicData.value(),
                ByteBuffer.allocate(29).order(ByteOrder.LITTLE_ENDIAN).put((byte) (battery + 1)).putInt(voltage)
                        .putInt(current).putInt(full).putInt(remaining).putShort((short) temperature).array());
    }

    @Test
    public void m600AggregationIsComputedFromTheBatteriesPushes() throws Exception {
        m600Battery();
        // Each aggregation update lands in the same queue that next() reads.
        Battery.setAggregationStateCallback(results::add);
        push(0, 50000, -3000, 5000, 4000, 250);
        // After one battery's push, one battery is counted as connected.
        assertEquals(1, ((AggregationState) next()).getNumberOfConnectedBatteries());
        push(1, 49000, -2000, 5000, 3000, 312);
        AggregationState state = (AggregationState) next();
        assertEquals(2, state.getNumberOfConnectedBatteries());
        // Worked example: (4000 + 3000) / (5000 + 5000) = 70 %.
        assertEquals(70, state.getChargeRemainingInPercent());
        // Voltage is the mean, (50000 + 49000) / 2 = 49500. Current is the sum, -3000 + -2000 =
        // -5000.
        assertEquals(49500, state.getVoltage());
        assertEquals(-5000, state.getCurrent());
        // The highest temperature, 312, is in tenths of a degree: 31.2.
        assertEquals(31.2f, state.getHighestTemperature(), 0.001f);
        assertTrue(state.isAnyBatteryDisconnected());
    }
}
