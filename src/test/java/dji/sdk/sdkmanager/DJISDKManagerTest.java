/*
 * Drives the DJISDKManager singleton through registerApp and destroy, with ServerStandIn answering
 * the registration and every SDKManagerCallback report recorded in order in one list per test.
 * Each test waits on that list with awaitReports, which also runs the main looper so that
 * callbacks posted there are delivered. The manager is shared by all tests, so every test ends
 * with destroy(), and tearDown disconnects DeviceStandIn so that a product connected in one test
 * does not reach the next.
 */
package dji.sdk.sdkmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import dji.common.error.DJIError;
import dji.keysdk.KeyManager;
import dji.midware.data.config.P3.ProductType;
import dji.midware.device.DeviceStandIn;
import dji.sdk.base.BaseProduct;
import dji.server.ServerStandIn;

import rx.Observable;
import rx.Subscription;

/** By name: the destroy() before any registerApp must run first in the process. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class DJISDKManagerTest {

    /**
     * Both kinds of report land here, so its size counts reports of either kind: a product change
     * raises it as much as a registration result does.
     */
    private final List<Object> reported = new ArrayList<>();
    private final DJISDKManager.SDKManagerCallback callback = new DJISDKManager.SDKManagerCallback() {
        @Override
        public void onProductChange(BaseProduct oldProduct, BaseProduct newProduct) {
            reported.add(newProduct);
        }

        @Override
        public void onRegister(DJIError djiError) {
            reported.add(djiError);
        }
    };

    /**
     * Started once for the whole class, before any registerApp needs the server to answer.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        ServerStandIn.start();
    }

    @After
    public void tearDown() {
        DeviceStandIn.getInstance().disconnect();
    }

    /**
     * Polls every 25 ms for up to 400 rounds, about 10 seconds, and idles the main looper each
     * round. It then asserts the exact count, so extra reports that arrive before the check fail
     * it as well.
     */
    private void awaitReports(int count) throws InterruptedException {
        for (int i = 0; i < 400 && reported.size() < count; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, reported.size());
    }

    /** destroy() before any registerApp completes; after a destroy(), a new registerApp manages subscriptions again. */
    @Test
    public void destroyBeforeRegisterAppAndRegisterAgainAfterDestroy() throws Exception {
        DJISDKManager manager = DJISDKManager.getInstance();
        manager.destroy();
        manager.registerApp(RuntimeEnvironment.getApplication(), callback);
        // Each registration adds exactly one report here; the second wait below asks for 2 because
        // reported still holds the first result.
        awaitReports(1);
        manager.destroy();

        manager.registerApp(RuntimeEnvironment.getApplication(), callback);
        awaitReports(2);
        // Observable.never() never completes, so the subscription stays open until something
        // unsubscribes it, and only destroy() runs between the two asserts.
        Subscription subscription = Observable.never().subscribe();
        manager.addSubscription(subscription);
        assertFalse(subscription.isUnsubscribed());
        manager.destroy();
        assertTrue(subscription.isUnsubscribed());
    }

    /** registerApp starts the SDK and reports the server's refusal; destroy then releases it without an exception. */
    @Test
    public void registrationIsRefusedAndDestroyCompletes() throws Exception {
        DJISDKManager manager = DJISDKManager.getInstance();
        manager.registerApp(RuntimeEnvironment.getApplication(), callback);
        awaitReports(1);
        DJIError error = (DJIError) reported.get(0);
        // The refusal text is the one ServerStandIn answers with, and the manager then reports
        // itself as not registered.
        assertEquals("The app key is not valid; registration refused.", error.getDescription());
        assertFalse(manager.hasSDKRegistered());
        assertNotNull(manager.getAppActivationManager());

        manager.destroy();
        assertNull(manager.getContext());
    }

    /** A connected product is built, but the gate keeps it, the keys and missions from the app. */
    @Test
    public void gateStaysClosedWhenAProductConnects() throws Exception {
        DJISDKManager manager = DJISDKManager.getInstance();
        manager.registerApp(RuntimeEnvironment.getApplication(), callback);
        awaitReports(1);
        DeviceStandIn.getInstance().connect(ProductType.Inspire2);
        // Gives the connection about one second, 40 rounds of 25 ms, to produce a product change
        // before the checks below.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(manager.startConnectionToProduct());
        // Still only the registration result: no onProductChange was reported.
        assertEquals(1, reported.size());
        assertNull(manager.getProduct());
        assertNull(manager.getKeyManager());
        assertNull(KeyManager.getInstance());
        assertNull(manager.getMissionControl());
        manager.destroy();
    }
}
