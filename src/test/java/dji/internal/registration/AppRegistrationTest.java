/*
 * Runs AppRegistration against ServerStandIn. register() builds a fresh registration, initialises
 * it with a callback that records the error, starts it and waits for the callback. One test
 * expects the server's refusal; the other points the server setting at a port where nothing
 * answers.
 */
package dji.internal.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import dji.common.error.DJIError;
import dji.internal.network.NetworkRequester;
import dji.server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class AppRegistrationTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ServerStandIn.start();
    }

    /**
     * A new AppRegistration per call, so no state carries over between tests.
     */
    private static DJIError register() throws InterruptedException {
        final DJIError[] result = new DJIError[1];
        final CountDownLatch done = new CountDownLatch(1);
        AppRegistration registration = new AppRegistration();
        registration.initialize(RuntimeEnvironment.getApplication(), error -> {
            result[0] = error;
            done.countDown();
        });
        registration.register();
        // Waits up to 10 s for the callback; the returned error is null if the registration
        // succeeds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result[0];
    }

    /** The manifest's app key goes to the server, and its refusal comes back as the error with its message. */
    @Test
    public void serverRefusalIsTheError() throws Exception {
        DJIError error = register();
        assertNotNull(error);
        assertEquals("The app key is not valid; registration refused.", error.getDescription());
        // The key comes from the test manifest and is what reached the register endpoint.
        assertEquals("test-app-key", AppRegistration.getAppKey());
        assertTrue(ServerStandIn.received("/api/app/register").size() > 0);
    }

    /** With no server answering, the error is the missing network. */
    @Test
    public void noServerIsNoNetwork() throws Exception {
        // Saves the current server address so that finally can restore it for other tests.
        String server = System.getProperty(NetworkRequester.SERVER_SETTING);
        // Nothing listens on port 1, so the request cannot connect.
        System.setProperty(NetworkRequester.SERVER_SETTING, "http://127.0.0.1:1");
        try {
            assertSame(DJIError.NO_NETWORK, register());
        } finally {
            System.setProperty(NetworkRequester.SERVER_SETTING, server);
        }
    }
}
