/*
 * Completes a WeChat sign-in for the shared entry logic in WXEntryActivityAbstract. It maps the
 * WeChat auth result code to a toast and supplies the callback that the passport login call
 * reports back to. Each callback outcome dismisses the loading bar, then ends the login, opens an
 * account screen, or shows a dialog. The wxLoginCall held by LoginFlow is read again in several
 * branches. Its from value decides between the lite account screen and the full one, and whether
 * the end broadcast goes out. Most outcomes finish the activity, but the protect and register
 * dialog paths do not finish it themselves.
 */
package com.velreren.video.wxapi;

import android.content.DialogInterface;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.View;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyLoginCallback;
import com.iqiyi.passportsdk.utils.PToast;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.UserBehavior;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.login.helper.RegisterLoginHelper;
import org.velreren.android.video.ui.account.util.PassportHelper;

public class WXEntryActivity extends WXEntryActivityAbstract {

    /**
     * The base class reaches this through getThirdpartyLoginCallback. beforeLogin is called just
     * before ThirdpartyApi.weixinLogin, and the other methods run with the outcome of that call.
     */
    private ThirdpartyLoginCallback mThirdpartyLoginCallback = new ThirdpartyLoginCallback() {
        @Override
        public void beforeLogin() {
            showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        }

        @Override
        public void onSuccess() {
            dismissLoadingBar();
            LoginFlow.WXLoginCall wxLoginCall = LoginFlow.get().getWxLoginCall();
            // A from value of 1 selects the showL pingback variant; a missing call or any other
            // value uses show.
            if (wxLoginCall != null && wxLoginCall.from == 1) {
                PassportPingback.showL("mba3rdlgnok_wx");
            } else {
                PassportPingback.show("mba3rdlgnok_wx");
            }
            PassportUtil.setLoginType(29);// save login way for login-cache
            UserBehavior.setLastLoginWay(String.valueOf(29));
            PassportPingback.show("other_login");
            PToast.toast(WXEntryActivity.this, R.string.psdk_login_success);
            // When the verification state is anything but 1 and phone binding is required, the
            // account screen opens with page 3 before endLogin finishes this activity.
            if (PassportUtil.getVerificationState() != 1 && PassportHelper.isNeedToBindPhoneAfterLogin()) {
                PassportHelper.toAccountActivity(WXEntryActivity.this, 3, false, -1);
            }
            endLogin();
        }

        @Override
        public void onFailed() {
            dismissLoadingBar();
            PToast.toast(WXEntryActivity.this, R.string.psdk_login_failure);
            // toAccountActivity always finishes the activity, and opens the lite screen first only
            // when from is 1.
            toAccountActivity();
        }

        @Override
        public void onNewDevice() {
            // Tells listeners the WeChat login has ended, subject to the from check in
            // sendLoginEndBroadcast, because this path leaves for another screen instead of
            // completing.
            sendLoginEndBroadcast();
            dismissLoadingBar();
            PassportHelper.toAccountActivity(WXEntryActivity.this, 9, false, -1);
            finish();
        }

        @Override
        public void onNewDeviceH5() {
            sendLoginEndBroadcast();
            dismissLoadingBar();
            PassportHelper.toAccountActivity(WXEntryActivity.this, 29, false, -1);
            finish();
        }

        @Override
        public void onProtect(String content) {
            // The activity stays open under the dialog, since nothing on this path calls finish.
            dismissLoadingBar();
            ConfirmDialog.showLoginProtectTipsDialog(WXEntryActivity.this, content, "accguard_unprodevlogin");
        }

        @Override
        public void onShowRegisterDialog(String title, String content) {
            dismissLoadingBar();
            // The first listener only finishes. The second confirms registration and sends
            // WX_LOGIN_END directly, whatever the from value.
            ConfirmDialog.showRegisterProtocolDialog(WXEntryActivity.this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RegisterLoginHelper.getInstance().confirmRegister(WXEntryActivity.this);
                    LocalBroadcastManager.getInstance(PL.app()).sendBroadcast(new Intent("IPassportAction.BroadCast.WX_LOGIN_END"));
                }
            });
        }

        @Override
        public void onRemoteSwitchOff(String s, String s1) {
            dismissLoadingBar();
            // Only the second string is passed to the dialog, and finishing waits until the dialog
            // is dismissed.
            ConfirmDialog.showWhenRemoteSwiterOff(WXEntryActivity.this, s1, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    finish();
                }
            });
        }

        @Override
        public void onMustVerifyPhone() {
            dismissLoadingBar();
            LoginFlow.WXLoginCall wxLoginCall = LoginFlow.get().getWxLoginCall();
            // With from 1 the lite screen opens with page 16 and no end broadcast is sent.
            // Otherwise the end broadcast goes out before the full account screen opens with the
            // same page.
            if (wxLoginCall != null && wxLoginCall.from == 1) {
                LiteAccountActivity.show(WXEntryActivity.this, 16);
            } else {
                sendLoginEndBroadcast();
                PassportHelper.toAccountActivity(WXEntryActivity.this, 16, false, -1);
            }
            finish();
        }

        private void sendLoginEndBroadcast() {
            LoginFlow.WXLoginCall wxLoginCall = LoginFlow.get().getWxLoginCall();
            // Sends unless a call exists whose from equals 3. For example, a null call sends, and
            // from 3 skips.
            if (wxLoginCall == null || wxLoginCall.from != 3) {
                LocalBroadcastManager.getInstance(PL.app()).sendBroadcast(new Intent("IPassportAction.BroadCast.WX_LOGIN_END"));
            }
        }
    };

    @Override
    protected ThirdpartyLoginCallback getThirdpartyLoginCallback() {
        return mThirdpartyLoginCallback;
    }

    @Override
    protected void handleLoginResp(int errCode) {
        int msgId;
        // Only 0 keeps the activity open, because the base class then starts the server login.
        // Every other code, such as -2, picks its message and calls toAccountActivity, which
        // finishes. The toast is shown in every case.
        switch (errCode) {
            case 0:
                msgId = R.string.psdk_auth_ok;
                break;
            case -4:
                msgId = R.string.psdk_auth_err;
                toAccountActivity();
                break;
            case -6:
                msgId = R.string.psdk_auth_package_sign_err;
                toAccountActivity();
                break;
            case -2:
                msgId = R.string.psdk_auth_canc;
                toAccountActivity();
                break;
            default:
                msgId = R.string.psdk_auth_exc;
                toAccountActivity();
                break;
        }
        PToast.toast(this, msgId);
    }

    private void endLogin() {
        // Listeners receive WX_LOGIN_SUCCESS before the activity closes.
        LocalBroadcastManager.getInstance(PL.app()).sendBroadcast(new Intent("IPassportAction.BroadCast.WX_LOGIN_SUCCESS"));
        finish();
    }

    private void toAccountActivity() {
        LoginFlow.WXLoginCall wxLoginCall = LoginFlow.get().getWxLoginCall();
        if (wxLoginCall != null && wxLoginCall.from == 1) {
            LiteAccountActivity.show(WXEntryActivity.this, 10);
        }
        finish();
    }
}
