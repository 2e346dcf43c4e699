/*
 * SMS re-login dialog for a logged-out user. It shows the phone number saved at logout, or else
 * the user's stored number, formatted with the area code, and submit requests an SMS code for it.
 * needVcodeCallback routes the results. Success opens LiteSmsVerifyUI with number, area code and
 * page action, then dismisses this dialog. The onVerifyUpSMS case offers to continue in
 * PhoneAccountActivity. A slide-verification demand starts a page whose token, returned through
 * onActivityResult, triggers a second request. initData runs before checkFingerLogin because it
 * sets the flag and number that call uses.
 */
package org.velreren.android.video.ui.account.lite;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.register.GetSmsCodeCallback;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.utils.FormatStringUtils;
import com.iqiyi.passportsdk.utils.PToast;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.PsdkUtils;
import com.iqiyi.passportsdk.utils.UserBehavior;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.login.finger.FingerLoginHelper;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.view.PViewConfig;

/**
 * 短信再次登录
 *
 */

public class LiteReSmsLoginUI extends LiteBaseFragment implements
        View.OnClickListener {

    /**
     * Request code for the slide-verification page, matched in onActivityResult.
     */
    private static final int SLIDE_REQUET_CODE = 0x76b;
    public static final String TAG = "LiteReSmsLoginUI";

    protected View rl_submit;
    protected TextView tv_relogin_name;
    protected TextView tv_submit;
    protected View mContentView;
    /**
     * True only when the arguments carry KEY_FINGER_FROM equal to 30002. It selects the path in
     * checkFingerLogin.
     */
    private boolean isAlreadyCheckFinger;

    public static void show(FragmentActivity activity) {
        new LiteReSmsLoginUI().show(activity.getSupportFragmentManager(), TAG);
    }


    public static void show(FragmentActivity activity, Bundle bundle) {
        LiteReSmsLoginUI fragment = new LiteReSmsLoginUI();
        fragment.setArguments(bundle);
        fragment.show(activity.getSupportFragmentManager(), TAG);
    }

    protected void onBackKeyEvent() {
        finishActivity();
    }

    private void getVerifyCodeNew(boolean withToken) {
        showLoading();
        // Labels the click sl_relogin only when the last login way was LoginBySMSUI and the rpage
        // is sms_login_embed. With this class's "re_sms_login" it logs sl_login unless a subclass
        // overrides getRpage.
        PassportPingback.clickL("LoginBySMSUI".equals(UserBehavior.getLastLoginWay()) && getRpage().equals("sms_login_embed") ? "sl_relogin" : "sl_login", getRpage());
        if (withToken) {
            // The slide-token variant is used only on the retry from onActivityResult. Both
            // variants report through needVcodeCallback.
            RegisterManager.getInstance().getSmsCodeWithSlideToken(getRequestType(), phoneNumber, area_code, mSlideToken, needVcodeCallback);
        } else {
            RegisterManager.getInstance().getSmsCode(getRequestType(), phoneNumber, area_code, needVcodeCallback);
        }
    }

    public static final String KEY_CHECK_FINGER = "key_check_finger";

    /**
     * Filled by initData and read by both request variants and by the callbacks that pass the
     * number on.
     */
    protected String phoneNumber, area_code;

    // 需要验证码
    private GetSmsCodeCallback needVcodeCallback = new GetSmsCodeCallback() {

        @Override
        public void onVerifyUpSMS() {

            dismissLoading();
            PassportPingback.clickL("psprt_P00174", getRpage());
            String cancel_str = getString(R.string.psdk_btn_cancel);
            String ok_str = getString(R.string.psdk_sms_btn_use_up);
            ConfirmDialog
                    .show(mActivity,
                            getString(R.string.psdk_sms_over_limit_tips),
                            cancel_str, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    PassportPingback.clickL("psprt_P00174_1/2", getRpage());
                                }
                            }, ok_str, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    LoginFlow.get().setThirdpartyLogin(false);
                                    Intent intent = new Intent();
                                    intent.setClass(mActivity, PhoneAccountActivity.class);
                                    intent.putExtra("actionid", 26);
                                    intent.putExtra("phoneNumber", phoneNumber);
                                    intent.putExtra("areaCode", area_code);
                                    intent.putExtra("page_action_vcode", getPageAction());
                                    mActivity.startActivity(intent);
                                    mActivity.finish();
                                    PassportPingback.clickL("psprt_P00174_2/2", getRpage());
                                }
                            });
        }


        @Override
        public void onSuccess() {
            dismissLoading();
            PToast.toast(mActivity, R.string.psdk_phone_email_register_vcodesuccess);
            Bundle args = new Bundle();
            args.putString("phoneNumber", phoneNumber);
            args.putString("areaCode", area_code);
            args.putInt("page_action_vcode", getPageAction());
            LoginFlow.get().setThirdpartyLogin(false);
            LiteSmsVerifyUI.show(mActivity.getSupportFragmentManager(), "LiteSmsVerifyUI",  args);

            dismiss();
        }

        @Override
        public void onNetworkError() {
            dismissLoading();
            PassportPingback.clickL("psprt_timeout", getRpage());
            PToast.toast(mActivity, R.string.psdk_net_err);
        }

        @Override
        public void onFailed(String code, String msg) {
            PassportPingback.appendL(getRpage(), code);
            dismissLoading();
            PToast.toast(mActivity, msg);
        }

        @Override
        public void onSlideVerification() {
            dismissLoading();
            PassportHelper.toSlideVerification(mActivity, getFragment(), SLIDE_REQUET_CODE);
        }

        @Override
        public void onNeedVcode(String msg) {
            dismissLoading();
            PToast.toast(mActivity, msg);
        }
    };

    /**
     * Null until a slide result arrives. It also stays null if that result carries no intent.
     */
    private String mSlideToken;

    protected Fragment getFragment() {
        return this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so a cancelled slide page does nothing. A success retries the
        // request with the token even when the token is null.
        if (requestCode == SLIDE_REQUET_CODE && resultCode == -1) {
            mSlideToken = data != null ? data.getStringExtra("token") : null;
            getVerifyCodeNew(true);
        }
    }

    @Override
    public void checkFingerLogin(AccountBaseActivity activity, boolean prefech) {
        if (prefech) {
            FingerLoginHelper.showRequestFingerLoginDialog(activity, phoneNumber);
        } else {
            FingerLoginHelper.requestFingerLogin(mActivity, true);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.rl_submit == id) {
            // A direct tap always requests without a slide token.
            getVerifyCodeNew(false);

        }
    }


    protected View getContentView() {
        return View.inflate(mActivity, R.layout.psdk_lite_login_resms, null);
    }

    protected String getRpage() {
        return "re_sms_login";
    }

    /**
     * Page action 4. It also travels to the verify page and PhoneAccountActivity as
     * page_action_vcode.
     */
    protected int getPageAction() {
        return 4;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mContentView = getContentView();
        TextView tv_protocol = (TextView) mContentView.findViewById(R.id.psdk_tv_protocol);
        PassportHelper.buildDefaultProtocolText(mActivity, tv_protocol);
        initTopLeftTex(mContentView, getRpage());
        TextView tv_title = (TextView) mContentView.findViewById(R.id.tv_title);
        String title = PsdkUtils.getStringExtra(mActivity.getIntent(), "title");
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        rl_submit = mContentView.findViewById(R.id.rl_submit);
        tv_relogin_name = (TextView) mContentView
                .findViewById(R.id.tv_relogin_name);
        rl_submit.setOnClickListener(this);
        mContentView.findViewById(R.id.iv_close).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        PassportPingback.clickL("psprt_close", getRpage());
                        mActivity.finish();
                    }
                });
        // Must follow the tv_relogin_name lookup and precede checkFingerLogin, which reads
        // isAlreadyCheckFinger and phoneNumber.
        initData();

        PassportPingback.showL(getRpage());
        PViewConfig.apply(mContentView);
        checkFingerLogin(mActivity, isAlreadyCheckFinger);
        return createDialog(mContentView);
    }


    @SuppressWarnings("deprecation")
    protected void initData() {

        Bundle args = getArguments();
        if (args != null) {
            // A missing key reads as 0, so the flag stays false.
            isAlreadyCheckFinger = args.getInt("KEY_FINGER_FROM") == 30002;
        }

        UserInfo mUserInfo = PL.user();
        // The number saved at logout takes priority over the user's stored number. The area code
        // always comes from the stored user info.
        phoneNumber = PassportUtil.getUserPhoneWhenLogout();
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = mUserInfo.getUserPhoneNum();
        }
        area_code = mUserInfo.getAreaCode();
        // The area code and number are combined by FormatStringUtils into the text shown on the
        // re-login line.
        String simOpeHint = FormatStringUtils
                .getFormatNumber(area_code, phoneNumber);
        tv_relogin_name.setText(simOpeHint);

    }

    @Override
    public void showLoading() {
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_login));
    }

    @Override
    public void dismissLoading() {
        mActivity.dismissLoadingBar();
    }

}
