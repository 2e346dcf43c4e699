/*
 * Shows a page that collects an SMS verification code for one phone number and, once every code
 * field is filled, submits it to one of many account flows chosen by the integer action code in
 * mPageActionVcode. On creation, the number, area code, flags and action code are read from the
 * activity's transfer bundle or from saved state, and then the code view holder and a keyboard
 * listener are set up. onSmsCodeFill joins the fields into authCode, and handleSmsCodeFill routes
 * it to one of several flows: login or registration, device management, phone change, binding,
 * multi-account login, fingerprint setup, or plain verification, which continues in
 * handlePageAction. Resends go through two shared callback objects, one for the real-name
 * inspection flow and one for the others. Slide and captcha challenges come back through
 * onActivityResult, and many failure callbacks post message 2 to the SMS handler before resetting
 * the input with onVcodeError or onVcodeErrorToast.
 */
package org.velreren.android.video.ui.account.verify;

import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.android.video.ui.account.UiId;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.inspection.InspectSendSmsCallback;
import com.iqiyi.passportsdk.interflow.InterflowSdk;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.model.IOnKeyboardShowingListener;
import com.iqiyi.passportsdk.multiaccount.MultiAccountPresenter;
import com.iqiyi.passportsdk.multiaccount.MultiAccountResult;
import com.iqiyi.passportsdk.register.GetSmsCodeCallback;
import com.iqiyi.passportsdk.register.LoginOrRegisterCallback;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.register.SlideRequestCallback;
import com.iqiyi.passportsdk.utils.FormatStringUtils;
import com.iqiyi.passportsdk.utils.PToast;
import com.iqiyi.passportsdk.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.PsdkUtils;
import com.iqiyi.passportsdk.utils.UserBehavior;

import org.velreren.android.video.ui.account.PassportUIExtra;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.dialog.ProblemsDialog;
import org.velreren.android.video.ui.account.inspection.InspectBizUtils;
import org.velreren.android.video.ui.account.lite.ISmsCodeUI;
import org.velreren.android.video.ui.account.lite.SmsCodeViewHolder;
import org.velreren.android.video.ui.account.login.AbsMultiAccountUI;
import org.velreren.android.video.ui.account.login.finger.FingerLoginHelper;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.util.RequestTypeMapper;
import org.velreren.android.video.ui.account.verification.IVerifyCallback;
import org.velreren.android.video.ui.account.verification.PhoneVerifyHandler;

/**
 * Both the SmsCodeViewHolder built in findViews and the ReceiveSmsHandler field receive this
 * instance as their callback target, which is how the overridden methods below, such as
 * onSmsCodeFill, onClickRetry, countDown and reCount, are reached.
 */
public class PhoneVerifySmsCodeUI extends AbsMultiAccountUI implements ISmsCodeUI, ReceiveSmsHandler.IUI {
    /**
     * Holds the listener returned by attachKeyboardUtils in findViews, so that onDestroyView can
     * detach that same instance.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Request code for the slide challenge started from changePhone; onActivityResult turns a
     * successful result into checkCaptcha with the returned token.
     */
    public final static int REQUEST_CODE_REPLACE_PHONE_NUM = 1;
    /**
     * Request code for slide challenges started from the SMS request paths; onActivityResult turns
     * a successful result into a resend carrying the slide token.
     */
    public final static int REQUEST_CODE_TO_SLIDE_VERIFICTION = 2;

    /**
     * Holds the code input fields, the resend label and the error-state members. It is created in
     * findViews, so it stays null until onViewCreated has run.
     */
    private SmsCodeViewHolder smsView;
    /**
     * Built on the first showProblemsDialog call and reused after that, so its item list is fixed
     * by the action code at that moment.
     */
    private ProblemsDialog problemsDialog;
    private TextView tvProblems;
    public static final String PAGE_TAG = "PhoneVerifyCodeUI";
    /**
     * The empty-string defaults keep getFormatPhone and the requests from receiving a null area
     * code when no transfer bundle exists; getTransformData also defaults areaCode to empty but
     * reads areaName without a default.
     */
    private String areaCode = "";
    private String areaName = "";
    /**
     * Target number, filled from the transfer bundle or from saved state; it stays null if neither
     * supplies it.
     */
    private String phoneNumber;
    private boolean isBaseLine = false;
    /**
     * Passed to changePhone, and decides whether a successful change hands action code 1 or 2 to
     * the UNDERLOGIN page.
     */
    private boolean isMdeviceChangePhone;
    /**
     * Action code that drives the page: handleSmsCodeFill, handlePageAction, getRpage,
     * canVerifyUpSMS and the problems dialog all branch on it. It stays 0 when no bundle set it,
     * and 0 falls to the default branch of each switch.
     */
    private int mPageActionVcode;

    /**
     * Pingback click name logged on network errors; checkCaptcha writes the same literal directly.
     */
    private static final String PSPRT_TIMEOUT = "psprt_timeout";

    /**
     * Set only when the user chooses to leave in the back dialog; once it is true, onKeyDown
     * returns false for back and lets default handling run.
     */
    private boolean isBackTipShowed;

    /**
     * 验证码
     */
    private String authCode;

    /**
     * Given this page as its UI target. Message 1 is posted at view setup and whenever a code
     * request starts, message 2 from failure callbacks, and onDestroyView removes pending message
     * 1.
     */
    private ReceiveSmsHandler handler = new ReceiveSmsHandler(this);

    //实名认证流程标志位
    private boolean isInspectFlow;
    /**
     * Masked phone value read from psdk_hidden_phoneNum and forwarded to the inspection helpers
     * and to the change-phone page.
     */
    private String mSecurePhone;
    //是否由二次验证重新进入
    private boolean isFromSeconInspect;

    /**
     * Resend result handler for the inspection flow, used by getVerifyCodeRetry. Each method
     * returns early when the page is no longer added, because the request can finish after the
     * user has left.
     */
    private final InspectSendSmsCallback sendSmsCallback = new InspectSendSmsCallback() {

        @Override
        public void onSuccess() {
            if (!isAdded()) {
                return;
            }
            mActivity.dismissLoadingBar();
            PToast.toast(mActivity, R.string.psdk_phone_email_register_vcodesuccess);
            // The input index goes back to 0 and every field is emptied, so the newly sent code is
            // typed from the first box.
            smsView.currentInput = 0;
            for (TextView editText : smsView.editTexts) {
                editText.setText(null);
            }
            PassportHelper.showSoftKeyboard(smsView.getFocus(), mActivity);
        }

        @Override
        public void onFailed(String failCode, String msg) {
            if (!isAdded()) {
                return;
            }
            mActivity.dismissLoadingBar();
            PassportPingback.append(getRpage(), failCode);
            // Failure posts message 2 to the handler, as the other failure callbacks do, before
            // the server message is shown in a dialog.
            handler.sendEmptyMessage(2);
            ConfirmDialog.show(mActivity, msg, failCode, getRpage());
        }

        @Override
        public void onNetworkError() {
            if (!isAdded()) {
                return;
            }
            mActivity.dismissLoadingBar();
            handler.sendEmptyMessage(2);
            PassportPingback.click(PSPRT_TIMEOUT, getRpage());
            PToast.toast(mActivity, R.string.psdk_tips_network_fail_and_try);
        }

        @Override
        public void onVerifyUpSMS() {
            if (!isAdded()) {
                return;
            }
            mActivity.dismissLoadingBar();
            PassportPingback.click("psprt_P00174", getRpage());

            // Offers either leaving or switching to upstream SMS. The left button finishes the
            // activity only in the inspection flow and otherwise just logs; the right button
            // forwards the number, area, action code and inspection flag to VERIFY_UP_SMS.
            ConfirmDialog.show(mActivity, getString(R.string.psdk_sms_over_limit_tips), "退出",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            PassportPingback.click("psprt_P00174_1/2", getRpage());
                            if (isInspectFlow) {
                                mActivity.finish();
                            }
                        }
                    },
                    getString(R.string.psdk_sms_btn_use_up),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Bundle bundle = new Bundle();
                            bundle.putString("phoneNumber", phoneNumber);
                            bundle.putString("areaCode", areaCode);
                            bundle.putString("areaName", areaName);
                            bundle.putInt("page_action_vcode", mPageActionVcode);
                            bundle.putBoolean("KEY_INSPECT_FLAG", isInspectFlow);
                            LoginFlow logFlow = LoginFlow.get();
                            logFlow.setThirdpartyLogin(false);
                            mActivity.openUIPage(UiId.VERIFY_UP_SMS.ordinal(), bundle);
                            PassportPingback.click("psprt_P00174_2/2", getRpage());
                        }
                    }
            );
        }

    };

    /**
     * Resend handler for the non-inspection flows, shared by getVerifyCodeRetry and by the
     * slide-token resend in onActivityResult. onNeedVcode has an empty body, so a token delivered
     * there is dropped.
     */
    private GetSmsCodeCallback needVcodeCallback = new GetSmsCodeCallback() {
        @Override
        public void onSuccess() {
            if (!isAdded()) {
                return;
            }
            mActivity.dismissLoadingBar();
            PToast.toast(mActivity, R.string.psdk_phone_email_register_vcodesuccess);
            smsView.currentInput = 0;
            for (TextView editText : smsView.editTexts) {
                editText.setText(null);
            }
            PassportHelper.showSoftKeyboard(smsView.getFocus(), mActivity);
        }

        @Override
        public void onNeedVcode(String token) {
        }

        @Override
        public void onFailed(String failCode, String msg) {
            if (!isAdded()) {
                return;
            }
            mActivity.dismissLoadingBar();
            PassportPingback.append(getRpage(), failCode);
            handler.sendEmptyMessage(2);

            // For P00223, unless the secondary check level is 3, the user goes to slide inspection
            // with that check's token, and the result returns under
            // REQUEST_CODE_TO_SLIDE_VERIFICTION. P00421 and P00422 get an OK dialog plus a show
            // pingback each; any other code gets the generic dialog.
            CheckEnvResult checkLogin = LoginFlow.get().getSecondaryCheckEnvResult();
            if ("P00223".equals(failCode) && 3 != checkLogin.getLevel()) {
                PassportHelper.toSlideInspection(mActivity, mActivity.getCurrentUIPage(), REQUEST_CODE_TO_SLIDE_VERIFICTION, checkLogin.getToken(), getRequestType());
            } else {
                if ("P00421".equals(failCode)) {
                    ConfirmDialog.show(mActivity, msg, getString(R.string.psdk_btn_OK), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PassportPingback.click("psprt_P00421_1/1", getRpage());
                        }
                    });
                    PassportPingback.show("ver_versmstop");
                } else if ("P00422".equals(failCode)) {
                    ConfirmDialog.show(mActivity, msg, getString(R.string.psdk_btn_OK), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PassportPingback.click("psprt_P00422_1/1", getRpage());
                        }
                    });
                    PassportPingback.show("ver_vercounttop");
                } else {
                    ConfirmDialog.show(mActivity, msg, failCode, getRpage());
                }
            }
        }

        @Override
        public void onNetworkError() {
            if (!isAdded()) {
                return;
            }
            mActivity.dismissLoadingBar();
            handler.sendEmptyMessage(2);
            PassportPingback.click(PSPRT_TIMEOUT, getRpage());
            PToast.toast(mActivity, R.string.psdk_tips_network_fail_and_try);
        }

        @Override
        public void onSlideVerification() {
            mActivity.dismissLoadingBar();
            PassportPingback.click("psprt_P00107", getRpage());
            // The slide result comes back to onActivityResult with request code 2, where a success
            // re-requests the SMS with the slide token.
            PassportHelper.toSlideVerification(mActivity, mActivity.getCurrentUIPage(), REQUEST_CODE_TO_SLIDE_VERIFICTION);
        }

        @Override
        public void onVerifyUpSMS() {
            if (!isAdded()) {
                return;
            }
            mActivity.dismissLoadingBar();
            PassportPingback.click("psprt_P00174", getRpage());
            // The upstream SMS dialog appears only in the inspection flow or when canVerifyUpSMS
            // allows it; otherwise only the over-limit toast shows. For example, code 1 outside
            // inspection gives the toast, while code 4 gives the dialog. This bundle, unlike the
            // one in sendSmsCallback, carries no inspection flag.
            if (isInspectFlow || canVerifyUpSMS()) {
                // The cancel label is the literal 退出 in the inspection flow, where tapping it
                // finishes the activity, and the standard cancel string elsewhere.
                String cancelText = isInspectFlow ? "退出" : getString(R.string.psdk_btn_cancel);
                ConfirmDialog.show(mActivity, getString(R.string.psdk_sms_over_limit_tips), cancelText,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                PassportPingback.click("psprt_P00174_1/2", getRpage());
                                if (isInspectFlow) {
                                    mActivity.finish();
                                }
                            }
                        },
                        getString(R.string.psdk_sms_btn_use_up),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Bundle bundle = new Bundle();
                                bundle.putString("phoneNumber", phoneNumber);
                                bundle.putString("areaCode", areaCode);
                                bundle.putString("areaName", areaName);
                                bundle.putInt("page_action_vcode", mPageActionVcode);
                                LoginFlow logFlow = LoginFlow.get();
                                logFlow.setThirdpartyLogin(false);
                                mActivity.openUIPage(UiId.VERIFY_UP_SMS.ordinal(),
                                        bundle);
                                PassportPingback.click("psprt_P00174_2/2", getRpage());
                            }
                        }
                );

                // Only action code 9 logs ver_smstop; every other code that reaches this dialog
                // logs sxdx_dxsx.
                String showRseatAction = (mPageActionVcode == 9) ? "ver_smstop" : "sxdx_dxsx";
                PassportPingback.show(showRseatAction);
            } else {
                PToast.toast(mActivity, R.string.psdk_sms_over_limit_tips);
            }
        }
    };

    /**
     * 是否能够上行短信
     */
    private boolean canVerifyUpSMS() {
        // True only for action codes 2, 3, 4 and 5. It gates the upstream SMS dialog in
        // needVcodeCallback and the dialog in onNotGetSmsCode.
        return (mPageActionVcode == 4 ||
                mPageActionVcode == 5 || mPageActionVcode == 3 || mPageActionVcode == 2);
    }

    @Override
    public void showKeyboard(View v) {
        PassportHelper.showSoftKeyboard(v, mActivity);
    }

    @Override
    public void countDown(int n) {
        // Puts the remaining count n into the resend label and disables the label, so no resend
        // can be clicked mid-count; reCount reverses both changes.
        smsView.tv_verify_code.setText(mActivity.getString(R.string.psdk_bind_phone_number_remain_counter, n));
        smsView.tv_verify_code.setEnabled(false);
    }

    @Override
    protected String getRpage() {
        // Maps the action code to the page name attached to every pingback on this page. Code 9
        // further splits by login type, checking third-party before password. For example, code 9
        // during a password login gives al_verification_sms, and unlisted codes such as 2, 6 or 7
        // give bn_input_verification.
        if (mPageActionVcode == 5) {
            return "resl_input_verification";
        }
        if (mPageActionVcode == 4) {
            return "sl_input_verification";
        }
        if (mPageActionVcode == 1) {
            return "input_verification";
        }
        if (mPageActionVcode == 3) {
            return "xsb_sryzm";
        }
        if (mPageActionVcode == 9) {
            if (LoginFlow.get().isThirdpartyLogin()) {
                return "ol_verification_sms";
            } else if (LoginFlow.get().isPwdLogin()) {
                return "al_verification_sms";
            } else {
                return "input_verification_phone";
            }
        }
        if (mPageActionVcode == 8) {
            return "al_findpwd_input_verification";
        }
        return "bn_input_verification";
    }

    @Override
    protected void endLogin() {
        FingerLoginHelper.showFingerGuideDialog(mActivity);
    }

    @Override
    public void onDestroyView() {
        // Detaches the keyboard listener attached in findViews and removes queued message 1, so
        // that no pending message 1 is handled after the view is gone.
        super.onDestroyView();
        PL.basecore().detachKeyboardUtils(mActivity, layoutListener);
        handler.removeMessages(1);
    }

    @Override
    public void onPasteSms(String smsCode) {
        smsView.onPasteSms(smsCode);
    }

    private void getTransformData() {
        // Only a Bundle is read; null or any other object leaves every field at its default. For
        // example, mPageActionVcode stays 0, so a filled code goes to verifySmsCode. phoneNumber
        // and areaCode fall back to empty strings, while the other string keys may come back null.
        Object obj = mActivity.getTransformData();
        if (obj != null && obj instanceof Bundle) {
            Bundle bundle = (Bundle) obj;
            phoneNumber = bundle.getString("phoneNumber", "");
            areaCode = bundle.getString("areaCode", "");
            areaName = bundle.getString("areaName");
            mSecurePhone = bundle.getString("psdk_hidden_phoneNum");
            isInspectFlow = bundle.getBoolean("KEY_INSPECT_FLAG", false);
            isBaseLine = bundle.getBoolean("isBaseLine", false);
            isMdeviceChangePhone = bundle.getBoolean("isMdeviceChangePhone", false);
            mPageActionVcode = bundle.getInt("page_action_vcode");
            isFromSeconInspect = bundle.getBoolean("from_second_inspect");
        }
    }

    @Override
    protected String getPageTag() {
        return PAGE_TAG;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_verify_code;
    }

    private void sendFailedCallbackForPayReg() {
        // Only for action code 130: reports failure, with empty values, to the fingerprint pay
        // flow before the page is left through the back dialog.
        if (mPageActionVcode == 130) {
            FingerLoginHelper.callbackFailedForPay("", "");
        }
    }

    /**
     * Resets the input after a failure and reports it as a toast. The lines are re-enabled and
     * selected, the pasted code is dropped, and the pingback is appended only when a code is
     * given. Input then restarts at the first field, isErrorPending is raised, and clearRunnable
     * is posted on the holder's clearHandler 650 ms later.
     */
    public void onVcodeErrorToast(String tips, String pingbackCode) {
        smsView.mPasteCode = null;
        for (View view : smsView.vcode_lines) {
            view.setEnabled(true);
            view.setSelected(true);
        }
        PToast.toast(mActivity, tips);

        if (pingbackCode != null) {
            PassportPingback.append(getRpage(), pingbackCode, "1/1");
        }

        smsView.currentInput = 0;
        View focus = smsView.getFocus();
        focus.requestFocus();

        for (TextView editText : smsView.editTexts) {
            editText.setText(null);
        }

        smsView.isErrorPending = true;
        smsView.clearHandler.postDelayed(smsView.clearRunnable, 650);
    }

    /**
     * Performs the same reset as onVcodeErrorToast but through an OK dialog. The line state
     * changes and the pasted code is dropped at once, while the pingback, refocus, clearing and
     * delayed clear wait until the user taps OK.
     */
    public void onVcodeError(String tips, final String pingbackCode) {
        smsView.mPasteCode = null;
        for (View view : smsView.vcode_lines) {
            view.setEnabled(true);
            view.setSelected(true);
        }
        ConfirmDialog.show(mActivity, tips, mActivity.getString(R.string.psdk_btn_OK), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pingbackCode != null) {
                    PassportPingback.append(getRpage(), pingbackCode, "1/1");
                }

                smsView.currentInput = 0;
                View focus = smsView.getFocus();
                focus.requestFocus();
                for (TextView editText : smsView.editTexts) {
                    editText.setText(null);
                }

                smsView.isErrorPending = true;
                smsView.clearHandler.postDelayed(smsView.clearRunnable, 650);
            }
        });

    }

    private boolean judgeVerifyPhone(int pageActionVcode) {
        if (pageActionVcode == 9) {
            switch (RegisterManager.getInstance().getVerifyPhone()) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    return true;
            }
        }
        return false;
    }

    /**
     * 重新获取短信验证码
     */
    private void getVerifyCodeRetry() {
        // Shows the loading bar and posts message 1 before requesting; each callback dismisses the
        // bar. The inspection flow sends through the verify center with both inspection tokens and
        // sendSmsCallback, and other flows use getSmsCode with the mapped request type and
        // needVcodeCallback.
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        handler.sendEmptyMessage(1);
        if (isInspectFlow) {
            PassportApi.verifyCenterSendSmsV2(phoneNumber, RegisterManager.getInstance().getInspectToken1(), RegisterManager.getInstance().getInspectHelpToken(), areaCode, sendSmsCallback);
        } else {
            RegisterManager.getInstance().getSmsCode(getRequestType(), phoneNumber, areaCode, needVcodeCallback);
        }
    }

    private void initViews(Bundle savedInstance) {
        // Falls back to saved state only when no phone number was loaded. Setup then posts message
        // 1, the same message a resend posts, and clears any pasted code.
        if (TextUtils.isEmpty(phoneNumber) && savedInstance != null) {
            phoneNumber = savedInstance.getString("phoneNumber");
            areaCode = savedInstance.getString("areaCode");
        }
        smsView.tv_sms_phone.setText(getFormatPhone());
        handler.sendEmptyMessage(1);
        smsView.mPasteCode = null;
    }

    private String getFormatPhone() {
        // Combines the area code and the number into the display text shown in tv_sms_phone.
        return FormatStringUtils.getFormatNumber(areaCode, phoneNumber);
    }

    private void setSoftInputMode() {
        View focus = smsView.getFocus();
        // Asks for the keyboard 100 ms later through the focus view's message queue, so the
        // request runs after onViewCreated has returned.
        focus.postDelayed(new Runnable() {
            public void run() {
                PassportHelper.showSoftKeyboard(smsView.getFocus(), mActivity);
            }
        }, 100);
    }

    @Override
    public void onSmsCodeFill() {
        // Entry point once every field holds a digit. authCode starts empty and gets each field's
        // text appended in order, so fields holding 4, 7 and 1 give 471. The loading bar shown
        // here stays up until the chosen flow's callback dismisses it.
        smsView.mPasteCode = null;
        //提交Pingback
        PassportPingback.click("iv_sent", getRpage());
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        authCode = "";
        for (EditText editText : smsView.editTexts) {
            authCode += editText.getText().toString();
        }
        handleSmsCodeFill(mPageActionVcode);
    }

    private void handleSmsCodeFill(int pageActionVcode) {

        // Routes the joined code by action code. Codes 1, 4 and 5 log in or register, 9 checks the
        // pending phone verification type, and 3 verifies the device. Codes 6 and 7 verify first
        // in the inspection flow and otherwise set the main device or change the phone; 13, 14 and
        // 130 go to the fingerprint helpers with the handler, and anything else verifies and
        // continues in handlePageAction.
        switch (pageActionVcode) {
            case 1:
                //注册流程
                loginOrRegisterBySms();
                break;

            case 9:
                onVerifyPhone();
                break;

            case 4:
            case 5:
                loginOrRegisterBySms();
                break;

            case 3:
                verifyDeviceAndLogin();
                break;

            case 7:
                if (isInspectFlow) {
                    //实名认证流程先校验验证码
                    verifySmsCode();
                } else {
                    //正常情况
                    changePhone();
                }
                break;

            case 6:
                if (isInspectFlow) {
                    //实名认证流程先校验验证码
                    verifySmsCode();
                } else {
                    //正常情况
                    setPrimaryDevice();
                }
                break;
            case 13:
                FingerLoginHelper.guideSetLoginFinger(mActivity, authCode, this, handler);
                break;
            case 14:
                // Case 14 also passes the fingerprint login result stored earlier in
                // RegisterManager, together with the code.
                String fingerDy = RegisterManager.getInstance().getLoginFingerResult();
                FingerLoginHelper.confirmLoginByFinger(mActivity, fingerDy, authCode, this, handler);
                break;
            case 130:
                FingerLoginHelper.guideRegPayFinger(mActivity, authCode, this, handler);
                break;
            default:
                verifySmsCode();
                break;
        }
    }

    /**
     * Sets the main device with the entered code; it is reached only from onVerifyPhone. A String
     * error is shown as a toast reset, and any other error is treated as a network failure and
     * shown as a dialog. On success the stored verify type goes back to 0, and the page is
     * replaced by TRUST_DEVICE when isLoginProtect is true, or ACCOUNT_PROTECT otherwise, both
     * asked to refresh.
     */
    private void setPrimaryDeviceFromDM(final boolean isLoginProtect) {
        PassportUIExtra.get().setMdevice(authCode, areaCode, phoneNumber,
                new ICallback<Void>() {
                    @Override
                    public void onFailed(Object error) {
                        if (!isAdded()) {
                            return;
                        }
                        mActivity.dismissLoadingBar();
                        handler.sendEmptyMessage(2);
                        if (error instanceof String) {
                            onVcodeErrorToast((String) error, null);
                        } else {
                            PassportPingback.click(PSPRT_TIMEOUT, getRpage());
                            onVcodeError(getString(R.string.psdk_tips_network_fail_and_try), null);
                        }
                    }

                    @Override
                    public void onSuccess(Void obj) {
                        if (!isAdded()) {
                            return;
                        }
                        mActivity.dismissLoadingBar();
                        PassportHelper.hideSoftkeyboard(mActivity);
                        RegisterManager.getInstance().setVerifyPhone(0);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isNeedRefreshData", true);
                        if (isLoginProtect) {
                            mActivity.replaceUIPage(UiId.TRUST_DEVICE.ordinal(), true, bundle);
                        } else {
                            mActivity.replaceUIPage(UiId.ACCOUNT_PROTECT.ordinal(), true, bundle);
                        }
                    }
                }
        );
    }

    /**
     * Sends the same request with the same failure handling as setPrimaryDeviceFromDM, but success
     * opens the main device page and leaves the stored verify type unchanged.
     */
    private void setPrimaryDevice() {
        PassportUIExtra.get().setMdevice(authCode, areaCode, phoneNumber,
                new ICallback<Void>() {
                    @Override
                    public void onFailed(Object error) {
                        if (!isAdded()) {
                            return;
                        }
                        mActivity.dismissLoadingBar();
                        handler.sendEmptyMessage(2);
                        if (error instanceof String) {
                            onVcodeErrorToast((String) error, null);
                        } else {
                            PassportPingback.click(PSPRT_TIMEOUT, getRpage());
                            onVcodeError(getString(R.string.psdk_tips_network_fail_and_try), null);
                        }
                    }

                    @Override
                    public void onSuccess(Void obj) {
                        if (!isAdded()) {
                            return;
                        }
                        mActivity.dismissLoadingBar();
                        jumpToMainDevicePage();
                    }
                }
        );
    }

    /**
     * Takes a device offline using the number, code and action code. Server errors reset the input
     * through onVcodeErrorToast with the error code as the pingback, while network errors dismiss
     * the bar and show a toast.
     */
    private void offlineDevice() {
        PassportUIExtra.get().offlineDevice(mActivity,
                new RequestCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailed(String errCode, String errMsg) {
                        if (!isAdded()) {
                            return;
                        }
                        mActivity.dismissLoadingBar();
                        handler.sendEmptyMessage(2);
                        onVcodeErrorToast(errMsg, errCode);
                    }

                    @Override
                    public void onNetworkError() {
                        mActivity.dismissLoadingBar();
                        PToast.toast(mActivity, R.string.psdk_tips_network_fail_and_try);
                    }
                }, phoneNumber, authCode, mPageActionVcode);
    }

    /**
     * Deletes a device with the same arguments and the same failure handling as offlineDevice,
     * through deleteDevice.
     */
    private void deleteDevice() {
        PassportUIExtra.get().deleteDevice(mActivity,
                new RequestCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailed(String errCode, String errMsg) {
                        if (!isAdded()) {
                            return;
                        }
                        mActivity.dismissLoadingBar();
                        handler.sendEmptyMessage(2);
                        onVcodeErrorToast(errMsg, errCode);
                    }

                    @Override
                    public void onNetworkError() {
                        mActivity.dismissLoadingBar();
                        PToast.toast(mActivity, R.string.psdk_tips_network_fail_and_try);
                    }
                }, phoneNumber, authCode, mPageActionVcode);
    }

    private int getRequestType() {
        // Converts the action code into the request type sent with the SMS, verify and slide
        // requests.
        return RequestTypeMapper.getRequestType(mPageActionVcode);
    }

    private void onVerifyPhone() {
        // Dispatches on the verify type stored in RegisterManager. Types 1 and 5 set the main
        // device (5 then shows TRUST_DEVICE), 2 takes a device offline, 3 deletes one, and 4 logs
        // into a chosen account. Any other value verifies the code, and that success runs
        // handlePageAction(9) and then handleVerifyPhone.
        int phoneVerify = RegisterManager.getInstance().getVerifyPhone();
        if (phoneVerify == 1) {
            setPrimaryDeviceFromDM(false);
        } else if (phoneVerify == 5) {
            setPrimaryDeviceFromDM(true);
        } else if (phoneVerify == 2) {
            offlineDevice();
        } else if (phoneVerify == 3) {
            deleteDevice();
        } else if (phoneVerify == 4) {
            verifyLogin();
        } else {
            verifySmsCode();
        }
    }

    /**
     * 通过短信验证码登录或注册
     */
    private void loginOrRegisterBySms() {

        // Exchanges the code for an auth code, then smsLoginByAuth performs the login. The success
        // branch does not check isAdded, because smsLoginByAuth records the login way before
        // making its own check.
        PL.loginOrRegisterBySms(getRequestType(), areaCode, phoneNumber, authCode, new LoginOrRegisterCallback() {
            @Override
            public void onSuccess(String authCode, boolean isNewUser) {
                // Under code 1, an account that already existed is logged as ar_alreadyreg before
                // the login continues.
                if (mPageActionVcode == 1 && !isNewUser) {
                    PassportPingback.show("ar_alreadyreg");
                }
                smsLoginByAuth(authCode, isNewUser);
            }

            @Override
            public void onFailed(String message) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                handler.sendEmptyMessage(2);
                // A P00182 message carries its display text after '#'. When there is no '#',
                // indexOf gives -1 and substring(0) shows the whole message; for example,
                // P00182#abc shows abc.
                if (!TextUtils.isEmpty(message) && message.startsWith("P00182")) {
                    int index = message.indexOf("#");
                    ConfirmDialog.showWhenRemoteSwiterOff(mActivity, message.substring(index + 1), null);
                } else {
                    onVcodeErrorToast(message, null);
                }
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                handler.sendEmptyMessage(2);
                PassportPingback.click(PSPRT_TIMEOUT, getRpage());
                onVcodeErrorToast(getString(R.string.psdk_tips_network_fail_and_try), null);
            }

            @Override
            public void onLoginProtect(String tips) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                handler.sendEmptyMessage(2);
                ConfirmDialog.showLoginProtectTipsDialog(mActivity, tips, getRpage());
            }
        });
    }

    private void changePhone() {
        // Submits the code for a phone change. Success replaces the page with UNDERLOGIN, passing
        // action code 1 after a main-device change and 2 otherwise.
        PassportUIExtra.get().changePhone(isMdeviceChangePhone, authCode, areaCode, phoneNumber, new SlideRequestCallback() {
            @Override
            public void onSuccess() {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                PToast.toast(mActivity, getString(R.string.psdk_account_changephone_setsuccuss));
                Bundle bundle = new Bundle();
                bundle.putString("areaCode", areaCode);
                bundle.putString("phoneNumber", phoneNumber);
                if (isMdeviceChangePhone) {
                    bundle.putInt("page_action_vcode", 1);
                } else {
                    bundle.putInt("page_action_vcode", 2);
                }
                mActivity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, bundle);
            }

            @Override
            public void onFailed(String errCode, String errMsg) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                handler.sendEmptyMessage(2);
                PassportPingback.append(getRpage(), errCode);
                // For P00159, dismissing the dialog opens the web change-phone page and finishes
                // the activity. P00183 shows the remote-switch dialog, and other codes reset the
                // input with a toast.
                if ("P00159".equals(errCode)) {
                    ConfirmDialog.show(mActivity, errMsg, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            PassportPingback.click("psprt_P00159_1/1", getRpage());
                            PassportHelper.toH5ChangePhone(mActivity);
                            mActivity.finish();
                        }
                    });
                } else if ("P00183".equals(errCode)) {
                    ConfirmDialog.showWhenRemoteSwiterOff(mActivity, errMsg, null);
                } else {
                    onVcodeErrorToast(errMsg, errCode);
                }
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                PassportPingback.click(PSPRT_TIMEOUT, getRpage());
                handler.sendEmptyMessage(2);
                onVcodeError(getString(R.string.psdk_tips_network_fail_and_try), null);
            }

            @Override
            public void onSlideVerification() {
                mActivity.dismissLoadingBar();
                PassportPingback.click("psprt_P00913", getRpage());
                // The slide result returns as REQUEST_CODE_REPLACE_PHONE_NUM, which
                // onActivityResult passes to checkCaptcha instead of resubmitting the code.
                PassportHelper.toSlideVerification(mActivity, mActivity.getCurrentUIPage(), REQUEST_CODE_REPLACE_PHONE_NUM);
            }
        });
    }

    private void verifySmsCode() {
        // Success posts message 2 but leaves the loading bar up; the handlePageAction branch that
        // follows either dismisses it or leaves it to the next request's callback.
        RequestCallback requestCallback = new RequestCallback() {
            @Override
            public void onSuccess() {
                if (!isAdded()) {
                    return;
                }
                handler.sendEmptyMessage(2);
                PToast.toast(mActivity, R.string.psdk_phone_my_account_vcode_success);
                handlePageAction(mPageActionVcode);
            }

            @Override
            public void onFailed(String errCode, String errMsg) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                PassportPingback.append(getRpage(), errCode);
                handler.sendEmptyMessage(2);
                onVcodeError(errMsg, errCode);
            }

            @Override
            public void onNetworkError() {

                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                PassportPingback.click(PSPRT_TIMEOUT, getRpage());
                handler.sendEmptyMessage(2);
                onVcodeErrorToast(getString(R.string.psdk_tips_network_fail_and_try), null);
            }
        };

        // The inspection flow verifies only the code, through the verify center; the other flows
        // also send the area, the number and the request type.
        if (isInspectFlow) {
            PassportApi.verifyCenterVerify(authCode,
                    requestCallback);
        } else {
            RegisterManager.getInstance().verifySmsCode(areaCode, authCode,
                    phoneNumber, getRequestType(), requestCallback);
        }
    }

    /**
     * 通过返回的VcodeActionType类型 分别进行不同的操作
     *
     * @param pageActionVcode 初始化Vcode类型
     */
    private void handlePageAction(int pageActionVcode) {
        // The keyboard is hidden before any branch runs. Codes 2 and 7 go to
        // handleChangeOrBindPhone, 6 sets or changes the main device, 8 and 11 open password
        // setup, 9 runs the normal phone verification, 12 opens the change-phone page, and any
        // other code binds the phone.
        PassportHelper.hideSoftkeyboard(mActivity);
        switch (pageActionVcode) {
            case 2:
            case 7:
                handleChangeOrBindPhone();
                break;

            case 6:
                if (isInspectFlow) {
                    //实名认证流程 设置或更换主设备
                    InspectBizUtils.setOrChangeMainDevice(mActivity, mSecurePhone, mPageActionVcode, phoneNumber,
                            areaCode, PassportUtil.getUserEmail(), false, getRpage());
                } else {
                    requestBindPhoneTask(false);
                }
                break;

            case 8:
            case 11:
                // 设置密码流程
                mActivity.dismissLoadingBar();
                //实名认证流程
                if (isInspectFlow) {
                    // In the inspection flow, the password page receives the flag, action code,
                    // number and area. Outside it, the page opens with no bundle after the
                    // to-pwd-apply flag in LoginFlow is cleared.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("KEY_INSPECT_FLAG", true);
                    bundle.putInt("page_action_vcode", mPageActionVcode);
                    bundle.putString("phoneNumber", phoneNumber);
                    bundle.putString("areaCode", areaCode);
                    mActivity.replaceUIPage(UiId.MODIFY_PWD_APPLY.ordinal(), true, bundle);
                } else {
                    LoginFlow logFlow = LoginFlow.get();
                    logFlow.setToPwdApply(false);
                    mActivity.replaceUIPage(UiId.MODIFY_PWD_APPLY.ordinal(), true, null);
                }
                break;

            case 9:
                handleVerifyPhone();
                break;
            case 12:
                //跳转更换手机号页面
                mActivity.dismissLoadingBar();
                // The change-phone page receives the current inspection flag, the masked number
                // and isMdeviceChangePhone set to false, and this page stays underneath.
                Bundle bundle = new Bundle();
                bundle.putBoolean("KEY_INSPECT_FLAG", isInspectFlow);
                bundle.putBoolean("isMdeviceChangePhone", false);
                bundle.putString("psdk_hidden_phoneNum", mSecurePhone);
                mActivity.replaceUIPage(UiId.CHANGE_PHONE.ordinal(), bundle);
                break;
            default:
                requestBindPhoneTask(false);
                break;
        }
    }

    private void handleChangeOrBindPhone() {
        // In the inspection flow, a page reopened from the second inspection binds or changes the
        // number directly. The first pass instead opens the change page for code 7 or the bind
        // page for code 2. Outside inspection the phone is bound.
        if (isInspectFlow) {
            if (isFromSeconInspect) {
                InspectBizUtils.tryToBindOrChangePhoneNum(mActivity, mSecurePhone, phoneNumber,
                        areaCode, mPageActionVcode, false, getRpage());
            } else {
                mActivity.dismissLoadingBar();
                if (mPageActionVcode == 7) {
                    //前往更换手机号的页面
                    jumpToChangePhoneNumPage();
                } else if (mPageActionVcode == 2) {
                    //前往绑定手机号的页面
                    jumpToBindPhoneNumPage();
                }

            }
        } else {
            requestBindPhoneTask(false);
        }

    }

    /**
     * 手机号验证通过后的普通验证
     */
    private void handleVerifyPhone() {
        // Runs the normal verification for the number. G00000 reopens the verification page as a
        // second inspection, any other non-empty code shows a dialog that finishes the activity on
        // dismiss, and an empty code is treated as a network failure.
        final PhoneVerifyHandler verifyHandler = new PhoneVerifyHandler();
        verifyHandler.onNormalVerify(areaCode, phoneNumber, new IVerifyCallback() {
            @Override
            public void onSuccess(String result) {
                verifyHandler.handleNormalVerifyResult(mActivity, areaCode, phoneNumber);
            }

            @Override
            public void onFailed(String errCode, String errMsg) {
                mActivity.dismissLoadingBar();
                if ("G00000".equals(errCode)) {
                    reOpenVerifyPhonePage();
                } else if (!TextUtils.isEmpty(errCode)) {
                    ConfirmDialog.show(mActivity, errMsg, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            mActivity.finish();
                        }
                    });
                } else {
                    PToast.toast(mActivity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    /**
     * 多账号验证登录
     */
    private void verifyLogin() {
        // Logs into one account of a multi-account set, using the stored multi-account token plus
        // the code and number.
        final MultiAccountPresenter manager = new MultiAccountPresenter();
        manager.verifyLogin(LoginFlow.get().getMultiAccount().token, authCode, areaCode,
                phoneNumber, new ICallback() {
                    @Override
                    public void onFailed(Object error) {
                        // A non-null error is cast to String and shown as a toast reset; a null
                        // error means a network failure, and it only dismisses the bar and shows a
                        // toast.
                        if (error != null) {
                            if (!isAdded()) {
                                return;
                            }
                            mActivity.dismissLoadingBar();
                            handler.sendEmptyMessage(2);
                            onVcodeErrorToast((String) error, null);
                        } else {
                            mActivity.dismissLoadingBar();
                            PToast.toast(mActivity, R.string.psdk_tips_network_fail_and_try);
                        }
                    }

                    @Override
                    public void onSuccess(Object data) {
                        // On success the stored verify type is cleared, and the returned value,
                        // held in a local that shadows the field authCode, is used for
                        // loginbyAuth.
                        RegisterManager.getInstance().setVerifyPhone(0);
                        String authCode = (String) data;
                        manager.loginbyAuth(authCode, new RequestCallback() {
                            @Override
                            public void onSuccess() {
                                mActivity.dismissLoadingBar();
                                MultiAccountResult.MultiAccount account = LoginFlow.get().getMultiAccount();
                                // The toast names the stored multi-account, or uses an empty name
                                // when none is set, and then the activity finishes.
                                String tip = String.format(getString(R.string.psdk_use_account_login),
                                        (account != null) ? account.name : "");
                                PToast.toast(mActivity, tip);
                                mActivity.finish();
                            }

                            @Override
                            public void onFailed(String errCode, String errMsg) {
                                mActivity.dismissLoadingBar();
                                handler.sendEmptyMessage(2);
                                onVcodeError(errMsg, errCode);
                            }

                            @Override
                            public void onNetworkError() {
                                mActivity.dismissLoadingBar();
                                PToast.toast(mActivity, R.string.psdk_tips_network_fail_and_try);
                            }
                        });
                    }
                });
    }

    /**
     * 验证通过后跳转下个页面的操作
     */
    private void jumpUnderLoginOrFinish() {
        // Picks the exit after a bind or a device login: when isFromPassport is 2 the personal
        // info editor opens, when the login action is 0 UNDERLOGIN replaces this page, and
        // otherwise the activity finishes.
        PassportHelper.hideSoftkeyboard(mActivity);
        if (LoginFlow.get().isFromPassport() == 2) {
            // 从编辑列表来完成手机绑定
            mActivity.openUIPage(UiId.EDIT_PERSONAL_INFO.ordinal());
        } else if (LoginFlow.get().getLoginAction() == 0) {
            mActivity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
        } else {
            mActivity.finish();
        }
    }

    /**
     * 绑定手机号
     */
    private void requestBindPhoneTask(boolean isRebind) {
        // Binds the verified number with the code, and every call in this page passes isRebind
        // false. P00183 gets the remote-switch dialog, while other errors and network failures use
        // the OK-dialog reset.
        RegisterManager.getInstance().bindPhone(isRebind, areaCode, phoneNumber,
                authCode, "", new RequestCallback() {
                    @Override
                    public void onSuccess() {
                        if (!isAdded())
                            return;
                        mActivity.dismissLoadingBar();
                        PassportHelper.hideSoftkeyboard(mActivity);
                        PToast.toast(mActivity, R.string.psdk_phone_my_account_bind_success);
                        jumpUnderLoginOrFinish();
                    }

                    @Override
                    public void onFailed(String errCode, String errMsg) {
                        if (!isAdded())
                            return;
                        mActivity.dismissLoadingBar();
                        PassportPingback.append(getRpage(), errCode);
                        PassportHelper.hideSoftkeyboard(mActivity);
                        handler.sendEmptyMessage(2);
                        if ("P00183".equals(errCode)) {
                            ConfirmDialog.showWhenRemoteSwiterOff(mActivity, errMsg, null);
                        } else {
                            onVcodeError(errMsg, errCode);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (!isAdded())
                            return;
                        mActivity.dismissLoadingBar();
                        PassportHelper.hideSoftkeyboard(mActivity);
                        handler.sendEmptyMessage(2);
                        PassportPingback.click(PSPRT_TIMEOUT, getRpage());
                        onVcodeError(getString(R.string.psdk_tips_network_fail_and_try), null);
                    }
                });
    }

    /**
     * 短信登录验证,绑手机,注册成功以后的流程
     *
     * @param authCode  登录凭证
     * @param isNewUser 是否为新注册用户
     */
    private void smsLoginByAuth(String authCode, boolean isNewUser) {
        // Logs in with the auth code from loginOrRegisterBySms. For codes 1, 4 and 5 the last
        // login way is recorded before the isAdded check, so it is saved even if the page is
        // already gone.
        PL.loginByAuth(authCode, new RequestCallback() {
            @Override
            public void onSuccess() {
                if (mPageActionVcode == 4 || mPageActionVcode == 5) {
                    UserBehavior.setLastLoginWay("LoginBySMSUI");
                    PassportPingback.show("mbasmslgnok");
                }
                if (mPageActionVcode == 1) {
                    UserBehavior.setLastLoginWay("LoginBySMSUI");
                }
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                // 短信登录成功,需要弹吐司
                if (!isNewUser
                        && (mPageActionVcode == 1 || mPageActionVcode == 4)) {
                    PToast.toast(mActivity, getString(R.string.psdk_login_success));
                }

                if (mPageActionVcode == 1 && isNewUser) {
                    PassportPingback.show("set_pwd");
                    if (PassportUIExtra.get().showSelfIntro()) {
                        PassportUIExtra.get().jumpToMultiEditInfo(mActivity);
                    } else {
                        PassportHelper.hideSoftkeyboard(mActivity);
                        PToast.toast(mActivity, getString(R.string.psdk_phone_my_account_reg_success));
                        mActivity.finish();
                    }
                } else {
                    PassportHelper.hideSoftkeyboard(mActivity);
                    isSatisfyMultiAccount();
                }
            }

            @Override
            public void onFailed(String errCode, String errMsg) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                handler.sendEmptyMessage(2);
                PassportPingback.append(getRpage(), errCode);
                onVcodeError(errMsg, errCode);
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                handler.sendEmptyMessage(2);
                PassportPingback.click(PSPRT_TIMEOUT, getRpage());
                onVcodeError(getString(R.string.psdk_tips_network_fail_and_try), null);
            }
        });
    }

    /**
     * 验证设备并登录
     */
    private void verifyDeviceAndLogin() {
        // Verifies this device and logs in. The login way and login type 0 are written before the
        // isAdded check, and the exit goes through jumpUnderLoginOrFinish.
        PassportPingback.click("xsb_sryzm_wcbd", "xsb_sryzm");
        RegisterManager.getInstance().verifyDeviceAndLogin(areaCode, phoneNumber, authCode,
                new RequestCallback() {
                    @Override
                    public void onSuccess() {
                        // 设置当前登录方式
                        UserBehavior.setLastLoginWay("LoginByPhoneUI");
                        PassportUtil.setLoginType(0);
                        if (!isAdded()) {
                            return;
                        }
                        mActivity.dismissLoadingBar();
                        handler.sendEmptyMessage(2);
                        jumpUnderLoginOrFinish();
                        PassportPingback.show("xsb_dlcg");
                    }

                    @Override
                    public void onFailed(String errCode, String errMsg) {
                        if (!isAdded()) {
                            return;
                        }
                        mActivity.dismissLoadingBar();
                        handler.sendEmptyMessage(2);
                        PassportPingback.append(getRpage(), errCode);
                        onVcodeErrorToast(errMsg, errCode);
                    }

                    @Override
                    public void onNetworkError() {
                        if (!isAdded()) {
                            return;
                        }
                        mActivity.dismissLoadingBar();
                        handler.sendEmptyMessage(2);
                        PassportPingback.click(PSPRT_TIMEOUT, getRpage());
                        onVcodeError(getString(R.string.psdk_tips_network_fail_and_try), null);
                    }
                });
    }

    private void jumpToMainDevicePage() {
        PassportUIExtra.get().jumpToMainDevicePage(mActivity, areaCode, phoneNumber);
    }

    private void jumpToBindPhoneNumPage() {
        // The bind page opens on top with openUIPage, whereas jumpToChangePhoneNumPage replaces
        // this page; both carry the inspection flag and their own action code.
        Bundle bundle = new Bundle();
        bundle.putInt("page_action_vcode", 2);
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        mActivity.openUIPage(UiId.BIND_PHONE_NUMBER.ordinal(), bundle);
    }

    private void jumpToChangePhoneNumPage() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putInt("page_action_vcode", 7);
        mActivity.replaceUIPage(UiId.CHANGE_PHONE.ordinal(), bundle);
    }

    private void reOpenVerifyPhonePage() {
        // Jumps to page id 6000 with from_second_inspect set, which is the key getTransformData
        // reads into isFromSeconInspect for the direct path in handleChangeOrBindPhone.
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_second_inspect", true);
        bundle.putString("areaCode", areaCode);
        bundle.putString("phoneNumber", phoneNumber);
        mActivity.jumpToPageId(6000, true, true, bundle);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Every back press is logged. The first one is consumed and opens a confirm dialog; its
        // leave button sets isBackTipShowed, reports failure for code 130 and resends back, and
        // later back presses then return false. Errors from sendBackKey are only logged, and if
        // the page is not added, back is consumed without a dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PassportPingback.click("psprt_back", getRpage());
        }

        if (keyCode == KeyEvent.KEYCODE_BACK && !isBackTipShowed) {
            if (!isAdded()) {
                return true;
            }
            ConfirmDialog.show(mActivity, mActivity.getString(R.string.psdk_get_verify_code_back_tip),
                    getString(R.string.psdk_no_wait), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PassportPingback.click("psprt_cncl", getRpage());
                            isBackTipShowed = true;
                            try {
                                sendFailedCallbackForPayReg();
                                mActivity.sendBackKey();
                            } catch (Exception e) {
                                PassportLog.d(PAGE_TAG, "sendBackKey:%s", e.getMessage());
                            }
                        }
                    },
                    getString(R.string.psdk_wait_again),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PassportPingback.click("psprt_ok", getRpage());
                        }
                    });
            return true;
        }
        return false;
    }

    @Override
    public void reCount() {
        // Restores the resend label text and re-enables it, undoing what countDown set.
        smsView.tv_verify_code.setText(R.string.psdk_bind_phone_number_get_verify_code);
        smsView.tv_verify_code.setEnabled(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful captcha for code 1 passes its token to checkCaptcha, or null when there is
        // no data, and a cancelled one opens UNDERLOGIN with a failure toast. A successful slide
        // for code 2 posts message 1 and re-requests the SMS with the slide token; a cancelled
        // slide is ignored.
        if (requestCode == REQUEST_CODE_REPLACE_PHONE_NUM && resultCode == Activity.RESULT_OK) {
            String captchaToken = null;
            if (data != null) {
                captchaToken = data.getStringExtra("token");
            }
            checkCaptcha(captchaToken);
        } else if (requestCode == REQUEST_CODE_REPLACE_PHONE_NUM) {

            mActivity.openUIPage(UiId.UNDERLOGIN.ordinal());
            PToast.toast(mActivity, R.string.psdk_account_changephone_setfail);
        } else if (requestCode == REQUEST_CODE_TO_SLIDE_VERIFICTION && resultCode == Activity.RESULT_OK) {
            mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
            handler.sendEmptyMessage(1);
            String token = null;
            if (data != null) {
                token = data.getStringExtra("token");
            }
            RegisterManager.getInstance().getSmsCodeWithSlideToken(getRequestType(), phoneNumber, areaCode, token, needVcodeCallback);
        }
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        includeView = v;
        // A fresh page reads the transfer bundle, and a recreated one restores the same keys from
        // saved state. findViews must run before initViews and setSoftInputMode, because both use
        // smsView.
        if (savedInstanceState == null) {
            getTransformData();
        } else {
            phoneNumber = savedInstanceState.getString("phoneNumber");
            areaCode = savedInstanceState.getString("areaCode");
            areaName = savedInstanceState.getString("areaName");
            isBaseLine = savedInstanceState.getBoolean("isBaseLine");
            isMdeviceChangePhone = savedInstanceState.getBoolean("isMdeviceChangePhone");
            mPageActionVcode = savedInstanceState.getInt("page_action_vcode");
            isInspectFlow = savedInstanceState.getBoolean("KEY_INSPECT_FLAG");
            isFromSeconInspect = savedInstanceState.getBoolean("from_second_inspect");
            mSecurePhone = savedInstanceState.getString("psdk_hidden_phoneNum");
        }

        findViews();
        initViews(savedInstanceState);
        setSoftInputMode();
        onUICreated();
    }

    private void findViews() {
        smsView = new SmsCodeViewHolder(includeView, this);
        tvProblems = (TextView) includeView.findViewById(R.id.tv_problems);
        tvProblems.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String tips = null;
                // When either package check passes, the full problems dialog opens; otherwise a
                // plain tip dialog with an empty dismiss handler is shown.
                if (InterflowSdk.isQiyiPackage(mActivity) || ApkInfoUtil.isPpsPackage(mActivity)) {
                    showProblemsDialog();
                } else {
                    tips = getString(R.string.psdk_phone_my_account_no_sms_tip);
                    ConfirmDialog.show(mActivity, tips, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });
                }
            }
        });
        // Rebuilds tvProblems' params on every keyboard change, pinned to the bottom centre. While
        // the keyboard shows, the bottom margin is the keyboard height minus 20, so 800 gives 780;
        // when it hides, the fresh params keep a margin of 0.
        layoutListener = PL.basecore().attachKeyboardUtils(mActivity, new IOnKeyboardShowingListener() {

            @Override
            public void onKeyboardShowing(boolean isShowing) {
                // 键盘弹出时将问题入口移到键盘上方
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                if (isShowing) {
                    layoutParams.bottomMargin = PL.basecore().getKeyboardHeight(mActivity) - 20;
                }
                tvProblems.setLayoutParams(layoutParams);
            }

            @Override
            public void onKeyboardHeightChanged(int height) {

            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the number, area, flags, action code and masked number under the same keys the
        // transfer bundle uses, so a recreated page keeps its flow.
        super.onSaveInstanceState(outState);
        outState.putString("phoneNumber", phoneNumber);
        outState.putString("areaCode", areaCode);
        outState.putString("areaName", areaName);
        outState.putBoolean("isBaseLine", isBaseLine);
        outState.putBoolean("isMdeviceChangePhone", isMdeviceChangePhone);
        outState.putInt("page_action_vcode", mPageActionVcode);
        outState.putBoolean("KEY_INSPECT_FLAG", isInspectFlow);
        outState.putString("psdk_hidden_phoneNum", mSecurePhone);
    }

    /**
     * 弹出收不到验证码等问题的弹窗
     */
    private void showProblemsDialog() {
        if (problemsDialog == null) {
            problemsDialog = new ProblemsDialog(mActivity);
            // Codes 1 and 2 get the verify3 list, where positions 0 and 1 map to onNotGetSmsCode
            // and onMoreProblem. Other codes get verify2, where positions 0, 1 and 2 map to the
            // appeal path, onNotGetSmsCode and onMoreProblem.
            if (mPageActionVcode == 1 || mPageActionVcode == 2) {
                problemsDialog.setItems(mActivity.getResources().getStringArray(R.array.psdk_account_problems_verify3));
            } else {
                problemsDialog.setItems(mActivity.getResources().getStringArray(R.array.psdk_account_problems_verify2));
            }
            problemsDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    problemsDialog.dismiss();
                    switch (position) {
                        case 0:
                            if (mPageActionVcode == 1 || mPageActionVcode == 2) {
                                onNotGetSmsCode();
                            } else {
                                onNotGetSmsCodeWhenChangePhoneNum();
                            }
                            break;
                        case 1:
                            if (mPageActionVcode == 1 || mPageActionVcode == 2) {
                                onMoreProblem();
                            } else {
                                onNotGetSmsCode();
                            }
                            break;
                        case 2:
                            onMoreProblem();
                            break;
                    }
                }
            });
        }
        problemsDialog.show();
        // The help pingback is sent on every show, whether the dialog was just built or reused.
        PassportPingback.click("psprt_help", getRpage());
    }

    /**
     * 收不到短信时,开启申诉系统则跳转申诉,否则进入在线客服
     */
    private void onNotGetSmsCodeWhenChangePhoneNum() {
        PassportPingback.click("psprt_appeal", getRpage());
        if (PassportHelper.isOpenAppealSys()) {
            PassportHelper.jump2Appeal();
        } else {
            PL.client().startOnlineServiceActivity(mActivity);
        }
    }

    private void onNotGetSmsCode() {
        // The pingback is sent before the isAdded check. Codes 2 to 5 get a dialog with the
        // registration SMS tip; code 1 gets that tip as a toast, and other codes get the
        // over-limit toast.
        PassportPingback.click("psprt_smsdelay", getRpage());
        if (!isAdded()) {
            return;
        }
        if (canVerifyUpSMS()) {
            ConfirmDialog.show(mActivity, getString(R.string.psdk_sms_over_reg_tips), getString(R.string.psdk_btn_cancel), new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    PassportPingback.click("sxdx_ydwt_qx", "sxdx_ydwt");

                }
            });
        } else {
            if (mPageActionVcode == 1) {
                PToast.toast(mActivity, R.string.psdk_sms_over_reg_tips);
            } else {
                PToast.toast(mActivity, R.string.psdk_sms_over_limit_tips);
            }
        }
    }

    /**
     * 人机挑战通过后更换手机号
     **/
    private void checkCaptcha(String tk) {
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        // Replaces the phone using the captcha token. Success, network failure and server failure
        // all open UNDERLOGIN and differ only in their toast and pingback.
        RegisterManager.getInstance().replacePhoneByCaptcha(areaCode, phoneNumber, tk, new RequestCallback() {

            @Override
            public void onSuccess() {

                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                mActivity.openUIPage(UiId.UNDERLOGIN.ordinal());
                PToast.toast(mActivity, R.string.psdk_account_changephone_setsuccuss);

            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                PassportPingback.click("psprt_timeout", getRpage());
                mActivity.openUIPage(UiId.UNDERLOGIN.ordinal());
                PToast.toast(mActivity, R.string.psdk_tips_network_fail_and_try);
            }

            @Override
            public void onFailed(String errCode, String errMsg) {

                if (!isAdded()) {
                    return;
                }

                mActivity.dismissLoadingBar();
                PassportPingback.append(getRpage(), errCode);

                mActivity.openUIPage(UiId.UNDERLOGIN.ordinal());
                PToast.toast(mActivity, errMsg);
            }

        });
    }

    private void onMoreProblem() {
        PassportPingback.click("psprt_help", getRpage());
        PL.client().startOnlineServiceActivity(mActivity);
    }

    @Override
    public void onClickRetry() {
        // Logs the resend click, then requests a new code through the flow-specific path in
        // getVerifyCodeRetry.
        PassportPingback.click("iv_resent", getRpage());
        getVerifyCodeRetry();
    }
}
