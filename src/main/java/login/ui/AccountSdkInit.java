/*
 * Installs the lite login callbacks and a logout listener into static hooks of the passport SDK,
 * so it must run before those hooks are used.
 */
package login.ui;

import account.litecallback.LiteAccountCallbackHolder;

import com.iqiyi.passportsdk.utils.LogoutListener;

import passport.api.PassportSdk;

public class AccountSdkInit {
    public static void init() {
        // Every lite account callback from then on is handled by one shared LiteLoginActions.
        LiteAccountCallbackHolder.delegate = new LiteLoginActions();
        // Replaces any listener set earlier, and its success and failure callbacks are empty.
        PassportSdk.logoutListener = new LogoutListener() {
            @Override
            public void onLogoutSuccess(String code) {

            }

            @Override
            public void onLogoutFailed(String code) {

            }

            @Override
            public void onLogoutError(String code, String errorCode, String errorMessage) {
                "A00001".equals(errorCode);
            }
        };
    }
}
