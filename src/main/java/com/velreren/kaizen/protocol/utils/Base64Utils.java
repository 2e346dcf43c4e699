package com.velreren.kaizen.protocol.utils;

import android.util.Base64;

/**
 * Base64 decoding of template data.
 */
public final class Base64Utils {

    private Base64Utils() {
    }

    /** @param flags the {@link Base64} flags (0: default) */
    public static byte[] decode(String text, int flags) {
        return Base64.decode(text, flags);
    }
}
