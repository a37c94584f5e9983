/*
 * Makes fresh random material for AES: a 128-bit key from KeyGenerator and a 16-byte IV from
 * SecureRandom, each returned as a raw byte array.
 */
package jp.co.welnono.ulizaplayer.utility;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.KeyGenerator;

/**
 * Keys and IVs for the AES encryption of HLS keys.
 */
public class EncryptionUtil {

    private static final int KEY_BITS = 128;
    private static final int IV_BYTES = 16;

    public static byte[] generateKey() {
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(KEY_BITS);
            return generator.generateKey().getEncoded();
        } catch (NoSuchAlgorithmException e) {
            // A missing AES provider becomes an unchecked error, so callers need not handle a
            // checked exception.
            throw new IllegalStateException(e);
        }
    }

    public static byte[] generateIv() {
        byte[] iv = new byte[IV_BYTES];
        new SecureRandom().nextBytes(iv);
        return iv;
    }
}
