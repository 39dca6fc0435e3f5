/*
 * Builds a one-view screen whose TextView shows every step: it starts ServerStandIn, asks
 * DJISDKManager to register the app, and rewrites the text when the callback reports the result or
 * a product change. onDestroy undoes the two starts in reverse order, SDK first and server last.
 * StartExample reads the status field directly, so the text's ending is what it waits on.
 */
package com.dji.sdk.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.io.IOException;

import dji.common.error.DJIError;
import dji.sdk.base.BaseProduct;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.server.ServerStandIn;

/**
 * The example app: starts the server stand-in, registers with the SDK and shows the SDK version and what
 * the registration reported; the SDK is destroyed when the activity closes.
 */
public class StartActivity extends Activity {

    /**
     * Package-private so StartExample can read the shown text; onCreate sets it before anything
     * else touches it.
     */
    TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        status = new TextView(this);
        setContentView(status);
        try {
            ServerStandIn.start();
        } catch (IOException e) {
            status.setText("Server stand-in did not start: " + e.getMessage());
            // Registration is skipped when the server fails to start, so the error text stays on
            // screen.
            return;
        }
        // Final because the anonymous callback reuses it in every update.
        final String version = "SDK " + DJISDKManager.getInstance().getSDKVersion();
        status.setText(version + ": registering...");
        DJISDKManager.getInstance().registerApp(getApplicationContext(), new DJISDKManager.SDKManagerCallback() {
            @Override
            public void onRegister(DJIError error) {
                // A null error means success; either way the text stops ending with
                // "registering...", which ends StartExample's wait loop.
                status.setText(version + ": " + (error == null ? "registered" : "registration failed: "
                        + error.getDescription()));
            }

            @Override
            public void onProductChange(BaseProduct oldProduct, BaseProduct newProduct) {
                // append keeps the registration line above each product report; a null newProduct
                // shows as "null".
                status.append("\nProduct: " + newProduct);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The SDK is torn down before the server, and only then the activity itself.
        DJISDKManager.getInstance().destroy();
        ServerStandIn.stop();
        super.onDestroy();
    }
}
