/*
 * Base for password login pages. onViewCreated binds the shared views and creates a
 * PwdLoginPresenter. The login button disables itself and passes area code, name and password to
 * the presenter, which reports back through the PwdLoginContract.View callbacks. Most of those
 * callbacks return early when the fragment is detached. On success the flow branches to an
 * insecure-account warning, to phone binding, or to the inherited multi-account check, which ends
 * in endLogin. Slide checks and other external steps return through onActivityResult, which can
 * retry the login with a token. Subclasses supply the area code, area name, account name and
 * current fragment.
 */
package org.velreren.android.video.ui.account.login;

import org.velreren.android.video.ui.account.UiId;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.login.PwdLoginContract;
import com.iqiyi.passportsdk.login.PwdLoginPresenter;
import com.iqiyi.passportsdk.mdevice.ModifyPwdCall;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.utils.PToast;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.PsdkUtils;
import com.iqiyi.passportsdk.utils.UserBehavior;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.login.finger.FingerLoginHelper;
import org.velreren.android.video.ui.account.util.PassportHelper;

public abstract class AbsPwdLoginUI extends AbsMultiAccountUI
        implements View.OnClickListener, PwdLoginContract.View {

    /**
     * Both slide request codes lead to the same token retry in onActivityResult.
     */
    protected static final int REQUEST_CODE_TO_SLIDE_VERIFICTION = 2;
    protected static final int REQUEST_CODE_TO_SLIDE_INSPECT_PWD_LOGIN = 3;
    protected EditText et_pwd;
    protected TextView tv_login;
    protected TextView tv_help;
    protected ImageView img_delete_b;
    /**
     * Created in onViewCreated; login and onActivityResult use it, so they require the view to
     * exist.
     */
    private PwdLoginContract.Presenter loginPresenter;
    protected OtherWayView mOtherWayView;

    /**
     * Looks views up in includeView, so includeView must be set first. Help and forget-password
     * links are hidden according to uiconfig, and password visibility is restored from the value
     * UserBehavior stored.
     */
    public void initBaseView() {
        mOtherWayView = (OtherWayView) includeView.findViewById(R.id.other_way_view);
        mOtherWayView.setFragment(getCurrentFragment());
        tv_help = includeView.findViewById(R.id.tv_help);
        tv_login = includeView.findViewById(R.id.tv_login);
        et_pwd = includeView.findViewById(R.id.et_pwd);
        CheckBox cb_show_passwd = includeView.findViewById(R.id.cb_show_passwd);
        TextView tv_forgetPwd = includeView.findViewById(R.id.tv_forget_pwd);
        img_delete_b = includeView.findViewById(R.id.img_delete_b);



        tv_login.setOnClickListener(this);
        if(PL.uiconfig().isShowHelpFeedback()){
            tv_help.setOnClickListener(this);
        }else{
            includeView.findViewById(R.id.line_help).setVisibility(View.GONE);
            tv_help.setVisibility(View.GONE);
        }
        if(PL.uiconfig().isShowForgetPassword()){
            tv_forgetPwd.setOnClickListener(this);
        }else {
            includeView.findViewById(R.id.line_help).setVisibility(View.GONE);
            tv_forgetPwd.setVisibility(View.GONE);
        }
        img_delete_b.setOnClickListener(this);

        // The visibility choice is saved to UserBehavior, so the next password page opens in the
        // same state.
        cb_show_passwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PassportPingback.click("psprt_swvisi", getRpage());
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Changing the input type can move the cursor, so it is put back at the end of the
                // text.
                et_pwd.setSelection(et_pwd.length());
                UserBehavior.setPasswordShow(isChecked);
            }
        });

        boolean isPasswordShow = UserBehavior.isPasswordShow();
        et_pwd.setInputType(isPasswordShow ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // When the stored value differs from the box's current state, this call also runs the
        // listener above, which applies the same input type again.
        cb_show_passwd.setChecked(isPasswordShow);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting context must be a PhoneAccountActivity; any other host fails this cast.
        mActivity = (PhoneAccountActivity) context;
    }

    @Override
    public void onViewCreated(View includeView, Bundle savedInstanceState) {
        super.onViewCreated(includeView, savedInstanceState);
        // Stored before initBaseView, which finds every view through this field.
        this.includeView = includeView;
        loginPresenter = new PwdLoginPresenter(this);
        initBaseView();
        PL.client().listener().onLoginUiCreated(mActivity.getIntent(), getRpage());
    }

    protected void refreshLoginBtnEnable(boolean enable) {
        if (tv_login != null) {
            tv_login.setEnabled(enable);
        }
    }

    public void onClick(View viewId) {
        int id = viewId.getId();
        // The button stays disabled until dismissLoading enables it again.
        if (id == R.id.tv_login) {
            //登录后，登录的按钮 显示到”登录失败“ 充值密码 弹出提示  在此期间登录按钮不可操作
            refreshLoginBtnEnable(false);
            login();
        } else if (id == R.id.tv_help) {
            PassportPingback.click("psprt_help", getRpage());
            PL.client().startOnlineServiceActivity(mActivity);
        } else if (id == R.id.tv_forget_pwd) {
            toModifyPasswordUI();
        } else if (id == R.id.img_delete_b) {
            et_pwd.setText(null);
        }
    }

    private void handleInsecure_account() {
        // For login actions 7, 17 and 30 the activity just closes, without the warning.
        if (LoginFlow.get().getLoginAction() == 7
                || LoginFlow.get().getLoginAction() == 17
                || LoginFlow.get().getLoginAction() == 30) {
            mActivity.finish();
            return;
        }
        // The warning offers two choices: change the password through the modify-password entrance
        // with ModifyPwdCall type 5, or cancel, which closes the activity.
        ConfirmDialog.showInsecure(mActivity,
                getString(R.string.psdk_phone_my_account_mustchangepsw0),
                getString(R.string.psdk_phone_my_account_mustchangepsw),
                getString(R.string.psdk_phone_my_account_mustchangepsw1),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        PassportPingback.click("CoAttack_tip_chgpwd", "CoAttack_tip");
                        RegisterManager.getInstance().setModifyPwdCall(ModifyPwdCall.create(5));
                        mActivity.replaceUIPage(UiId.MODIFY_PWD_ENTRANCE.ordinal(), true, null);
                    }
                },
                getString(R.string.psdk_phone_my_account_mustchangepsw3),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        PassportPingback.click("CoAttack_tip_cancel", "CoAttack_tip");
                        mActivity.finish();
                    }
                });
        PassportPingback.show("CoAttack_tip");
    }

    private void handleLoginFailed(String code, String msg) {
        // The failure code is appended to the page pingback before the code picks a branch.
        PassportPingback.append(getRpage(), code);
        switch (code) {
            // An unregistered account goes to registration with area and phone number prefilled.
            case "P00108":
                PassportPingback.click("psprt_go2reg", "al_noreg");
                PToast.toast(mActivity, R.string.psdk_account_not_register);
                Bundle outBundle = new Bundle();
                outBundle.putBoolean("isBaseLine", true);
                outBundle.putString("areaCode", getAreaCode());
                outBundle.putString("areaName", getAreaName());
                outBundle.putString("phoneNumber", getName());
                mActivity.replaceUIPage(UiId.REGISTER.ordinal(), true, outBundle);
                break;
            case "P00117":
                PassportPingback.show("al_ronpwd");
                PToast.toast(mActivity, msg);
                break;
            // P00119 uses the default retrieve-password prompt, while P00125 shows the server
            // message instead.
            case "P00119":
                //弹出重置密码页面
                PassportPingback.show("al_fgtpwd");
                showRetrievePasswordDialog(null, "al_fgtpwd");
                break;
            case "P00125":
                PassportPingback.show("al_fgtpwd");
                showRetrievePasswordDialog(msg, "al_fgtpwd");
                break;
            case "P00159":
                jumpToQrVerifyPage();
                break;
            // Unknown codes show the message with the code appended; for example, msg "Error" with
            // code "X1" shows "Error(X1)".
            default:
                PToast.toast(mActivity, msg + "(" + code + ")");
                break;
        }
    }


    private void jumpToPhoneEntrancePage() {
        mActivity.openUIPage(UiId.MODIFY_PWD_ENTRANCE.ordinal());
    }

    /**
     * The account name goes in as both the account to verify and the phone number, and the page is
     * opened by id rather than through UiId.
     */
    private void jumpToQrVerifyPage() {
        Bundle bundle = new Bundle();
        bundle.putString("to_verify_account", getName());
        bundle.putString("phoneNumber", getName());
        bundle.putString("areaCode", getAreaCode());
        bundle.putString("areaName", getAreaName());
        bundle.putBoolean("security", true);
        mActivity.jumpToPageId(6100, false, false, bundle);
    }

    private void login() {
        // Stored tokens are cleared before every attempt, and the area name is written to
        // LoginFlow before the presenter is called.
        PassportHelper.clearAllTokens();
        //登录按钮埋点
        PassportPingback.click("login_btn", getRpage());
        LoginFlow.get().setNewdevice_areaName(getAreaName());
        loginPresenter.login(getAreaCode(), getName(), et_pwd.getText().toString());
        PassportHelper.hideSoftkeyboard(mActivity);
    }

    /**
     * A null prompt falls back to the default wrong-password text. The three buttons lead to SMS
     * login, password reset, or cancel, and each logs a pingback under the given rpage.
     */
    private void showRetrievePasswordDialog(String prompt, final String rpage) {
        if (prompt == null) {
            prompt = mActivity.getString(R.string.psdk_phone_my_account_failure_pwdwrong3_text);
        }
        ConfirmDialog.showRetrievePasswordDialog(mActivity,
                prompt,
                mActivity.getString(R.string.psdk_phone_my_account_failure_pwdwrong3_btn1),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        PassportPingback.click("psprt_go2sl", rpage);
                        Bundle outBundle = new Bundle();
                        outBundle.putString("areaCode", getAreaCode());
                        outBundle.putString("areaName", getAreaName());
                        // The phone number is prefilled only when its length is valid for the area
                        // code.
                        if (PsdkUtils.isPhoneLengthValid(getAreaCode(), getName())) {
                            outBundle.putString("phoneNumber", getName());
                        }
                        mActivity.openUIPage(UiId.LOGIN_SMS.ordinal(), outBundle);
                    }
                },
                mActivity.getString(R.string.psdk_phone_my_account_failure_pwdwrong3_btn2),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        PassportPingback.click("lost_pwd", rpage);
                        toModifyPasswordUI();
                    }
                },
                mActivity.getString(R.string.psdk_btn_cancel),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        PassportPingback.click("psprt_cncl", rpage);
                    }
                });
    }

    private void toModifyPasswordUI() {
        PassportPingback.click("psprt_findpwd", getRpage());
        PassportHelper.hideSoftkeyboard(mActivity);
        // A page tagged "LoginByPhoneUI" uses ModifyPwdCall type 1; every other page uses type 0.
        switch (getPageTag()) {
            case "LoginByPhoneUI":
                RegisterManager.getInstance().setModifyPwdCall(ModifyPwdCall.create(1));
                break;
            default:
                RegisterManager.getInstance().setModifyPwdCall(ModifyPwdCall.create(0));
                break;
        }
        jumpToPhoneEntrancePage();
    }


    /**
     * Enables the login button again after the onClick disable, and does nothing once the fragment
     * is detached.
     */
    @Override
    public void dismissLoading() {
        if (!isAdded()) {
            return;
        }
        refreshLoginBtnEnable(true);
        mActivity.dismissLoadingBar();
    }

    @Override
    protected void endLogin() {
        // Login action 0 replaces this page with the logged-in page; any other action shows the
        // fingerprint guide dialog.
        if (LoginFlow.get().getLoginAction() == 0) {
            mActivity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
        } else {
            FingerLoginHelper.showFingerGuideDialog(mActivity);
        }
    }

    /**
     * The area code, area name and account name are sent to the presenter and used to prefill
     * follow-up pages.
     */
    protected abstract String getAreaCode();

    protected abstract String getAreaName();

    protected abstract String getName();

    protected abstract Fragment getCurrentFragment();

    /**
     * This guard keeps the callback from touching mActivity or resources after the fragment has
     * been detached.
     */
    @Override
    public void onLoginFailed(String code, String msg) {
        if (!isAdded()) {
            return;
        }
        handleLoginFailed(code, msg);
    }

    @Override
    public void onLoginMustVerifyPhone() {
        if (!isAdded()) {
            return;
        }
        PassportPingback.click("psprt_P00807", getRpage());
        PassportHelper.hideSoftkeyboard(mActivity);
        // Before verification opens, the flow is marked as a password login rather than a
        // third-party login.
        LoginFlow.get().setThirdpartyLogin(false);
        LoginFlow.get().setPwdLogin(true);
        mActivity.openUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal());
    }

    @Override
    public void onDisableAlterWhenLogin(String verifyPhone) {
        if (!isAdded()) {
            return;
        }
        ConfirmDialog.showdialogWhenVerifyPhone(mActivity,
                getString(R.string.psdk_verification_phone_entrance_title),
                getString(R.string.psdk_system_preserve),
                getString(R.string.psdk_phone_my_account_cancel),
                getString(R.string.psdk_btn_OK),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                }, true);
    }

    @Override
    public void onLoginNetworkError() {
        if (!isAdded()) {
            return;
        }
        PassportPingback.click("psprt_timeout", getRpage());
        PToast.toast(mActivity, R.string.psdk_tips_network_fail_and_try);
    }

    @Override
    public void onLoginNewDevice() {
        if (!isAdded()) {
            return;
        }
        PassportPingback.click("psprt_P00801", getRpage());
        PassportHelper.hideSoftkeyboard(mActivity);
        // 新设备扫码验证
        if (LoginFlow.get().isRecommend_qrcode()) {
            mActivity.openUIPage(UiId.VERIFY_QR_CODE.ordinal());

        } else {
            Bundle outBundle = new Bundle();
            outBundle.putBoolean("isSetPrimaryDevice", false);
            mActivity.openUIPage(UiId.VERIFY_DEVICE.ordinal(), outBundle);
        }
    }

    @Override
    public void onLoginNewDeviceH5() {
        if (!isAdded()) {
            return;
        }
        PassportPingback.click("psprt_P00803", getRpage());
        PassportHelper.hideSoftkeyboard(mActivity);
        mActivity.openUIPage(UiId.VERIFY_DEVICE_H5.ordinal());
    }

    @Override
    public void onLoginProtect(String code) {
        if (!isAdded()) {
            return;
        }
        ConfirmDialog.showLoginProtectTipsDialog(mActivity, code, getRpage());
    }

    @Override
    public void onLoginSlideVerification(String code) {
        PassportPingback.append(getRpage(), code);
        // The slide result comes back to onActivityResult under REQUEST_CODE_TO_SLIDE_VERIFICTION.
        PassportHelper.toSlideVerification(mActivity, mActivity.getCurrentUIPage(), REQUEST_CODE_TO_SLIDE_VERIFICTION);
    }

    @Override
    public void onLoginSuccess() {
        // These records and the listener call run before the isAdded check, so they happen even
        // when the fragment is detached.
        UserBehavior.setLastLoginWay(getPageTag());
        PassportUtil.setLoginType(0);
        PassportPingback.show("mbapwdlgnok");

        PL.client().listener().onPwdLoginSuccess();
        if(!isAdded())
        {
            return;
        }
        PassportHelper.hideSoftkeyboard(mActivity);
        if (LoginFlow.get().isInsecure_account()) {
            handleInsecure_account();
        } else if (PassportHelper.isNeedToBindPhoneAfterLogin()) {
            if (PassportUtil.isEmailActivite()) {
                mActivity.replaceUIPage(UiId.BIND_PHONE_H5.ordinal(), true, null);
            } else {
                mActivity.replaceUIPage(UiId.BIND_PHONE_NUMBER.ordinal(), true, null);
            }
        } else {
            isSatisfyMultiAccount();
        }
    }

    @Override
    public void onLoginVcode(String validatorImage) {

    }

    @Override
    public void onP00223(CheckEnvResult checkEnvResult) {
        if(!isAdded()){return;}

        // A null result does nothing. Level 3 sends the user to QR verification, and any other
        // level starts the slide inspection with the returned token.
        if (checkEnvResult != null) {
            if (checkEnvResult.getLevel() == 3) {
                jumpToQrVerifyPage();
            } else {
                PassportHelper.toSlideInspection(mActivity, mActivity.getCurrentUIPage(), REQUEST_CODE_TO_SLIDE_INSPECT_PWD_LOGIN, checkEnvResult.getToken(), 0);
            }
        }

    }

    @Override
    public void showLoading() {
        if (!isAdded()) {
            return;
        }
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_login));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful slide retries the login with the same area, name and password plus the
        // token, which is null when no data came back. A successful result for request 102 is
        // handled as a login success, and every result is also passed on to mOtherWayView.
        if ((requestCode == REQUEST_CODE_TO_SLIDE_VERIFICTION || requestCode == REQUEST_CODE_TO_SLIDE_INSPECT_PWD_LOGIN) && resultCode == Activity.RESULT_OK) {

            String token = data != null ? data.getStringExtra("token") : null;
            loginPresenter.loginWithSlideToken(getAreaCode(), getName(), et_pwd.getText().toString(), token);

        } else if (resultCode == Activity.RESULT_OK && requestCode == 102) {
            onLoginSuccess();
        }
        if(mOtherWayView != null){
            mOtherWayView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the other-way view together with the page's views.
        if(mOtherWayView != null){
            mOtherWayView.release();
        }
    }

}
