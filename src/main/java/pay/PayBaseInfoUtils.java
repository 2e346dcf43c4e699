/*
 * Static payment queries that return fixed answers. The region is "CN", the pay type is 0,
 * isPayAvailable is true and the other checks are false; the two navigation methods only log an
 * error. Every method fetches the ContextManager config but never reads it, so the config cannot
 * change any result.
 */
package pay;

import android.content.Context;

import core.ContextManager;
import app.dialog3.DialogConfig;
import app.log2.LogWrapper;

public class PayBaseInfoUtils {
    /**
     * Affects only whether checkAppInstalled fetches the config; that method returns false either
     * way.
     */
    public static boolean testMode = false;

    public static String getRegion() {
        ContextManager.getInstance().getConfig();
        return "CN";
    }

    public static int getPayType() {
        ContextManager.getInstance().getConfig();
        return 0;
    }

    public static boolean checkAppInstalled(Context context) {
        if (testMode) {
            ContextManager.getInstance().getConfig();
        }
        return false;
    }

    public static boolean isSupported() {
        ContextManager.getInstance().getConfig();
        return false;
    }

    public static boolean isPayProcessing() {
        ContextManager.getInstance().getConfig();
        return false;
    }

    public static boolean isPayAvailable() {
        ContextManager.getInstance().getConfig();
        return true;
    }

    public static void toRegisterPage(Context context, String str, String str2) {
        ContextManager.getInstance().getConfig();
        LogWrapper.error("PayBaseInfoUtils", "toRegisterPage failed");
    }

    public static void toWebview(Context context, DialogConfig dialogConfig) {
        ContextManager.getInstance().getConfig();
        LogWrapper.error("PayBaseInfoUtils", "toWebview failed");
    }
}
