/*
 * Hashes bytes with the named MessageDigest algorithm and returns lowercase hex pairs joined by
 * colons, such as "0a:ff".
 */
package utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestHelper {
    public static String computeDigest(byte[] data, String algorithm) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance(algorithm);
        digest.update(data);
        byte[] digestBytes = digest.digest();
        String result = "";
        for (int i = 0; i < digestBytes.length; i++) {
            if (i != 0) {
                result = result + ":";
            }
            // Masking with 255 maps signed bytes into 0..255, so -1 becomes "ff", and 10 is padded
            // to "0a".
            String s = Integer.toHexString(digestBytes[i] & 255);
            if (s.length() == 1) {
                result = result + "0";
            }
            result = result + s;
        }
        return result;
    }
}
