/*
 * Thin static helpers: sign delegates to FlyZoneUtil, and hexToBytes parses two hex digits for
 * each byte.
 */
package dji.midware.util;

import dji.internal.util.FlyZoneUtil;

/**
 * Request signatures and key bytes for the fly-zone servers: sign(raw, key) is the signature of raw under key
 * ({@link FlyZoneUtil#encryptHmacSha256}); hexToBytes(hex) gives a key's bytes.
 */
public class FlyZoneSigning {

    public static String sign(String raw, String key) {
        return FlyZoneUtil.encryptHmacSha256(raw, key);
    }

    public static byte[] hexToBytes(String hex) {
        // An odd-length string drops its last digit. E.g. "0aff" gives 0x0a and 0xff (-1 as a
        // signed byte); a pair that is not hex throws NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
