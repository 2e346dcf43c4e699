package ads.tunnel;

import android.util.Log;

/** Log of the ad client; off until AdsClient.SwitchCupidLog turns it on. */
public class CupidLog {
    private static final String TAG = "CUPID";
    private static volatile boolean enabled;

    private CupidLog() {
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void debug(String msg) {
        if (enabled) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void debugArgs(String tag, Object... args) {
        if (!enabled) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        if (args != null) {
            for (Object arg : args) {
                sb.append(arg);
            }
        }
        Log.d(TAG + "_" + tag, sb.toString());
    }

    public static void warn(String msg) {
        if (enabled) {
            Log.w(TAG, String.valueOf(msg));
        }
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void errorWithException(String msg, Throwable e) {
        Log.e(TAG, String.valueOf(msg), e);
    }

    public static void errorWithTag(String tag, String msg, Throwable e) {
        Log.e(TAG + "_" + tag, String.valueOf(msg), e);
    }
}
