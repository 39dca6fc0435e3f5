package dji.sdk.products;

import static dji.sdk.products.ProductConnection.await;
import static dji.sdk.products.ProductConnection.connect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import dji.common.product.Model;
import dji.midware.data.config.P3.CmdIdCamera;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.ProductType;
import dji.midware.data.model.P3.DataCameraGetPushStateInfo.CameraType;
import dji.midware.device.DeviceStandIn;
import dji.sdk.base.BaseProduct;
import dji.sdk.battery.MultiBatteryDrone;
import dji.sdk.flightcontroller.InspireTwoFlightController;
import dji.sdk.handheldcontroller.OSMOHandheldController;
import dji.sdk.remotecontroller.InspireTwoRemoteController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The device stand-in connects; the SDK's own connection logic builds the product and its components. */
@RunWith(RobolectricTestRunner.class)
public class ProductConnectionTest {

    @After
    public void tearDown() {
        ProductConnection.disconnect();
    }

    @Test
    public void inspire2IsBuiltAsAnAircraftWithItsComponents() throws Exception {
        Aircraft aircraft = (Aircraft) connect(ProductType.Inspire2);
        assertTrue(aircraft.isConnected());
        assertTrue(aircraft.getFlightController() instanceof InspireTwoFlightController);
        assertTrue(aircraft.getRemoteController() instanceof InspireTwoRemoteController);
        // The Inspire 2 gets two batteries, and the second must be of the MultiBatteryDrone kind.
        assertEquals(2, aircraft.getBatteries().size());
        assertTrue(aircraft.getBatteries().get(1) instanceof MultiBatteryDrone);
        assertNotNull(aircraft.getAirLink());
    }

    @Test
    public void m210ReportsItsModel() throws Exception {
        assertEquals(Model.MATRICE_210, connect(ProductType.M210).getModel());
    }

    /** The cameras' state push names camera 0, then camera 1 as well: the list follows the rebuilt group. */
    @Test
    public void m210CamerasFollowASecondCameraAttached() throws Exception {
        BaseProduct product = connect(ProductType.M210);
        // The camera state push names a GD600 in its first byte and 0 in the second, so one camera
        // is expected.
        DeviceStandIn.getInstance().push(CmdSet.CAMERA, CmdIdCamera.CmdIdType.GetPushStateInfo.value(),
                new byte[]{(byte) CameraType.GD600.value(), 0, 0});
        // The camera list can still be null right after the push, so the wait is for it to exist
        // before its size is counted.
        await(() -> product.getCameras() != null);
        assertEquals(1, product.getCameras().size());
        // The second byte now also names a GD600, so the group is rebuilt with two cameras.
        DeviceStandIn.getInstance().push(CmdSet.CAMERA, CmdIdCamera.CmdIdType.GetPushStateInfo.value(),
                new byte[]{(byte) CameraType.GD600.value(), (byte) CameraType.GD600.value(), 0});
        await(() -> product.getCameras().size() == 2);
        // This compares identity, not equality: the rebuilt list's first entry must be the very
        // object getCamera returns.
        assertTrue(product.getCameras().get(0) == product.getCamera());
    }

    @Test
    public void osmoIsBuiltAsAHandheld() throws Exception {
        // The cast itself checks that OSMO is built as a HandHeld.
        HandHeld handHeld = (HandHeld) connect(ProductType.OSMO);
        assertTrue(handHeld.getHandHeldController() instanceof OSMOHandheldController);
        assertNotNull(handHeld.getBattery());
    }
}
