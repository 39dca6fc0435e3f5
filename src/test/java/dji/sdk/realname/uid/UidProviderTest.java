/*
 * Checks UidProvider's offline choice of uid state. The network is cleared after registerApp, and
 * each start reads the stored location preference. So each case writes the location, starts the
 * provider, checks state and uid, and stops it before the next case.
 */
package dji.sdk.realname.uid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.net.ConnectivityManager;

import dji.midware.util.PreferenceUtils;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.server.ServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UidProviderTest {

    /** Offline, the stored location decides: in China with nobody signed in no uid; elsewhere the app's package. */
    @Test
    public void uidFollowsTheStoredLocation() throws Exception {
        ServerStandIn.start();
        Bundle metaData = new Bundle();
        metaData.putString("com.dji.sdk.API_KEY", "test-app-key");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData = metaData;
        Context context = RuntimeEnvironment.getApplication();
        DJISDKManager.getInstance().registerApp(context, null);
        // Clearing the active network makes start take the offline path that goes by the stored
        // location.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        UidProvider provider = UidProvider.getInstance();

        PreferenceUtils.putString(context, "uer_location_info", "CN");
        provider.start();
        assertEquals(UIDState.IN_CHINA_NOT_LOGGED_IN, provider.getState());
        assertEquals("", provider.getUid());
        // The provider is stopped before the location changes, so the next start reads the
        // location afresh.
        provider.stop();

        PreferenceUtils.putString(context, "uer_location_info", "US");
        provider.start();
        assertEquals(UIDState.OUT_OF_CHINA, provider.getState());
        String name = context.getPackageName();
        // A name longer than 20 characters is cut to its first 19: a 25-character name gives 19
        // characters, while a 20-character name stays whole.
        assertEquals(name.length() > 20 ? name.substring(0, 19) : name, provider.getUid());
        provider.stop();
        DJISDKManager.getInstance().destroy();
    }
}
