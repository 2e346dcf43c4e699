/*
 * Handles the outcome of a phone login request resent by VerifyFlow. Success starts account login
 * for the same number. Code "G00000" starts another verify round with page action code 9, wrapping
 * the original callback in VerifyRetryCallback.
 */
package passport.login;

import android.content.Context;
import android.text.TextUtils;

import ui.dialog.DialogHelper;

import org.velreren.android.video.ui.account.R;

import app.dialog2.ToastHelper;

class VerifyFlowListener implements LoginCallback {
    final String areaCode;
    final String phoneNumber;
    final VerifyCallback callback;
    final LoginFlow loginFlow;
    final VerifyFlow verifyFlow;

    VerifyFlowListener(VerifyFlow verifyFlow, LoginFlow loginFlow, String areaCode, String phoneNumber, VerifyCallback callback) {
        this.verifyFlow = verifyFlow;
        this.loginFlow = loginFlow;
        this.areaCode = areaCode;
        this.phoneNumber = phoneNumber;
        this.callback = callback;
    }

    @Override
    public void onFailed(String code, String msg) {
        // Reuses the flow's email and keeps the original callback, so a later completion reaches
        // whoever began the first round.
        if ("G00000".equals(code)) {
            verifyFlow.startVerify(areaCode, phoneNumber, verifyFlow.email, 9, new VerifyRetryCallback(this));
        } else if (!TextUtils.isEmpty(code)) {
            verifyFlow.activity.dismissLoadingBar();
            DialogHelper.showInfoDialog(verifyFlow.activity, msg, null);
        } else {
            verifyFlow.activity.dismissLoadingBar();
            RetryToastHelper.showResToast(verifyFlow.activity, R.string.psdk_tips_network_fail_and_try);
        }
    }

    @Override
    public void onSuccess(String data) {
        loginFlow.startAccountLogin(verifyFlow.activity, areaCode, phoneNumber);
    }

    public static class RetryToastHelper {
        public static void showResToast(Context context, int resId) {
            ToastHelper.showResToast(context, resId);
        }
    }
}
