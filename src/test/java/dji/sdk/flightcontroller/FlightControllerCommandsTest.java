/*
 * Checks flight controller commands on a connected Inspire 2 by decoding the FLYC packs it sends.
 * A static recorder collects every FLYC pack. The helper sent() finds the latest pack with a given
 * id and returns it as a little-endian buffer. name() reads a length-prefixed parameter name from
 * that buffer, and queueParams() queues a GetParams reply made of 32-bit ints for the next read.
 * Outcomes flow into results through completion or value(), and ProductConnection.next takes them
 * out.
 */
package dji.sdk.flightcontroller;

import static dji.sdk.products.ProductConnection.connect;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import dji.common.flightcontroller.IOStateOnBoard;
import dji.common.flightcontroller.virtualstick.FlightControlData;
import dji.common.flightcontroller.virtualstick.RollPitchControlMode;
import dji.common.flightcontroller.virtualstick.VerticalControlMode;
import dji.common.model.LocationCoordinate2D;
import dji.common.util.CommonCallbacks;
import dji.midware.data.config.P3.CmdIdFlyc;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.ProductType;
import dji.midware.data.manager.P3.SentPackRecorder;
import dji.midware.data.packs.base.SentPack;
import dji.midware.device.DeviceStandIn;
import dji.sdk.products.Aircraft;
import dji.sdk.products.ProductConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/** The flight controller of a connected Inspire 2: home location, virtual sticks, the onboard SDK device. */
@RunWith(RobolectricTestRunner.class)
public class FlightControllerCommandsTest {
    /**
     * Static and filled from a static block, so recording is registered once for the class and
     * keeps every FLYC pack across tests. sent() therefore looks from the newest pack backwards.
     */
    private static final List<SentPack> sent = new CopyOnWriteArrayList<>();

    static {
        SentPackRecorder.record(sent, pack -> pack.cmdSet == CmdSet.FLYC.value());
    }

    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();
    /**
     * A null error becomes "ok"; otherwise the error itself is recorded.
     */
    private final CommonCallbacks.CompletionCallback completion = error -> results.add(error == null ? "ok" : error);
    private FlightController flightController;

    @Before
    public void setUp() throws Exception {
        flightController = ((Aircraft) connect(ProductType.Inspire2)).getFlightController();
    }

    @After
    public void tearDown() {
        ProductConnection.disconnect();
    }

    /**
     * A value callback that feeds results, typed to whatever getter it is passed to.
     */
    private <T> CommonCallbacks.CompletionCallbackWith<T> value() {
        return ProductConnection.into(results);
    }

    /**
     * Searches from the end so the latest pack with this id wins when an earlier test or call sent
     * the same command. Throws if none was sent.
     */
    private ByteBuffer sent(CmdIdFlyc.CmdIdType cmdId) {
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i).cmdId == cmdId.value()) {
                return ByteBuffer.wrap(sent.get(i).data).order(ByteOrder.LITTLE_ENDIAN);
            }
        }
        throw new AssertionError("not sent");
    }

    /** The parameter name at the buffer's position, which moves past it. */
    private static String name(ByteBuffer data) {
        // One length byte, then that many name bytes. The buffer ends up just past the name, where
        // the parameter's value starts.
        byte[] name = new byte[data.get()];
        data.get(name);
        return new String(name);
    }

    private static void queueParams(int... values) {
        // Four bytes per value, little-endian, in the order the getter reads its parameters.
        ByteBuffer reply = ByteBuffer.allocate(4 * values.length).order(ByteOrder.LITTLE_ENDIAN);
        for (int value : values) {
            reply.putInt(value);
        }
        DeviceStandIn.getInstance().queueReply(CmdSet.FLYC, CmdIdFlyc.CmdIdType.GetParams.value(), reply.array());
    }

    @Test
    public void homeLocationIsSentAndReadFromTheAircraft() throws Exception {
        flightController.setHomeLocation(new LocationCoordinate2D(22.5, 113.9), completion);
        assertEquals("ok", ProductConnection.next(results));
        ByteBuffer data = sent(CmdIdFlyc.CmdIdType.SetParams);
        assertEquals("g_config.home_point.latitude_0", name(data));
        // Degrees are sent as ints scaled by 1e7: 22.5 becomes 225000000 and 113.9 becomes
        // 1139000000.
        assertEquals(225000000, data.getInt());
        assertEquals("g_config.home_point.longitude_0", name(data));
        assertEquals(1139000000, data.getInt());

        // The same scaling read back: 225432100 / 1e7 = 22.54321 and 1139876500 / 1e7 = 113.98765.
        queueParams(225432100, 1139876500);
        flightController.getHomeLocation(value());
        LocationCoordinate2D home = (LocationCoordinate2D) ProductConnection.next(results);
        assertEquals(22.54321, home.getLatitude(), 1e-9);
        assertEquals(113.98765, home.getLongitude(), 1e-9);
    }

    @Test
    public void virtualStickAndOnboardDataReachTheAircraft() throws Exception {
        flightController.setVerticalControlMode(VerticalControlMode.VELOCITY);
        flightController.setRollPitchControlMode(RollPitchControlMode.VELOCITY);
        flightController.sendVirtualStickFlightControlData(new FlightControlData(1f, -2f, 30f, 0.5f), completion);
        assertEquals("ok", ProductConnection.next(results));
        ByteBuffer stick = sent(CmdIdFlyc.CmdIdType.VirtualStick);
        // The flag byte is fixed by the two velocity modes set above. After it come four
        // little-endian floats in the order given to FlightControlData.
        assertEquals(0b0010, stick.get());
        assertEquals(1f, stick.getFloat(), 0);
        assertEquals(-2f, stick.getFloat(), 0);
        assertEquals(30f, stick.getFloat(), 0);
        assertEquals(0.5f, stick.getFloat(), 0);

        flightController.sendDataToOnboardSDKDevice(new byte[]{7, 8, 9}, completion);
        assertEquals("ok", ProductConnection.next(results));
        // The onboard payload is sent unchanged as the whole pack body.
        assertArrayEquals(new byte[]{7, 8, 9}, sent(CmdIdFlyc.CmdIdType.SendDataToOnboard).array());
    }

    /** A getter that names what it reads (the pin) reads that one. */
    @Test
    public void onBoardIOReadsTheNamedPin() throws Exception {
        // The reply carries the enum's ordinal, which the getter maps back to GPIO_OUTPUT.
        queueParams(IOStateOnBoard.GPIO_OUTPUT.ordinal());
        flightController.getOnBoardIO(3, value());
        assertEquals(IOStateOnBoard.GPIO_OUTPUT, ProductConnection.next(results));
        // The pin number given to the getter appears in the requested parameter name, here 3.
        assertEquals("g_config.onboard.io_pin_3_state_0", name(sent(CmdIdFlyc.CmdIdType.GetParams)));
    }
}
