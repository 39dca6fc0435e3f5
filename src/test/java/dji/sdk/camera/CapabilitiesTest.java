package dji.sdk.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import dji.common.camera.SettingsDefinitions.ISO;
import dji.sdksharedlib.DJISDKCache;
import dji.sdksharedlib.extension.KeyHelper;
import dji.sdksharedlib.store.DJISDKCacheParamValue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The camera's ranges follow what its abstraction publishes in the cache. */
@RunWith(RobolectricTestRunner.class)
public class CapabilitiesTest {

    @After
    public void tearDown() {
        DJISDKCache.getInstance().destroy();
    }

    @Test
    public void rangesFollowTheCache() {
        ISO[] first = {ISO.AUTO, ISO.ISO_100};
        DJISDKCache.getInstance().updateValue(KeyHelper.get("Camera", 1, "ISORange"), new DJISDKCacheParamValue(first));
        Capabilities capabilities = new Capabilities(1);
        assertSame(first, capabilities.ISORange());

        final List<Object> heard = new ArrayList<>();
        capabilities.addDJICameraParametersListener((Capabilities.DJICameraParametersListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{Capabilities.DJICameraParametersListener.class},
                (proxy, method, args) -> heard.add(method.getName() + ":" + args[0].getClass().getSimpleName())));
        ISO[] second = {ISO.ISO_200};
        DJISDKCache.getInstance().updateValue(KeyHelper.get("Camera", 1, "ISORange"), new DJISDKCacheParamValue(second));
        // the same range again is no change
        DJISDKCache.getInstance().updateValue(KeyHelper.get("Camera", 1, "ISORange"), new DJISDKCacheParamValue(new ISO[]{ISO.ISO_200}));
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(second, capabilities.ISORange());
        assertEquals(1, heard.size());
        assertEquals("onCameraISORangeChange:ISO[]", heard.get(0));
    }
}
