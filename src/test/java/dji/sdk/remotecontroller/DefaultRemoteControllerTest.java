package dji.sdk.remotecontroller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import dji.common.error.DJIError;
import dji.common.remotecontroller.HardwareState;
import dji.common.remotecontroller.Information;
import dji.common.util.CommonCallbacks;
import dji.midware.data.config.P3.CmdIdRc;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.ProductType;
import dji.midware.data.manager.P3.SentPackRecorder;
import dji.midware.data.packs.base.SentPack;
import dji.midware.device.DeviceStandIn;
import dji.sdk.products.ProductConnection;
import dji.sdksharedlib.DJISDKCache;
import dji.sdksharedlib.hardware.HardwareConnectionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/** The remote controller component over the RC keys of the abstraction the connection registered, and the pushes. */
@RunWith(RobolectricTestRunner.class)
public class DefaultRemoteControllerTest {

    private final LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<>();
    /**
     * Only packs whose cmdSet is RC are kept, so index 0 is the first RC pack sent after connect.
     */
    private final List<SentPack> sent = new CopyOnWriteArrayList<>();
    private DefaultRemoteController rc;

    @After
    public void tearDown() {
        rc.destroy();
        DeviceStandIn.getInstance().disconnect();
        DJISDKCache.getInstance().destroy();
    }

    private void connect(ProductType type) {
        HardwareConnectionManager.getInstance().init();
        SentPackRecorder.record(sent, pack -> pack.cmdSet == CmdSet.RC.value());
        DeviceStandIn.getInstance().connect(type);
    }

    /** The next result, letting the main looper deliver the callbacks posted to it. */
    private Object next() throws InterruptedException {
        return ProductConnection.next(results);
    }

    private CommonCallbacks.CompletionCallback completion() {
        // A null error means success and is queued as "ok", since the queue cannot hold null.
        return error -> results.add(error == null ? "ok" : error);
    }

    /** Passes on failures only. */
    private <T> CommonCallbacks.CompletionCallbackWith<T> failures() {
        // Successes are dropped, so any non-error value that appears in results comes from some
        // other callback.
        return new CommonCallbacks.CompletionCallbackWith<T>() {
            public void onSuccess(T value) {
            }

            public void onFailure(DJIError error) {
                results.add(error);
            }
        };
    }

    @Test
    public void aPushedStateReachesTheHardwareStateCallback() throws Exception {
        connect(ProductType.Inspire2);
        rc = new InspireTwoRemoteController();
        rc.setHardwareStateCallback(results::add);
        // Clears anything queued while the controller was set up, so that next returns the state
        // from this push.
        results.clear();

        // The first two bytes carry 1354 little-endian, bytes 2 and 3 stay 0, and bit 4 of byte 11
        // is set. The expected values are 1354 − 1024 = 330 horizontally, 0 − 1024 = −1024
        // vertically, and the go-home button clicked.
        byte[] push = new byte[16];
        push[0] = (byte) (1354 & 0xff);
        push[1] = (byte) (1354 >> 8);
        push[11] = 1 << 4;
        DeviceStandIn.getInstance().push(CmdSet.RC, CmdIdRc.CmdIdType.GetPushParams.value(), push);

        HardwareState state = (HardwareState) next();
        assertEquals(330, state.getRightStick().getHorizontalPosition());
        assertEquals(-1024, state.getRightStick().getVerticalPosition());
        assertTrue(state.getGoHomeButton().isClicked());
    }

    @Test
    public void theNameIsSentAndReadThroughTheController() throws Exception {
        connect(ProductType.M210);
        rc = new P4RemoteController();

        // This name is refused with COMMON_PARAM_ILLEGAL before any pack is sent, as the empty
        // record confirms.
        rc.setName("Seventh", completion());
        assertEquals(DJIError.COMMON_PARAM_ILLEGAL, next());
        assertTrue(sent.isEmpty());

        rc.setName("Pilot", completion());
        assertEquals("ok", next());
        // The accepted name goes out as its raw bytes in the first recorded RC pack.
        assertArrayEquals("Pilot".getBytes(), sent.get(0).data);

        // Queued before getName, so the request is answered with these bytes and they come back as
        // the name.
        DeviceStandIn.getInstance().queueReply(CmdSet.RC, CmdIdRc.CmdIdType.GetName.value(), "Alpha".getBytes());
        rc.getName(new CommonCallbacks.CompletionCallbackWith<String>() {
            public void onSuccess(String name) {
                results.add(name);
            }

            public void onFailure(DJIError error) {
                results.add(error);
            }
        });
        assertEquals("Alpha", next());
    }

    @Test
    public void aSearchingSlaveHearsOfTheMastersFound() throws Exception {
        connect(ProductType.M200);
        rc = new InspireRemoteController();
        rc.startMasterSearching(new RemoteController.MasterSearchingCallback() {
            public void onResult(DJIError error) {
                results.add(error == null ? "searching" : error);
            }

            public void onMasterListUpdate(Information[] masters) {
                results.add(masters == null ? "none" : masters);
            }
        });
        // onResult with a null error is queued as "searching".
        assertEquals("searching", next());

        // The GetSearchMode reply is 1. Because failures() drops the success value, the "none"
        // that follows can only come from onMasterListUpdate with null masters.
        DeviceStandIn.getInstance().queueReply(CmdSet.RC, CmdIdRc.CmdIdType.GetSearchMode.value(), new byte[]{1});
        rc.getMasterSearchingState(failures());
        assertEquals("none", next());

        // The reply is a leading byte of 1 followed by one 14-byte block that starts with 9, and
        // one Information is expected from it.
        byte[] masters = new byte[1 + 14];
        masters[0] = 1;
        masters[1] = 9;
        DeviceStandIn.getInstance().queueReply(CmdSet.RC, CmdIdRc.CmdIdType.GetSearchMasters.value(), masters);
        rc.getAvailableMasters(failures());
        // The array again arrives through onMasterListUpdate, since failures() keeps only errors.
        assertEquals(1, ((Information[]) next()).length);
        // Nothing else was queued: there was no failure and no second list update.
        assertNull(results.poll());
    }
}
