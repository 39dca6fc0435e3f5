/*
 * Each test connects a product through HardwareConnectionManager and DeviceStandIn, drives gimbal
 * keys through DJISDKCache, and checks both the values read and the gimbal packs sent. The helpers
 * turn cache callbacks into entries on one shared queue and wait up to five seconds, so null means
 * no callback came in time. Replies must be queued before the get that uses them.
 */
package dji.sdksharedlib.hardware.abstractions.gimbal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dji.common.error.DJIError;
import dji.common.gimbal.MovementSettingsProfile;
import dji.common.handheldcontroller.ControllerMode;
import dji.midware.data.config.P3.CmdIdGimbal.CmdIdType;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.ProductType;
import dji.midware.data.manager.P3.SentPackRecorder;
import dji.midware.data.packs.base.SentPack;
import dji.midware.device.DeviceStandIn;
import dji.sdksharedlib.DJISDKCache;
import dji.sdksharedlib.extension.KeyHelper;
import dji.sdksharedlib.hardware.HardwareConnectionManager;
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

/** Gimbal keys through the cache to the abstraction registered for the connected product. */
@RunWith(RobolectricTestRunner.class)
public class GimbalSettingsTest {

    /**
     * Shared by all callbacks, so a result that arrives after a helper's five-second wait is read
     * by the next poll instead.
     */
    private final LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<>();
    private final List<SentPack> sent = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        // Disconnecting also clears replies a test queued but never used, so none can answer a
        // later test's request.
        DeviceStandIn.getInstance().disconnect();
        DJISDKCache.getInstance().destroy();
    }

    private void connect(ProductType type) {
        HardwareConnectionManager.getInstance().init();
        SentPackRecorder.record(sent, pack -> true);
        DeviceStandIn.getInstance().connect(type);
    }

    private Object get(String param) throws InterruptedException {
        DJISDKCache.getInstance().getValue(KeyHelper.getGimbalKey(param), new DJIGetCallback() {
            public void onSuccess(DJISDKCacheParamValue value) {
                results.add(value.getData());
            }

            public void onFails(DJIError error) {
                results.add(error);
            }
        });
        return results.poll(5, TimeUnit.SECONDS);
    }

    private Object set(String param, Object value) throws InterruptedException {
        DJISDKCache.getInstance().setValue(KeyHelper.getGimbalKey(param), value, new DJISetCallback() {
            public void onSuccess() {
                results.add("ok");
            }

            public void onFails(DJIError error) {
                results.add(error);
            }
        });
        return results.poll(5, TimeUnit.SECONDS);
    }

    /**
     * Keeps overwriting while it scans, so it returns the payload of the latest gimbal pack with
     * that id, or null when none was sent.
     */
    private byte[] lastSent(CmdIdType cmd) {
        byte[] data = null;
        for (SentPack pack : sent) {
            if (pack.cmdSet == CmdSet.GIMBAL.value() && pack.cmdId == cmd.value()) {
                data = pack.data;
            }
        }
        return data;
    }

    @Test
    public void anOsmoReadsAndSetsItsHandheldSettingsOnTheDevice() throws Exception {
        connect(ProductType.OSMO);

        assertEquals("ok", set("ControllerMode", ControllerMode.DUAL_CHANNEL));
        assertArrayEquals(new byte[]{1, -1, -1}, lastSent(CmdIdType.SetHandleParams));
        // Queued before the get so DeviceStandIn answers GetHandleParams with this payload rather
        // than 128 zero bytes; a first byte of 1 must read back as DUAL_CHANNEL.
        DeviceStandIn.getInstance().queueReply(CmdSet.GIMBAL, CmdIdType.GetHandleParams.value(), new byte[]{1, 0, 1});
        assertEquals(ControllerMode.DUAL_CHANNEL, get("ControllerMode"));

        assertEquals("ok", set("YawSmoothTrackEnabled", true));
        // The expected payload is a length byte 24, the 24 characters of the parameter name, then
        // four value bytes.
        assertArrayEquals(new byte[]{24, 'y', 'a', 'w', '_', 's', 'm', 'o', 'o', 't', 'h', '_', 't', 'r', 'a', 'c', 'k',
                '_', 'e', 'n', 'a', 'b', 'l', 'e', 'd', 1, 0, 0, 0}, lastSent(CmdIdType.SetUserParams));
        // This one GetUserParams reply answers the pitch key's get, though the yaw key was the one
        // set; a leading 1 reads as true.
        DeviceStandIn.getInstance().queueReply(CmdSet.GIMBAL, CmdIdType.GetUserParams.value(), new byte[]{1, 0, 0, 0});
        assertEquals(true, get("PitchSmoothTrackEnabled"));
    }

    @Test
    public void theMovementProfileComesFromTheUserParamsPushAndUnknownIsRefusedUnsent() throws Exception {
        connect(ProductType.OSMO);
        // Before any user-params push the get fails with COMMON_TIMEOUT, even though DeviceStandIn
        // acks every request.
        assertEquals(DJIError.COMMON_TIMEOUT, get("MovementSettingsProfile"));

        DeviceStandIn.getInstance().push(CmdSet.GIMBAL, CmdIdType.GetPushUserParams.value(), new byte[]{2});
        assertEquals("ok", set("MovementSettingsProfile", MovementSettingsProfile.MEDIUM));
        // If no SetUserParams pack was sent, lastSent returns null and the indexing fails the test
        // with a NullPointerException.
        assertEquals(1, lastSent(CmdIdType.SetUserParams)[13]);
        // The successful set has not changed the value read: it is still SLOW, from the pushed
        // byte 2.
        assertEquals(MovementSettingsProfile.SLOW, get("MovementSettingsProfile"));

        sent.clear();
        assertEquals(DJIError.COMMON_PARAM_ILLEGAL, set("MovementSettingsProfile", MovementSettingsProfile.UNKNOWN));
        assertTrue(sent.isEmpty());
    }

    @Test
    public void calibrationProgressPushedByTheGimbalReachesAListener() throws Exception {
        connect(ProductType.OSMO);
        DJISDKCache.getInstance().startListeningForUpdates(KeyHelper.getGimbalKey("CalibrationProgress"),
                (key, oldValue, newValue) -> results.add(newValue.getData()), false);

        DeviceStandIn.getInstance().push(CmdSet.GIMBAL, CmdIdType.GetPushAutoCalibrationStatus.value(), new byte[]{40, 1});

        // The expected 40 boxes to Integer, so a progress delivered as another number type fails
        // this check.
        assertEquals(40, results.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void aRoninAnswersItsOwnKeysAndTheHandheldOnes() throws Exception {
        connect(ProductType.Ronin);

        // A Ronin key is set first; a handheld key must still be answered, with a reply byte of 0
        // reading as SINGLE_CHANNEL.
        assertEquals("ok", set("PitchControllerDeadband", 5));
        DeviceStandIn.getInstance().queueReply(CmdSet.GIMBAL, CmdIdType.GetHandleParams.value(), new byte[]{0});
        assertEquals(ControllerMode.SINGLE_CHANNEL, get("ControllerMode"));
    }
}
