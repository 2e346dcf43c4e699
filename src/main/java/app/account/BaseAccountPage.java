/*
 * Handles the choice between several accounts linked to one login and completes the login with the
 * chosen account. showAccounts closes the loading bar. It then either opens a multi-account dialog
 * fed with the shared login callback or, when info is null or holds one account, goes straight to
 * the subclass's onAccountSelectCancelled. The dialog's result arrives in onAccountResult, which
 * dismisses the dialog that showAccounts created, so showAccounts must run first. onAccountResult
 * then logs in with the returned token, routes code P00606 to phone verification, or reports the
 * error.
 */
package app.account;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;

import account.litecallback.LiteAccountCallbackHolder;
import app.account.dialog.MultiAccountDialog;
import app.account.dialog.PassportDialogs;
import com.iqiyi.passportsdk.login.LoginManager;
import passport.settings.PingbackLogger;
import passport3.AccountInfo;
import passport3.LoginCallback;
import passport3.MultiAccountView;
import passport4.AccountApi;
import passport4.SimpleCallback;

public abstract class BaseAccountPage extends app.ui.page.BaseAccountPage implements MultiAccountView {

    /**
     * Login callback built for this page from the shared holder; the same instance is handed to
     * the dialog, so a selection made there reports back through it.
     */
    private LoginCallback loginPresenter = LiteAccountCallbackHolder.getInstance().createLoginCallback(this);
    private MultiAccountDialog accountDialog;

    @Override
    public void onAccountResult(String code, String msg, String token) {
        accountDialog.dismiss();
        // A token means an account was picked; the loading bar shown here stays up until one of
        // the three callbacks below dismisses it.
        if (token != null) {
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
            loginPresenter.onLoginSuccess(token, new SimpleCallback() {
                @Override
                public void onSuccess() {
                    activity.dismissLoadingBar();
                    AccountInfo.Current current = LoginManager.getInstance().getCurrentAccount();
                    // With no current account the formatted toast gets an empty name instead of
                    // failing.
                    String toastStr = String.format(activity.getString(R.string.psdk_use_account_login),
                            current != null ? current.name : "");
                    AnonToastHelper.showToast(activity, toastStr);
                    activity.finish();
                }

                @Override
                public void onFailed(String errorCode, String errorMsg) {
                    activity.dismissLoadingBar();
                    PassportDialogs.showErrorDialog(activity, null, null, getRpage());
                }

                @Override
                public void onNetworkError() {
                    activity.dismissLoadingBar();
                    PingbackLogger.send("psprt_timeout", getRpage());
                    AnonToastHelper.showToast(activity, activity.getString(R.string.psdk_tips_network_fail_and_try));
                }

                public static class AnonToastHelper {
                    public static void showToast(Context context, String message) {
                        app.dialog2.ToastHelper.showToast(context, message);
                    }
                }
            });
        } else if ("P00606".equals(code)) {
            // Without a token, code P00606 switches to phone verification with verify type 4,
            // passing the current account's phone number or an empty string when there is no
            // account.
            AccountApi.getInstance().setVerifyType(4);
            Bundle extra = new Bundle();
            extra.putString("phoneNumber",
                    LoginManager.getInstance().getCurrentAccount() != null ? LoginManager.getInstance().getCurrentAccount().phoneNumber : "");
            activity.replaceUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal(), true, extra);
        } else {
            // A message gets an error dialog with that message and code; without one the failure
            // counts as a timeout, so a pingback and a retry toast are sent.
            if (msg != null) {
                PassportDialogs.showErrorDialog(activity, msg, code, getRpage());
            } else {
                PingbackLogger.send("psprt_timeout", getRpage());
                ToastHelper.showToast(activity, activity.getString(R.string.psdk_tips_network_fail_and_try));
            }
        }
    }

    @Override
    public void showAccounts(AccountInfo info) {
        activity.dismissLoadingBar();
        // Null info or a single account skips the dialog and takes the same path as closing it.
        if (info != null && info.hasMultipleAccounts) {
            accountDialog = new MultiAccountDialog();
            accountDialog.setCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAccountSelectCancelled();
                }
            });
            accountDialog.setData(loginPresenter, info, activity);
            accountDialog.show(activity.getSupportFragmentManager(), "multiAccount");
        } else {
            onAccountSelectCancelled();
        }
    }

    protected void finishLogin() {
        sendPageStatistics();
        LoginSuccessDialog.showLoginSuccess(activity);
    }

    protected abstract void onAccountSelectCancelled();

    public static class ToastHelper {
        public static void showToast(Context context, String msg) {
            app.dialog2.ToastHelper.showToast(context, msg);
        }

        public static void showTextToast(Context context, String msg) {
            app.dialog2.ToastHelper.showTextToast(context, msg);
        }

        public static void showResToast(Context context, int resId) {
            app.dialog2.ToastHelper.showResToast(context, resId);
        }

    }
}
