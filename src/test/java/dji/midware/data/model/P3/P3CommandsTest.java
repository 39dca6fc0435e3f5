/*
 * Checks, for each command family, the bytes a request packs into its frame and what its model
 * reads back from a reply. A listener registered once, in a static initialiser, keeps the last
 * sent pack for every test. run() queues a reply if one is given, starts the request, waits for
 * success and checks the frame's command set and id before returning it. Each test connects a
 * Mammoth product before it starts and disconnects after it ends. Worked byte examples in the
 * tests show the little-endian layouts.
 */
package dji.midware.data.model.P3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dji.midware.data.config.P3.CmdIdADS_B;
import dji.midware.data.config.P3.CmdIdCamera;
import dji.midware.data.config.P3.CmdIdCommon;
import dji.midware.data.config.P3.CmdIdGimbal;
import dji.midware.data.config.P3.CmdIdSmartBattery;
import dji.midware.data.config.P3.CmdIdWifi;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.DeviceType;
import dji.midware.data.config.P3.ProductType;
import dji.midware.data.manager.P3.PackListenerManager;
import dji.midware.data.manager.P3.ParamInfoManager;
import dji.midware.data.packs.base.DataPack;
import dji.midware.data.packs.base.ReceivedPack;
import dji.midware.data.packs.base.SentPack;
import dji.midware.device.DeviceStandIn;
import dji.midware.interfaces.Callback;
import dji.midware.interfaces.DataRequest;
import dji.midware.data.config.P3.Ccode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Each command family: the packed request as it goes out, and the reply as the model reads it. */
@RunWith(RobolectricTestRunner.class)
public class P3CommandsTest {
    /**
     * The field is volatile because the listener writes it on whatever thread sends the pack,
     * while run() reads it on the test thread.
     */
    private static volatile SentPack sent;

    static {
        // The listener is registered once, when the class loads, so it records the sends of every
        // test method in this class.
        PackListenerManager.getInstance().addListener(new PackListenerManager.PackListener() {
            public void onPackSent(SentPack pack, String method) {
                sent = pack;
            }

            public void onPackReceived(ReceivedPack pack, String method) {
            }

            public void onCallback(DataPack pack, String method) {
            }
        });
    }

    private final DeviceStandIn device = DeviceStandIn.getInstance();

    @Before
    public void setUp() {
        // Each test starts with the product connected, so requests are sent and replies delivered.
        device.connect(ProductType.Mammoth);
    }

    @After
    public void tearDown() {
        device.disconnect();
    }

    /** Queues the reply, runs the request to its success and returns the frame that went out. */
    private SentPack run(DataRequest request, CmdSet cmdSet, int cmdId, byte[] reply) throws InterruptedException {
        // A null reply queues nothing; it is for requests that count as done once they are sent.
        if (reply != null) {
            device.queueReply(cmdSet, cmdId, reply);
        }
        final CountDownLatch done = new CountDownLatch(1);
        // onFailure does nothing, so a failing request shows up as the latch timing out at the 2 s
        // check.
        request.start(new Callback() {
            public void onSuccess(Object model) {
                done.countDown();
            }

            public void onFailure(Ccode ccode) {
            }
        });
        assertTrue(done.await(2, TimeUnit.SECONDS));
        // sent holds the last pack sent, so these checks assume nothing else was sent between this
        // request and its completion.
        assertEquals(cmdSet.value(), sent.cmdSet);
        assertEquals(cmdId, sent.cmdId);
        return sent;
    }

    @Test
    public void battery() throws Exception {
        // Worked example: mode 1 and value 0x0102 pack as {1, 2, 1, ...}, the mode followed by the
        // value in little-endian order, then zero padding to 9 bytes.
        SentPack pack = run(new SetSelfDischarge().setMode(1).setValue(0x0102), CmdSet.CENTER, 0, null);
        assertArrayEquals(new byte[]{1, 2, 1, 0, 0, 0, 0, 0, 0}, pack.data);
        SmartBatterySetPair pair = new SmartBatterySetPair().setIndex(2);
        pair.setPayload(new byte[]{9, 8});
        // The expected frame starts with the index 2 and ends with the payload {9, 8}.
        assertArrayEquals(new byte[]{2, 2, 9, 8}, run(pair, CmdSet.SMARTBATTERY, 0, null).data);

        DataSmartBatteryGetPushCellVoltage cells = new DataSmartBatteryGetPushCellVoltage().setIndex(1);
        // Worked example: index 1, count 2, then 0x0ED8 = 3800 and 0x0EE2 = 3810, read as
        // little-endian shorts.
        run(cells, CmdSet.SMARTBATTERY, CmdIdSmartBattery.CmdIdType.GetPushCellVoltage.value(), new byte[]{1, 2, (byte) 0xD8, 0x0E, (byte) 0xE2, 0x0E});
        assertArrayEquals(new int[]{3800, 3810}, cells.getVoltages());
    }

    @Test
    public void wifi() throws Exception {
        SentPack pack = run(new WifiSetCountryCode().setCodePrefix("US").setEnabled(true), CmdSet.WIFI,
                CmdIdWifi.CmdIdType.SetWiFiCountryCode.value(), new byte[]{0, 1});
        assertEquals(DeviceType.WIFI.value(), pack.receiver);
        // The country code fills an 8-byte field padded with zeros, followed by 1 for enabled and
        // then a 0.
        assertArrayEquals(new byte[]{'U', 'S', 0, 0, 0, 0, 0, 0, 1, 0}, pack.data);

        WifiScanMasterList scan = new WifiScanMasterList();
        // The list is split on ';'. The empty entry and the entry "b2,X,ip", which has only three
        // fields, are expected to be skipped, leaving one master.
        run(scan, CmdSet.WIFI, CmdIdWifi.CmdIdType.ScanMasterList.value(), "a1,Cam,10.0.0.2,free;;b2,X,ip".getBytes());
        assertEquals(1, scan.getMasters().size());
        assertEquals("10.0.0.2", scan.getMasters().get(0).getIpAddress());
        // A fourth field of "free" marks the master as free.
        assertTrue(scan.getMasters().get(0).isFree());

        DataWifiGetSSID ssid = new DataWifiGetSSID().setFromLongan(true);
        // setFromLongan(true) sends the request to the WIFI_G device instead of WIFI.
        assertEquals(DeviceType.WIFI_G.value(), run(ssid, CmdSet.WIFI, CmdIdWifi.CmdIdType.GetSSID.value(), "home\0\0".getBytes()).receiver);
        // The trailing NUL bytes of the reply are dropped from the SSID.
        assertEquals("home", ssid.getSSID());
    }

    @Test
    public void cameraAndGimbal() throws Exception {
        DataCameraGetCameraRotationMode rotation = new DataCameraGetCameraRotationMode();
        SentPack pack = run(rotation.setReceiverId(1, DataCameraGetCameraRotationMode.class), CmdSet.CAMERA,
                CmdIdCamera.CmdIdType.GetCameraRotationMode.value(), new byte[]{0, 1});
        // The receiver id goes above the five bits of the device type: 1 << 5 is 32, OR-ed with
        // the camera type.
        assertEquals(DeviceType.CAMERA.value() | 1 << 5, pack.receiver);
        // The reply {0, 1} reads as ROTATE_90.
        assertEquals(DataCameraSetCameraRotationMode.RotationAngleType.ROTATE_90, rotation.getRotationAngleType());

        DataGimbalGetUserParams params = new DataGimbalGetUserParams().setInfos(new String[]{"ab", "c"});
        pack = run(params, CmdSet.GIMBAL, CmdIdGimbal.CmdIdType.GetUserParams.value(), new byte[]{1, 0, 0, 0, -1, -1, -1, -1});
        // Each parameter name is packed as its length byte followed by its characters.
        assertArrayEquals(new byte[]{2, 'a', 'b', 1, 'c'}, pack.data);
        // The reply holds one little-endian int per requested name, here 1 and -1. Each is stored
        // in ParamInfoManager under its name, in request order.
        assertEquals(1, ParamInfoManager.read("ab").value.intValue());
        assertEquals(-1, ParamInfoManager.read("c").value.intValue());
    }

    @Test
    public void adsb() throws Exception {
        AdsbRequestLicense license = new AdsbRequestLicense().setIndex(3);
        // The reply is 80 bytes, and only bytes 40–43 are set.
        byte[] reply = new byte[80];
        reply[40] = 0x6A;
        reply[41] = (byte) 0xFC;
        reply[42] = 0x57;
        // Worked example: bytes 40–43 read little-endian are 0x0157FC6A = 22543466, which the
        // model reads as 22.543466.
        reply[43] = 0x01; // 22543466
        assertArrayEquals(new byte[]{3}, run(license, CmdSet.ADS_B, CmdIdADS_B.CmdIdType.RequestLicense.value(), reply).data);
        assertEquals(22.543466f, license.getLatitude(), 1e-6f);

        AdsbSetLicenseEnabled enabled = new AdsbSetLicenseEnabled().setCount(2).setMode(true);
        // The frame starts with the count 2 in four little-endian bytes and carries the enabled
        // mode as 1.
        assertArrayEquals(new byte[]{2, 0, 0, 0, 1, 0}, run(enabled, CmdSet.ADS_B, CmdIdADS_B.CmdIdType.SetLicenseEnabled.value(),
                new byte[]{0, 2, 1, 0, 0, 1}).data);
        assertArrayEquals(new boolean[]{true, false}, enabled.getEnabledFlags());
        assertArrayEquals(new boolean[]{true, false}, enabled.getDisabledFlags());
    }

    @Test
    public void commonAndVision() throws Exception {
        // no acknowledgement asked: done once sent
        SentPack pack = run(new HeartBeatAck().setDeviceType(DeviceType.OFDM), CmdSet.COMMON, CmdIdCommon.CmdIdType.HeartBeat.value(), null);
        // The heartbeat frame for the OFDM device holds a single zero byte.
        assertArrayEquals(new byte[]{0}, pack.data);

        SendDrawTrajectory draw = new SendDrawTrajectory().setClosed(true).setPointCount((byte) 1).setPoints(new short[]{0x102, -2});
        // Only the packing is checked, without sending. The last four bytes are the points as
        // little-endian shorts: 0x0102 gives {2, 1} and -2 gives {-2, -1}.
        assertArrayEquals(new byte[]{0, 0, 1, 1, 2, 1, -2, -1}, draw.getSendData());
        SetMultiParam multi = new SetMultiParam().setData(new byte[]{2, 7});
        run(multi, CmdSet.COMMON, CmdIdCommon.CmdIdType.SetMultiParam.value(), new byte[]{5});
        // The model's result is the reply's single byte.
        assertEquals(5, multi.getResult());
    }
}
