/*
 * Checks that an IP-derived code the air link cannot take is refused. ServerStandIn answers with a
 * three-letter code and a KumquatX is connected. A provider listener forwards each new code to the
 * air link logic and queues the callback's outcome for the assertions.
 */
package dji.internal.logics.countrycode;

import static org.junit.Assert.assertEquals;

import dji.common.error.DJIError;
import dji.midware.data.config.P3.ProductType;
import dji.midware.device.DeviceStandIn;
import dji.sdk.products.ProductConnection;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.sdksharedlib.hardware.abstractions.HardwareAbstraction;
import dji.server.ServerStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * A code from the IP that a folding drone's air link cannot take fails the logic's callback. A class of its own,
 * so a process of its own: the provider keeps the first IP code it verified (CountryCodeAirLinkLogicTest's) for good.
 */
@RunWith(RobolectricTestRunner.class)
public class CountryCodeIpResolveTest {
    /**
     * Holds the listener callback's outcome: the success value or the DJIError.
     */
    private final LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<>();

    @After
    public void tearDown() {
        DeviceStandIn.getInstance().disconnect();
        DJISDKManager.getInstance().destroy();
    }

    @Test
    public void ipCodeTheResolverRefusesFailsTheCallback() throws Exception {
        ServerStandIn.start();
        // Three letters here, where CountryCodeAirLinkLogicTest's answer has two.
        ServerStandIn.answer("/api/country/ip", 200, "{\"country_code\":{\"code\":\"deu\"}}");
        DJISDKManager.getInstance().registerApp(RuntimeEnvironment.getApplication(), null);
        // The product must be connected before the listener fires, so that there is an air link to
        // apply the code to.
        DeviceStandIn.getInstance().connect(ProductType.KumquatX);

        // Listeners hear of a new code in order, so the logic has the code when this one asks it to apply.
        CountryCodeProvider.getInstance().addListener((code, source) -> CountryCodeAirLinkLogic.getInstance()
                .setCountryCode(new HardwareAbstraction.ParamCallback() {
                    public void onSuccess(Object value) {
                        results.add(value);
                    }

                    public void onFailure(DJIError error) {
                        results.add(error);
                    }
                }));
        // The refusal arrives as COMMON_EXECUTION_FAILED, the same error as the M210 case in
        // CountryCodeAirLinkLogicTest.
        assertEquals(DJIError.COMMON_EXECUTION_FAILED, ProductConnection.next(results));
        // The provider still reports IP as the source, so the air link's refusal leaves the
        // provider's code in place.
        assertEquals(CountryCodeSource.IP, CountryCodeProvider.getInstance().getCountryCodeSource());
    }
}
