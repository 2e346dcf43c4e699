/*
 * Runs a one-tap login screen for the phone number the carrier recognises. When the view is
 * created it shows an avatar, the flow's security phone and the protocol text, reports the UI as
 * created, starts carrier authorization through the SDK client, and then requests fingerprint
 * login. Tapping submit asks ThirdLoginPresenter to authorize, and the presenter reports back
 * through this class's ThirdLoginContract.View callbacks, which open or replace pages through
 * mActivity. The back key and the "change login" button both switch to SMS or phone-password
 * login, depending on PassportHelper.isSmsLoginDefault, and both send the change-account pingback.
 */
package org.velreren.android.video.ui.account.login;

import org.velreren.android.video.ui.account.UiId;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.thirdparty.ThirdLoginContract;
import com.iqiyi.passportsdk.utils.FormatStringUtils;
import com.iqiyi.passportsdk.utils.PToast;
import com.iqiyi.passportsdk.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.PsdkUtils;
import com.iqiyi.passportsdk.utils.UserBehavior;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.dialog.ThirdLoginPresenter;
import org.velreren.android.video.ui.account.login.finger.FingerLoginHelper;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.view.PDraweeView;

public class LoginByMobileUI extends AbsMultiAccountUI implements View.OnClickListener, ThirdLoginContract.View {
    public static final String PAGE_TAG = "LoginByMobileUI";
    private PDraweeView avatar;
    private ThirdLoginPresenter mPresenter;
    private TextView mProtocolTv;
    private TextView tv_relogin_name;
    private OtherWayView other_way_view;

    private void checkFingerLogin(PhoneAccountActivity activity) {
        FingerLoginHelper.requestFingerLogin(activity, true);
    }

    /**
     * Shows the saved avatar only when the stored user's phone, formatted with its area code,
     * equals the flow's security phone and a last icon is present; otherwise it shows the default
     * drawable. It depends on initView having already looked up avatar, tv_relogin_name and
     * mProtocolTv.
     */
    private void initViewData() {
        UserInfo user = PL.user();
        String phoneNumber = FormatStringUtils.getFormatNumber(user.getAreaCode(), user.getUserPhoneNum());
        String securityPhone = LoginFlow.get().getSecurityphone();
        if (phoneNumber.equals(securityPhone) && !PsdkUtils.isEmpty(user.getLastIcon())) {
            avatar.setImageURI(Uri.parse(user.getLastIcon()));
        } else {
            avatar.setImageResource(R.drawable.psdk_my_main_login_img);
        }
        tv_relogin_name.setText(securityPhone);
        PassportHelper.buildDefaultProtocolText(mActivity, mProtocolTv);
    }

    private void sendChangeAccoutPingback() {
        PassportPingback.sendMobileLoginPingback(String.valueOf(LoginFlow.get().getSimOperator()), "A6");
    }

    @Override
    public void dismissLoading() {
        mActivity.dismissLoadingBar();
    }

    /**
     * An "actionid" extra of 0 replaces this page with the under-login page. When the extra is
     * absent it defaults to 1, and 1 or any other value shows the fingerprint guide dialog
     * instead.
     */
    @Override
    protected void endLogin() {
        if (mActivity.getIntent().getIntExtra("actionid", 1) == 0) {
            mActivity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
        } else {
            FingerLoginHelper.showFingerGuideDialog(mActivity);
        }
    }

    /**
     * Records this page's tag in LoginFlow as a side effect each time the layout id is asked for.
     */
    @Override
    protected int getContentLayoutId() {
        LoginFlow.get().setPageTag(PAGE_TAG);
        return R.layout.psdk_login_mobile;
    }

    @Override
    protected String getPageTag() {
        return PAGE_TAG;
    }

    /**
     * Maps the mobile login origin to the pingback page name: 1 gives quick_login2, 2 gives
     * quick_login3, 3 gives quick_login4, and any other value, such as 0, gives quick_login1.
     */
    @Override
    protected String getRpage() {
        if (LoginFlow.get().getMobileLoginOrigin() == 1) {
            return "quick_login2";
        }
        if (LoginFlow.get().getMobileLoginOrigin() == 2) {
            return "quick_login3";
        }
        if (LoginFlow.get().getMobileLoginOrigin() == 3) {
            return "quick_login4";
        }
        return "quick_login1";
    }

    /**
     * Reads every view from includeView, so includeView must be assigned before this runs;
     * onViewCreated assigns it first. The submit button is enabled here without any input check.
     */
    public void initView() {
        avatar = includeView.findViewById(R.id.phone_avatar_icon);
        tv_relogin_name = includeView.findViewById(R.id.tv_relogin_name);

        TextView tvFinish = includeView.findViewById(R.id.tv_submit);
        TextView tvRelogin = includeView.findViewById(R.id.tv_chg_login);
        mProtocolTv = includeView.findViewById(R.id.psdk_tv_protocol);
        tvFinish.setOnClickListener(this);
        tvFinish.setEnabled(true);
        tvRelogin.setOnClickListener(this);
        other_way_view = includeView.findViewById(R.id.other_way_view);
        // Hands this fragment to the other-way view, which later receives forwarded activity
        // results and is released in onDestroyView.
        other_way_view.setFragment(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The null check covers callbacks that arrive before initView has assigned other_way_view.
        if (other_way_view != null) {
            other_way_view.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Submit sends pingback 0 and then starts authorization through the presenter. Its outcome
        // arrives later through showLoading, dismissLoading and the onThirdLogin callbacks.
        if (id == R.id.tv_submit) {
            PassportPingback.mobileSdkPingback(0);
            mPresenter.mobileAuthorize(mActivity);
        } else if (id == R.id.tv_chg_login) {
            PassportPingback.click("psprt_other", getRpage());
            if (PassportHelper.isSmsLoginDefault()) {
                mActivity.replaceUIPage(UiId.LOGIN_SMS.ordinal(), true, null);
            } else {
                mActivity.replaceUIPage(UiId.LOGIN_PHONE.ordinal(), true, null);
            }
            sendChangeAccoutPingback();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (other_way_view != null) {
            other_way_view.release();
        }
    }

    /**
     * Consumes only the back key by returning true; every other key returns false so it keeps its
     * normal handling. Back sends pingback 1 and the change-account pingback before switching
     * pages, and it switches only when mActivity is not null.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        PassportPingback.mobileSdkPingback(1);
        sendChangeAccoutPingback();
        if (PassportHelper.isSmsLoginDefault()) {
            if (mActivity != null) {
                mActivity.replaceUIPage(UiId.LOGIN_SMS.ordinal(), true, null);
            }
        } else if (mActivity != null) {
            mActivity.replaceUIPage(UiId.LOGIN_PHONE.ordinal(), true, null);
        }
        return true;
    }

    @Override
    public void onLoginMustVerifyPhone() {
        // Sets both flow flags before the verification page opens, so that page starts with them
        // already set.
        LoginFlow.get().setThirdpartyLogin(true);
        LoginFlow.get().setPwdLogin(false);
        mActivity.openUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal());
    }

    @Override
    public void onLoginNewDevice() {
        Bundle bundle = new Bundle();
        // Opens device verification with isSetPrimaryDevice set to false.
        bundle.putBoolean("isSetPrimaryDevice", false);
        mActivity.openUIPage(UiId.VERIFY_DEVICE.ordinal(), bundle);
    }

    @Override
    public void onLoginNewDeviceH5() {
        mActivity.openUIPage(UiId.VERIFY_DEVICE_H5.ordinal());
    }

    @Override
    public void onLoginProtect(String msg) {
        ConfirmDialog.showLoginProtectTipsDialog(mActivity, msg, getRpage());
    }

    @Override
    public void onShowDialogWhenRemoteSwiterOff(String code, String msg) {
        // The code argument is not used; only the message reaches the dialog.
        ConfirmDialog.showWhenRemoteSwiterOff(mActivity, msg, null);
    }

    @Override
    public void onShowReigsterProtocol(String regProtocol, String exProtocol) {
        ConfirmDialog.showRegisterProtocolDialog(mActivity);
    }

    /**
     * After the failure toast, an origin of 3 goes to the register page. Any other origin falls
     * back to SMS or phone login, as the back key does.
     */
    @Override
    public void onThirdLoginFailed(int loginType) {
        PassportLog.d(PAGE_TAG, "onThirdLoginFailed");
        PToast.toast(this.mActivity, this.mActivity.getString(R.string.psdk_mobile_login_failed));
        if (LoginFlow.get().getMobileLoginOrigin() == 3) {
            this.mActivity.replaceUIPage(UiId.REGISTER.ordinal(), true, null);
        } else if (PassportHelper.isSmsLoginDefault()) {
            this.mActivity.replaceUIPage(UiId.LOGIN_SMS.ordinal(), true, null);
        } else {
            this.mActivity.replaceUIPage(UiId.LOGIN_PHONE.ordinal(), true, null);
        }
    }

    @Override
    public void onThirdLoginSuccess(int loginType) {
        // Stores the login type both in PassportUtil and, as a string, as the user's last login
        // way, then shows the success toast and the fingerprint guide.
        PassportUtil.setLoginType(loginType);
        UserBehavior.setLastLoginWay(String.valueOf(loginType));
        PToast.toast(mActivity, mActivity.getString(R.string.psdk_login_success));
        FingerLoginHelper.showFingerGuideDialog(mActivity);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assigned before initView, which reads every child view from it. The presenter is created
        // before any click can reach mPresenter.
        includeView = view;
        mPresenter = new ThirdLoginPresenter(this);
        initView();
        initViewData();
        PL.client().listener().onLoginUiCreated(mActivity.getIntent(), LoginFlow.get().getQrloginRpage());
        onUICreated();
        int carrier = LoginFlow.get().getSimOperator();
        String accessCode = LoginFlow.get().getAccessCode();
        // Starts carrier authorization with the SIM operator and access code kept in LoginFlow.
        PL.client().sdkLogin().mobileAuthorize(mActivity, carrier, accessCode, 0, null, null);
        // The cast throws ClassCastException if the hosting activity is not a
        // PhoneAccountActivity.
        checkFingerLogin((PhoneAccountActivity) mActivity);
    }

    @Override
    public void showLoading() {
        mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_login));
    }
}
