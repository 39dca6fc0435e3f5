/*
 * Checks that the country code reaches the air link, traced through the WIFI set-country-code
 * frames a recorder captures and the outcomes a shared callback queues. The test connects an M210,
 * then a KumquatX, while ServerStandIn answers the IP lookup with "de". The recorded list and the
 * result queue are filled from outside the test thread and read back through frame() and timed
 * polls.
 */
package dji.internal.logics.countrycode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import dji.common.error.DJIError;
import dji.midware.data.config.P3.CmdIdWifi;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.DeviceType;
import dji.midware.data.config.P3.ProductType;
import dji.midware.data.manager.P3.SentPackRecorder;
import dji.midware.data.packs.base.SentPack;
import dji.midware.device.DeviceStandIn;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.sdksharedlib.hardware.abstractions.HardwareAbstraction;
import dji.server.ServerStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The country code found from the IP through the server stand-in reaches the air link as a WifiSetCountryCode
 * frame; the link's refusal fails the logic's callback; nothing is sent once the check is disabled.
 */
@RunWith(RobolectricTestRunner.class)
public class CountryCodeAirLinkLogicTest {
    /**
     * The command id that the recorder filters on and that the KumquatX reply is queued for.
     */
    private static final int SET_COUNTRY_CODE = CmdIdWifi.CmdIdType.SetWiFiCountryCode.value();
    /**
     * A copy-on-write list, so frame() can read its size and entries while frames are still being
     * appended.
     */
    private final List<SentPack> sent = new CopyOnWriteArrayList<>();
    /**
     * Receives both kinds of outcome: the success value, or the DJIError on failure.
     */
    private final LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<>();
    /**
     * Both branches feed the same queue, so one assertEquals on the polled object checks either
     * outcome.
     */
    private final HardwareAbstraction.ParamCallback callback = new HardwareAbstraction.ParamCallback() {
        public void onSuccess(Object value) {
            results.add(value);
        }

        public void onFailure(DJIError error) {
            results.add(error);
        }
    };

    @After
    public void tearDown() {
        // Leaves no connected product or registered manager behind for the next test.
        DeviceStandIn.getInstance().disconnect();
        DJISDKManager.getInstance().destroy();
    }

    /** The frame sent as the count-th, with the code it carries. */
    private SentPack frame(int count, DeviceType receiver) throws InterruptedException {
        // Waits at most 500 rounds of 20 ms, about 10 s, and idles the main looper each round so
        // work posted to it runs. If the frame never comes, sent.get below throws instead of
        // asserting.
        for (int i = 0; i < 500 && sent.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The count is 1-based, so frame(1) is the first recorded frame.
        SentPack frame = sent.get(count - 1);
        assertEquals(receiver.value(), frame.receiver);
        // Only the first two payload bytes are checked, and they are upper case although the
        // server answered "de".
        assertArrayEquals(new byte[]{'D', 'E'}, Arrays.copyOf(frame.data, 2));
        return frame;
    }

    @Test
    public void codeFromTheServerReachesTheAirLinkOfAnM210AndAKumquatX() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ServerStandIn.start();
        ServerStandIn.answer("/api/country/ip", 200, "{\"country_code\":{\"code\":\"de\"}}");
        // Only WIFI set-country-code packs are recorded, so frame counts ignore all other traffic.
        SentPackRecorder.record(sent, pack -> pack.cmdSet == CmdSet.WIFI.value() && pack.cmdId == SET_COUNTRY_CODE);
        DJISDKManager.getInstance().registerApp(context, null);
        // This connection alone produces the first frame, before the logic is called directly.
        DeviceStandIn.getInstance().connect(ProductType.M210);

        // The M210's link refuses the code (the stand-in's reply carries no success), so the logic's callback fails.
        frame(1, DeviceType.OSD);
        CountryCodeAirLinkLogic logic = CountryCodeAirLinkLogic.getInstance();
        logic.setCountryCode(callback);
        // poll returns null after 5 s without an outcome, which fails this assertion.
        assertEquals(DJIError.COMMON_EXECUTION_FAILED, results.poll(5, TimeUnit.SECONDS));
        // The explicit call adds a second frame, still addressed to OSD.
        frame(2, DeviceType.OSD);

        // Sent has three frames at the end, so this product gets only one frame in total.
        DeviceStandIn.getInstance().connect(ProductType.KumquatX);
        // Queues the reply for the next set-country-code command; without it the link refuses, as
        // the M210's did.
        DeviceStandIn.getInstance().queueReply(CmdSet.WIFI, SET_COUNTRY_CODE, new byte[]{0, 1});
        logic.setCountryCode(callback);
        // On success the callback receives the upper-cased code.
        assertEquals("DE", results.poll(5, TimeUnit.SECONDS));
        frame(3, DeviceType.OFDM);

        // setDisableCountryCodeCheck: a new code from the phone network is no longer sent.
        DJISDKManager.getInstance().setDisableCountryCodeCheck();
        // Gives the phone network a different code, so only the disabled check can hold the frame
        // back.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("fr");
        CountryCodeProvider provider = CountryCodeProvider.getInstance();
        provider.getCountryCodeFromTelephony(context, true, null);
        provider.updateCountryCode();
        // The provider has taken the new code, so an unchanged frame count is down to the check
        // being disabled.
        assertEquals("FR", provider.getCountryCode());
        // A fixed wait that gives any late send time to be recorded.
        Thread.sleep(500);
        assertEquals(3, sent.size());
    }
}
