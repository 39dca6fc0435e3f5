/*
 * Signs strings with HMAC-SHA256 and unpacks downloaded fly-zone zip files. decompressFiles
 * streams the zip and copies each file entry into dir through inputStream2Bytes, which reads only
 * the current entry.
 */
package dji.internal.util;

import dji.internal.geo.sync.SyncFileInformationItem;
import dji.log.DJILog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Helpers of the fly-zone features: the HMAC-SHA256 signature of server requests and answers (the one signing
 * helper), and the unpacking of downloaded fly-zone files.
 */
public class FlyZoneUtil {
    private static final String TAG = "FlyZoneUtil";

    /** HMAC-SHA256 of data under key, as lower-case hex. */
    public static String encryptHmacSha256(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // Both key and data are taken as UTF-8 bytes; a checked crypto exception or a null
            // argument comes out as an IllegalStateException.
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
                // For a byte, %02x prints the unsigned value in two digits, so 0xAB gives "ab" and
                // 0x05 gives "05"; the 32-byte MAC becomes 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Unpacks the downloaded zip file of the item into dir; entries that would land outside dir are skipped. */
    public static void decompressFiles(String dir, SyncFileInformationItem item, File file) {
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(file))) {
            // The trailing separator stops a sibling folder whose name starts with dir's name from
            // passing the prefix test.
            String base = new File(dir).getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(dir, entry.getName());
                // Canonical paths resolve .. and links, so an entry named ../x lands outside base
                // and is skipped. Directory entries are skipped because parent folders are made
                // for each file.
                if (entry.isDirectory() || !target.getCanonicalPath().startsWith(base)) {
                    continue;
                }
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    // Buffers the whole entry in memory before writing it.
                    out.write(inputStream2Bytes(zip));
                }
            }
        } catch (IOException e) {
            // The error only goes to the log; files written before it remain in dir.
            DJILog.e(TAG, "decompressFiles " + item.filename + " failed: " + e.getMessage());
        }
    }

    /** Reads the stream to its end (it is left open). */
    public static byte[] inputStream2Bytes(InputStream input) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // On a ZipInputStream, -1 marks the end of the current entry, so this reads one entry, not
        // the rest of the archive.
        while ((n = input.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
