/*
 * Presenter that turns login lifecycle events into calls on the LoginManager singleton and
 * PassportSdk. The constructor that takes a view wraps it in a MultiAccountListener, which is then
 * handed to the cancel and error calls so that multi-account results reach the view. The
 * no-argument constructor leaves that listener null.
 */
package passport3;

import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.utils.PLog;

import passport4.SimpleCallback;
import passport.api.PassportSdk;
import net.rentarex.RequestCallback;

public class LoginPresenter implements LoginCallback {


    private MultiAccountListener listener;


    public LoginPresenter(MultiAccountView view) {
        listener = new MultiAccountListener(view);
    }

    @Override
    public void onLoginSuccess(String verifyTicket, SimpleCallback callback) {
        // logoutByCode runs before the ticket request, and the supplied callback goes only to
        // requestWithDefaults.
        PassportSdk.logoutByCode(2);
        PassportSdk.requestWithDefaults(verifyTicket, callback);
    }

    @Override
    public void onLoginStart() {
        LoginManager.getInstance().startLogin();
    }

    @Override
    public void onLoginCancel() {
        LoginManager.getInstance().cancelLogin(listener);
    }

    @Override
    public void onLoginError(String error) {
        LoginManager.getInstance().notifyLoginError(error, listener);
    }


    /**
     * Passes all arguments straight through to LoginManager; this presenter's listener is not
     * involved.
     */
    public void loginWithCredentials(String phone, String areaCode, String smsCode, String regCodeToken, RequestCallback callback) {
        LoginManager.getInstance().loginWithCredentials(phone, areaCode, smsCode, regCodeToken, callback);
    }

    /**
     * With this constructor the listener stays null, and onLoginCancel and onLoginError pass that
     * null on.
     */
    public LoginPresenter() {
    }

    /**
     * Adapter from MultiAccountCallback to MultiAccountView. With a null view, both events are
     * dropped, and only onSatisfyMultiAccount logs it.
     */
    public static class MultiAccountListener implements MultiAccountCallback {

        MultiAccountView view;

        private MultiAccountListener(MultiAccountView view) {
            this.view = view;
        }

        @Override
        public void onSatisfyMultiAccount(AccountInfo accountInfo) {
            PLog.log("MultiAccountBack", "onSatisfyMultiAccount");
            if (view != null) {
                PLog.log("MultiAccountBack", "onSatisfyMultiAccount callback");
                view.showAccounts(accountInfo);

            } else {
                PLog.log("MultiAccountBack", "onSatisfyMultiAccount viewSoftRef is null");
            }
        }

        @Override
        public void onAccountResult(String readerToken, String longLiveAuthCookie, String name) {
            if (view != null) {
                view.onAccountResult(readerToken, longLiveAuthCookie, name);
            }
        }
    }


}
