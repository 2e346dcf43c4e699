package app.crypto;

import android.util.Base64;

/**
 * Base64 text of bytes.
 */
public class Base64Util {

    private Base64Util() {
    }

    /** The bytes as Base64 text; flags as android.util.Base64 (2 is NO_WRAP). */
    public static String encode(byte[] data, int flags) {
        return data == null ? "" : Base64.encodeToString(data, flags);
    }
}
