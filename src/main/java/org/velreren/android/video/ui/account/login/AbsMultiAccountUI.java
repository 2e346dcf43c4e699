/*
 * Decides, after a login has already succeeded, whether to offer a multi-account chooser before
 * the login page finishes. isSatisfyMultiAccount either finishes at once through endLogin or shows
 * a loading bar and asks a MultiAccountPresenter whether the user has several accounts. The
 * presenter answers through popSelectBox, which shows a MultiAccountDialog only for a recommended
 * result and otherwise calls endLogin. The outcome of switching accounts comes back through
 * onSwitchLogin. Subclasses supply endLogin, the path taken whenever no switch happens.
 */
package org.velreren.android.video.ui.account.login;

import org.velreren.android.video.ui.account.UiId;
import android.os.Bundle;
import android.view.View;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.multiaccount.IMultiAccountContract;
import com.iqiyi.passportsdk.multiaccount.MultiAccountPresenter;
import com.iqiyi.passportsdk.multiaccount.MultiAccountResult;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.utils.PToast;
import com.iqiyi.passportsdk.utils.PassportPingback;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseUIPage;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.dialog.MultiAccountDialog;

public abstract class AbsMultiAccountUI extends AccountBaseUIPage
        implements IMultiAccountContract.IView {

    /**
     * Created only in isSatisfyMultiAccount, so popSelectBox and onSwitchLogin depend on that
     * method having run first; the same instance is handed to the dialog.
     */
    private IMultiAccountContract.IPresenter mPresenter;
    /**
     * Assigned only when popSelectBox gets a recommended result; onSwitchLogin dismisses it.
     */
    private MultiAccountDialog mMultiAccountDialog;  //多账号

    //多账号首先查询是不是多账号，是-弹层，否-之前的逻辑
    protected void isSatisfyMultiAccount() {
        // Outside a mainland IP, or in Taiwan mode, the multi-account query is skipped and the
        // login completes directly.
        if (!PL.client().isMainlandIP() || PL.client().isTaiwanMode()) {
            endLogin();   //这里是已经登陆成功的逻辑
            return;
        }
        // This loading bar stays up until popSelectBox dismisses it.
        mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        mPresenter = new MultiAccountPresenter(this);
        mPresenter.isMultiAccount();
    }

    @Override
    public void onSwitchLogin(String code, String msg, String authcookie) {
        mMultiAccountDialog.dismiss();
        //服务端返回了 authcookie，说明可以登陆成功, 继续走完 login 接口后续的逻辑
        if (authcookie != null) {
            mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
            // A cookie means the switch can be completed by logging in with it; each callback
            // first removes the loading bar shown just above.
            mPresenter.loginbyAuth(authcookie, new RequestCallback() {
                @Override
                public void onSuccess() {
                    mActivity.dismissLoadingBar();
                    // The toast names the chosen account, or uses an empty name when LoginFlow
                    // holds none, and the activity then closes.
                    MultiAccountResult.MultiAccount multiAccount =
                            LoginFlow.get().getMultiAccount();
                    String string = String.format(mActivity
                            .getString(R.string.psdk_use_account_login), multiAccount != null ? multiAccount.name : "");
                    PToast.toast(mActivity, string);
                    mActivity.finish();
                }

                @Override
                public void onFailed(String code, String msg) {
                    mActivity.dismissLoadingBar();
                    ConfirmDialog.show(mActivity, msg, code, getRpage());
                }

                @Override
                public void onNetworkError() {
                    mActivity.dismissLoadingBar();
                    PassportPingback.click("psprt_timeout", getRpage());
                    PToast.toast(mActivity, mActivity.getString(R.string.psdk_tips_network_fail_and_try));
                }
            });

        } else {
            // With no cookie, P00606 leads to phone verification, prefilled with the account's
            // phone when one is known. Any other code with a message shows it in a dialog, and a
            // null message is handled as a network timeout.
            if ("P00606".equals(code)) {
                // 进入验证手机首页
                RegisterManager.getInstance().setVerifyPhone(4);
                Bundle outBundle = new Bundle();
                outBundle.putString("phoneNumber", LoginFlow.get().getMultiAccount() != null ? LoginFlow.get().getMultiAccount().phone : "");
                mActivity.replaceUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal(), true, outBundle);

            } else if (msg != null) {
                ConfirmDialog.show(mActivity, msg, code, getRpage());
            } else {
                PassportPingback.click("psprt_timeout", getRpage());
                PToast.toast(mActivity, mActivity.getString(R.string.psdk_tips_network_fail_and_try));
            }
        }
    }

    //弹出选择框
    @Override
    public void popSelectBox(MultiAccountResult result) {
        mActivity.dismissLoadingBar();
        // A null result, or one without isRecommend, skips the chooser.
        if (result != null && result.isRecommend) {
            mMultiAccountDialog = new MultiAccountDialog();
            // Cancelling the chooser keeps the current account and finishes the login normally.
            mMultiAccountDialog.setOnCanclClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    endLogin();
                }
            });
            mMultiAccountDialog.setData(mPresenter, result, mActivity);
            mMultiAccountDialog.show(mActivity.getSupportFragmentManager(), "multiAccount");
        } else {
            endLogin();
        }
    }

    protected abstract void endLogin();

}
