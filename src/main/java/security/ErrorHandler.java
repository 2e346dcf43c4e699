package security;

/** Checks on the stored device fingerprint. */
public class ErrorHandler {

    private ErrorHandler() {
    }

    /** A config entry could not be read; it is skipped, and the skip goes to the log. */
    public static void onError() {
        android.util.Log.w("ErrorHandler", "skipped a config entry that could not be read");
    }

    public static boolean isNotEmpty(String value) {
        return value != null && value.length() > 0;
    }

    /**
     * Expired when the expiry time (ms since the epoch) is less than margin ms away, or when the
     * ttl (ms) has passed since lastGetTime. Values that aren't numbers count as expired.
     */
    public static boolean isExpired(String ttl, String expTime, long lastGetTime, long margin) {
        long now = System.currentTimeMillis();
        try {
            long expire = Long.parseLong(expTime.trim());
            long life = Long.parseLong(ttl.trim());
            return now + margin >= expire || now - lastGetTime >= life;
        } catch (NumberFormatException | NullPointerException e) {
            return true;
        }
    }
}
