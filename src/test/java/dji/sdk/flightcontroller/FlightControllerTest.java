package dji.sdk.flightcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import dji.common.flightcontroller.FlightControllerState;
import dji.common.flightcontroller.simulator.InitializationData;
import dji.common.flightcontroller.simulator.SimulatorState;
import dji.common.model.LocationCoordinate2D;
import dji.midware.data.config.P3.CmdIdFlyc;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.ProductType;
import dji.midware.data.manager.P3.SentPackRecorder;
import dji.midware.data.packs.base.SentPack;
import dji.midware.device.DeviceStandIn;
import dji.sdk.gimbal.P4Gimbal;
import dji.sdk.products.Aircraft;
import dji.sdk.products.ProductConnection;
import dji.sdk.sdkmanager.DJISDKManager;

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

/** The flight controller and simulator of a connected P4 as the product built them, over the keys the connection registered. */
@RunWith(RobolectricTestRunner.class)
public class FlightControllerTest {
    /**
     * Every pack is recorded here. The filter accepts all, and sentOf() picks out FLYC packs by
     * id.
     */
    private static final List<SentPack> sent = new CopyOnWriteArrayList<>();

    static {
        SentPackRecorder.record(sent, pack -> true);
    }

    private final DeviceStandIn device = DeviceStandIn.getInstance();
    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();
    private FlightController flightController;

    /** A Phantom 4 (Tomato) connects: the product is built with the P4's flight controller and gimbal. */
    @Before
    public void setUp() throws Exception {
        Aircraft aircraft = (Aircraft) ProductConnection.connect(ProductType.Tomato);
        assertTrue(aircraft.getGimbal() instanceof P4Gimbal);
        flightController = aircraft.getFlightController();
        assertTrue(flightController instanceof P4FlightController);
        // Cleared after connecting, so packs sent during connection do not match sentOf() lookups.
        sent.clear();
    }

    @After
    public void tearDown() {
        flightController.destroy();
        // The simulator callback is cleared as well, so late simulator pushes have nowhere to go.
        flightController.getSimulator().setStateCallback(null);
        device.disconnect();
        DJISDKManager.getInstance().destroy();
    }

    private Object next() throws InterruptedException {
        return ProductConnection.next(results);
    }

    /**
     * Returns the first matching FLYC pack since setUp() cleared the list. Throws if none was
     * sent.
     */
    private SentPack sentOf(int cmdId) {
        for (SentPack pack : sent) {
            if (pack.cmdSet == CmdSet.FLYC.value() && pack.cmdId == cmdId) {
                return pack;
            }
        }
        throw new AssertionError("not sent");
    }

    @Test
    public void takeOffReachesTheAircraftAndStatePushReachesTheCallback() throws Exception {
        flightController.startTakeoff(error -> results.add(error == null ? "taking off" : error));
        assertEquals("taking off", next());
        // The first data byte of FunctionControl is 0 for take-off.
        assertEquals(0, sentOf(CmdIdFlyc.CmdIdType.FunctionControl.value()).data[0]);

        flightController.setStateCallback(state -> results.add(state));
        ByteBuffer push = ByteBuffer.allocate(49).order(ByteOrder.LITTLE_ENDIAN);
        // A 49-byte push that is zero except altitude 30 at offset 16, yaw 90 at 40, the byte 3 at
        // 44 and satellites 12 at 46. The assertions require 3 to mean motors on and flying.
        push.putFloat(16, 30f).putFloat(40, 90f).put(44, (byte) 3).put(46, (byte) 12);
        device.push(CmdSet.FLYC, CmdIdFlyc.CmdIdType.GetPushCommon.value(), push.array());

        FlightControllerState state = (FlightControllerState) next();
        assertEquals(30f, state.getAltitude(), 0);
        assertEquals(90f, state.getYaw(), 0);
        assertTrue(state.areMotorsOn() && state.isFlying());
        assertEquals(12, state.getSatelliteCount());
        // The controller's cached state is the same one the callback received.
        assertEquals(state, flightController.getState());
    }

    @Test
    public void simulatorStartsReportsAndStops() throws Exception {
        Simulator simulator = flightController.getSimulator();
        simulator.start(InitializationData.createInstance(new LocationCoordinate2D(22.5, 113.9), 10, 12),
                error -> results.add(error == null ? "started" : error));
        assertEquals("started", next());
        // The first data byte of SimulatorConnect is 1 for start.
        assertEquals(1, sentOf(CmdIdFlyc.CmdIdType.SimulatorConnect.value()).data[0]);
        assertTrue(simulator.isSimulatorActive());

        simulator.setStateCallback(state -> results.add(state));
        ByteBuffer push = ByteBuffer.allocate(34).order(ByteOrder.LITTLE_ENDIAN);
        // the aircraft reports no firmware version, so its location comes in radians
        push.put(0, (byte) 1).putFloat(6, (float) (Math.PI / 2)).putFloat(22, 5f).putFloat(26, (float) (Math.PI / 8));
        device.push(CmdSet.FLYC, CmdIdFlyc.CmdIdType.GetPushSimulatorFlightStatusParams.value(), push.array());
        SimulatorState state = (SimulatorState) next();
        assertTrue(state.areMotorsOn());
        assertEquals(-90f, state.getPitch(), 0.01);
        assertEquals(5f, state.getPositionZ(), 0);
        assertEquals(22.5, state.getLocation().getLatitude(), 0.001);

        simulator.stop(error -> results.add(error == null ? "stopped" : error));
        assertEquals("stopped", next());
        // Stopping clears the active flag that start() set.
        assertEquals(false, simulator.isSimulatorActive());
    }
}
