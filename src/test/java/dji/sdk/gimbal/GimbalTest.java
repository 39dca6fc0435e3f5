package dji.sdk.gimbal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import dji.common.error.DJIError;
import dji.common.gimbal.Axis;
import dji.common.gimbal.BalanceTestResult;
import dji.common.gimbal.EndpointDirection;
import dji.common.gimbal.GimbalState;
import dji.common.gimbal.MovementSettingsProfile;
import dji.common.util.CommonCallbacks;
import dji.midware.data.config.P3.CmdIdGimbal;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.ProductType;
import dji.midware.data.manager.P3.SentPackRecorder;
import dji.midware.data.model.P3.DataGimbalGetPushParams;
import dji.midware.data.packs.base.SentPack;
import dji.midware.device.DeviceStandIn;
import dji.sdksharedlib.DJISDKCache;
import dji.sdksharedlib.hardware.abstractions.gimbal.RoninGimbalAbstraction;
import dji.sdksharedlib.keycatalog.DJISDKCacheKey;
import dji.sdksharedlib.store.DJISDKCacheParamValue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Gimbals as the product builds them, over the cache and the device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GimbalTest {
    private static final List<SentPack> sent = new CopyOnWriteArrayList<>();

    static {
        // Every pack is recorded, and setUp() clears the list after connecting.
        SentPackRecorder.record(sent, pack -> true);
    }

    private final DeviceStandIn device = DeviceStandIn.getInstance();
    private AbstractGimbal gimbal;

    @Before
    public void setUp() {
        device.connect(ProductType.OSMO);
        sent.clear();
    }

    @After
    public void tearDown() {
        gimbal.destroy();
        DJISDKCache.getInstance().destroy();
        device.disconnect();
    }

    /**
     * Waits three seconds by default.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        await(done, 3);
    }

    /**
     * Polls up to seconds * 100 times, idling the main looper and sleeping 10 ms each round, then
     * asserts the condition. A timeout therefore fails the test instead of passing silently.
     */
    private static void await(BooleanSupplier done, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * A null error becomes "ok"; otherwise the error itself is stored.
     */
    private static CommonCallbacks.CompletionCallback into(final AtomicReference<Object> result) {
        return error -> result.set(error == null ? "ok" : error);
    }

    @Test
    public void roninEndpointsAndDeadbandReachTheirParameters() throws Exception {
        DJISDKCache.getInstance().addAbstraction("Gimbal", 0, new RoninGimbalAbstraction());
        gimbal = new RoninGimbal();
        AtomicReference<Object> result = new AtomicReference<>();

        gimbal.setEndpoint(EndpointDirection.YAW_LEFT, 30, into(result));
        await(() -> result.get() != null);
        assertEquals("ok", result.get());
        byte[] name = "YawLeftEndpoint".getBytes();
        // A parameter write is a length byte, the name, then the value. For the 15-byte
        // "YawLeftEndpoint" the value 30 sits at index 16.
        byte[] data = sent.get(0).data;
        assertEquals(name.length, data[0]);
        assertEquals("YawLeftEndpoint", new String(data, 1, name.length));
        assertEquals(30, data[1 + name.length]);

        // Axis ordinals select the key group: pitch deadband is not the yaw speed coefficient
        result.set(null);
        gimbal.setControllerDeadband(Axis.PITCH, 5, into(result));
        await(() -> result.get() != null);
        assertEquals("PitchControllerDeadband", new String(sent.get(1).data, 1, sent.get(1).data[0]));
        // the roll axis has no deadband: refused, and no other group's parameter is written
        result.set(null);
        gimbal.setControllerDeadband(Axis.ROLL, 5, into(result));
        await(() -> result.get() != null);
        assertEquals(DJIError.COMMON_UNSUPPORTED, result.get());
        // Still two packs: the refused roll call sent nothing.
        assertEquals(2, sent.size());

        // The reply's first byte, 45, is the endpoint angle. The getter's request is the third
        // pack and names the yaw-right parameter.
        device.queueReply(CmdSet.GIMBAL, CmdIdGimbal.CmdIdType.GetUserParams.value(), new byte[]{45, 0, 0, 0});
        final AtomicReference<Integer> angle = new AtomicReference<>();
        gimbal.getEndpoint(EndpointDirection.YAW_RIGHT, new CommonCallbacks.CompletionCallbackWith<Integer>() {
            public void onSuccess(Integer value) {
                angle.set(value);
            }

            public void onFailure(DJIError error) {
            }
        });
        await(() -> angle.get() != null);
        assertEquals(45, (int) angle.get());
        assertEquals("YawRightEndpoint", new String(sent.get(2).data, 1, sent.get(2).data[0]));
    }

    /** The test runs its full minute: the poll reads the result the gimbal reports. */
    @Test
    public void roninBalanceTestResultIsReadBack() throws Exception {
        DJISDKCache.getInstance().addAbstraction("Gimbal", 0, new RoninGimbalAbstraction());
        gimbal = new RoninGimbal();
        final AtomicReference<GimbalState> state = new AtomicReference<>();
        gimbal.setStateCallback(state::set);
        // Forty identical replies, so each poll the balance test makes is answered with the
        // finished result.
        for (int i = 0; i < 40; i++) {
            // finished (bits 6-7: 2), pitch result 1, roll result 0
            device.queueReply(CmdSet.GIMBAL, CmdIdGimbal.CmdIdType.GetUserParams.value(), new byte[]{(byte) 0x84, 0, 0, 0});
        }
        AtomicReference<Object> result = new AtomicReference<>();
        gimbal.startBalanceTest(into(result));
        // Waits up to eight seconds for the pitch result to show in the state.
        await(() -> state.get().getPitchTestResult() == BalanceTestResult.EXCEPTIONAL, 8);
        assertEquals("ok", result.get());
        assertEquals(BalanceTestResult.PASS, state.get().getRollTestResult());
        assertEquals("balance_test", new String(sent.get(0).data, 1, sent.get(0).data[0]));
        // Waits up to 70 seconds for the thread named RoninBalanceTest to end, so it is gone
        // before the next test starts.
        await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("RoninBalanceTest")), 70);
    }

    /** A battery push waits for the main thread while the app clears its callback: nothing is reported. */
    @Test
    public void roninBatteryCallbackClearedBeforeAQueuedReport() throws Exception {
        gimbal = new RoninGimbal();
        final List<Integer> charges = new CopyOnWriteArrayList<>();
        gimbal.setBatteryChargeRemainingCallback(charges::add);
        device.push(CmdSet.GIMBAL, CmdIdGimbal.CmdIdType.GetPushBatteryInfo.value(), new byte[]{77});
        // Waits up to three seconds, while the main looper is still idle, for the push to post its
        // report there.
        for (int i = 0; i < 300 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        // The callback is cleared while the report is still queued. Running the queue afterwards
        // must then deliver nothing.
        gimbal.setBatteryChargeRemainingCallback(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(charges.contains(77));
    }

    @Test
    public void anUnknownHandheldProfileIsRefusedBeforeAnythingIsSent() throws Exception {
        gimbal = new OsmoGimbal();
        AtomicReference<Object> result = new AtomicReference<>();
        gimbal.setMovementSettingsProfile(MovementSettingsProfile.UNKNOWN, into(result));
        await(() -> result.get() != null);
        assertEquals(DJIError.COMMON_PARAM_ILLEGAL, result.get());
        // The UNKNOWN profile is rejected with COMMON_PARAM_ILLEGAL, and no pack reaches the
        // device.
        assertTrue(sent.isEmpty());
    }

    @Test
    public void handheldStateCarriesTheCachedChange() {
        gimbal = new OsmoGimbal();
        final AtomicReference<GimbalState> state = new AtomicReference<>();
        gimbal.setStateCallback(state::set);
        // The initial state is delivered on the main looper, so idling it is needed before state
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(state.get().isMobileDeviceMounted());

        DJISDKCacheKey mounted = new DJISDKCacheKey.Builder().component("Gimbal").paramKey("isMobileDeviceMounted").build();
        DJISDKCache.getInstance().updateValue(mounted, new DJISDKCacheParamValue(true));
        // No idle is needed here. The state callback has run by the time the cache update returns.
        assertTrue(state.get().isMobileDeviceMounted());
    }

    @Test
    public void phantomResetIsConfirmedAtEitherEnd() throws Exception {
        gimbal = new P3Gimbal();
        // Pitch values in tenths of a degree. Verify must be true at -900 and 10 and false at
        // -450, in between.
        for (int pitch : new int[]{-900, -450, 10}) {
            device.push(CmdSet.GIMBAL, CmdIdGimbal.CmdIdType.GetPushParams.value(),
                    new byte[]{(byte) pitch, (byte) (pitch >> 8), 0, 0, 0, 0, 0, 0});
            // Waits until the push has been parsed. getPitch() times 10, rounded, gives back the
            // tenths that were sent.
            await(() -> Math.round(DataGimbalGetPushParams.getInstance().getPitch() * 10) == pitch);
            assertEquals(pitch != -450, gimbal.gimbalResetCompletionTester.Verify());
        }
    }
}
