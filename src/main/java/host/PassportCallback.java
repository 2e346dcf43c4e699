package host;

import app.collection4.CollectionController;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * The host app's side of the passport module's login events. The app's screens read the login
 * state from the passport module when they show; the collections follow the account here.
 */
public class PassportCallback implements com.iqiyi.passportsdk.external.PassportCallback {
    private static final String TAG = "PassportCallback";

    public void onLogin() {
        DebugLog.i(TAG, "login");
        CollectionController.getInstance().syncAfterLogin();
    }

    public void onLogout() {
        DebugLog.i(TAG, "logout");
        CollectionController.getInstance().syncAfterLogout();
    }

    public void onLoginUserInfoChanged() {
        DebugLog.i(TAG, "user info changed");
    }
}
