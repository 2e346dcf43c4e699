package crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import codec.HexUtils;

public class CryptoUtils {

    /** An id made from the seed: the MD5 of it in hex (32 characters). */
    public static String generateId(String seed) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return HexUtils.bytesToHex(md.digest(seed.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(seed.hashCode());
        }
    }

    /** The phone number as it is kept and sent: encoded, not in plain text. */
    public static String encryptPhone(String phone) {
        return codec.Digest.digest(phone);
    }
}
