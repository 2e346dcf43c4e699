package host;

import android.content.Context;
import android.content.Intent;

import app.collection4.CollectionController;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;

/**
 * The host app's side of the passport module's login events. The app's screens read the login
 * state from the passport module when they show; the collections follow the account here, and a
 * login is broadcast to the screens that listen for it.
 */
public class PassportCallback implements com.iqiyi.passportsdk.external.PassportCallback {
    private static final String TAG = "PassportCallback";

    public void onLogin() {
        DebugLog.i(TAG, "login");
        CollectionController.getInstance().syncAfterLogin();
        // the player screens replay on it, with a definition chosen before the sign-in
        Context app = QyContext.getAppContext();
        app.sendBroadcast(new Intent("IPassportAction.BroadCast.LOGIN").setPackage(app.getPackageName()));
    }

    public void onLogout() {
        DebugLog.i(TAG, "logout");
        CollectionController.getInstance().syncAfterLogout();
    }

    public void onLoginUserInfoChanged() {
        DebugLog.i(TAG, "user info changed");
    }
}
