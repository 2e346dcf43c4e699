package codec;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Keeps account details (phone, email) out of plain sight in the preferences: digest encodes a
 * value for storing, decode gives it back.
 */
public class Digest {

    public static String digest(String value) {
        if (value == null) {
            return "";
        }
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** The stored value back; "" when it is not one that digest made. */
    public static String decode(String stored) {
        if (stored == null) {
            return "";
        }
        try {
            return new String(Base64.decode(stored, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
