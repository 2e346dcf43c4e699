/*
 * Runs the secondary security check of the account flows. handleSecondVerify stores the phone,
 * area code, email and page action, then asks the verify center for tokens. handleSecondVerifyReal
 * then branches on the auth type of the CheckEnvResult that LoginFlow holds: it sends an SMS or
 * email code, opens the slider page, opens the upstream SMS page, or reports forbidden. A slider
 * result comes back through the host into onHandleActivityResult, which stores the returned token
 * and continues by request code 100, 101 or 102. Tokens pass between steps through the
 * RegisterManager singleton, and the send callbacks dismiss the loading bar before opening page
 * 6002, 6003 or 6004.
 */
package org.velreren.android.video.ui.account.verification;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.bean.VerifyCenterInitResult;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.inspection.InspectSendSmsCallback;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.utils.PToast;
import com.iqiyi.passportsdk.utils.PassportPingback;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.util.RequestTypeMapper;

/**
 * 用于处理二次校验的各种情况
 */
public class PsdkSecurityCommonHanlder {

    /**
     * The fragment is passed to the slider launcher together with the request code, so the slider
     * result is expected back through onHandleActivityResult.
     */
    private Fragment mFragment;
    private AccountBaseActivity mActivity;
    /**
     * Area code, phone and email are overwritten by each handleSecondVerify call and read later by
     * the send helpers and page jumps.
     */
    private String mAreaCode;
    private String mPhoneNum;
    private String mEmail;

    /**
     * Page action of the current check; RequestTypeMapper turns it into the slider's request type,
     * and value 9 makes a successful slide (request 100) re-run the phone check.
     */
    private int mPageAction;
    /**
     * Pingback page name; it is only set through setRpage, so it stays null until a caller sets
     * it.
     */
    private String mRpage;

    public PsdkSecurityCommonHanlder(AccountBaseActivity activity, Fragment fragment) {
        mActivity = activity;
        mFragment = fragment;
    }

    /**
     * The request code passed here (100, 101 or 102) later selects the follow-up step in
     * onHandleActivityResult.
     */
    private void jumpToSlidePage(AccountBaseActivity activity, int pageAction, int requestCode, Fragment fragment, String inspectToken) {
        PassportHelper.toSlideInspection(activity, fragment, requestCode, inspectToken, pageAction);
    }

    // 跳转上行短信验证页
    private void jumpToUpSmsVerifyPage() {
        // Carries the phone, area code and page action from the last handleSecondVerify call, the
        // same bundle the SMS code page gets.
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", getPhoneNum());
        bundle.putString("areaCode", getAreaCode());
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putInt("page_action_vcode", getPageAction());
        LoginFlow.get().setThirdpartyLogin(false);
        mActivity.jumpToPageId(6004, true, false, bundle);
    }

    /**
     * Opened only from the SMS send callback's success path, after the verify center has sent a
     * code.
     */
    private void jumpToVerifySmsCodePage() {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", getPhoneNum());
        bundle.putString("areaCode", getAreaCode());
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putInt("page_action_vcode", getPageAction());
        mActivity.jumpToPageId(6003, true, false, bundle);
    }

    /**
     * Opened once sendEmailCodeCallback reports success; only the email is passed, not the phone.
     */
    private void jumpToEmailCodeVeifyPage() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putString("email", getEmail());
        bundle.putInt("page_action_vcode", getPageAction());
        mActivity.jumpToPageId(6002, true, false, bundle);
    }

    /**
     * 清除当前二次校验返回的参数
     */
    public void clearAllTokens() {
        // Clears every token the send calls read, so a later flow cannot reuse the slider or
        // verify-center tokens; the LoginFlow check result that handleSecondVerifyReal reads is
        // cleared as well.
        RegisterManager.getInstance().setInspectToken1(null);
        RegisterManager.getInstance().setInspectToken2(null);
        RegisterManager.getInstance().setInspectHelpToken(null);
        RegisterManager.getInstance().setSessionId(null);
        LoginFlow.get().setSecondaryCheckEnvResult(null);
    }

    /**
     * 外部处理二次校验返回值
     */
    public void onHandleActivityResult(Intent data, int requestCode, ISecondVerifyCallback callback) {
        // Runs before the switch for every request code, so the slider token is already in
        // RegisterManager when the SMS or email send reads it as the help token.
        obtainSlidePageReturnToken(data);
        switch (requestCode) {
            // 短信校验
            case 101:
                // 101 comes from auth type 2; the loading bar was dismissed before the slider
                // opened, so it is shown again here.
                obtainSMSAndToVerifyPage(true);
                break;
            // 邮箱校验
            case 102:
                // 102 comes from auth type 9; this no-argument overload also shows the loading
                // bar.
                obtainEmailCodeAndToVerifyPage();
                break;
            case 100:
                // 滑块验证成功 -- 直接处理
                onDirectSlide(callback);
                break;
            default:
                break;

        }
    }

    // 获取滑块结果的token
    public void obtainSlidePageReturnToken(Intent data) {
        // getStringExtra returns null when the extra is absent, which stores a null help token.
        String slideReturnToken = data.getStringExtra("token");
        RegisterManager.getInstance().setInspectHelpToken(slideReturnToken);
    }


    /**
     * A null callback is allowed, and the forbidden outcome is then dropped.
     */
    private void callbackForbidden(ISecondVerifyCallback callback) {
        if (callback != null) {
            callback.onForbidden();
        }
    }

    // 滑块验证成功 -- 直接处理
    private void onDirectSlide(ISecondVerifyCallback callback) {
        // Only page action 9 re-runs the phone check after a slide; any other action does nothing.
        if (getPageAction() == 9) {
            handlePhoneNumVerify(getAreaCode(), getPhoneNum(), callback);
        }
    }

    private void handlePhoneNumVerify(final String areaCode, final String phoneNum, final ISecondVerifyCallback callback) {
        mActivity.showLoginLoadingBar(null);
        final PhoneVerifyHandler handler = new PhoneVerifyHandler();
        handler.onNormalVerify(areaCode, phoneNum, new IVerifyCallback() {
            @Override
            public void onSuccess(String s) {
                handler.handleNormalVerifyResult(mActivity, areaCode, phoneNum);
            }

            @Override
            public void onFailed(String code, String msg) {
                // On G00000 the flow starts a secondary check with page action 9, keeping the
                // stored email, and the loading bar stays up; a forbidden result is forwarded to
                // the caller's callback.
                if ("G00000".equals(code)) {
                    handleSecondVerify(areaCode, phoneNum, mEmail, 9, new ISecondVerifyCallback() {
                        @Override
                        public void onForbidden() {
                            callbackForbidden(callback);
                        }
                    });
                } else if (!TextUtils.isEmpty(code)) {
                    mActivity.dismissLoadingBar();
                    ConfirmDialog.show(mActivity, msg, null);
                } else {
                    mActivity.dismissLoadingBar();
                    PToast.toast(mActivity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    // 处理二次校验
    public void handleSecondVerify(String areaCode, String phoneNum, String email, int pageAction, final ISecondVerifyCallback callback) {
        // These fields must be set before the async init returns, since every later step reads
        // them through the getters.
        mAreaCode = areaCode;
        mPhoneNum = phoneNum;
        mEmail = email;
        mPageAction = pageAction;

        // 初始化验证中心，获取二次校验方式
        PassportApi.verifyCenterInit(phoneNum, areaCode, new ICallback<VerifyCenterInitResult>() {
            @Override
            public void onFailed(Object error) {
                // A failed init still continues with the LoginFlow auth type, keeping whatever
                // tokens RegisterManager already holds.
                handleSecondVerifyReal(callback);
            }

            @Override
            public void onSuccess(VerifyCenterInitResult result) {
                // Tokens are stored only on A00000; any other code moves on with the previous
                // tokens.
                if ("A00000".equals(result.getCode())) {
                    RegisterManager.getInstance().setVerifyInitResult(result);
                    CheckEnvResult response = LoginFlow.get().getSecondaryCheckEnvResult();
                    // For level 2 with auth type 3, the main token becomes inspect token 2;
                    // otherwise the second token does. Inspect token 2 is what the slider page is
                    // opened with.
                    if (response != null && response.getLevel() == 2 && response.getAuth_type() == 3) {
                        RegisterManager.getInstance().setInspectToken2(result.getToken());
                    } else {
                        RegisterManager.getInstance().setInspectToken2(result.getSecodToken());
                    }
                    // Drops any earlier slider result, so the next send does not pass a stale help
                    // token.
                    RegisterManager.getInstance().setInspectHelpToken(null);
                }
                handleSecondVerifyReal(callback);
            }
        });
    }

    private void handleSecondVerifyReal(final ISecondVerifyCallback callback) {
        CheckEnvResult mSecrCheckEnvResult = LoginFlow.get().getSecondaryCheckEnvResult();
        String inspectToken2;
        // Auth types 1, 6 and 7 send an SMS, 4 opens the upstream SMS page, and 5 sends an email
        // code. Types 3, 2 and 9 open the slider with request 100, 101 or 102 when inspect token 2
        // is set, and otherwise send an SMS. Type 8 reports forbidden, and any other type does
        // nothing, leaving any loading bar shown.
        switch (mSecrCheckEnvResult.getAuth_type()) {
            case 1:
            case 6:
            case 7:
                // Passing false shows no new loading bar; the send callback still dismisses the
                // current one.
                obtainSMSAndToVerifyPage(false);
                break;
            // 上行短信
            case 4:
                // The loading bar is dismissed before leaving for another page, because no send
                // callback will do it on this path.
                mActivity.dismissLoadingBar();
                jumpToUpSmsVerifyPage();
                break;
            case 5:
                obtainEmailCodeAndToVerifyPage(false);
                break;
            // 滑块验证后直接处理，无token时发送短信
            case 3:
                inspectToken2 = RegisterManager.getInstance().getInspectToken2();
                if (!TextUtils.isEmpty(inspectToken2)) {
                    mActivity.dismissLoadingBar();
                    jumpToSlidePage(mActivity, RequestTypeMapper.getRequestType(mPageAction), 100, mFragment, inspectToken2);
                } else {
                    obtainSMSAndToVerifyPage(false);
                }
                break;
            // 滑块验证后发送短信，无token时直接发送短信
            case 2:
                inspectToken2 = RegisterManager.getInstance().getInspectToken2();
                if (!TextUtils.isEmpty(inspectToken2)) {
                    mActivity.dismissLoadingBar();
                    jumpToSlidePage(mActivity, RequestTypeMapper.getRequestType(mPageAction), 101, mFragment, inspectToken2);
                } else {
                    obtainSMSAndToVerifyPage(false);
                }
                break;
            // 滑块验证后发送邮件，无token时发送短信
            case 9:
                inspectToken2 = RegisterManager.getInstance().getInspectToken2();
                if (!TextUtils.isEmpty(inspectToken2)) {
                    mActivity.dismissLoadingBar();
                    jumpToSlidePage(mActivity, RequestTypeMapper.getRequestType(getPageAction()), 102, mFragment, inspectToken2);
                } else {
                    obtainSMSAndToVerifyPage(false);
                }
                break;
            case 8:
                mActivity.dismissLoadingBar();
                callbackForbidden(callback);
                break;
            default:
                break;
        }
    }

    // 邮箱验证码发送回调
    private RequestCallback sendEmailCodeCallback = new RequestCallback() {
        @Override
        public void onSuccess() {
            mActivity.dismissLoadingBar();
            jumpToEmailCodeVeifyPage();
        }

        @Override
        public void onFailed(String code, String msg) {
            mActivity.dismissLoadingBar();
            PassportPingback.append(getRpage(), code);
            ConfirmDialog.show(mActivity, msg, code, getRpage());
        }

        @Override
        public void onNetworkError() {
            mActivity.dismissLoadingBar();
            PassportPingback.click("psprt_timeout", getRpage());
            PToast.toast(mActivity, R.string.psdk_tips_network_fail_and_try);
        }
    };

    // 验证中心发送邮箱验证码
    private void obtainEmailCodeAndToVerifyPage() {
        // Used after a slide (request 102), when the loading bar was already dismissed, so it
        // shows one again.
        obtainEmailCodeAndToVerifyPage(true);
    }

    private void obtainEmailCodeAndToVerifyPage(boolean showLodaing) {
        if (showLodaing) {
            mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        }
        // Sends with inspect token 1 and the slider help token; the latter is null unless a slide
        // has just returned.
        PassportApi.verifyCenterSendEmailCode(RegisterManager.getInstance().getInspectToken1(), RegisterManager.getInstance().getInspectHelpToken(), sendEmailCodeCallback);

    }

    // 验证中心发送短信
    private void obtainSMSAndToVerifyPage(boolean showLoadingBar) {
        if (showLoadingBar) {
            mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        }
        // Here callback resolves to the InspectSendSmsCallback field below, because this method
        // has no parameter of that name.
        PassportApi.verifyCenterSendSmsV2(getPhoneNum(), RegisterManager.getInstance().getInspectToken1(), RegisterManager.getInstance().getInspectHelpToken(), getAreaCode(), callback);
    }

    // 发送短信验证码回调
    private InspectSendSmsCallback callback = new InspectSendSmsCallback() {
        @Override
        public void onSuccess() {
            mActivity.dismissLoadingBar();
            PToast.toast(mActivity, R.string.psdk_phone_email_register_vcodesuccess);
            // The keyboard is hidden before the code page opens.
            PassportHelper.hideSoftkeyboard(mActivity);
            jumpToVerifySmsCodePage();
        }

        @Override
        public void onFailed(String code, String msg) {
            mActivity.dismissLoadingBar();
            ConfirmDialog.show(mActivity, msg, code, "");
        }

        @Override
        public void onNetworkError() {
            mActivity.dismissLoadingBar();
            PToast.toast(mActivity, R.string.psdk_tips_network_fail_and_try);
        }

        @Override
        public void onVerifyUpSMS() {
            // Reached when the SMS limit is hit. The dialog's cancel button only logs a click,
            // while the other button switches to the upstream SMS page.
            mActivity.dismissLoadingBar();
            PassportPingback.click("psprt_P00174", getRpage());
            ConfirmDialog.show(mActivity, mActivity.getString(R.string.psdk_sms_over_limit_tips), mActivity.getString(R.string.psdk_btn_cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PassportPingback.click("psprt_P00174_1/2", getRpage());
                        }
                    },
                    mActivity.getString(R.string.psdk_sms_btn_use_up),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            jumpToUpSmsVerifyPage();
                            PassportPingback.click("psprt_P00174_2/2", getRpage());
                        }
                    });
        }

    };


    public AccountBaseActivity getActivity() {
        return mActivity;
    }

    public String getAreaCode() {
        return mAreaCode;
    }

    public String getEmail() {
        return mEmail;
    }


    public Fragment getFragment() {
        return mFragment;
    }

    public int getPageAction() {
        return mPageAction;
    }

    public String getPhoneNum() {
        return mPhoneNum;
    }

    /**
     * Without a prior setRpage call this returns null, and the pingbacks and failure dialog
     * receive that null.
     */
    public String getRpage() {
        return mRpage;
    }

    /**
     * The callbacks read mActivity each time they run, so an activity set here is used even by
     * sends already in flight.
     */
    public void setActivity(AccountBaseActivity mActivity) {
        this.mActivity = mActivity;
    }

    public void setAreaCode(String mAreaCode) {
        this.mAreaCode = mAreaCode;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    public void setFragment(Fragment mFragment) {
        this.mFragment = mFragment;
    }


    /**
     * Lets a caller preset the page action read by onDirectSlide without calling
     * handleSecondVerify; the next handleSecondVerify call overwrites it.
     */
    public void setPageAction(int mPageAction) {
        this.mPageAction = mPageAction;
    }

    public void setPhoneNum(String mPhoneNum) {
        this.mPhoneNum = mPhoneNum;
    }

    public void setRpage(String mRpage) {
        this.mRpage = mRpage;
    }

}
