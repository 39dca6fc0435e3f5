package dji.midware.a.a;

import dji.internal.util.FlyZoneUtil;

/**
 * Request signatures and key bytes for the fly-zone servers: a(raw, key) is the signature of raw under key
 * ({@link FlyZoneUtil#encryptHmacSha256}); b(hex) gives a key's bytes.
 */
public class a {

    public static String a(String raw, String key) {
        return FlyZoneUtil.encryptHmacSha256(raw, key);
    }

    public static byte[] b(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
