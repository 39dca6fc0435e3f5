/*
 * init takes the context from DJISDKManager, so the SDK manager must hold a context first; it
 * starts the provider before the air-link logic, and destroy stops them in the reverse order.
 */
package dji.internal.logics;

import android.content.Context;

import dji.internal.logics.countrycode.CountryCodeAirLinkLogic;
import dji.internal.logics.countrycode.CountryCodeProvider;
import dji.sdk.sdkmanager.DJISDKManager;

/**
 * Starts the SDK's running logics with the SDK's context (the country code and its push to the air link) and
 * stops them.
 */
public class LogicManager {

    private static final LogicManager instance = new LogicManager();

    public static LogicManager getInstance() {
        return instance;
    }

    public void init() {
        Context context = DJISDKManager.getInstance().getContext();
        CountryCodeProvider.getInstance().start(context);
        CountryCodeAirLinkLogic.getInstance().start(context);
    }

    public void destroy() {
        CountryCodeAirLinkLogic.getInstance().stop();
        CountryCodeProvider.getInstance().stop();
    }
}
