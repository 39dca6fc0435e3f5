/*
 * Holds the flags the server may send, each as a boxed value, so a flag the JSON lacks stays null
 * and its getter falls back to a built-in default. Gson fills the fields either from a reply or
 * from the copy saved on external storage. saveToLocal writes the same fields back, so a saved
 * file reloads into the same mix of set and default flags.
 */
package dji.internal.network;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * The feature flags the SDK's server sends (JSON; each flag may be missing). A missing flag reads as its
 * default: analytics, SDK logs and networking on, 5 events per upload, a 2 MB event cache and a 300 s
 * reconnection grace period. The last flags received are kept on the device.
 */
public class DJIFeatureFlags {

    private static final String LOCAL_FILE = "DJI/sdk_feature_flags.json";

    /**
     * Boxed so that null, meaning the server sent nothing for the flag, can be told apart by
     * hasFlags and the getters from an explicit false or zero.
     */
    private Boolean analyticsEnabled;
    private Boolean sdkLogsEnabled;
    private Boolean networkingEnabled;
    private Integer eventCountPerUpload;
    private Integer maximumCacheSize;
    private Integer sessionReconnectionGracePeriodTimeInterval;

    /** True when the server sent at least one flag. */
    public boolean hasFlags() {
        return analyticsEnabled != null || sdkLogsEnabled != null || networkingEnabled != null
                || eventCountPerUpload != null || maximumCacheSize != null
                || sessionReconnectionGracePeriodTimeInterval != null;
    }

    public boolean isAnalyticsEnabled() {
        // Example: {"analyticsEnabled":false} gives false here, while {} or an explicit true gives
        // true.
        return analyticsEnabled == null || analyticsEnabled;
    }

    public boolean isSDKLogsEnabled() {
        return sdkLogsEnabled == null || sdkLogsEnabled;
    }

    public boolean isNetworkingEnabled() {
        return networkingEnabled == null || networkingEnabled;
    }

    public int getEventCountPerUpload() {
        return eventCountPerUpload == null ? 5 : eventCountPerUpload;
    }

    public int getMaximumCacheSize() {
        // 2 * 1000 * 1000 = 2,000,000, a decimal count rather than 2 * 1024 * 1024.
        return maximumCacheSize == null ? 2 * 1000 * 1000 : maximumCacheSize;
    }

    public int getSessionReconnectionGracePeriodTimeInterval() {
        return sessionReconnectionGracePeriodTimeInterval == null ? 300 : sessionReconnectionGracePeriodTimeInterval;
    }

    private static File localFile() {
        return new File(Environment.getExternalStorageDirectory(), LOCAL_FILE);
    }

    /** Keeps these flags on the device; a failure to write is ignored. */
    public void saveToLocal() {
        File file = localFile();
        // Creates the folder under the storage root on the first save. The result is not checked,
        // so a folder that cannot be made shows up as the IOException below.
        file.getParentFile().mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            // Gson leaves null fields out by default, so only the flags actually received are
            // written.
            NetworkRequester.GSON.toJson(this, writer);
        } catch (IOException e) {
            // Removes a partly written file so the next load does not parse half a JSON object.
            file.delete();
        }
    }

    /** The flags last kept on the device, or null when there are none. */
    public static DJIFeatureFlags loadFromLocal() {
        try (Reader reader = new InputStreamReader(new FileInputStream(localFile()), StandardCharsets.UTF_8)) {
            return NetworkRequester.GSON.fromJson(reader, DJIFeatureFlags.class);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return NetworkRequester.GSON.toJson(this);
    }
}
