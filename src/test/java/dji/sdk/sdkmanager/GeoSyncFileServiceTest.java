package dji.sdk.sdkmanager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import dji.server.ServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J15: registerApp starts the geo sync, which asks the server stand-in for newer fly-zone files, signed. */
@RunWith(RobolectricTestRunner.class)
public class GeoSyncFileServiceTest {

    @Test
    public void registerAppAsksTheServerForNewerFlyZoneFiles() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ServerStandIn.start();
        int before = ServerStandIn.received("/api/geo/sync-files").size();
        DJISDKManager.getInstance().registerApp(context, null);
        for (int i = 0; i < 500 && ServerStandIn.received("/api/geo/sync-files").size() == before; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String body = ServerStandIn.received("/api/geo/sync-files").get(before);
        assertTrue(body, body.contains("dji_filename=dji.db") && body.contains("signature="));
        DJISDKManager.getInstance().destroy();
    }
}
