/*
 * Each test connects a product, drives remote-controller keys through DJISDKCache and checks the
 * replies, the cached values and the RC packs recorded. set and connectToMaster return at once, so
 * the test polls results itself for "set", "connected" or the DJIError, which lets it check the
 * sent packs right after; get polls for up to five seconds, and value reads what the cache already
 * holds without asking the device.
 */
package dji.sdksharedlib.hardware.abstractions.remotecontroller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dji.common.Stick;
import dji.common.error.DJIError;
import dji.common.remotecontroller.Credentials;
import dji.common.remotecontroller.HardwareState;
import dji.common.remotecontroller.RCMode;
import dji.keysdk.RemoteControllerKey;
import dji.midware.data.config.P3.CmdIdRc;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.ProductType;
import dji.midware.data.manager.P3.SentPackRecorder;
import dji.midware.data.packs.base.SentPack;
import dji.midware.device.DeviceStandIn;
import dji.sdksharedlib.DJISDKCache;
import dji.sdksharedlib.hardware.HardwareConnectionManager;
import dji.sdksharedlib.listener.DJIActionCallback;
import dji.sdksharedlib.listener.DJIGetCallback;
import dji.sdksharedlib.listener.DJISetCallback;
import dji.sdksharedlib.store.DJISDKCacheParamValue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The remote controller's keys through the abstraction the connection registered, with the device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RemoteControllerAbstractionTest {

    private final LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<>();
    private final List<SentPack> sent = new CopyOnWriteArrayList<>();
    /**
     * Fetched when JUnit makes the test instance; tearDown destroys it after each test.
     */
    private final DJISDKCache cache = DJISDKCache.getInstance();

    @After
    public void tearDown() {
        // Also clears replies queued but never used, so none answers a later test's request.
        DeviceStandIn.getInstance().disconnect();
        cache.destroy();
    }

    private void connect(ProductType type) {
        HardwareConnectionManager.getInstance().init();
        // Only RC-set packs are kept, so sent.get(0) and sentIds see controller commands alone.
        SentPackRecorder.record(sent, pack -> pack.cmdSet == CmdSet.RC.value());
        DeviceStandIn.getInstance().connect(type);
    }

    private void set(String key, Object value) {
        cache.setValue(RemoteControllerKey.create(key).getCacheKey(), value, new DJISetCallback() {
            public void onSuccess() {
                results.add("set");
            }

            public void onFails(DJIError error) {
                results.add(error);
            }
        });
    }

    private Object get(String key) throws InterruptedException {
        cache.getValue(RemoteControllerKey.create(key).getCacheKey(), new DJIGetCallback() {
            public void onSuccess(DJISDKCacheParamValue value) {
                results.add(value.getData());
            }

            public void onFails(DJIError error) {
                results.add(error);
            }
        });
        return results.poll(5, TimeUnit.SECONDS);
    }

    private void connectToMaster(Credentials credentials) {
        cache.performAction(RemoteControllerKey.create(RemoteControllerKey.CONNECT_TO_MASTER).getCacheKey(),
                new DJIActionCallback() {
                    public void onSuccess() {
                        results.add("connected");
                    }

                    public void onFails(DJIError error) {
                        results.add(error);
                    }
                }, credentials);
    }

    /**
     * Read synchronously from what the cache holds, with no callback and no device request.
     */
    private Object value(String key) {
        return cache.getAvailableValue(RemoteControllerKey.create(key).getCacheKey()).getData();
    }

    /**
     * Command ids in the order the packs were recorded.
     */
    private List<Integer> sentIds() {
        List<Integer> ids = new ArrayList<>();
        for (SentPack pack : sent) {
            ids.add(pack.cmdId);
        }
        return ids;
    }

    @Test
    public void settingsReachTheControllerAndItsRepliesAreRead() throws Exception {
        connect(ProductType.M210RTK);

        set(RemoteControllerKey.PASSWORD, "12345");
        // Five digits are refused with COMMON_PARAM_ILLEGAL before any pack goes out.
        assertEquals(DJIError.COMMON_PARAM_ILLEGAL, results.poll(5, TimeUnit.SECONDS));
        assertTrue(sent.isEmpty());

        set(RemoteControllerKey.NAME, "Pilot");
        assertEquals("set", results.poll(5, TimeUnit.SECONDS));
        // The name goes out as its bare bytes, with no terminator or length.
        assertArrayEquals("Pilot".getBytes(), sent.get(0).data);

        // The trailing NUL must be cut from the name read back.
        DeviceStandIn.getInstance().queueReply(CmdSet.RC, CmdIdRc.CmdIdType.GetName.value(), "Alpha\0".getBytes());
        assertEquals("Alpha", get(RemoteControllerKey.NAME));
        // Bytes 123, 0 read low byte first as 123, which comes back zero-padded to four digits.
        DeviceStandIn.getInstance().queueReply(CmdSet.RC, CmdIdRc.CmdIdType.GetPassword.value(), new byte[]{123, 0});
        assertEquals("0123", get(RemoteControllerKey.PASSWORD));
    }

    @Test
    public void aStickPushUpdatesTheStickAndButtonKeys() throws Exception {
        connect(ProductType.OSMO);
        // An anonymous subclass so its initializer can seed hardwareState, with a record button,
        // before any push arrives.
        RemoteControllerAbstraction rc = new RemoteControllerAbstraction() {
            {
                hardwareState = new HardwareState.Builder().recordButton(new HardwareState.Button(true, false)).build();
            }
        };
        cache.addAbstraction("RemoteController", 0, rc);
        // The last key the push handler publishes.
        cache.startListeningForUpdates(RemoteControllerKey.create(RemoteControllerKey.CUSTOM_BUTTON_2).getCacheKey(),
                (key, oldValue, newValue) -> results.add(newValue.getData()), false);

        // aileron 1354, elevator 694; flags: record pressed.
        byte[] push = new byte[16];
        // Each 16-bit value is written low byte first: 1354 is 0x054A, giving bytes 0x4A and 0x05,
        // and 694 gives 0xB6 and 0x02.
        push[0] = (byte) (1354 & 0xff);
        push[1] = (byte) (1354 >> 8);
        push[2] = (byte) (694 & 0xff);
        push[3] = (byte) (694 >> 8);
        // 1 << 5 sets bit 5 of byte 11, leaving every other flag 0.
        push[11] = 1 << 5;
        DeviceStandIn.getInstance().push(CmdSet.RC, CmdIdRc.CmdIdType.GetPushParams.value(), push);

        // The listener on the last published key firing means the handler has finished, so the
        // cached values below can be read at once.
        assertTrue(results.poll(5, TimeUnit.SECONDS) instanceof HardwareState.Button);
        Stick stick = (Stick) value(RemoteControllerKey.RIGHT_STICK_VALUE);
        // The expected positions are the raw values less 1024: 1354 - 1024 = 330 and 694 - 1024 =
        // -330.
        assertEquals(330, stick.getHorizontalPosition());
        assertEquals(-330, stick.getVerticalPosition());
        HardwareState.Button record = (HardwareState.Button) value(RemoteControllerKey.RECORD_BUTTON);
        assertTrue(record.isPresent() && record.isClicked());
        // Only the record flag was set, so go-home must read neither present nor clicked.
        HardwareState.Button goHome = (HardwareState.Button) value(RemoteControllerKey.GO_HOME_BUTTON);
        assertFalse(goHome.isPresent() || goHome.isClicked());
    }

    @Test
    public void aMasterIsSetAndItsSlaveReadsTheMastersCredentials() throws Exception {
        connect(ProductType.M200);

        set(RemoteControllerKey.MODE, RCMode.MASTER);
        assertEquals("set", results.poll(5, TimeUnit.SECONDS));
        // Setting MASTER sends two RC packs in order: SetToggle with 1, then SetMaster with the
        // mode's value.
        assertEquals(List.of(CmdIdRc.CmdIdType.SetToggle.value(), CmdIdRc.CmdIdType.SetMaster.value()), sentIds());
        assertArrayEquals(new byte[]{1}, sent.get(0).data);
        assertArrayEquals(new byte[]{(byte) RCMode.MASTER.value()}, sent.get(1).data);

        connectToMaster(new Credentials(7, "Boss", "4x2"));
        // A password with a non-digit is refused; "42" is accepted.
        assertEquals(DJIError.COMMON_PARAM_ILLEGAL, results.poll(5, TimeUnit.SECONDS));
        connectToMaster(new Credentials(7, "Boss", "42"));
        assertEquals("connected", results.poll(5, TimeUnit.SECONDS));

        // The reply puts the id 7 at byte 0, "Boss" in bytes 4 to 7 and 42 at byte 10, with the
        // rest zero.
        byte[] master = new byte[14];
        master[0] = 7;
        System.arraycopy("Boss".getBytes(), 0, master, 4, 4);
        master[10] = 42;
        DeviceStandIn.getInstance().queueReply(CmdSet.RC, CmdIdRc.CmdIdType.GetConnectMaster.value(), master);
        Credentials credentials = (Credentials) get(RemoteControllerKey.CONNECTED_MASTER_CREDENTIALS);
        assertEquals(7, credentials.getID());
        assertEquals("Boss", credentials.getName());
        // 42 comes back zero-padded as "0042", like the password read in the first test.
        assertEquals("0042", credentials.getPassword());
    }

    @Test
    public void aControllerWithoutMasterSlaveRefusesTheModeAndSendsNothing() throws Exception {
        connect(ProductType.KumquatS);

        set(RemoteControllerKey.MODE, RCMode.SLAVE);

        // KumquatS has no master-slave mode: the set fails with COMMON_UNSUPPORTED, no RC pack is
        // sent, and the support key already reads false.
        assertEquals(DJIError.COMMON_UNSUPPORTED, results.poll(5, TimeUnit.SECONDS));
        assertTrue(sent.isEmpty());
        assertEquals(false, value(RemoteControllerKey.IS_MASTER_SLAVE_MODE_SUPPORTED));
    }
}
