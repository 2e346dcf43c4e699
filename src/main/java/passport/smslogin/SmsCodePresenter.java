/*
 * Drives SMS-code login for a view in two steps. First it sends the phone number and code to
 * loginOrRegisterBySms; on success it exchanges the returned auth cookie for a login through
 * smsLoginByAuth. Every callback first checks that the view is still attached and active, so
 * results that arrive after detachView are dropped. Errors from either step go to showLoginError.
 * The new-registration flag from the first step is carried into the second and saved to
 * PassportPrefs when the login succeeds.
 */
package passport.smslogin;

import android.content.Context;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.utils.DebugLog;

import login.ApiClient;

import passport.settings.PassportPrefs;
import passport.settings.PassportUtils;

import passport.trace.LoginPingback;

import app.protocol.LoginErrorMapper;

import org.velreren.context.QyContext;

import account.AccountState;

import passport4.SimpleCallback;
import passport4.SmsCallback;


public class SmsCodePresenter {
    /**
     * Set to null by detachView. Each callback reads this field again when it runs, which is how
     * late results are ignored.
     */
    private SmsCodeView view;

    public SmsCodePresenter(SmsCodeView view) {
        this.view = view;
    }

    private String getPhoneNumber() {
        return view.getPhone();
    }

    private int getBizType() {
        // The business type is whatever LoginErrorMapper.mapErrorCode returns for the fixed input
        // 4.
        return LoginErrorMapper.mapErrorCode(4);
    }

    private boolean isViewAttached() {
        return view != null && view.isViewActive();
    }

    private void sendSmsCode(final String smsCode) {
        // The phone number is read from the view through getPhone at the moment of sending.
        ApiClient.getInstance().loginOrRegisterBySms(getBizType(), "", "", getPhoneNumber(), smsCode,
                new SmsCallback() {
                    @Override
                    public void onCodeSent(String authCookie, boolean isNewRegister) {
                        if (isViewAttached()) {
                            DebugLog.log("PsdkSmsCodePresenter-->", "loginOrRegisterBySms onSuccess authCookie " + authCookie);
                            // Starts the second step, passing "psms" as the fromPage argument.
                            loginByAuthCookie(authCookie, isNewRegister, "psms");
                        }
                    }

                    @Override
                    public void onFailed(String code, final String msg) {
                        if (isViewAttached()) {
                            // The "sl_upsms" fail pingback is sent only when the code that was
                            // sent was empty according to PassportUtils.isEmpty.
                            if (PassportUtils.isEmpty(smsCode)) {
                                LoginPingback.sendLoginFail("sl_upsms");
                            }
                            showLoginError(msg, code);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (isViewAttached()) {
                            // A network error carries no error code, so null is passed through to
                            // the view.
                            showLoginError("网络不给力\\n请重试", null);
                        }
                    }
                }, PassportSdk.getLoginOption());
    }


    public void detachView() {
        if (view != null) {
            view = null;
        }
    }

    /**
     * The number sent is taken from the view, not from the phone argument.
     */
    public void requestSmsCode(String phone, String smsCode) {
        sendSmsCode(smsCode);
    }

    public void loginByAuthCookie(final String authCookie, final boolean isNewRegisterAccount, String fromPage) {
        ApiClient.getInstance().smsLoginByAuth(authCookie, false, fromPage, isNewRegisterAccount, new SimpleCallback() {
            @Override
            public void onFailed(String code, final String msg) {
                if (isViewAttached()) {
                    showLoginError(msg, code);
                }
            }

            @Override
            public void onNetworkError() {
                if (isViewAttached()) {
                    showLoginError("网络不给力\\n请重试", null);
                }
            }

            @Override
            public void onSuccess() {
                if (isViewAttached()) {
                    DebugLog.log("PsdkSmsCodePresenter-->", "smsLoginByAuth onSuccess " + AccountState.isLoggedIn());
                    // This runs only after the view check passes, so when the view has already
                    // been detached the flag is not saved either.
                    PassportPrefs.setNewRegUser(isNewRegisterAccount);
                    if (view != null) {
                        view.onSmsLoginSuccess();
                    }
                }
            }
        });
    }

    /**
     * An empty message skips the toast but is still passed, with the code, to the view; with no
     * view, nothing happens.
     */
    public void showLoginError(String msg, String errorCode) {
        if (view == null) {
            return;
        }
        if (!PassportUtils.isEmpty(msg)) {
            ToastHelper.showToast(QyContext.getAppContext(), msg);
        }
        view.showError(msg, errorCode);
    }

    public static class ToastHelper {
        public static void showToast(Context context, String text) {
            // Delegates to the dialog2 ToastHelper.
            app.dialog2.ToastHelper.showTextToast(context, text);
        }
    }
}
