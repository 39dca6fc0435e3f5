package dji.sdk.sdkmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import dji.midware.data.config.P3.CmdIdFlyc;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.ProductType;
import dji.midware.data.forbid.DJIFlyForbidController;
import dji.midware.data.forbid.db.FlyforbidDbManager;
import dji.midware.data.forbid.model.FlyForbidElement;
import dji.midware.device.DeviceStandIn;
import dji.server.ServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * J15: registerApp starts the geo sync, which asks the server stand-in for newer fly-zone files, signed; the file
 * the answer names is downloaded and, once the motors are off, its zones replace those of its source.
 */
@RunWith(RobolectricTestRunner.class)
public class GeoSyncFileServiceTest {

    @Test
    public void registerAppSyncsTheNewerFlyZoneFileIntoTheDatabase() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        byte[] zip = zippedZones(context);
        HttpServer files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        files.createContext("/airmap_zones.zip", exchange -> {
            exchange.sendResponseHeaders(200, zip.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(zip);
            }
        });
        files.start();
        ServerStandIn.start();
        ServerStandIn.answer("/api/geo/sync-files", 200, "{\"status\":1,\"airmap\":{\"url\":\"http://127.0.0.1:"
                + files.getAddress().getPort() + "/airmap_zones.zip\",\"filename\":\"airmap_zones.zip\"}}");
        int before = ServerStandIn.received("/api/geo/sync-files").size();
        DJISDKManager.getInstance().registerApp(context, null);
        FlyforbidDbManager db = FlyforbidDbManager.getInstance();
        db.saveManyTransaction(Arrays.asList(zone(5, "airmap"), zone(6, "dji")));
        DeviceStandIn.getInstance().connect(ProductType.Inspire2);

        // Motors-off pushes until the downloaded file is loaded.
        List<FlyForbidElement> held = null;
        for (int i = 0; i < 250 && (held == null || held.isEmpty()); i++) {
            DeviceStandIn.getInstance().push(CmdSet.FLYC, CmdIdFlyc.CmdIdType.GetPushCommon.value(), new byte[54]);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            held = DJIFlyForbidController.getInstance().removeItemFromCheckResult(22.5, 113.9);
        }
        String body = ServerStandIn.received("/api/geo/sync-files").get(before);
        assertTrue(body, body.contains("dji_filename=dji.db") && body.contains("signature="));
        assertEquals(1, held.size());
        assertEquals("Test field", held.get(0).name);
        StringBuilder stored = new StringBuilder();
        for (FlyForbidElement element : db.findAll(FlyForbidElement.class)) {
            stored.append(element.area_id).append(element.source).append(' ');
        }
        assertEquals("77airmap 6dji ", stored.toString());
        files.stop(0);
        DeviceStandIn.getInstance().disconnect();
        DJISDKManager.getInstance().destroy();
    }

    private static FlyForbidElement zone(int id, String source) {
        FlyForbidElement element = new FlyForbidElement();
        element.area_id = id;
        element.source = source;
        return element;
    }

    /** The plain fly-zone file: a zip of an SQLite database with the fly-zone table and one zone. */
    private static byte[] zippedZones(Context context) throws Exception {
        File file = context.getDatabasePath("zones.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase zones = SQLiteDatabase.openOrCreateDatabase(file, null);
        zones.execSQL("CREATE TABLE dji_midware_data_forbid_model_FlyForbidElement (area_id, name, lat, lng, radius)");
        zones.execSQL("INSERT INTO dji_midware_data_forbid_model_FlyForbidElement VALUES (77, 'Test field', 22.5, 113.9, 500)");
        zones.close();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("airmap_zones.db"));
            out.write(Files.readAllBytes(file.toPath()));
        }
        return bytes.toByteArray();
    }
}
