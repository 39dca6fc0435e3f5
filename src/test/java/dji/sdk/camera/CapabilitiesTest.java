package dji.sdk.camera;

import static dji.sdk.products.ProductConnection.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dji.common.camera.SettingsDefinitions.Aperture;
import dji.common.camera.SettingsDefinitions.ISO;
import dji.internal.camera.GenericCameraComponent;
import dji.midware.data.config.P3.CmdIdCamera;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.ProductType;
import dji.midware.data.model.P3.DataCameraGetPushStateInfo.CameraType;
import dji.midware.device.DeviceStandIn;
import dji.sdk.base.BaseProduct;
import dji.sdk.products.ProductConnection;
import dji.sdk.sdkmanager.DJISDKManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The camera a product's camera state push names: the product builds it, its ranges follow the type. */
@RunWith(RobolectricTestRunner.class)
public class CapabilitiesTest {

    @After
    public void tearDown() {
        DeviceStandIn.getInstance().disconnect();
        DJISDKManager.getInstance().destroy();
    }

    /**
     * The push carries the camera type's value in its first byte, and the two bytes after it are
     * zero.
     */
    private static void pushCameraType(CameraType type) {
        DeviceStandIn.getInstance().push(CmdSet.CAMERA, CmdIdCamera.CmdIdType.GetPushStateInfo.value(),
                new byte[]{(byte) type.value(), 0, 0});
    }

    @Test
    public void aPushedCameraTypeGivesTheProductItsCameraWithThatTypesRanges() throws Exception {
        BaseProduct product = ProductConnection.connect(ProductType.M210);
        pushCameraType(CameraType.GD600);
        // The camera is built asynchronously after the push, so the test polls until the product
        // has one.
        await(() -> product.getCamera() != null);
        assertTrue(product.getCamera() instanceof GenericCameraComponent);
        // Capabilities for camera index 0. The GD600 type limits ISO to AUTO and the apertures to
        // F2.8 and F4.
        Capabilities capabilities = new Capabilities(0);
        assertArrayEquals(new ISO[]{ISO.AUTO}, capabilities.ISORange());
        assertArrayEquals(new Aperture[]{Aperture.F_2_8, Aperture.F_4}, capabilities.apertureRange());

        final List<String> heard = new CopyOnWriteArrayList<>();
        // The proxy turns each listener call into "methodName:length", where length is the size of
        // the array passed as the first argument. An empty range shows up, for example, as
        // "onCameraISORangeChange:0".
        capabilities.addDJICameraParametersListener((Capabilities.DJICameraParametersListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{Capabilities.DJICameraParametersListener.class},
                (proxy, method, args) -> heard.add(method.getName() + ":" + ((Object[]) args[0]).length)));
        // a thermal camera in its place: no ISO, no aperture
        pushCameraType(CameraType.TAU640);
        // The aperture callback is awaited first. The ISO entry is then only checked, so both
        // callbacks must arrive before the aperture one completes the wait.
        await(() -> heard.contains("onCameraApertureRangeChange:0"));
        assertTrue(heard.contains("onCameraISORangeChange:0"));
        assertEquals(0, capabilities.ISORange().length);
    }
}
