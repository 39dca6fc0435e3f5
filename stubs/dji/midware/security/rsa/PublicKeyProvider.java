package dji.midware.security.rsa;

import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the maker's RSA public key, which cannot be had: the SDK log book wraps each log's AES key with it.
 * Here a 2048-bit key pair is made once per process at run time; its private half is dropped.
 */
public class PublicKeyProvider {
    private static Key publicKey;

    /**
     * Synchronized so concurrent first calls still make only one key pair.
     */
    public static synchronized Key getPublicKey() throws NoSuchAlgorithmException {
        if (publicKey == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            publicKey = generator.generateKeyPair().getPublic();
        }
        return publicKey;
    }
}
