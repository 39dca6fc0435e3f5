/*
 * Checks the midware's request path: requests sent through DeviceStandIn get the queued replies in
 * order, every pack is reported to listeners, requests with no device time out, and pushes fill
 * their models. The await helper turns a request's asynchronous callback into a return value.
 * ProductType.Inspire2 is connected where a device is needed, and tear-down disconnects it so the
 * next test starts unconnected. Replies are queued per command set and id and used first in, first
 * out.
 */
package dji.midware.data.manager.P3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dji.midware.data.config.P3.Ccode;
import dji.midware.data.config.P3.CmdIdSmartBattery;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.ProductType;
import dji.midware.data.model.P3.DataSmartBatteryGetBarCode;
import dji.midware.data.model.P3.DataSmartBatteryGetPushDynamicData;
import dji.midware.data.packs.base.DataPack;
import dji.midware.data.packs.base.ReceivedPack;
import dji.midware.data.packs.base.SentPack;
import dji.midware.device.DeviceStandIn;
import dji.midware.interfaces.Callback;
import dji.midware.util.CommandBatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ServiceManagerTest {
    /**
     * The id of the smart-battery barcode command, shared by the queued replies and the requests.
     */
    private static final int BAR_CODE = CmdIdSmartBattery.CmdIdType.GetBarCode.value();

    @After
    public void tearDown() {
        // Disconnecting here keeps later tests, such as the timeout one, from finding a connected
        // device.
        DeviceStandIn.getInstance().disconnect();
    }

    /** Runs the request and waits for its callback: the model on success, else the code. */
    static Object await(dji.midware.interfaces.DataRequest request) throws InterruptedException {
        // A one-element array carries the result out of the anonymous callback, which can only
        // capture effectively final locals; the latch makes the test thread wait for either
        // outcome.
        final Object[] result = new Object[1];
        final CountDownLatch done = new CountDownLatch(1);
        request.start(new Callback() {
            @Override
            public void onSuccess(Object model) {
                result[0] = model;
                done.countDown();
            }

            @Override
            public void onFailure(Ccode ccode) {
                result[0] = ccode;
                done.countDown();
            }
        });
        // If neither callback arrives within 2 s, the assertion fails instead of the test hanging.
        assertTrue(done.await(2, TimeUnit.SECONDS));
        // The value is the model from onSuccess or the Ccode from onFailure, so callers compare it
        // against either.
        return result[0];
    }

    @Test
    public void repliesReachTheirRequestsInOrderAndEveryPackIsReported() throws Exception {
        // A copy-on-write list takes adds from whichever thread calls the listener, while the test
        // thread reads it.
        final List<DataPack> packs = new CopyOnWriteArrayList<>();
        PackListenerManager.getInstance().addListener(new PackListenerManager.PackListener() {
            // Only this test's requests: the connection's own set-up requests are not counted.
            public void onPackSent(SentPack pack, String method) {
                if (method.equals("DataSmartBatteryGetBarCode")) {
                    packs.add(pack);
                }
            }

            public void onPackReceived(ReceivedPack pack, String method) {
                if (method.equals("DataSmartBatteryGetBarCode")) {
                    packs.add(pack);
                }
            }

            public void onCallback(DataPack pack, String method) {
            }
        });
        // The connection's own set-up requests run here, and the method-name filter keeps them out
        // of the list.
        DeviceStandIn.getInstance().connect(ProductType.Inspire2);
        // Worked example: the reply {1, 2, 'A', 'B'} goes to the request with index 1 and yields
        // the barcode "AB". The reply {2, 1, 'C'} goes to index 2 and yields "C".
        DeviceStandIn.getInstance().queueReply(CmdSet.SMARTBATTERY, BAR_CODE, new byte[]{1, 2, 'A', 'B'});
        DeviceStandIn.getInstance().queueReply(CmdSet.SMARTBATTERY, BAR_CODE, new byte[]{2, 1, 'C'});
        DataSmartBatteryGetBarCode first = new DataSmartBatteryGetBarCode().setIndex(1);
        DataSmartBatteryGetBarCode second = new DataSmartBatteryGetBarCode().setIndex(2);

        // On success the callback's model is the request object itself, so the result is compared
        // with the request.
        assertEquals(first, await(first));
        assertEquals(second, await(second));
        assertEquals("AB", first.getBarCode());
        assertEquals("C", second.getBarCode());
        // Four packs means one sent and one received pack for each of the two requests, in that
        // order.
        assertEquals(4, packs.size());
        assertTrue(packs.get(0) instanceof SentPack);
        // The outgoing frame of the first request holds only its index, 1.
        assertArrayEquals(new byte[]{1}, packs.get(0).data);
        assertTrue(packs.get(1) instanceof ReceivedPack);
        // The received pack stores its code as an int, the Ccode's ordinal.
        assertEquals(Ccode.SUCCEED.ordinal(), packs.get(1).ccode);
        // nothing queued: the reply is zeros, so no barcode
        assertEquals(first, await(first));
        assertEquals(null, first.getBarCodeBytes());
    }

    @Test
    public void withNoDeviceRequestsTimeOutAndABatchStopsAtTheFirst() throws Exception {
        // Nothing is connected here, so the request gets no reply and fails with TIMEOUT.
        assertEquals(Ccode.TIMEOUT, await(new DataSmartBatteryGetBarCode()));

        final int[] failedAt = {-1};
        // Two requests are batched so the test can see that the batch stops after the first one
        // fails.
        new CommandBatch(new DataSmartBatteryGetBarCode(), new DataSmartBatteryGetBarCode()).start(new CommandBatch.Listener() {
            public void onSuccess() {
            }

            public void onFailure(int executedCount, Ccode ccode) {
                failedAt[0] = executedCount;
            }
        });
        // The test reads failedAt straight after start(), so it expects the failure to be reported
        // before start() returns. A count of 0 means no request had succeeded.
        assertEquals(0, failedAt[0]);
    }

    @Test
    public void aPushFillsItsPushModel() throws Exception {
        DeviceStandIn.getInstance().connect(ProductType.Inspire2);
        // The push is 29 bytes, with byte 0, the battery index, left at 0.
        byte[] push = new byte[29];
        push[1] = (byte) 0xE8;
        // Worked example: bytes 1 and 2 read little-endian are 0x2EE8, which is 12008.
        push[2] = 0x2E; // 12008 mV
        DeviceStandIn.getInstance().push(CmdSet.SMARTBATTERY, CmdIdSmartBattery.CmdIdType.GetPushDynamicData.value(), push);
        // a request after the push: its reply comes once the push has been handled
        await(new DataSmartBatteryGetBarCode());

        // The push model is a singleton that notes it has received data, apart from the value it
        // holds.
        assertTrue(DataSmartBatteryGetPushDynamicData.getInstance().isGetted());
        assertEquals(12008, DataSmartBatteryGetPushDynamicData.getInstance().getVoltage());
    }
}
