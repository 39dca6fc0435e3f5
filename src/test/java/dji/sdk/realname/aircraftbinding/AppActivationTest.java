package dji.sdk.realname.aircraftbinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import dji.common.realname.AircraftBindingState;
import dji.common.realname.AppActivationState;
import dji.midware.data.config.P3.CmdIdCommon;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.ProductType;
import dji.midware.device.DeviceStandIn;
import dji.midware.util.PreferenceUtils;
import dji.sdk.realname.AppActivationManager;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.server.ServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** registerApp starts the real-name binding and the uid; their results reach AppActivationManager. */
@RunWith(RobolectricTestRunner.class)
public class AppActivationTest {

    @Test
    public void bindingAndActivationFollowTheServerAndTheNetwork() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored after the offline phase.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        ServerStandIn.start();
        ServerStandIn.answer("/api/realname/binding", 200, "{\"state\":0}");
        PreferenceUtils.putString(context, "uer_location_info", "CN");
        DJISDKManager.getInstance().registerApp(context, null);
        AppActivationManager manager = DJISDKManager.getInstance().getAppActivationManager();
        // Right after registerApp, with location CN and no aircraft, activation expects a login
        // and binding is still unknown.
        assertEquals(AppActivationState.LOGIN_REQUIRED, manager.getAppActivationState());
        assertEquals(AircraftBindingState.UNKNOWN, manager.getAircraftBindingState());

        // The reply is queued before connecting so that it is waiting when GetActiveStatus is
        // asked; after its leading 0 byte come the characters of serial SN7.
        DeviceStandIn.getInstance().queueReply(CmdSet.COMMON, CmdIdCommon.CmdIdType.GetActiveStatus.value(), new byte[]{0, 'S', 'N', '7'});
        DeviceStandIn.getInstance().connect(ProductType.Inspire2);
        // The server's state 0 is expected as UNBOUND.
        await(() -> manager.getAircraftBindingState() == AircraftBindingState.UNBOUND);
        // The first binding request must carry the serial as its leading sn parameter.
        assertTrue(ServerStandIn.received("/api/realname/binding").get(0).startsWith("sn=SN7&"));

        // Network down: offline the stored location decides (the binding sync, registered first, has heard it
        // by then); network up again: the unbound record is synced anew.
        ServerStandIn.answer("/api/realname/binding", 200, "{\"state\":1}");
        PreferenceUtils.putString(context, "uer_location_info", "US");
        // Clearing the active network in the shadow and broadcasting CONNECTIVITY_ACTION is what
        // lets the SDK see the network as gone.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> manager.getAppActivationState() == AppActivationState.ACTIVATED);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // With the network restored, the SN7 record is synced again and now gets state 1, which
        // must be BOUND both in the manager and in the cached record.
        await(() -> manager.getAircraftBindingState() == AircraftBindingState.BOUND);
        assertEquals(AircraftBindingState.BOUND, new CacheObjectManager().getObjectWithSn("SN7").aircraftBindingState);

        // Two records fail together while the server is down: each is retried, so both are synced once it is back.
        ServerStandIn.answer("/api/realname/binding", 500, "{}");
        CachedObject first = CacheObjectManager.getInstance().add("SN8");
        CachedObject second = CacheObjectManager.getInstance().add("SN9");
        // The server answers 500 at this point, so both syncs fail and the records are expected to
        // fall back to SYNC_NEEDED.
        AircraftBindingSync.getInstance().syncObject(first);
        AircraftBindingSync.getInstance().syncObject(second);
        await(() -> first.syncState == CacheObjectSyncState.SYNC_NEEDED && second.syncState == CacheObjectSyncState.SYNC_NEEDED);
        // Once the server answers 200 again, the retries bring both records to SYNCED with no
        // further syncObject call.
        ServerStandIn.answer("/api/realname/binding", 200, "{\"state\":0}");
        await(() -> first.syncState == CacheObjectSyncState.SYNCED && second.syncState == CacheObjectSyncState.SYNCED);

        // The cleanup runs in the test body, because this class has no @After.
        DeviceStandIn.getInstance().disconnect();
        DJISDKManager.getInstance().destroy();
    }

    /**
     * Uses the same bound of 500 rounds of 10 ms as ProductConnection.await, but sleeps before
     * each idle; the final check is the assertion.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
