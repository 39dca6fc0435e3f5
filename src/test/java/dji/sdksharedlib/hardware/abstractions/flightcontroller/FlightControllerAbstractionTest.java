/*
 * Connects a Tomato through HardwareConnectionManager in setUp, then uses DJISDKCache keys on the
 * flight controller, its IMU sub-components and the intelligent flight assistant. Pushes and
 * queued replies from DeviceStandIn feed the abstractions, and every sent pack is recorded so that
 * tests can read back the bytes a set or action produced. Results from callbacks and listeners
 * pass through a blocking queue that next drains with a 5 second limit. sent is cleared after each
 * connect, so only packs caused by the test body are searched.
 */
package dji.sdksharedlib.hardware.abstractions.flightcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dji.common.error.DJIError;
import dji.common.flightcontroller.VisionSystemWarning;
import dji.common.flightcontroller.imu.CalibrationState;
import dji.common.flightcontroller.imu.SensorState;
import dji.common.mission.activetrack.ActiveTrackMode;
import dji.midware.data.config.P3.CmdIdEYE;
import dji.midware.data.config.P3.CmdIdFlyc;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.ProductType;
import dji.midware.data.model.P3.DataSingleVisualParam;
import dji.midware.data.manager.P3.SentPackRecorder;
import dji.midware.data.packs.base.SentPack;
import dji.midware.device.DeviceStandIn;
import dji.sdksharedlib.DJISDKCache;
import dji.sdksharedlib.extension.KeyHelper;
import dji.sdksharedlib.hardware.HardwareConnectionManager;
import dji.sdksharedlib.keycatalog.DJISDKCacheKey;
import dji.sdksharedlib.listener.DJIActionCallback;
import dji.sdksharedlib.listener.DJIGetCallback;
import dji.sdksharedlib.listener.DJISetCallback;
import dji.sdksharedlib.store.DJISDKCacheParamValue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The flight controller and its assistant as the connection registers them, fed by the device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FlightControllerAbstractionTest {
    /**
     * Static, with the recorder registered once in the static block for the whole class; tests
     * clear the list instead of registering again.
     */
    private static final List<SentPack> sent = new CopyOnWriteArrayList<>();

    static {
        SentPackRecorder.record(sent, pack -> true);
    }

    private final DeviceStandIn device = DeviceStandIn.getInstance();
    private final DJISDKCache cache = DJISDKCache.getInstance();
    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();

    @Before
    public void setUp() {
        HardwareConnectionManager.getInstance().init();
        device.connect(ProductType.Tomato);
        sent.clear();
    }

    @After
    public void tearDown() {
        device.disconnect();
        cache.destroy();
    }

    /**
     * Throws no result instead of returning null, so a missing callback reads as a plain failure
     * and not as a value mismatch.
     */
    private Object next() throws InterruptedException {
        Object result = results.poll(5, TimeUnit.SECONDS);
        if (result == null) {
            throw new AssertionError("no result");
        }
        return result;
    }

    /**
     * The flight controller is always index 0, and the sub-component index picks the IMU.
     */
    private static DJISDKCacheKey imuKey(int index, String param) {
        return new DJISDKCacheKey.Builder().component("FlightController").index(0).subComponent("Imu")
                .subComponentIndex(index).paramKey(param).build();
    }

    /**
     * Writes one length byte, then the name bytes, then the value as 4 little-endian bytes; for
     * example, entry("ab", 5) gives 2, 'a', 'b', 5, 0, 0, 0.
     */
    private static byte[] entry(String name, int value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(name.length());
        out.write(name.getBytes(), 0, name.length());
        out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array(), 0, 4);
        return out.toByteArray();
    }

    /**
     * Returns the first matching pack in send order, or fails the test with not sent.
     */
    private SentPack sentOf(CmdSet cmdSet, int cmdId) {
        for (SentPack pack : sent) {
            if (pack.cmdSet == cmdSet.value() && pack.cmdId == cmdId) {
                return pack;
            }
        }
        throw new AssertionError("not sent");
    }

    @Test
    public void visionPushReachesAssistantKeysAndListeners() throws Exception {
        DJISDKCacheKey warning = KeyHelper.getIntelligentFlightAssistantKey("VisionSystemWarning");
        cache.startListeningForUpdates(warning, (key, old, value) -> results.add(value.getData()), false);

        // One two-byte avoidance push is expected to feed two keys: VisionSystemWarning DANGEROUS
        // for the listener and IsBraking cached as true.
        device.push(CmdSet.EYE, CmdIdEYE.CmdIdType.GetPushAvoidanceParam.value(), new byte[]{0b111, 2});

        assertEquals(VisionSystemWarning.DANGEROUS, next());
        assertEquals(Boolean.TRUE, cache.getAvailableValue(KeyHelper.getIntelligentFlightAssistantKey("IsBraking")).getData());
    }

    @Test
    public void assistantSettingIsSentToTheFlightController() throws Exception {
        cache.setValue(KeyHelper.getIntelligentFlightAssistantKey("CollisionAvoidanceEnabled"), true, set());

        assertEquals("set", next());
        // The sent params follow the entry layout, with the name length at byte 0, the name from
        // byte 1, then the value, where true is sent as 1.
        byte[] data = sentOf(CmdSet.FLYC, CmdIdFlyc.CmdIdType.SetParams.value()).data;
        String name = "g_config.avoid_obstacle_limit_cfg.avoid_obstacle_enable_0";
        assertEquals(name, new String(data, 1, name.length()));
        assertEquals(1, data[1 + name.length()]);
    }

    @Test
    public void parameterPushPollsBothImus() throws Exception {
        DJISDKCacheKey assistState = imuKey(1, "IMUStateCalibrationState");
        cache.startListeningForUpdates(assistState, (key, old, value) -> results.add(value.getData()), false);
        // Four little-endian ints answer the poll that the push triggers. The last one, 60, is
        // expected back as IMU 1's calibration progress.
        ByteBuffer reply = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putInt(2).putInt(3).putInt(50).putInt(60);
        device.queueReply(CmdSet.FLYC, CmdIdFlyc.CmdIdType.GetParams.value(), reply.array());

        // A push naming a setting of fdi_sensor[1] starts the poll, and its value 5 is expected to
        // become IMU 1's gyroscope state IN_MOTION.
        device.push(CmdSet.FLYC, CmdIdFlyc.CmdIdType.GetPushParamsByHash.value(),
                entry("g_config.fdi_sensor[1].gyr_stat_0", 5));

        assertEquals(CalibrationState.FAILED, next());
        assertEquals(SensorState.IN_MOTION, cache.getAvailableValue(imuKey(1, "IMUStateGyroscopeState")).getData());
        assertEquals(60, cache.getAvailableValue(imuKey(1, "IMUStateCalibrationProgress")).getData());
        // The one reply fills both IMUs, and ImuCount reads 2.
        assertEquals(CalibrationState.SUCCESSFUL, cache.getAvailableValue(imuKey(0, "IMUStateCalibrationState")).getData());
        DJISDKCacheParamValue count = cache.getAvailableValue(KeyHelper.getFlightControllerKey("ImuCount"));
        assertEquals(2, count.getData());
    }

    @Test
    public void imuCalibrationIsSentToTheFlightController() throws Exception {
        cache.performAction(KeyHelper.getFlightControllerKey("StartIMUCalibration"), new DJIActionCallback() {
            public void onSuccess() {
                results.add("started");
            }

            public void onFails(DJIError error) {
                results.add(error);
            }
        });

        assertEquals("started", next());
        // The calibration request carries the named setting as text within its data.
        assertTrue(new String(sentOf(CmdSet.FLYC, CmdIdFlyc.CmdIdType.SetCalibrationParams.value()).data)
                .contains("g_cfg_debug.imu_cali_state[1][1]_0"));
    }

    @Test
    public void takeOffReachesTheFlightController() throws Exception {
        cache.performAction(KeyHelper.getFlightControllerKey("TakeOff"), new DJIActionCallback() {
            public void onSuccess() {
                results.add("taking off");
            }

            public void onFails(DJIError error) {
                results.add(error);
            }
        });

        assertEquals("taking off", next());
        // TakeOff is expected to send FunctionControl with 0 in its first byte.
        assertEquals(0, sentOf(CmdSet.FLYC, CmdIdFlyc.CmdIdType.FunctionControl.value()).data[0]);
    }

    @Test
    public void settingIsReadFromTheFlightControllerReply() throws Exception {
        // Little-endian 120, 0, 0, 0 is 120, which is read back as the max flight height.
        device.queueReply(CmdSet.FLYC, CmdIdFlyc.CmdIdType.GetParams.value(), new byte[]{120, 0, 0, 0});

        cache.getValue(KeyHelper.getFlightControllerKey("MaxFlightHeight"), new DJIGetCallback() {
            public void onSuccess(DJISDKCacheParamValue value) {
                results.add(value.getData());
            }

            public void onFails(DJIError error) {
                results.add(error);
            }
        });

        assertEquals(120, next());
    }

    private DJISetCallback set() {
        return new DJISetCallback() {
            public void onSuccess() {
                results.add("set");
            }

            public void onFails(DJIError error) {
                results.add(error);
            }
        };
    }

    @Test
    public void trackingAssistantOfTheFoldingDroneSendsTrackingSettings() throws Exception {
        // Reconnects as KumquatX after setUp's Tomato, then drops the packs sent by that
        // connection.
        device.connect(ProductType.KumquatX);
        sent.clear();

        // UNKNOWN is refused with COMMON_PARAM_INVALID before any pack goes out.
        cache.setValue(KeyHelper.getIntelligentFlightAssistantKey("ActiveTrackMode"), ActiveTrackMode.UNKNOWN, set());
        assertEquals(DJIError.COMMON_PARAM_INVALID, next());
        assertTrue(sent.isEmpty());

        cache.setValue(KeyHelper.getIntelligentFlightAssistantKey("IntelligentTracking"), true, set());
        assertEquals("set", next());
        // Enabling intelligent tracking sends two packs: SetIntelligentTracking with 1 in its
        // first byte, and a SingleVisualParam whose second byte is the TRACK_INTELLIGENT ordinal.
        assertEquals(1, sentOf(CmdSet.EYE, CmdIdEYE.CmdIdType.SetIntelligentTracking.value()).data[0]);
        byte[] param = sentOf(CmdSet.EYE, CmdIdEYE.CmdIdType.SingleVisualParam.value()).data;
        assertEquals(DataSingleVisualParam.ParamCmdId.TRACK_INTELLIGENT.ordinal(), param[1]);
    }
}
