/*
 * Hosts fingerprint-setup flows chosen by an action code: `start()` puts the code in the intent,
 * and `onCreate` reads it and runs one flow against this activity. Action 1000 asks
 * `RegisterManager` whether a fingerprint is already set. If one is, the activity finishes and
 * broadcasts success; on a failed check it falls back to the register-guide dialog. Action 1001
 * shows that dialog with logout on cancel, and 1002 hands off to the pay-fingerprint guide. Any
 * other code, including a missing extra, takes no branch and leaves the activity open; an
 * exception during dispatch is logged and the activity finishes.
 */
package org.velreren.android.video.ui.account.login.finger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.View;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.thirdparty.finger.FingerSDKLoginHelper;
import com.iqiyi.passportsdk.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PassportPingback;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;

public class PassportFingerLoginActivity extends AccountBaseActivity {

    public static final String TAG = "PassportFingerLoginActivity: ";

    private static final String KEY_ACTION = "key_action";
    private static final String KEY_UAF_REQUEST = "key_uafRequest";
    private static final String kEY_IS_FIDO = "key_is_fido";

    /**
     * Action codes compared in onCreate; callers pass one of these to start().
     */
    public static final int VALUE_GUIDE_REGISTER = 1000;
    public static final int VALUE_GUIDE_SHOW_DIALOG_REGISTER_AND_LOGOUT = 1001;
    public static final int VALUE_GUIDE_REGISTER_FOR_PAY = 1002;


    /**
     * A loading bar is shown before the asynchronous check, and every one of the three callbacks
     * dismisses it. Only onFailed keeps the activity alive, because the guide dialog it opens
     * needs this activity as its host.
     */
    private void guideRegisterFinger(final AccountBaseActivity activity) {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        // Example: with FIDO enabled the check is asked with type 1, otherwise with type 2.
        final int fidoType = RegisterManager.getInstance().isFidoEnable() ? 1 : 2; //1:fido  2...
        RegisterManager.getInstance().checkIfSetFinger(fidoType, new RequestCallback() {
            @Override
            public void onSuccess() {
                activity.dismissLoadingBar();
                // The activity finishes before the broadcast, which still uses it as the context
                // for sending.
                activity.finish();

                FingerLoginHelper.sendBroadcastToSwitch(activity, "FINGER_SET_RESULT_SUCCESS");
            }

            @Override
            public void onFailed(String code, String msg) {
                activity.dismissLoadingBar();
                showRegisterFingerDialog(activity);
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
                activity.finish();
            }
        });
    }

    /**
     * An empty string is passed as the second argument; the helper runs the rest of the pay flow.
     */
    private void regFingerForPay(final AccountBaseActivity activity) {
        FingerLoginHelper.guideRegPayFinger(activity, "");
    }

    private void showRegisterFingerDialog(final AccountBaseActivity activity) {
        showRegisterFingerDialog(activity, false);
    }

    /**
     * The login-available sign is saved as false before the dialog opens, so it stays false
     * whichever button is pressed.
     */
    private void showRegisterFingerDialog(final AccountBaseActivity activity, final boolean needLogout) {
        // 保存指纹设置标志,非指纹登录
        FingerSDKLoginHelper.saveFingerLoginAvailableSign(false);

        ConfirmDialog.showFingerRegisterGuideDialog(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportPingback.click("psprt_cncl", "open_finger");
                activity.finish();
                // With needLogout set (action 1001), cancelling also broadcasts the cancel action
                // and logs the user out, in that order.
                if (needLogout) {
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("PASSPORT_FINGER_REGISTER_GUIDE_CANCEL"));
                    PL.logout(false);
                }

                PassportLog.d(TAG, "user cancel register finger");
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button leaves the activity open with a loading bar; the helper
                // called next drives what happens after.
                activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
                PassportPingback.click("open_fingerbtn", "open_finger");
                FingerLoginHelper.guideSetLoginFinger(activity, null);
            }
        });
    }

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that is
     * not an Activity, such as the application context.
     */
    public static void start(Context context, int action) {
        Intent intent = new Intent(context, PassportFingerLoginActivity.class);
        intent.putExtra(KEY_ACTION, action);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Same launch rules as the two-argument start, but the auth request and FIDO flag are also
     * stored in the intent.
     */
    public static void start(Context context, String authRequest, boolean isFido, int action) {
        Intent intent = new Intent(context, PassportFingerLoginActivity.class);
        intent.putExtra(KEY_UAF_REQUEST, authRequest);
        intent.putExtra(kEY_IS_FIDO, isFido);
        intent.putExtra(KEY_ACTION, action);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Only delegates to the base class; no request code is handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PassportLog.d(TAG, "on create");

        try {
            Intent intent = getIntent();
            if (intent != null) {
                // A missing extra reads as 0, which matches none of the three action codes.
                int action = intent.getIntExtra(KEY_ACTION, 0);
                if (action == VALUE_GUIDE_REGISTER) {
                    guideRegisterFinger(this);
                } else if (action == VALUE_GUIDE_SHOW_DIALOG_REGISTER_AND_LOGOUT) {
                    showRegisterFingerDialog(this, true);
                } else if (action == VALUE_GUIDE_REGISTER_FOR_PAY) {
                    regFingerForPay(this);
                }
            }
        } catch (Exception e) {
            // Finishing here keeps a failed dispatch from leaving an empty activity on screen.
            PassportLog.d(TAG, e.getMessage());
            finish();
        }
    }
}
