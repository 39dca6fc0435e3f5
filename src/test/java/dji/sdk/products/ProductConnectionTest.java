package dji.sdk.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import dji.common.product.Model;
import dji.midware.data.config.P3.ProductType;
import dji.midware.device.DeviceStandIn;
import dji.sdk.base.BaseProduct;
import dji.sdk.battery.MultiBatteryDrone;
import dji.sdk.flightcontroller.InspireTwoFlightController;
import dji.sdk.handheldcontroller.OSMOHandheldController;
import dji.sdk.remotecontroller.InspireTwoRemoteController;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.server.ServerStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** The device stand-in connects; the SDK's own connection logic builds the product and its components. */
@RunWith(RobolectricTestRunner.class)
public class ProductConnectionTest {

    @After
    public void tearDown() {
        DeviceStandIn.getInstance().disconnect();
        DJISDKManager.getInstance().destroy();
    }

    /** The product DJISDKManager built, read past the gate (getProduct stays null to the app). */
    public static BaseProduct connect(ProductType type) throws Exception {
        ServerStandIn.start();
        Bundle metaData = new Bundle();
        metaData.putString("com.dji.sdk.API_KEY", "test-app-key");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData = metaData;
        DJISDKManager.getInstance().registerApp(RuntimeEnvironment.getApplication(), null);
        Field field = DJISDKManager.class.getDeclaredField("baseProduct");
        field.setAccessible(true);
        // destroy() keeps the product of an earlier test; wait for the one this connection builds.
        field.set(DJISDKManager.getInstance(), null);
        DeviceStandIn.getInstance().connect(type);
        for (int i = 0; i < 200 && field.get(DJISDKManager.getInstance()) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return (BaseProduct) field.get(DJISDKManager.getInstance());
    }

    /** Waits up to five seconds for the condition, running what the SDK posts to the main thread meanwhile. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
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
