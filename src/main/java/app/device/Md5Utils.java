/*
 * Hashes a string with MD5 and returns the digest as 32 lowercase hex characters. If the MD5
 * algorithm cannot be obtained, it returns an empty string.
 */
package app.device;

import java.security.MessageDigest;

public class Md5Utils {

    public static String md5(String s) {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            System.out.println(e.toString());
            e.printStackTrace();
            return "";
        }

        char[] charArray = s.toCharArray();
        byte[] byteArray = new byte[charArray.length];

        // Each char is cast to a single byte, so only its low 8 bits reach the digest.
        for (int i = 0; i < charArray.length; i++) {
            byteArray[i] = (byte) charArray[i];
        }

        byte[] md5Bytes = messageDigest.digest(byteArray);
        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < md5Bytes.length; i++) {

            // Masking with 0xff turns the signed byte into 0–255. Values below 16 get a leading
            // zero, so each byte gives exactly two characters; for example, 10 gives "0a".
            int val = ((int) md5Bytes[i]) & 0xff;
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }
}
