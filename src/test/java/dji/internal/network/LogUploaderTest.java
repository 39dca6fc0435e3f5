/*
 * Runs LogUploader against ServerStandIn for feature flags and analytics events. answer() turns
 * each callback-based call into a blocking result, with null meaning failure. Tests that change
 * the server's answer for /api/sdk/flags restore "{}" in finally, because the server is started
 * once for the whole class and is shared.
 */
package dji.internal.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import dji.internal.logics.ThrottlingManager;
import dji.server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class LogUploaderTest {

    /**
     * Started once for the class; every test shares it and the answers set on it.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        ServerStandIn.start();
    }

    /** What the call hands its upload callback: the object on success, null on failure. */
    private static Object answer(Consumer<UploadCallbacks.UploadCallback> call) throws InterruptedException {
        // A one-element array, because the anonymous callback cannot assign a local variable.
        final Object[] result = new Object[1];
        final CountDownLatch done = new CountDownLatch(1);
        call.accept(new UploadCallbacks.UploadCallback() {
            @Override
            public void onSuccess(Object object) {
                result[0] = object;
                done.countDown();
            }

            @Override
            public void onFailure() {
                done.countDown();
            }
        });
        // Fails if neither callback arrives within 10 s. A success carrying null cannot be told
        // apart from a failure.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result[0];
    }

    private static Object requestFlags() throws InterruptedException {
        // The arguments are passed straight through to the request, so only the answer set on the
        // server decides the result.
        return answer(callback -> LogUploader.getInstance().requestFeatureFlags("key", "uid", "app", "4.2.1", "en_US", callback));
    }

    /** Flags from the server are kept on the device and read back; an empty answer has no flags but defaults. */
    @Test
    public void featureFlagsFromServerAreSavedAndLoaded() throws Exception {
        // The answer sets two fields; every other flag keeps its default.
        ServerStandIn.answer("/api/sdk/flags", 200, "{\"analyticsEnabled\":false,\"eventCountPerUpload\":7}");
        try {
            DJIFeatureFlags flags = (DJIFeatureFlags) requestFlags();
            assertTrue(flags.hasFlags());
            flags.saveToLocal();
            DJIFeatureFlags saved = DJIFeatureFlags.loadFromLocal();
            assertFalse(saved.isAnalyticsEnabled());
            assertEquals(7, saved.getEventCountPerUpload());
            // SDK logs are not in the answer and read as enabled, which is their default.
            assertTrue(saved.isSDKLogsEnabled());
        } finally {
            ServerStandIn.answer("/api/sdk/flags", 200, "{}");
        }
        DJIFeatureFlags empty = (DJIFeatureFlags) requestFlags();
        // An empty object parses, but it holds no flags.
        assertFalse(empty.hasFlags());
        assertTrue(empty.isAnalyticsEnabled());
        // 300 is the default grace period when the server sends none.
        assertEquals(300, empty.getSessionReconnectionGracePeriodTimeInterval());
    }

    /** An error status from the server is a failure, and nothing saved reads as null. */
    @Test
    public void serverErrorIsFailure() throws Exception {
        // A 500 status leads to onFailure, so answer() returns null.
        ServerStandIn.answer("/api/sdk/flags", 500, "{}");
        try {
            assertNull(requestFlags());
        } finally {
            ServerStandIn.answer("/api/sdk/flags", 200, "{}");
        }
        // No flags were stored by this failed request, so loading finds none.
        assertNull(DJIFeatureFlags.loadFromLocal());
    }

    private static Object upload(String event) throws InterruptedException {
        return answer(callback -> LogUploader.getInstance().upload(
                Collections.singletonList(Collections.singletonMap("event", event)), callback));
    }

    /** Analytics events reach the server as JSON; success hands over the HTTP response. */
    @Test
    public void eventsAreUploaded() throws Exception {
        // On success the callback receives the retrofit Response itself; 200 comes from the
        // server.
        assertEquals(200, ((retrofit2.Response<?>) upload("Registered")).code());
        // The single-map list is serialised as a one-element JSON array.
        assertTrue(ServerStandIn.received("/api/analytics/events").contains("[{\"event\":\"Registered\"}]"));
    }

    /** While the server's flags turn networking off, an upload fails without reaching the server. */
    @Test
    public void networkingOffStopsUploads() throws Exception {
        // Parses flags holding only networkingEnabled=false, with the same Gson the requester
        // uses.
        DJIFeatureFlags off = NetworkRequester.GSON.fromJson("{\"networkingEnabled\":false}", DJIFeatureFlags.class);
        // The manager is destroyed in finally so that later uploads are not blocked.
        ThrottlingManager.getInstance().initWithFeatureFlags(off);
        try {
            assertNull(upload("Throttled"));
        } finally {
            ThrottlingManager.getInstance().destroy();
        }
        // The event never reached the server, so the failure happened before any request was sent.
        assertFalse(ServerStandIn.received("/api/analytics/events").contains("[{\"event\":\"Throttled\"}]"));
    }
}
