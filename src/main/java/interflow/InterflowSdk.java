// Stand-in for the family apps' shared-login SDK (log in with the family's main app): signs nobody in.
package interflow;

import android.app.Activity;
import android.content.Context;

import auth.login.TokenCallback;
import auth.login.UserInfoCallback;
import net.rentarex.RequestCallback;

/**
 * Logging in through another app of the family. No such app can be reached here: every login,
 * user-info and token request fails, and no auth app is found.
 */
public class InterflowSdk {

    /** Whether this app is the family's main app. */
    public static boolean isMainApp(Context context) {
        return com.iqiyi.passportsdk.interflow.InterflowSdk.isQiyiPackage(context);
    }

    public static boolean isQiyiApp(Context context) {
        return isMainApp(context);
    }

    public static boolean isHostApp(Context context) {
        return isMainApp(context);
    }

    public static void silentLogin(Activity activity, boolean forceLogin, RequestCallback<String> callback) {
        if (callback != null) {
            callback.onFailed("no family app to log in with");
        }
    }

    /** Looks for apps that can authorize a login; there are none. */
    public static void searchAccreditApp(Activity activity) {
    }

    public static boolean isAuthAppAvailable(Context context, String packageName) {
        return false;
    }

    public static void getAuthAppUserInfo(UserInfoCallback callback) {
        if (callback != null) {
            callback.onFail();
        }
    }

    public static void getInterflowToken(TokenCallback callback) {
        if (callback != null) {
            callback.onFail();
        }
    }

    /** Opens the auth app's login page; there is none, so nothing opens. */
    public static boolean startAuthAppLogin(Activity activity, long loginKey, boolean strictUiRequired) {
        return false;
    }
}
