package com.velreren.baselib.security;

import java.security.MessageDigest;

/**
 * MD5 digests as hex text.
 */
public class MD5Algorithm {

    private MD5Algorithm() {
    }

    /** Lower-case hex MD5 of the UTF-8 text; "" for null. */
    public static String md5(String text) {
        return md5(text, false);
    }

    /** Hex MD5 of the UTF-8 text, in upper case when {@code upperCase} is set. */
    public static String md5(String text, boolean upperCase) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format(upperCase ? "%02X" : "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
