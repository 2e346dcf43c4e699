package com.velreren.baselib.codec;

/**
 * Bytes as hex text.
 */
public class HexUtils {

    private HexUtils() {
    }

    /** Lower-case hex, two characters per byte; "" for null. */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
