package pay;

import android.content.Context;

import core.ContextManager;
import app.dialog3.DialogConfig;
import app.log2.LogWrapper;

/**
 * Every method returns a fixed value or only logs. The config is fetched each time but never
 * changes the result.
 */
public class PayBaseInfoUtils {
    public static boolean testMode = false;

    public static String getRegion() {
        ContextManager.get().getConfig();
        return "CN";
    }

    public static int getPayType() {
        ContextManager.get().getConfig();
        return 0;
    }

    public static boolean checkAppInstalled(Context context) {
        // The config is read only in testMode, and the answer is always false.
        if (testMode) {
            ContextManager.get().getConfig();
        }
        return false;
    }

    public static boolean isSupported() {
        ContextManager.get().getConfig();
        return false;
    }

    public static boolean isPayProcessing() {
        ContextManager.get().getConfig();
        return false;
    }

    public static boolean isPayAvailable() {
        ContextManager.get().getConfig();
        return true;
    }

    public static void toRegisterPage(Context context, String str, String str2) {
        ContextManager.get().getConfig();
        LogWrapper.error("PayBaseInfoUtils", "toRegisterPage failed");
    }

    public static void toWebview(Context context, DialogConfig dialogConfig) {
        ContextManager.get().getConfig();
        LogWrapper.error("PayBaseInfoUtils", "toWebview failed");
    }
}
