package authapp;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The one-time key of an app-to-app login and the token it protects: the auth app answers with
 * the token AES-encrypted (Base64) under the SHA-256 of the key.
 */
public class CryptoUtil {
    private static final String FAILED = "TOKEN_FAILED";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A new positive key. */
    public static long generateLoginKey() {
        long key;
        do {
            key = RANDOM.nextLong() & Long.MAX_VALUE;
        } while (key == 0);
        return key;
    }

    /** The token of encrypted, or "TOKEN_FAILED" when it does not decrypt with key. */
    public static String decryptToken(String encrypted, long key) {
        if (FAILED.equals(encrypted)) {
            return FAILED;
        }
        try {
            byte[] keyBytes = MessageDigest.getInstance("SHA-256")
                    .digest(String.valueOf(key).getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            byte[] plain = cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return FAILED;
        }
    }
}
