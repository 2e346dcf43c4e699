package app.version;

import android.text.TextUtils;
import android.util.Log;

public class CommandLog {

    private static boolean enabled;

    /**
     * Prints out the Log to logcat.
     *
     * @param tag The tag to log.
     * @param msg The message to log.
     */
    public static void log(String tag, String msg) {
        // Logs at info level only when enabled and msg is non-empty. A null tag becomes an empty
        // tag.
        if(enabled && !TextUtils.isEmpty(msg)) {
            Log.i(tag != null ? tag : "", msg);
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        CommandLog.enabled = enabled;
    }
}
