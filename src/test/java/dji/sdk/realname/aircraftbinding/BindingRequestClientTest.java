package dji.sdk.realname.aircraftbinding;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import dji.common.error.DJIError;
import dji.common.realname.AircraftBindingState;
import dji.common.util.CommonCallbacks;
import dji.internal.logics.realname.BindingStateResponse;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.server.ServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BindingRequestClientTest {

    /** The aircraft's binding state comes from the server; with no serial number nothing is asked. */
    @Test
    public void bindingStateFromTheServer() throws Exception {
        ServerStandIn.start();
        Bundle metaData = new Bundle();
        metaData.putString("com.dji.sdk.API_KEY", "test-app-key");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData = metaData;
        DJISDKManager.getInstance().registerApp(RuntimeEnvironment.getApplication(), null);
        final LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<>();
        CommonCallbacks.CompletionCallbackWith<BindingStateResponse> callback = new CommonCallbacks.CompletionCallbackWith<BindingStateResponse>() {
            public void onSuccess(BindingStateResponse response) {
                results.add(AircraftBindingState.find(response.getState()));
            }

            public void onFailure(DJIError error) {
                results.add(error);
            }
        };
        ServerStandIn.answer("/api/realname/binding", 200, "{\"state\":1}");
        // Requests are counted before binding, so the final check sees only the requests made
        // here.
        int asked = ServerStandIn.received("/api/realname/binding").size();
        BindingRequestClient client = new BindingRequestClient();
        client.bind("SN-1", null, callback);
        assertEquals(AircraftBindingState.BOUND, next(results));
        // An empty serial is expected to fail with COMMON_UNKNOWN.
        client.bind("", null, callback);
        assertEquals(DJIError.COMMON_UNKNOWN, next(results));
        // Exactly one more request was made, so the empty-serial bind never reached the server.
        assertEquals(asked + 1, ServerStandIn.received("/api/realname/binding").size());
        // This leaves the binding path answering state 0 with an empty phone_num once this test
        // ends.
        ServerStandIn.answer("/api/realname/binding", 200, "{\"state\":0,\"phone_num\":\"\"}");
        DJISDKManager.getInstance().destroy();
    }

    private static Object next(LinkedBlockingQueue<Object> results) throws InterruptedException {
        // Runs at most 300 rounds of idle plus a 10 ms poll, about three seconds, before failing.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object result = results.poll(10, TimeUnit.MILLISECONDS);
            if (result != null) {
                return result;
            }
        }
        throw new AssertionError("no result");
    }
}
