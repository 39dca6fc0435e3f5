package dji.internal.logics.countrycode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import dji.common.util.CallbackUtils;
import dji.midware.component.DJIComponentManager;
import dji.midware.data.config.P3.ProductType;
import dji.midware.device.DeviceStandIn;
import dji.midware.util.PreferenceUtils;
import dji.sdksharedlib.DJISDKCache;
import dji.sdksharedlib.hardware.HardwareConnectionManager;
import dji.sdksharedlib.hardware.abstractions.GimbalController;
import dji.sdksharedlib.hardware.abstractions.SetterCommand;
import dji.server.ServerStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** J16: the country code (saved, then from the IP via the server stand-in) is set on the air link's CountryCode key, until the check is off. */
@RunWith(RobolectricTestRunner.class)
public class CountryCodeAirLinkLogicTest {

    /** Records the codes set on AirLink/0 (no SDK abstraction serves that key yet). */
    public static class AirLinkRecorder extends GimbalController {
        final LinkedBlockingQueue<String> codes = new LinkedBlockingQueue<>();

        @SetterCommand("CountryCode")
        public void setCountryCode(String code, Callback callback) {
            codes.add(code);
            CallbackUtils.onSuccess(callback, null);
        }
    }

    @After
    public void tearDown() {
        CountryCodeAirLinkLogic.getInstance().stop();
        CountryCodeProvider.getInstance().stop();
        DeviceStandIn.getInstance().disconnect();
        DJISDKCache.getInstance().destroy();
    }

    @Test
    public void savedCodeIsSetOnTheAirLinkAndNothingOnceDisabled() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HardwareConnectionManager.getInstance().init();
        DeviceStandIn.getInstance().connect(ProductType.Inspire2);
        assertEquals(DJIComponentManager.PlatformType.Inspire2, DJIComponentManager.getInstance().getPlatformType());
        AirLinkRecorder airLink = new AirLinkRecorder();
        DJISDKCache.getInstance().addAbstraction("AirLink", 0, airLink);

        PreferenceUtils.putString(context, "uer_location_info", "US");
        CountryCodeProvider provider = CountryCodeProvider.getInstance();
        provider.start(context);
        CountryCodeAirLinkLogic.getInstance().start(context);
        assertEquals("US", airLink.codes.poll(5, TimeUnit.SECONDS));

        // A code found from the IP address by the server stand-in is sent next.
        ServerStandIn.start();
        ServerStandIn.answer("/api/country/ip", 200, "{\"country_code\":{\"code\":\"de\"}}");
        try {
            provider.requestCountryCodeFromIp(new GimbalController.Callback() {
                public void onSuccess(Object value) {
                    provider.updateCountryCode();
                }

                public void onFailure(dji.common.error.DJIError error) {
                }
            });
            assertEquals("DE", airLink.codes.poll(5, TimeUnit.SECONDS));
        } finally {
            ServerStandIn.answer("/api/country/ip", 200, "{\"country_code\":{\"code\":\"\"}}");
        }

        // setDisableCountryCodeCheck: a new code from the phone network is no longer sent.
        CountryCodeAirLinkLogic.getInstance().setEnabled(false);
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("fr");
        provider.getCountryCodeFromTelephony(context, true, null);
        provider.updateCountryCode();
        assertEquals("FR", provider.getCountryCode());
        assertNull(airLink.codes.poll(1, TimeUnit.SECONDS));
    }
}
