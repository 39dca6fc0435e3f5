package dji.sdk.products;

import static dji.sdk.products.ProductConnection.connect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import dji.common.product.Model;
import dji.midware.data.config.P3.ProductType;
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
        assertEquals(2, aircraft.getBatteries().size());
        assertTrue(aircraft.getBatteries().get(1) instanceof MultiBatteryDrone);
        assertNotNull(aircraft.getAirLink());
    }

    @Test
    public void m210ReportsItsModel() throws Exception {
        assertEquals(Model.MATRICE_210, connect(ProductType.M210).getModel());
    }

    @Test
    public void osmoIsBuiltAsAHandheld() throws Exception {
        HandHeld handHeld = (HandHeld) connect(ProductType.OSMO);
        assertTrue(handHeld.getHandHeldController() instanceof OSMOHandheldController);
        assertNotNull(handHeld.getBattery());
    }
}
