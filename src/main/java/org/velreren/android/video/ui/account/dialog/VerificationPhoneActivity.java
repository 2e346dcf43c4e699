/*
 * A host activity that sets no content view. It turns the intent's "which" code into a loading
 * dialog, a prompt dialog, a toast or a navigation step, and finishes itself when that UI goes
 * away. doAction runs from both onCreate and onNewIntent, so a running instance can be driven
 * again, for example with code 0 to show loading and then code 1 to hide it. A prompt dialog
 * finishes the activity when it is dismissed. The loading dialog does so only when it closes other
 * than through dismissLoadingProgress, which isDismissNormal tells apart.
 */
package org.velreren.android.video.ui.account.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.utils.PassportLogger;

import passport.settings.PassportUtils;

import ui.dialog.LoadingDialog;
import ui.helper.PBUIHelper;

import app.account.dialog.PassportDialogs;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

import app.dialog2.ToastHelper;

/**
 * Verification_phone的回调ACTIVITY
 */
public class VerificationPhoneActivity extends Activity {
    private Dialog dialog;
    private LoadingDialog loadingProgressDialog;
    private boolean isDismissNormal = false;
    /**
     * Text from the intent's "msg" extra, used by the code 4 toast.
     */
    private String m_msg;

    private void dismissLoadingProgress() {
        // Acts only while the loading dialog is showing. The flag is set before dismiss so the
        // dismiss listener skips finish, and the reference is dropped so the next code 0 builds a
        // new dialog.
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            isDismissNormal = true;

            loadingProgressDialog.dismiss();
            loadingProgressDialog = null;
        }
    }

    private void doAction(Intent intent) {
        int which = PassportUtils.getIntExtra(intent, "which", -1);
        m_msg = PassportUtils.getStringExtra(intent, "msg");
        // A missing "which" extra reads as -1 and finishes at once.
        if (which == -1) {
            finish();
        } else {
            showConcreteDialogOrToast(this, which);
            // The listeners are attached after showConcreteDialogOrToast, so they also reach a
            // dialog it has just created.
            if (dialog != null) {
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
            }

            if (loadingProgressDialog != null) {
                loadingProgressDialog
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // A back-key cancel (the dialog is cancelable) leaves the flag
                                // false, so the activity finishes along with the dialog.
                                if (!isDismissNormal) {
                                    finish();
                                }
                            }
                        });
            }

        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations turns off the exit transition of this host activity.
        overridePendingTransition(0,0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doAction(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.dialog = null;
        this.loadingProgressDialog = null;
        m_msg = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        doAction(intent);
    }

    public void showConcreteDialogOrToast(final Activity activity, int which) {
        // Codes: 0 shows loading, 1 hides it, 2 asks the user to verify a phone, 3 warns about too
        // many code requests, 4 shows a toast, 5 just finishes, 6 opens LiteAccountActivity. Codes
        // 4 to 6 finish at once; any other code shows nothing and leaves the activity open.
        if (which == 0) {
            String msg = activity.getString(R.string.psdk_loading_wait);
            try {
                // An existing loading dialog is reused, so repeated code 0 intents update it
                // instead of stacking new dialogs.
                if (loadingProgressDialog == null) {
                    loadingProgressDialog = new LoadingDialog(activity);
                }
                loadingProgressDialog.getWindow().setGravity(Gravity.CENTER);
                loadingProgressDialog.setMessage(msg);
                loadingProgressDialog.setCancelable(true);
                loadingProgressDialog.setCanceledOnTouchOutside(false);
                if (!PassportUtils.isEmpty(msg)) {
                    loadingProgressDialog.updateMessage(msg);
                }
                loadingProgressDialog.show();
            } catch (Exception e) {
                PassportLogger.d("VerificationPhonectivity", e.toString());
            }

        } else if (1 == which) {
            dismissLoadingProgress();
        } else if (2 == which) {
            dialog = PassportDialogs.createDialogWithOptionalButton(
                    activity,
                    activity.getString(R.string.psdk_verification_phone_entrance_title),
                    activity.getString(R.string.psdk_verify_phone_by_law),
                    activity.getString(R.string.psdk_phone_my_account_cancel),
                    activity.getString(R.string.psdk_please_verify_phone),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Confirming clears the login flags, then opens the account activity
                            // through PBUIHelper with 16, false and -1.
                            LoginManager.getInstance().setLoginFlags(false, 0);
                            PBUIHelper.toAccountActivity(activity, 16, false, -1);
                        }
                    },
                    true);
        } else if (3 == which) {

            // 发送验证码次数过多，先提示用户
            dialog = PassportDialogs.createDialogWithOptionalButton(
                    activity,
                    activity.getString(R.string.psdk_frequent_operation_tip),
                    activity.getString(R.string.psdk_frequent_operation_try_later),
                    activity.getString(R.string.psdk_btn_OK), null, null, false);
        } else if (4 == which) {
            // Falls back to the network-error string when the intent carried no "msg" extra.
            if (m_msg != null) {
                ToastHelper.showTextToast(activity, m_msg);
            } else {
                ToastHelper.showTextToast(activity, activity.getString(R.string.psdk_net_err));
            }
            finish();
        } else if (5 == which) {
            finish();
        } else if (6 == which) {
            LiteAccountActivity.show(this,
                    16);
            finish();
        }
    }
}
