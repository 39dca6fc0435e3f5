/*
 * Builds a connected product the way an app would see it. connect writes the API key into the
 * application's meta-data, registers with DJISDKManager and clears the manager's baseProduct field
 * by reflection. It then has DeviceStandIn connect and polls that field, draining the main looper,
 * until the SDK has built the product. disconnect resets the shared singletons for the next test.
 * await and next let tests wait for a condition or a queued callback result, idling the main
 * looper between checks so that callbacks posted there are delivered. into builds a callback that
 * feeds such a queue.
 */
package dji.sdk.products;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.midware.component.DJIComponentManager;
import dji.midware.component.DJIComponentManager.PlatformType;
import dji.midware.data.config.P3.ProductType;
import dji.midware.device.DeviceStandIn;
import dji.sdk.base.BaseProduct;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.server.ServerStandIn;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Test helper: an app registers, the device stand-in connects, and the SDK's own connection logic builds the product. */
public final class ProductConnection {

    private ProductConnection() {
    }

    /** The product DJISDKManager built, read past the gate (getProduct stays null to the app). */
    public static BaseProduct connect(ProductType type) throws Exception {
        // The link step does nothing, so the product is built from the device connection alone.
        return connect(type, () -> { });
    }

    /** As connect(type), with what the link does before the product is built (e.g. report its platform, push). */
    public static BaseProduct connect(ProductType type, Runnable link) throws Exception {
        ServerStandIn.start();
        Bundle metaData = new Bundle();
        metaData.putString("com.dji.sdk.API_KEY", "test-app-key");
        // The API key goes into the application's meta-data in Robolectric's package info before
        // registerApp runs, so registration finds it there.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData = metaData;
        DJISDKManager.getInstance().registerApp(RuntimeEnvironment.getApplication(), null);
        Field field = DJISDKManager.class.getDeclaredField("baseProduct");
        field.setAccessible(true);
        // destroy() keeps the product of an earlier test; wait for the one this connection builds.
        field.set(DJISDKManager.getInstance(), null);
        DeviceStandIn.getInstance().connect(type);
        // The link runs after the device connects and before the wait, so whatever it reports or
        // pushes is in place while the SDK builds the product.
        link.run();
        // Polls at most 200 times, 10 ms apart (about two seconds), draining the main looper each
        // round; if no product appears in that time the method returns null.
        for (int i = 0; i < 200 && field.get(DJISDKManager.getInstance()) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return (BaseProduct) field.get(DJISDKManager.getInstance());
    }

    /**
     * The order is: the device disconnects, the component manager's platform goes back to None,
     * then the SDK manager is destroyed, so a later connect in the same process starts from no
     * platform.
     */
    public static void disconnect() {
        DeviceStandIn.getInstance().disconnect();
        DJIComponentManager.getInstance().setPlatformType(PlatformType.None);
        DJISDKManager.getInstance().destroy();
    }

    /** Waits up to five seconds for the condition, running what the SDK posts to the main thread meanwhile. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Runs up to 500 rounds of idle then 10 ms sleep, about five seconds. The condition is
        // checked once more after the loop, so a condition that turned true during the last sleep
        // still passes.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The next result, letting the main looper deliver the callbacks posted to it. */
    public static Object next(BlockingQueue<Object> results) throws InterruptedException {
        // Each round drains the main looper, then waits up to 10 ms for a result; 500 empty rounds
        // give about five seconds before the AssertionError. A null poll can only mean a timeout,
        // because a BlockingQueue never holds null.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object result = results.poll(10, TimeUnit.MILLISECONDS);
            if (result != null) {
                return result;
            }
        }
        throw new AssertionError("no result");
    }

    /** A callback that adds the value, or the error, to the results. */
    public static <T> CommonCallbacks.CompletionCallbackWith<T> into(BlockingQueue<Object> results) {
        return new CommonCallbacks.CompletionCallbackWith<T>() {
            // BlockingQueue rejects null elements, so a success with a null value throws
            // NullPointerException here instead of being queued.
            public void onSuccess(T value) {
                results.add(value);
            }

            public void onFailure(DJIError error) {
                results.add(error);
            }
        };
    }
}
