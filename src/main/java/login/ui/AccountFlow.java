/*
 * Declares the account and login operations that the lite login code hands off to a pluggable
 * implementation. These cover enable and support checks, opening account or login pages, phone and
 * SMS verification, registration and binding, and reporting a finished login. AccountFlowDelegate
 * implements this interface by forwarding to whichever implementation is installed.
 * LiteLoginActions reaches these operations only through that delegate, to check whether the flow
 * is enabled, hand over successful logins, show the login dialog, skip auth and offer activity
 * results.
 */
package login.ui;

import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

import net.rentarex.RequestCallback;

import passport4.ExtendedCallback;
import passport4.SimpleCallback;

public interface AccountFlow {
    boolean isEnabled();

    boolean isSupported();

    void openPage(PUIPageActivity activity, SimpleCallback callback, String id, String title, int type);

    void onPhoneResult(String phone, SimpleCallback callback);

    void onVerify(PUIPageActivity activity, String id, String title);

    void onLoginSuccess(LiteAccountActivity activity);

    void openLoginPage(PUIPageActivity activity, SimpleCallback callback, String id, String title, int type);

    void setSkipAuth(boolean skip);

    /**
     * Returns whether the implementation consumed the result. LiteLoginActions.onActivityResult
     * falls back to its own register confirmation for request 30003 only when this returns false.
     */
    boolean handleResult(PBActivity activity, int requestCode, String result);

    void onAccountAction(AccountBaseActivity activity, String tag, String phone);

    boolean isPrimaryDevice();

    void onRegister(boolean password, String phone, String code, String token, ExtendedCallback callback);

    void sendSmsCode(int type, String phone, String code, String token, RequestCallback<Void> callback);

    void bindPhone(String phone, String code, String token, RequestCallback<Void> callback);

    void showLoginDialog(LiteAccountActivity activity);
}
