/*
 * Runs AES in ECB mode with PKCS5 padding over the whole array in one doFinal call. Any exception,
 * such as a bad key or bad padding, becomes null.
 */
package dji.midware.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts a downloaded fly-zone database (AES); null when the data does not decrypt under the key.
 */
public class FlyZoneDbCipher {

    public static byte[] decrypt(byte[] data, SecretKeySpec key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}
