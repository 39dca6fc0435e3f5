/*
 * Simulates one flight of a Tomato aircraft, interrupted by a disconnect, through DeviceStandIn.
 * It then checks the FlightStart and FlightEnd analytics events that the SDK builds from the
 * flight controller's state pushes and sends toward ServerStandIn. connect waits for the
 * registered SDK's Aircraft and hooks its state callback. push sends a hand-built state packet and
 * waits for that callback. uploaded searches both the uploaded bodies and the stored rows for an
 * event. The pushes must come in order, because the expected figures are aggregated over the whole
 * sequence.
 */
package dji.internal.analytics.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dji.internal.analytics.queue.EventDatabase;
import dji.midware.data.config.P3.CmdIdFlyc;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.ProductType;
import dji.midware.device.DeviceStandIn;
import dji.sdk.products.Aircraft;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.server.ServerStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A flight of the connected aircraft, from its state pushes, is tracked as FlightStart and FlightEnd and uploaded. */
@RunWith(RobolectricTestRunner.class)
public class DJIAnalyticsFlightStatusManagerTest {
    private static final String EVENTS = "/api/analytics/events";
    private final DeviceStandIn device = DeviceStandIn.getInstance();
    /**
     * Collects each state the flight controller's callback reports; push waits on this queue to
     * know a packet was handled.
     */
    private final LinkedBlockingQueue<Object> states = new LinkedBlockingQueue<>();

    @After
    public void tearDown() {
        // Disconnects and destroys the SDK, so the next test starts with no product and no
        // registration.
        device.disconnect();
        DJISDKManager.getInstance().destroy();
    }

    /** Connects the aircraft and waits until it is connected with its flight controller (read past the gate). */
    private void connect() throws Exception {
        device.connect(ProductType.Tomato);
        // baseProduct is private to DJISDKManager, so it is read by reflection on every attempt.
        Field field = DJISDKManager.class.getDeclaredField("baseProduct");
        field.setAccessible(true);
        // Up to 300 attempts, 10 ms apart with a main looper idle each time, about three seconds
        // before giving up.
        for (int i = 0; i < 300; i++) {
            // Runs the main-thread tasks posted during connection, which Robolectric leaves for
            // the test to run.
            shadowOf(Looper.getMainLooper()).idle();
            Aircraft aircraft = (Aircraft) field.get(DJISDKManager.getInstance());
            if (aircraft != null && aircraft.getFlightController() != null && aircraft.isConnected()) {
                // The callback is set on every connect, including the reconnect in the middle of
                // the flight.
                aircraft.getFlightController().setStateCallback(states::add);
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no flight controller");
    }

    /** Pushes a state; once the app's callback has it, the analytics hand-off posted before it runs too. */
    private void push(int flags, float altitude, float vx, float vy, float vz, int flightTime) throws Exception {
        // A 54-byte little-endian payload, all zero except the fields written here at fixed
        // offsets.
        ByteBuffer push = ByteBuffer.allocate(54).order(ByteOrder.LITTLE_ENDIAN);
        // Offset 46 holds 12 in every push, and FlightStart is later expected to report 12; the
        // flight time is written as a short at offset 47.
        push.putFloat(16, altitude).putFloat(20, vx).putFloat(24, vy).putFloat(28, vz)
                .put(44, (byte) flags).put(46, (byte) 12).putShort(47, (short) flightTime);
        device.push(CmdSet.FLYC, CmdIdFlyc.CmdIdType.GetPushCommon.value(), push.array());
        // Waits up to five seconds for the app callback, so each push is handled before the next
        // one is sent; the state itself is not examined.
        assertNotNull(states.poll(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The event's figures as uploaded, or as stored while its batch waits for a later upload. */
    private static Map<String, Object> uploaded(String event) throws Exception {
        // Up to 400 rounds of 25 ms with a looper idle, about ten seconds.
        for (int i = 0; i < 400; i++) {
            List<String> bodies = new ArrayList<>(ServerStandIn.received(EVENTS));
            // The stored rows, serialized with Gson, are searched like one more upload body, so an
            // event still waiting for its batch is found as well.
            bodies.add(new Gson().toJson(EventDatabase.getInstance().observeAll().toBlocking().first()));
            for (String body : bodies) {
                List<Map<String, Object>> events = new Gson().fromJson(body, new TypeToken<List<Map<String, Object>>>() {
                }.getType());
                for (Map<String, Object> uploaded : events) {
                    // Only events of category Flight count, so an event of another category with
                    // the same name is skipped.
                    if (event.equals(uploaded.get("event")) && "Flight".equals(uploaded.get("category"))) {
                        // Returns the extra map that holds the figures. Gson parses untyped
                        // numbers as Double, which is why the expected values are written as 12.0
                        // and the like.
                        return (Map<String, Object>) uploaded.get("extra");
                    }
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        throw new AssertionError(event + " neither uploaded nor stored");
    }

    @Test
    public void flightStartAndEndAreStoredAndUploadedWithTheFlightsFigures() throws Exception {
        ServerStandIn.start();
        // With two events per upload, FlightStart and FlightEnd together fill one batch.
        ServerStandIn.answer("/api/sdk/flags", 200, "{\"eventCountPerUpload\":2}");
        DJISDKManager.getInstance().registerApp(RuntimeEnvironment.getApplication(), null);
        connect();

        push(1, 0f, 0f, 0f, 0f, 0); // motors on, on the ground
        push(3, 10f, 3f, 4f, 1f, 5); // takes off
        push(3, 30f, 0f, 0f, -2f, 20);
        // The 200 ms pause between disconnect and reconnect is the lower bound asserted for
        // disconnectDuration.
        device.disconnect();
        Thread.sleep(200);
        connect();
        push(3, 20f, 6f, 8f, 0f, 40);
        push(1, 0f, 0f, 0f, 0f, 45); // lands
        device.disconnect(); // the queued events are written to the database, and uploaded from it in batches

        assertEquals(12.0, uploaded("FlightStart").get("aircraftNumberOfGPSSatellites"));
        Map<String, Object> end = uploaded("FlightEnd");
        // 40 is the flight time of the last push with flags 3; the landing push's 45 does not
        // appear.
        assertEquals(40.0, end.get("totalFlightTime"));
        // The pushes with flags 3 give altitudes 10, 30 and 20: maximum 30, minimum 10, mean 60/3
        // = 20.
        assertEquals(30.0, end.get("maximumAltitude"));
        assertEquals(10.0, end.get("minimumAltitude"));
        assertEquals(20.0, end.get("averageAltitude"));
        // Horizontal speeds of those pushes are sqrt(3²+4²) = 5, then 0, then sqrt(6²+8²) = 10:
        // maximum 10, mean 15/3 = 5.
        assertEquals(10.0, end.get("maximumHorizontalPlanarVelocity"));
        assertEquals(5.0, end.get("averageHorizontalPlanarVelocity"));
        // Their vertical speeds are 1, -2 and 0, which gives a maximum of 1 and a minimum of -2.
        assertEquals(1.0, end.get("maximumVerticalVelocity"));
        assertEquals(-2.0, end.get("minimumVerticalVelocity"));
        // One disconnect is counted, matching the one made mid-flight; the test's final disconnect
        // comes after landing.
        assertEquals(1.0, end.get("disconnectsCount"));
        Map<String, Object> disconnect = ((List<Map<String, Object>>) end.get("disconnectDurations")).get(0);
        assertTrue((Double) disconnect.get("disconnectDuration") >= 200);
        assertTrue((Double) disconnect.get("disconnectStartTime") > 0);
    }
}
