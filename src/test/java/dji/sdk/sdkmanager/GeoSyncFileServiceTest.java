/*
 * Builds the fly-zone files on disk, serves them from a local HttpServer and sets ServerStandIn's
 * answers, then calls registerApp and connects a product so that the geo sync runs end to end. The
 * zone file is a zip of an SQLite database, and the polygon file is the same kind of zip,
 * AES-encrypted. The helpers database, zipped and serve feed the one test. Its asserts check both
 * what was asked of the server and what landed in FlyforbidDbManager and
 * FlyfrbPolygonMainDbManager.
 */
package dji.sdk.sdkmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import dji.internal.network.NetworkRequester;
import dji.midware.data.config.P3.CmdIdFlyc;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.ProductType;
import dji.midware.data.forbid.DJIFlyForbidController;
import dji.midware.data.forbid.db.FlyforbidDbManager;
import dji.midware.data.forbid.db.FlyfrbPolygonMainDbManager;
import dji.midware.data.forbid.model.FlyForbidElement;
import dji.midware.device.DeviceStandIn;
import dji.midware.natives.SDKRelativeJNI;
import dji.sdk.products.ProductConnection;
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
import java.util.HexFormat;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * registerApp starts the geo sync, which asks the server stand-in for newer fly-zone files, signed; the file
 * the answer names is downloaded and, once the motors are off, its zones replace those of its source. The polygon
 * database check sends the local version; the newer database it names is downloaded, decrypted, unzipped and read;
 * a failed download of it leaves the next check free.
 */
@RunWith(RobolectricTestRunner.class)
public class GeoSyncFileServiceTest {

    @Test
    public void registerAppSyncsTheNewerFlyZoneFilesIntoTheDatabases() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File zones = database(context, "zones.db",
                "CREATE TABLE dji_midware_data_forbid_model_FlyForbidElement (area_id, name, lat, lng, radius)",
                "INSERT INTO dji_midware_data_forbid_model_FlyForbidElement VALUES (77, 'Test field', 22.5, 113.9, 500)");
        // The polygon database: an AES-encrypted zip, under the key the SDK reads.
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(HexFormat.of().parseHex(SDKRelativeJNI.native_getGeo1860DbAESKeys()), "AES"));
        // user_version 16909060 is 0x01020304, and the assert below expects the SDK to read it
        // back byte by byte as the version string 01.02.03.04.
        byte[] polygon = aes.doFinal(zipped("flyforbid_1860.db", database(context, "polygon.db", "PRAGMA user_version = 16909060")));
        // Port 0 lets the system pick a free loopback port, and the URLs handed to ServerStandIn
        // are built from the port actually bound.
        HttpServer files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        serve(files, "/airmap_zones.zip", zipped("airmap_zones.db", zones));
        serve(files, "/flyforbid_1860.zip", polygon);
        files.start();
        String url = "http://127.0.0.1:" + files.getAddress().getPort();
        ServerStandIn.start();
        // The sync answer names the zone zip by URL and file name under an airmap entry, and the
        // asserts expect only zones of that source to be replaced.
        ServerStandIn.answer("/api/geo/sync-files", 200, "{\"status\":1,\"airmap\":{\"url\":\"" + url
                + "/airmap_zones.zip\",\"filename\":\"airmap_zones.zip\"}}");
        ServerStandIn.answer("/api/geo/1860-db", 200, "{\"status\":0,\"url\":\"" + url + "/flyforbid_1860.zip\"}");
        // The request counts are taken before registerApp, so get(before) below reads the first
        // request of this run even if earlier ones were recorded.
        int before = ServerStandIn.received("/api/geo/sync-files").size();
        int before1860 = ServerStandIn.received("/api/geo/1860-db").size();
        DJISDKManager.getInstance().registerApp(context, null);
        FlyforbidDbManager db = FlyforbidDbManager.getInstance();
        // Seeds one zone per source. Id 5 from airmap should give way to zone 77 from the file,
        // while id 6 from dji must stay, which gives the stored text 77airmap 6dji.
        db.saveManyTransaction(Arrays.asList(zone(5, "airmap"), zone(6, "dji")));
        DeviceStandIn.getInstance().connect(ProductType.Inspire2);

        // Motors-off pushes until the downloaded files are loaded.
        List<FlyForbidElement> held = null;
        FlyfrbPolygonMainDbManager polygons = FlyfrbPolygonMainDbManager.getInstance();
        // Runs up to 250 rounds of 20 ms, about 5 seconds. It stops once the polygon version is
        // set and a zone is found at 22.5, 113.9, the lat and lng inserted for zone 77.
        for (int i = 0; i < 250 && (held == null || held.isEmpty() || polygons.getVersionStr() == null); i++) {
            DeviceStandIn.getInstance().push(CmdSet.FLYC, CmdIdFlyc.CmdIdType.GetPushCommon.value(), new byte[54]);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            held = DJIFlyForbidController.getInstance().removeItemFromCheckResult(22.5, 113.9);
        }
        // The first sync request after registerApp must name the local dji file and carry a
        // signature.
        String body = ServerStandIn.received("/api/geo/sync-files").get(before);
        assertTrue(body, body.contains("dji_filename=dji.db") && body.contains("signature="));
        String query = ServerStandIn.received("/api/geo/1860-db").get(before1860);
        // With no polygon database loaded yet, the version sent is 00.00.00.00.
        assertTrue(query, query.contains("version=00.00.00.00") && query.contains("signature="));
        assertEquals("01.02.03.04", polygons.getVersionStr());
        assertEquals(1, held.size());
        assertEquals("Test field", held.get(0).name);
        StringBuilder stored = new StringBuilder();
        for (FlyForbidElement element : db.findAll(FlyForbidElement.class)) {
            stored.append(element.area_id).append(element.source).append(' ');
        }
        assertEquals("77airmap 6dji ", stored.toString());
        // The file server and the product are released first, so that the second part starts with
        // no connection.
        files.stop(0);
        DeviceStandIn.getInstance().disconnect();
        DJISDKManager.getInstance().destroy();

        // A failed download of the polygon database leaves the check free: the next registerApp asks the server again.
        ServerStandIn.answer("/api/geo/1860-db", 200, "{\"status\":0,\"url\":\"" + NetworkRequester.getServerUrl() + "/api/geo/none.zip\"}");
        int checks = ServerStandIn.received("/api/geo/1860-db").size();
        DJISDKManager.getInstance().registerApp(context, null);
        // Waits until the download attempt reaches the server, then lets the failure be handled on
        // the main looper before destroy.
        ProductConnection.await(() -> !ServerStandIn.received("/api/geo/none.zip").isEmpty());
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        DJISDKManager.getInstance().destroy();
        DJISDKManager.getInstance().registerApp(context, null);
        // checks + 1 counts the check made by the failed run, so one more check shows that the
        // failure did not leave the polygon check blocked.
        ProductConnection.await(() -> ServerStandIn.received("/api/geo/1860-db").size() > checks + 1);
        DJISDKManager.getInstance().destroy();
    }

    private static FlyForbidElement zone(int id, String source) {
        FlyForbidElement element = new FlyForbidElement();
        element.area_id = id;
        element.source = source;
        return element;
    }

    /** An SQLite database made by the statements. */
    private static File database(Context context, String name, String... statements) {
        // The database directory may not exist yet, so its parent is created before SQLite opens
        // or creates the file.
        File file = context.getDatabasePath(name);
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        for (String statement : statements) {
            db.execSQL(statement);
        }
        // The database is closed before returning, so its bytes can be read whole and zipped.
        db.close();
        return file;
    }

    /** A zip of the file under the name. */
    private static byte[] zipped(String name, File file) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the ZipOutputStream finishes the archive, so the bytes are taken only after the
        // try block ends.
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry(name));
            out.write(Files.readAllBytes(file.toPath()));
        }
        return bytes.toByteArray();
    }

    private static void serve(HttpServer server, String path, byte[] body) {
        // Every request under the path gets status 200 and the whole body, with its length given
        // up front.
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }
}
