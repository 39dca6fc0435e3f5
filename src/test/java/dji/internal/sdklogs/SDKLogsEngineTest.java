/*
 * Checks that a connected product's session log is archived, that logging goes on in a new
 * session, and that archives are uploaded. After connecting an Inspire2, the test reads battery
 * keys through the cache so the engine logs them. archive() zips the logs and unpacks the newest
 * archive's text, and uploadArchivedLogs sends every archive to ServerStandIn. await() polls
 * conditions while idling the main looper.
 */
package dji.internal.sdklogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.keysdk.BatteryKey;
import dji.midware.data.config.P3.ProductType;
import dji.midware.device.DeviceStandIn;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.sdksharedlib.DJISDKCache;
import dji.sdksharedlib.hardware.HardwareConnectionManager;
import dji.sdksharedlib.listener.DJIGetCallback;
import dji.sdksharedlib.store.DJISDKCacheParamValue;
import dji.server.ServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** The session's log of a connected product is archived, logging goes on, and the archives are uploaded. */
@RunWith(RobolectricTestRunner.class)
public class SDKLogsEngineTest {

    /**
     * Its fields are volatile because the callback sets them on another thread while await() reads
     * them.
     */
    private static class Result implements CommonCallbacks.CompletionCallback<DJIError> {
        volatile boolean done;
        volatile DJIError error;

        @Override
        public void onResult(DJIError error) {
            this.error = error;
            done = true;
        }
    }

    /** Waits (idling the main looper the disk policies report on) until the condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 500 times, 10 ms apart, about 5 s; the final assertion fails if the
        // condition never holds.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A key read through the cache, past the engine's 20 ms throttle. */
    private static void getBatteryValue(String key) throws InterruptedException {
        // The sleeps before and after keep each read clear of the throttle window around the
        // previous or next read.
        Thread.sleep(25);
        // The callbacks are empty: only the log entry the read produces matters.
        DJISDKCache.getInstance().getValue(BatteryKey.create(key).getCacheKey(), new DJIGetCallback() {
            public void onSuccess(DJISDKCacheParamValue value) {
            }

            public void onFails(DJIError error) {
            }
        });
        Thread.sleep(25);
    }

    /**
     * Kept by archive() so that the upload step can count the archives.
     */
    private static File archiveFolder;

    /** Archives the logs and returns the session log inside the new archive (a zip of the product's zips). */
    private static String archive() throws Exception {
        Result result = new Result();
        // The folder is listed right after the call, so the new archive is found as the one entry
        // added since then. Exactly one must appear.
        archiveFolder = new File(DJISDKManager.getInstance().archiveLogs(result));
        List<String> before = Arrays.asList(archiveFolder.list());
        await(() -> result.done);
        assertNull(result.error);
        List<String> added = new ArrayList<>(Arrays.asList(archiveFolder.list()));
        added.removeAll(before);
        assertEquals(1, added.size());
        return logsIn(new FileInputStream(new File(archiveFolder, added.get(0))));
    }

    /**
     * Recurses into nested zips and collects only the text of entries ending in _logs.txt; every
     * other entry is skipped.
     */
    private static String logsIn(InputStream in) throws IOException {
        StringBuilder logs = new StringBuilder();
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                // Reads only the current entry's bytes, up to where getNextEntry moves on.
                byte[] bytes = zip.readAllBytes();
                if (entry.getName().endsWith(".zip")) {
                    logs.append(logsIn(new ByteArrayInputStream(bytes)));
                } else if (entry.getName().endsWith("_logs.txt")) {
                    logs.append(new String(bytes, StandardCharsets.UTF_8));
                }
            }
        }
        return logs.toString();
    }

    @Test
    public void archiveHoldsTheSessionLogThenLoggingGoesOnAndArchivesAreUploaded() throws Exception {
        ServerStandIn.start();
        SDKLogsEngine engine = SDKLogsEngine.getInstance();
        HardwareConnectionManager.getInstance().init();
        // The product's log directory is named after the connected product.
        DeviceStandIn.getInstance().connect(ProductType.Inspire2);
        // The log book writes its entries once its files are made, the last being the dark file with its key.
        await(() -> {
            File[] dark = new File(engine.getProductLogDirectoryPath()).listFiles(
                    file -> file.getName().endsWith("_dark.dat") && file.length() > 0);
            // Waits for both the product directory and a non-empty _dark.dat before any entry is
            // logged.
            return engine.getProductLogDirectoryPath().endsWith("/Inspire2") && dark != null && dark.length > 0;
        });

        getBatteryValue(BatteryKey.VOLTAGE);
        String first = archive();
        // (?s) lets . match newlines. The Voltage entry comes before Session Stop, so archiving
        // closes the running session.
        assertTrue(first, first.matches("(?s).*\tBattery\tVoltage\t.*\tLogs Collector\tSession Stop\t.*"));

        getBatteryValue(BatteryKey.CHARGE_REMAINING);
        String second = archive();
        // Session Start comes before the next read, so logging resumed in a new session after the
        // archive.
        assertTrue(second, second.matches("(?s).*\tLogs Collector\tSession Start\t.*\tBattery\tChargeRemaining\t.*"));

        // The count of earlier bodies is taken first, so exactly one new body is expected per
        // archive in the folder.
        int sent = ServerStandIn.received("/api/sdk/logs").size();
        int archives = archiveFolder.list().length;
        Result uploaded = new Result();
        DJISDKManager.getInstance().uploadArchivedLogs(uploaded);
        await(() -> ServerStandIn.received("/api/sdk/logs").size() == sent + archives);
        for (String body : ServerStandIn.received("/api/sdk/logs")) {
            // Every body starts with the zip signature "PK", so the archives are sent as they are.
            assertTrue(body.startsWith("PK"));
        }
        await(() -> uploaded.done);
        assertNull(uploaded.error);
        DeviceStandIn.getInstance().disconnect();
    }
}
