package com.velreren.baselib.security;

/**
 * Base64 encoding with the platform's flags (2 = NO_WRAP).
 */
public class Base64 {

    private Base64() {
    }

    public static String encodeToString(byte[] data, int flags) {
        return data == null ? "" : android.util.Base64.encodeToString(data, flags);
    }
}
