/*
 * Exercises the fly-zone unlock manager that registerApp sets up, using request answers set on
 * ServerStandIn and, in two tests, an Inspire2 connected through DeviceStandIn. setUp starts the
 * server, stores a location preference, registers, and saves a verified login before taking the
 * manager; tearDown disconnects the device and destroys the cache and the SDK. Each test starts an
 * asynchronous manager call whose callbacks add their result to one queue, and next takes the
 * result from that queue. Signed answers are built with HMAC-SHA256 under the key from
 * SDKRelativeJNI.
 */
package dji.internal.geofeature.flyforbid.flyunlimit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import dji.common.error.DJIError;
import dji.internal.SerialNumberProvider;
import dji.internal.geofeature.flyforbid.flyunlimit.interfaces.GetUnlockListCallback;
import dji.internal.geofeature.flyforbid.interfaces.ApplyLicenseCallback;
import dji.internal.geofeature.flyforbid.interfaces.DJIApplyUnlockCallback;
import dji.internal.geofeature.flyforbid.jsonbean.UnlockDetailShowItem;
import dji.internal.useraccount.LoginVerifyController;
import dji.internal.util.FlyZoneUtil;
import dji.midware.data.config.P3.CmdIdADS_B;
import dji.midware.data.config.P3.CmdIdCommon;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.ProductType;
import dji.midware.data.forbid.db.FlyforbidDbManager;
import dji.midware.data.forbid.model.FlyForbidElement;
import dji.midware.data.forbid.model.FlyfrbLicenseGroupData;
import dji.midware.data.forbid.model.FlyfrbLicenseInfo;
import dji.midware.device.DeviceStandIn;
import dji.midware.natives.SDKRelativeJNI;
import dji.midware.util.PreferenceUtils;
import dji.sdk.products.ProductConnection;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.sdksharedlib.DJISDKCache;
import dji.sdksharedlib.hardware.HardwareConnectionManager;
import dji.server.ServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/** The unlock manager registerApp made: unlock requests and unlocked-area lists through the server stand-in; a stored licence sent to the aircraft. */
@RunWith(RobolectricTestRunner.class)
public class DJIFlyUnlimitManagerTest {
    private static final String KEY = SDKRelativeJNI.native_getGeoAndroidKey();
    /**
     * Success and failure callbacks both add to this queue, so each assertion tells them apart by
     * the value.
     */
    private final LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<>();
    private Context context;
    private DJIFlyUnlimitManager manager;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        ServerStandIn.start();
        PreferenceUtils.putString(context, "uer_location_info", "US");
        DJISDKManager.getInstance().registerApp(context, null);
        LoginVerifyController.getInstance().saveVerifiedLoginInfo("t1", "pilot@example.com", "u1");
        manager = DJIFlyUnlimitManager.getInstance();
    }

    @After
    public void tearDown() {
        DeviceStandIn.getInstance().disconnect();
        DJISDKCache.getInstance().destroy();
        DJISDKManager.getInstance().destroy();
    }

    private Object next() throws InterruptedException {
        return ProductConnection.next(results);
    }

    @Test
    public void unlockRequestCarriesEveryAreaAndTheRefusalIsReported() throws Exception {
        FlyForbidElement a = new FlyForbidElement();
        a.area_id = 12;
        FlyForbidElement b = new FlyForbidElement();
        b.area_id = 345;
        // Bodies already received are counted first, so get(before) picks this test's request.
        int before = ServerStandIn.received("/api/geo/unlocking-license").size();
        manager.applyLicenseFromServer(Arrays.asList(a, b), 22.5, 113.9, new ApplyLicenseCallback() {
            public void onFailed(String message) {
                results.add(message);
            }

            public void onSuccess(int id, String license) {
                results.add(id);
            }
        });
        // The expected message is the failure text from the app resources with the status 403
        // appended.
        assertEquals(context.getString(com.dji.api.R.string.nfz_unlimit_fail_toast_txt) + 403, next());
        String body = ServerStandIn.received("/api/geo/unlocking-license").get(before);
        // The ids are joined with a comma, form-encoded as %2C, so 12 and 345 give
        // areas_id=12%2C345; the body itself is the message if the check fails.
        assertTrue(body, body.contains("areas_id=12%2C345"));
    }

    @Test
    public void unlockedAreasFromTheServerReachTheCallback() throws Exception {
        // The item's field values in the order the item signature covers them; they are joined
        // with no separator and that string is signed.
        String[] f = {"7", "pilot@example.com", "1700000000", "1700086400", "US", "LA", "airmap", "12", "KLAX", "Airport", "0", "SN1", "UTC", "0", "1", "1700000000", "1700086400", "android"};
        String item = "{\"id\":\"7\",\"account\":\"pilot@example.com\",\"begin_at\":\"1700000000\",\"end_at\":\"1700086400\",\"country\":\"US\",\"city\":\"LA\","
                + "\"areas_type\":\"airmap\",\"areas_id\":\"12\",\"location\":\"KLAX\",\"places\":\"Airport\",\"type\":\"0\",\"sn\":\"SN1\",\"timezone\":\"UTC\","
                + "\"disable\":\"0\",\"status\":\"1\",\"begin_time\":\"1700000000\",\"end_time\":\"1700086400\",\"os\":\"android\",\"signature\":\""
                + FlyZoneUtil.encryptHmacSha256(String.join("", f), KEY) + "\"}";
        // The outer signature covers the status and the time joined together, so 200 and 5 give
        // "2005".
        ServerStandIn.answer("/api/geo/license-unlock-list", 200, "{\"status\":200,\"time\":5,\"signature\":\""
                + FlyZoneUtil.encryptHmacSha256("2005", KEY) + "\",\"data\":[" + item + "]}");
        manager.getLicenseAreaList(new GetUnlockListCallback() {
            public void onSuccess(List<UnlockDetailShowItem> items) {
                results.add(items);
            }

            public void onFailure(String message) {
                results.add(message);
            }
        });
        List<?> items = (List<?>) next();
        assertEquals(1, items.size());
        // The item's id comes from areas_id, which is 12, and not from the record id 7.
        assertEquals(12, ((UnlockDetailShowItem) items.get(0)).id);
        assertEquals("KLAX", ((UnlockDetailShowItem) items.get(0)).location);
    }

    /** An aircraft connects and reports its serial number SN1. */
    private static String connectAircraft() throws InterruptedException {
        HardwareConnectionManager.getInstance().init();
        // Queued before connect, so the reply is ready when the active-status request is sent;
        // after its first byte it reads SN1.
        DeviceStandIn.getInstance().queueReply(CmdSet.COMMON, CmdIdCommon.CmdIdType.GetActiveStatus.value(), new byte[]{0, 'S', 'N', '1'});
        DeviceStandIn.getInstance().connect(ProductType.Inspire2);
        String sn = null;
        // Up to 300 checks, 10 ms apart, about three seconds for the serial number to arrive.
        for (int i = 0; i < 300 && sn == null; i++) {
            Thread.sleep(10);
            sn = SerialNumberProvider.getInstance().getSerialNumber();
        }
        assertEquals("SN1", sn);
        return sn;
    }

    /** An unlock answer that does not parse, one whose signature does not match, and a failed request each fail it. */
    @Test
    public void failedUnlockRequestsReachTheCompletion() throws Exception {
        connectAircraft();
        // Each pair is the status code and body for one attempt: an HTML body that does not parse,
        // a signature that cannot match, and a server error.
        String[][] answers = {{"200", "<html>"}, {"200", "{\"status\":200,\"signature\":\"forged\"}"}, {"500", "{}"}};
        for (String[] answer : answers) {
            ServerStandIn.answer("/api/geo/mobile-unlock-areas", Integer.parseInt(answer[0]), answer[1]);
            // A null error means success and is recorded as "ok", so a success fails the
            // comparison below.
            manager.sdkUnlockFlyZones(new ArrayList<>(Arrays.asList(12)), error -> results.add(error == null ? "ok" : error));
            // The answer body serves as the assertion message and names the case that failed.
            assertEquals(answer[1], DJIError.COMMON_EXECUTION_FAILED, next());
        }
    }

    @Test
    public void storedLicenceIsSentToTheAircraft() throws Exception {
        String sn = connectAircraft();
        // The licence and its data are stored for the same user u1 and serial SN1 that the saved
        // login and the connection give.
        FlyforbidDbManager db = FlyforbidDbManager.getInstance();
        FlyfrbLicenseInfo info = new FlyfrbLicenseInfo();
        info.license_id = 9;
        info.user_id = "u1";
        info.fc_sn = sn;
        info.start_at = "0";
        // A start of 0 and an end far in the future keep the licence valid at any current time.
        info.end_at = String.valueOf(Long.MAX_VALUE / 2);
        info.area_ids = "12";
        FlyfrbLicenseGroupData data = new FlyfrbLicenseGroupData();
        data.user_id = "u1";
        data.fc_sn = sn;
        // The licence data is stored Base64-encoded without line breaks.
        data.data = Base64.encodeToString(new byte[]{1, 2, 3}, Base64.NO_WRAP);
        db.save(info);
        db.save(data);
        // The reply the aircraft gives when asked for its licence id, queued before the unlock
        // starts.
        DeviceStandIn.getInstance().queueReply(CmdSet.ADS_B, CmdIdADS_B.CmdIdType.GetLicenseId.value(), new byte[]{1, 0, 0, 0, 0});
        FlyForbidElement zone = new FlyForbidElement();
        zone.area_id = 12;
        manager.handleLicenseUnlock(22.5, 113.9, Arrays.asList(zone), new DJIApplyUnlockCallback() {
            public void onSuccess(int id) {
                results.add(id);
            }

            public void onFailed(String message) {
                results.add(message);
            }
        });
        // Success reports 9, the license_id stored above.
        assertEquals(9, next());
    }
}
