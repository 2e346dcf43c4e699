/*
 * Hosts the one-day VIP dialog shown after login inside a wrapper activity that opens and closes
 * without animation. The static show checks the caller's bundle. For the one-day VIP id it also
 * needs a valid session from JumpToVipManager and a logged-in user before it launches this
 * activity with the bundle as an extra. onCreate reads that bundle back, shows the dialog and
 * attaches the activity to ActivityStack; any other id finishes at once. Dismissing the dialog
 * finishes the activity and records one use of the VIP dialog through JumpToVipManager.
 */
package org.velreren.android.video.ui.account.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.passportsdk.utils.ActivityLifecycleTracker;
import com.iqiyi.passportsdk.utils.ActivityStack;
import com.iqiyi.passportsdk.utils.PassportLogger;

import passport.settings.PassportUtils;
import app.passport.model.LoginSession;
import passport.api.PassportSdk;

/**
 * 登录后弹窗包装类
 */
public class DialogAfterLoginActivity extends FragmentActivity {
    private static final String TAG = "DialogAfterLoginActivity";
    private static final String MSG_BUNDLE = "paramsBundle";
    public static final String DIALOG_ID = "DIALOG_ID";
    public static final int ONE_DAY_VIP_DIALOG = 1;

    /**
     * Returns without launching on a null bundle or on a dialog id that is missing or not
     * positive. A null context is replaced by the application context, and FLAG_ACTIVITY_NEW_TASK
     * lets the start work from a non-Activity context.
     */
    public static void show(Context context, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        if (context == null) {
            context = PassportSdk.getAppContext();
        }
        int dialogId = bundle.getInt(DIALOG_ID, -1);
        if (dialogId <= 0) {
            return;
        }
        switch (dialogId) {
            case ONE_DAY_VIP_DIALOG:
                LoginSession session = JumpToVipManager.getLoginVipPop();
                if (session == null
                        || !session.isValid()
                        || !PassportSdk.isLoggedIn()) {
                    PassportLogger.log(TAG, "dialog id is " + dialogId + " and vip data is invalid");
                    return;
                }
            // When the checks above pass, case ONE_DAY_VIP_DIALOG falls through here and on to the
            // launch below.
            default:
                //nothing
        }
        Intent intent = new Intent(context, DialogAfterLoginActivity.class);
        intent.putExtra(MSG_BUNDLE, bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 removes the exit animation, so the wrapper activity closes with no visible
        // transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseBundle bundle = PassportUtils.getBundleExtra(getIntent(), MSG_BUNDLE);
        if (bundle == null) {
            finish();
            return;
        }

        int dialogId = bundle.getInt(DIALOG_ID, -1);
        PassportLogger.log(TAG, "msg dialog id is : " + dialogId);
        if (dialogId == ONE_DAY_VIP_DIALOG) {
            showOneDayVipDialog();
            ActivityStack.attach(this);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.detach(this);
    }

    private void showOneDayVipDialog() {
        new OneDayVipDialog(this, dialog -> {
            if (!DialogAfterLoginActivity.this.isFinishing()) {
                DialogAfterLoginActivity.this.finish();
            }
            JumpToVipManager.costVipDialogOneTimes();
        }).show();
    }
}
