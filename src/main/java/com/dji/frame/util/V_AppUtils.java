/*
 * Holds the SDK's shared FinalDb and FinalHttp. The database is created only when initDatabase
 * runs, with the context DJISDKManager holds then. The HTTP client exists from class load, and
 * both getters return that same instance.
 */
package com.dji.frame.util;

import android.content.Context;

import dji.sdk.sdkmanager.DJISDKManager;
import dji.thirdparty.afinal.FinalDb;
import dji.thirdparty.afinal.FinalHttp;

/**
 * The SDK's database (opened by the SDK's start at its schema version) and its one HTTP client.
 */
public class V_AppUtils {

    private static final String DATABASE_NAME = "dji_sdk.db";
    private static final FinalHttp finalHttp = new FinalHttp();
    /**
     * Null until initDatabase runs; each later call replaces it.
     */
    private static FinalDb finalDb;

    /**
     * Synchronized so two callers cannot create the database at the same time.
     */
    public static synchronized void initDatabase(int version, FinalDb.DbUpdateListener listener) {
        finalDb = FinalDb.create(DJISDKManager.getInstance().getContext(), DATABASE_NAME, false, version, listener);
    }

    public static FinalHttp getFinalHttp() {
        return finalHttp;
    }

    /**
     * The context is ignored; the result is the same client as getFinalHttp().
     */
    public static FinalHttp getFinalHttp(Context context) {
        return finalHttp;
    }
}
