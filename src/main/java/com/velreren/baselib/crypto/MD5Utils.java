package com.velreren.baselib.crypto;

import java.security.MessageDigest;

/**
 * MD5 digests as lower-case hex.
 */
public class MD5Utils {

    private MD5Utils() {
    }

    /** The MD5 of the UTF-8 text as 32 hex characters; "" for null. */
    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
