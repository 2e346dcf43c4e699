package passport.settings;

import com.iqiyi.passportsdk.utils.PassportLog;

/**
 * Records the failures of passport requests in the passport log that feedback reports carry.
 */
public class ErrorReporter {

    /** A failed request of the page to api; error is the exception or answer it failed with. */
    public static void reportError(String page, Object error, String api) {
        String text = "request " + api + " failed on " + page + ": " + error;
        PassportLog.getInstance().addLog(text);
        Logger2.log("ErrorReporter", text);
    }

    public static void report(String page, Object error, String api) {
        reportError(page, error, api);
    }

    public static void report(String page, Object error) {
        reportError(page, error, "");
    }
}
