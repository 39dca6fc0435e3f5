/*
 * Drives StartActivity through Robolectric's full lifecycle. It waits for the registration result
 * to replace the "registering..." text and prints it with the SDK's product and KeyManager. It
 * then destroys the activity so its onDestroy runs.
 */
package com.dji.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import dji.keysdk.KeyManager;
import dji.sdk.sdkmanager.DJISDKManager;

/**
 * Runs the example app under Robolectric (README: Start) and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void run() throws Exception {
        // setup() runs create, start and resume, so onCreate has already started the server and
        // asked to register.
        ActivityController<StartActivity> app = Robolectric.buildActivity(StartActivity.class).setup();
        String shown = app.get().status.getText().toString();
        // Polls at most 200 times 50 ms, about 10 s. Each round idles Robolectric's main looper so
        // tasks posted to it run before the text is reread. If no result comes, the last text is
        // printed anyway.
        for (int i = 0; i < 200 && shown.endsWith("registering..."); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            shown = app.get().status.getText().toString();
        }
        System.out.println(shown);
        System.out.println("getProduct(): " + DJISDKManager.getInstance().getProduct()
                + ", KeyManager.getInstance(): " + KeyManager.getInstance());
        // Runs onPause, onStop and onDestroy, so SDK and server are shut down before the last line
        // prints.
        app.pause().stop().destroy();
        System.out.println("destroy() done");
    }
}
