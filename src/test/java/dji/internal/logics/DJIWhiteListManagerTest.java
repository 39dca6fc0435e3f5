/*
 * Tests sending an encrypted licence to the aircraft through DJIWhiteListManager. send runs one
 * transfer and records, in order, every progress percentage and then the final success or error,
 * waiting up to ten seconds for either. One test connects an Inspire2 and records each ADS_B
 * packet sent, to check how the licence is split. The other test sends with no aircraft connected.
 */
package dji.internal.logics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import dji.common.error.DJIError;
import dji.internal.logics.callback.WhiteListSendCallback;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.ProductType;
import dji.midware.data.manager.P3.PackListenerManager;
import dji.midware.data.packs.base.DataPack;
import dji.midware.data.packs.base.ReceivedPack;
import dji.midware.data.packs.base.SentPack;
import dji.midware.device.DeviceStandIn;

@RunWith(RobolectricTestRunner.class)
public class DJIWhiteListManagerTest {

    @After
    public void tearDown() {
        // Disconnecting after each test keeps noAircraftFails from running while a device is still
        // connected.
        DeviceStandIn.getInstance().disconnect();
    }

    private static List<Object> send(byte[] license) throws InterruptedException {
        // A thread-safe list, because the callbacks can arrive on a thread other than the one
        // waiting on the latch.
        final List<Object> events = new CopyOnWriteArrayList<>();
        // Released once, by either onSucceed or onFail; progress calls never release it.
        final CountDownLatch done = new CountDownLatch(1);
        DJIWhiteListManager.getInstance().sendEncryptedLicenseToAircraft(license, new WhiteListSendCallback() {
            @Override
            public void onProgressChange(int percent) {
                events.add(percent);
            }

            @Override
            public void onSucceed() {
                events.add("succeed");
                done.countDown();
            }

            @Override
            public void onFail(DJIError error) {
                events.add(error);
                done.countDown();
            }
        });
        // Fails the test if neither outcome arrives within ten seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return events;
    }

    /** A licence goes to the aircraft in chunks, the last one flagged, with the progress after each. */
    @Test
    public void licenceIsSentInChunks() throws Exception {
        final List<byte[]> sent = new CopyOnWriteArrayList<>();
        PackListenerManager.getInstance().addListener(new PackListenerManager.PackListener() {
            public void onPackSent(SentPack pack, String method) {
                // Only ADS_B packets are kept, so other traffic from the connection does not count
                // as a chunk.
                if (pack.cmdSet == CmdSet.ADS_B.value()) {
                    sent.add(pack.data);
                }
            }

            public void onPackReceived(ReceivedPack pack, String method) {
            }

            public void onCallback(DataPack pack, String method) {
            }
        });
        DeviceStandIn.getInstance().connect(ProductType.Inspire2);
        // Two full chunks plus 50 bytes make three chunks, and the last one holds the 50 bytes.
        byte[] license = new byte[DJIWhiteListManager.CHUNK_SIZE * 2 + 50];
        // A non-zero last byte shows that the licence's end arrives at the end of the last chunk.
        license[license.length - 1] = 7;

        // Progress is 1/3, 2/3 and 3/3 of the chunks, 33, 66 and 100 as whole percents, followed
        // by the success.
        assertEquals(java.util.Arrays.asList(33, 66, 100, "succeed"), send(license));
        assertEquals(3, sent.size());
        // The last chunk is 53 bytes: 3 bytes ahead of the 50 licence bytes, with the last-chunk
        // flag at index 2 set to 1 there and 0 in the first chunk.
        byte[] last = sent.get(2);
        assertEquals(2, last[0]);
        assertEquals(1, last[2]);
        assertEquals(50 + 3, last.length);
        assertEquals(7, last[last.length - 1]);
        assertEquals(0, sent.get(0)[2]);
    }

    /** Without an aircraft the send fails with the midware's error and no progress. */
    @Test
    public void noAircraftFails() throws Exception {
        // There is no connect call here, so the transfer fails before any chunk is sent.
        List<Object> events = send(new byte[10]);
        assertEquals(1, events.size());
        // The cast throws ClassCastException, failing the test, if the only event is not a
        // DJIError.
        assertNotNull((DJIError) events.get(0));
    }
}
