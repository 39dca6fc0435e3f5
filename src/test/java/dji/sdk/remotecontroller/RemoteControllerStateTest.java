package dji.sdk.remotecontroller;

import static dji.sdk.products.ProductConnection.connect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dji.common.remotecontroller.ChargeRemaining;
import dji.common.remotecontroller.HardwareState;
import dji.common.remotecontroller.Information;
import dji.midware.data.config.P3.CmdIdRc;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.ProductType;
import dji.midware.device.DeviceStandIn;
import dji.sdk.products.Aircraft;
import dji.sdk.products.ProductConnection;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/** What the remote controller of a connected Inspire 2 pushes reaches the app's callbacks as values it can read. */
@RunWith(RobolectricTestRunner.class)
public class RemoteControllerStateTest {

    @After
    public void tearDown() {
        ProductConnection.disconnect();
    }

    @Test
    public void pushedStateChargeAndGimbalRequestAreReadable() throws Exception {
        BlockingQueue<Object> results = new LinkedBlockingQueue<>();
        RemoteController rc = ((Aircraft) connect(ProductType.Inspire2)).getRemoteController();
        rc.setHardwareStateCallback(results::add);
        rc.setChargeRemainingCallback(results::add);
        rc.setGimbalControlRequestFromSlaveCallback(results::add);
        // The same device handle sends all three pushes.
        DeviceStandIn device = DeviceStandIn.getInstance();

        // Throttle 1684, rudder 364, left wheel 1100, right wheel turned up by 5, gear deployed, switch at 1.
        device.push(CmdSet.RC, CmdIdRc.CmdIdType.GetPushParams.value(), ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
                .putShort(0, (short) 1024).putShort(2, (short) 1024).putShort(4, (short) 1684).putShort(6, (short) 364)
                .putShort(8, (short) 1100).put(10, (byte) 5).put(11, (byte) 0b1101).put(12, (byte) 1).array());
        // The expected stick and wheel values are each raw value minus the 1024 centre: rudder 364
        // gives −660 and throttle 1684 gives 660 on the left stick, and left wheel 1100 gives 76.
        HardwareState state = (HardwareState) ProductConnection.next(results);
        assertEquals(-660, state.getLeftStick().getHorizontalPosition());
        assertEquals(660, state.getLeftStick().getVerticalPosition());
        assertEquals(76, state.getLeftWheel());
        // The right wheel's raw 5 is read as turned, with the value 5 kept as is.
        assertTrue(state.getRightWheel().isTurned());
        assertEquals(5, state.getRightWheel().getValue());
        assertEquals(HardwareState.TransformationSwitch.State.DEPLOY, state.getTransformationSwitch().getState());
        // Switch position 1 in byte 12 is expected back as POSITION_TWO.
        assertEquals(HardwareState.FlightModeSwitch.POSITION_TWO, state.getFlightModeSwitch());

        // The battery push is five bytes; the test reads it as remaining charge in mAh and in
        // percent, expecting 3000 and 64.
        device.push(CmdSet.RC, CmdIdRc.CmdIdType.GetPushBatteryInfo.value(), new byte[]{(byte) 0xB8, 0x0B, 0, 0, 64});
        ChargeRemaining charge = (ChargeRemaining) ProductConnection.next(results);
        assertEquals(3000, charge.getRemainingChargeInmAh());
        assertEquals(64, charge.getRemainingChargeInPercent());

        // The ack carries only the slave's identifier byte, and the Information built from it must
        // report gimbal-control permission as granted.
        device.push(CmdSet.RC, CmdIdRc.CmdIdType.AckGimbalCtrPermission.value(), new byte[]{9});
        Information slave = (Information) ProductConnection.next(results);
        assertEquals(9, slave.getIdentifier());
        assertTrue(slave.hasGimbalControlPermission());
    }
}
