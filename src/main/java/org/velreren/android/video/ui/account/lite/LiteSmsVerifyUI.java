/*
 * Shows a dialog where the user types an SMS code for the phone number and area code passed in the
 * fragment arguments. Once every digit field is filled, onSmsCodeFill joins the digits into
 * authCode and picks a flow from page_action_vcode: login-or-register followed by auth-token
 * login, one of two fingerprint-login helpers, or plain code verification. Resending a code goes
 * through needVcodeCallback, which can open a slide check; that check returns through
 * onActivityResult and retries with the slide token. The ReceiveSmsHandler is sent message 1
 * whenever a code is requested, and message 2 after failed requests and after a successful
 * verification; its countdown calls back into countDown and reCount. onCreateDialog must inflate
 * includeView before the argument, view and init steps run.
 */
package org.velreren.android.video.ui.account.lite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.register.GetSmsCodeCallback;
import com.iqiyi.passportsdk.register.LoginOrRegisterCallback;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.register.RequestCallback;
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
import org.velreren.android.video.ui.account.dialog.LoadingProgressDialog;
import org.velreren.android.video.ui.account.login.finger.FingerLoginHelper;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.util.RequestTypeMapper;
import org.velreren.android.video.ui.account.verification.IVerifyCallback;
import org.velreren.android.video.ui.account.verification.PhoneVerifyHandler;
import org.velreren.android.video.ui.account.verify.ReceiveSmsHandler;
import org.velreren.android.video.ui.account.view.PViewConfig;

/**
 * @Description: 短信验证码页面
 */
public class LiteSmsVerifyUI extends LiteBaseFragment implements ISmsCodeUI, ReceiveSmsHandler.IUI {

    public static final String TAG = "LiteSmsVerifyUI";
    /**
     * Pingback key logged by every network-error callback, so timeouts share one key across the
     * SMS request, verification and login paths.
     */
    private final static String REEAT_PSPRT_TIMEOUT = "psprt_timeout";
    /**
     * Request code used both for the slide inspection and for the slide verification launch;
     * onActivityResult reacts only to this value with RESULT_OK.
     */
    private static final int SLIDE_REQUET_CODE_GETSMS = 1505;

    /**
     * Root of the inflated layout, set at the start of onCreateDialog; findViews and initViews
     * dereference it, so they must run after the inflate.
     */
    private View includeView = null;

    private String phoneNumber;
    /**
     * Starts as an empty string so formatting and requests see "" when no arguments arrive;
     * initViews may still replace it with a saved value, which can be null if the saved state
     * lacks the key.
     */
    private String areaCode = "";
    /**
     * Filled only in onActivityResult from the "token" extra, and null when the result carries no
     * Intent.
     */
    private String mSlideToken;

    /**
     * Chooses the submit flow in onSmsCodeFill, the pingback page in getRpage, and whether an
     * upstream SMS is offered; it is 0 when the arguments lack the key, which falls to the plain
     * verification branch.
     */
    private int page_action_vcode;
    /**
     * Built by joining the digit fields in onSmsCodeFill; the login, verification and fingerprint
     * calls read it afterwards.
     */
    private String authCode;

    /**
     * Created with this fragment as its IUI, so countdown ticks come back to countDown and
     * reCount.
     */
    private ReceiveSmsHandler handler = new ReceiveSmsHandler(this);
    private LoadingProgressDialog loadingProgressDialog;
    private SmsCodeViewHolder smsView;
    /**
     * When true, verifySmsCode sends only the code to the verify-center API instead of the
     * phone-based verification.
     */
    private boolean isFromInspect;

    /**
     * Actions 2, 3, 4 and 5 get the confirm dialog offering an upstream SMS; any other action,
     * e.g. 1, only gets a toast in onVerifyUpSMS.
     */
    private boolean canVerifyUpSMS() {
        return page_action_vcode == 4 || page_action_vcode == 5
                || page_action_vcode == 3 || page_action_vcode == 2;
    }

    /**
     * Reached at the end of a successful auth login, except for new users who are sent to the
     * self-intro dialog instead.
     */
    private void checkIfNeedGuideRegisterFinger() {
        FingerLoginHelper.showFingerGuideDialog(mActivity);
    }

    /**
     * Builds the view holder over includeView. Back finishes the activity if the user is already
     * logged in and otherwise returns to the SMS login UI. Close always hides the keyboard and
     * finishes the activity.
     */
    private void findViews() {
        smsView = new SmsCodeViewHolder(includeView, this);
        includeView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportPingback.clickL("psprt_back", getRpage());
                if (PL.isLogin()) {
                    finishActivity();
                } else {
                    LiteSmsLoginUI.show(mActivity);
                }
            }
        });
        includeView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportPingback.clickL("psprt_close", getRpage());
                hideKeyboard(smsView.getFocus());
                mActivity.finish();
            }
        });
    }

    private String getFormatPhone() {
        return FormatStringUtils.getFormatNumber(areaCode, phoneNumber);
    }

    /**
     * Action 9 maps to "ol_verification_sms"; every other action, including the default 0, maps to
     * "sl_input_verification".
     */
    private String getRpage() {
        String page = "sl_input_verification";
        if (page_action_vcode == 9) {
            page = "ol_verification_sms";
        }
        return page;
    }

    /**
     * Missing keys give "" for the phone and area code, 0 for the action and false for the inspect
     * flag; with no bundle at all, phoneNumber stays null.
     */
    private void getTransformData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            phoneNumber = bundle.getString("phoneNumber", "");
            areaCode = bundle.getString("areaCode", "");
            page_action_vcode = bundle.getInt("page_action_vcode");
            isFromInspect = bundle.getBoolean("KEY_INSPECT_FLAG");
        }
    }

    /**
     * Shows loading and sends message 1 before the request returns, so the countdown starts at
     * once. The slide token variant is used only after a successful slide check in
     * onActivityResult.
     */
    private void getVerifyCodeRetry(boolean useSlideToken) {
        showLoading();
        PassportPingback.clickL("iv_resent", getRpage());
        handler.sendEmptyMessage(1);
        if (useSlideToken) {
            RegisterManager.getInstance().getSmsCodeWithSlideToken(getRequestType(), phoneNumber, areaCode,
                    mSlideToken, needVcodeCallback);
        } else {
            RegisterManager.getInstance().getSmsCode(getRequestType(), phoneNumber, areaCode, needVcodeCallback);
        }
    }


    /**
     * Runs only after action 9 verifies its code. A failure that carries a code shows the server
     * message in a dialog; a failure without a code is treated as a network problem.
     */
    private void handleVerifyPhone() {
        final PhoneVerifyHandler hanlder = new PhoneVerifyHandler();
        hanlder.onNormalVerify(areaCode, phoneNumber, new IVerifyCallback() {
            @Override
            public void onFailed(String code, String msg) {
                mActivity.dismissLoadingBar();
                if (!TextUtils.isEmpty(code)) {
                    ConfirmDialog.show(mActivity, msg, null);
                } else {
                    PToast.toast(mActivity, R.string.psdk_tips_network_fail_and_try);
                }
            }

            @Override
            public void onSuccess(String result) {
                hanlder.handleNormalVerifyResult(mActivity, areaCode, phoneNumber);
            }
        });
    }

    /**
     * Saved state is read only when the arguments supplied no phone number, so arguments win over
     * restored values. Message 1 is sent here, so opening the dialog starts the countdown; any
     * pasted code is dropped.
     */
    private void initViews(Bundle savedInstanceState) {
        if (TextUtils.isEmpty(phoneNumber)) {
            if (savedInstanceState != null) {
                phoneNumber = savedInstanceState.getString("phoneNumber");
                areaCode = savedInstanceState.getString("areaCode");
            }
        }
        smsView.tv_sms_phone.setText(getFormatPhone());
        handler.sendEmptyMessage(1);
        smsView.mPasteCode = null;
    }

    /**
     * Used for actions 1, 4 and 5. Each callback returns early once the fragment is detached, so
     * no dialog or toast is shown on a dead activity.
     */
    private void loginOrRegisterBySms() {
        PL.loginOrRegisterBySms(getRequestType(), areaCode, phoneNumber, authCode,
                new LoginOrRegisterCallback() {
                    @Override
                    public void onFailed(String msg) {
                        if (!isAdded()) {
                            return;
                        }
                        dismissLoading();
                        handler.sendEmptyMessage(2);
                        // For P00182 or P00180, the text after the first '#' is shown:
                        // "P00180#msg" has '#' at index 6, so substring(7) gives "msg". Without a
                        // '#', indexOf gives -1 and substring(0) shows the whole message.
                        if (!TextUtils.isEmpty(msg) && (msg.startsWith("P00182") || msg.startsWith("P00180"))) {
                            int index = msg.indexOf('#');
                            ConfirmDialog.showWhenRemoteSwiterOff(mActivity, msg.substring(index + 1), null);
                        } else {
                            onVcodeError(msg, null);
                        }
                    }

                    @Override
                    public void onLoginProtect(String token) {
                        if (!isAdded()) {
                            return;
                        }
                        dismissLoading();
                        handler.sendEmptyMessage(2);
                        ConfirmDialog.showLoginProtectTipsDialog(mActivity, token, getRpage());
                    }

                    @Override
                    public void onNetworkError() {
                        if (!isAdded()) {
                            return;
                        }
                        dismissLoading();
                        PassportPingback.clickL(REEAT_PSPRT_TIMEOUT, getRpage());
                        handler.sendEmptyMessage(2);
                        onVcodeError(getString(R.string.psdk_net_err), null);
                    }

                    @Override
                    public void onSuccess(String authToken, boolean isNewUser) {
                        // Loading is not dismissed here; it stays up through the auth-token login,
                        // which dismisses it on every outcome.
                        smsLoginByAuth(authToken, isNewUser);
                    }
                });
    }

    /**
     * Creates a new instance for each call and shows it with the given arguments and tag.
     */
    public static void show(FragmentManager fragmentManager, String tag, Bundle args) {
        LiteSmsVerifyUI instance = new LiteSmsVerifyUI();
        instance.setArguments(args);
        instance.show(fragmentManager, tag);
    }

    /**
     * Exchanges the auth token from login-or-register for a session. On failure the pingback is
     * appended before the isAdded check, so it is logged even if the fragment is gone.
     */
    private void smsLoginByAuth(String token, final boolean isNewUser) {
        PL.loginByAuth(token, new RequestCallback() {
            @Override
            public void onFailed(String code, String msg) {
                PassportPingback.appendL(getRpage(), code);
                if (!isAdded()) {
                    return;
                }
                dismissLoading();
                handler.sendEmptyMessage(2);
                onVcodeError(msg, code);
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }
                PassportPingback.clickL(REEAT_PSPRT_TIMEOUT, getRpage());
                dismissLoading();
                handler.sendEmptyMessage(2);
                onVcodeError(getString(R.string.psdk_net_err), null);
            }

            @Override
            public void onSuccess() {
                // Success pingback and last login way are recorded before the isAdded check, so
                // they persist even when the UI is already detached.
                PassportPingback.showL("mbasmslgnok");
                UserBehavior.setLastLoginWay("LoginBySMSUI");
                if (!isAdded()) {
                    return;
                }
                hideKeyboard(smsView.getFocus());
                dismissLoading();
                // A new user with the lite self-intro enabled gets the intro dialog and returns
                // early, skipping the fingerprint guide; other new users get a registration toast,
                // then the guide.
                if (isNewUser) {
                    if (PassportUIExtra.get().showSelfIntroLite()) {
                        dismiss();
                        PassportUIExtra.get().showSelfIntroDialog(mActivity);
                        return;
                    } else {
                        PToast.toast(mActivity, getString(R.string.psdk_phone_my_account_reg_success));
                    }
                }
                checkIfNeedGuideRegisterFinger();
            }
        });
    }

    /**
     * Default branch of onSmsCodeFill. Every outcome dismisses loading and sends message 2, and
     * errors reset the inputs through onVcodeError.
     */
    private void verifySmsCode() {
        RequestCallback callback = new RequestCallback() {
            @Override
            public void onFailed(String code, String msg) {
                PassportPingback.appendL(getRpage(), code);
                if (!isAdded()) {
                    return;
                }
                dismissLoading();
                handler.sendEmptyMessage(2);
                onVcodeError(msg, code);
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }
                PassportPingback.clickL(REEAT_PSPRT_TIMEOUT, getRpage());
                dismissLoading();
                handler.sendEmptyMessage(2);
                onVcodeError(getString(R.string.psdk_net_err), null);
            }

            @Override
            public void onSuccess() {
                if (!isAdded()) {
                    return;
                }
                dismissLoading();
                handler.sendEmptyMessage(2);
                PToast.toast(mActivity, R.string.psdk_phone_my_account_vcode_success);
                // Only action 9 goes on to phone verification after the code check; other actions
                // stop at the success toast.
                if (page_action_vcode == 9) {
                    handleVerifyPhone();
                }
            }
        };
        if (isFromInspect) {
            PassportApi.verifyCenterVerify(authCode, callback);
        } else {
            RegisterManager.getInstance().verifySmsCode(areaCode, authCode, phoneNumber, getRequestType(), callback);
        }
    }

    /**
     * Shows the remaining seconds on the resend button and keeps it disabled until reCount
     * re-enables it.
     */
    @Override
    public void countDown(int value) {
        smsView.tv_verify_code.setText(mActivity.getString(R.string.psdk_bind_phone_number_remain_counter, value));
        smsView.tv_verify_code.setEnabled(false);
    }

    @Override
    protected void dismissLoading() {
        if (loadingProgressDialog != null) {
            loadingProgressDialog.dismiss();
        }
    }

    @Override
    protected int getPageAction() {
        return page_action_vcode;
    }

    /**
     * A successful slide check supplies a token and immediately resends the SMS with it; canceled
     * results or other request codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SLIDE_REQUET_CODE_GETSMS && resultCode == Activity.RESULT_OK) {
            mSlideToken = data != null ? data.getStringExtra("token") : null;
            getVerifyCodeRetry(true);
        }

    }

    /**
     * While the keyboard is showing, the first back press only hides it; a later press acts like
     * the back button, finishing when logged in or else returning to SMS login.
     */
    @Override
    protected void onBackKeyEvent() {
        PassportPingback.clickL("psprt_back", getRpage());
        if (isKeyboardShowing) {
            hideKeyboard(smsView.getFocus());
        } else {
            if (PL.isLogin()) {
                finishActivity();
            } else {
                LiteSmsLoginUI.show(mActivity);
            }
        }
    }

    @Override
    public void onClickRetry() {
        getVerifyCodeRetry(false);
    }

    /**
     * Order matters: inflate, read arguments, bind views, then init, since initViews needs both
     * phoneNumber and smsView.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        includeView = View.inflate(mActivity, R.layout.psdk_lite_verify_sms, null);
        getTransformData();
        findViews();
        initViews(savedInstanceState);
        PViewConfig.apply(mActivity);
        PassportPingback.showL(getRpage());
        return createDialog(includeView);
    }

    /**
     * Drops pending message 1 so the handler does not keep ticking into a destroyed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeMessages(1);
    }

    @Override
    public void onPasteSms(String md5_vcode) {
        smsView.onPasteSms(md5_vcode);
    }

    @Override
    public void onResume() {
        super.onResume();
        showKeyboard(smsView.getFocus());
    }

    /**
     * Clears any pasted code, shows loading and joins the digit fields in order. For example,
     * fields "1","2","3","4" give authCode "1234".
     */
    @Override
    public void onSmsCodeFill() {
        PassportPingback.clickL("iv_sent", getRpage());
        smsView.mPasteCode = null;
        showLoading();
        authCode = "";
        for (EditText editText : smsView.editTexts) {
            authCode += editText.getText().toString();
        }
        switch (page_action_vcode) {
            case 1:
            case 4:
            case 5:
                loginOrRegisterBySms();
                break;
            // The fingerprint branches for actions 13 and 14 hand authCode to the helper, and this
            // class never dismisses the loading shown above for them.
            case 13:
                FingerLoginHelper.guideSetLoginFinger(mActivity, authCode);
                break;
            case 14:
                String resultJson = RegisterManager.getInstance().getLoginFingerResult();
                FingerLoginHelper.confirmLoginByFinger(mActivity, resultJson, authCode);
                break;
            default:
                verifySmsCode();
                break;
        }
    }

    /**
     * Enables and selects the code underline views, shows the message, moves input back to the
     * first field and empties the fields. isErrorPending and the clear runnable, run 850 ms later,
     * let the holder settle the error state.
     */
    public void onVcodeError(String msg, String code) {
        smsView.mPasteCode = null;
        for (View v : smsView.vcode_lines) {
            v.setEnabled(true);
            v.setSelected(true);
        }
        PToast.toast(mActivity, msg);
        smsView.currentInput = 0;
        smsView.getFocus().requestFocus();
        for (TextView textView : smsView.editTexts) {
            textView.setText(null);
        }
        smsView.isErrorPending = true;
        smsView.clearHandler.postDelayed(smsView.clearRunnable, 850);
    }

    /**
     * Called when the countdown ends; restores the resend text and re-enables the button.
     */
    @Override
    public void reCount() {
        smsView.tv_verify_code.setText(R.string.psdk_bind_phone_number_get_verify_code);
        smsView.tv_verify_code.setEnabled(true);
    }

    @Override
    public void showKeyboard(View et) {
        super.showKeyboard(et);
    }

    /**
     * The dialog is created once and reused for later calls. Exceptions from creating or showing
     * it are logged and swallowed, so a failed show never aborts the request that follows.
     */
    @Override
    protected void showLoading() {
        String fragmentContent = mActivity.getString(R.string.psdk_loading_wait);
        try {
            if (loadingProgressDialog == null) {
                loadingProgressDialog = new LoadingProgressDialog(mActivity);
                loadingProgressDialog.getWindow().setGravity(Gravity.CENTER);
                loadingProgressDialog.setMessage(fragmentContent);
                loadingProgressDialog.setCancelable(true);
                loadingProgressDialog.setCanceledOnTouchOutside(false);
            }
            if (!PsdkUtils.isEmpty(fragmentContent)) {
                loadingProgressDialog.setDisplayedText(fragmentContent);
            }
            loadingProgressDialog.show();
        } catch (Exception e) {
            PassportLog.d("showLoading", e.toString());
        }
    }

    /**
     * Shared by both resend paths, with and without a slide token. Every handler except onFailed
     * returns early once the fragment is detached, while onFailed appends its pingback first.
     */
    private GetSmsCodeCallback needVcodeCallback = new GetSmsCodeCallback() {
        @Override
        public void onFailed(String code, String msg) {
            PassportPingback.appendL(getRpage(), code);
            if (!isAdded()) {
                return;
            }
            dismissLoading();
            handler.sendEmptyMessage(2);

            CheckEnvResult result = LoginFlow.get().getSecondaryCheckEnvResult();
            // P00223 opens a slide inspection with the token from the secondary environment check,
            // unless that check reports level 3; any other failure just shows the message.
            if ("P00223".equals(code) && result.getLevel() != 3) {
                PassportHelper.toSlideInspection(mActivity, LiteSmsVerifyUI.this, SLIDE_REQUET_CODE_GETSMS,
                        result.getToken(), RequestTypeMapper.getRequestType(getPageAction()));
            } else {
                PToast.toast(mActivity, msg);
            }
        }

        @Override
        public void onNetworkError() {
            if (!isAdded()) {
                return;
            }
            PassportPingback.clickL(REEAT_PSPRT_TIMEOUT, getRpage());
            dismissLoading();
            handler.sendEmptyMessage(2);
            PToast.toast(mActivity, R.string.psdk_net_err);
        }

        // The server requests another verification step; loading is dismissed and its message
        // shown.
        @Override
        public void onNeedVcode(String msg) {
            if (!isAdded()) {
                return;
            }
            dismissLoading();
            PToast.toast(mActivity, msg);
        }

        // Opens slide verification under the shared request code; a successful result resends with
        // the slide token.
        @Override
        public void onSlideVerification() {
            if (!isAdded()) {
                return;
            }
            dismissLoading();
            PassportHelper.toSlideVerification(mActivity, LiteSmsVerifyUI.this, SLIDE_REQUET_CODE_GETSMS);
        }

        // Resets the input to the first field, opens the keyboard there and clears all digits so
        // the new code starts fresh.
        @Override
        public void onSuccess() {
            if (!isAdded()) {
                return;
            }
            dismissLoading();
            PToast.toast(mActivity, R.string.psdk_phone_email_register_vcodesuccess);
            smsView.currentInput = 0;
            showKeyboard(smsView.getFocus());
            for (TextView textView : smsView.editTexts) {
                textView.setText(null);
            }
        }

        // The SMS limit was reached. Actions 2–5 get a confirm dialog whose second button switches
        // to the upstream SMS flow, and cancel only closes it.
        @Override
        public void onVerifyUpSMS() {
            if (!isAdded()) {
                return;
            }
            dismissLoading();
            if (canVerifyUpSMS()) {
                hideKeyboard(smsView.getFocus());
                ConfirmDialog.show(mActivity, getString(R.string.psdk_sms_over_limit_tips),
                        getString(R.string.psdk_btn_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //取消逻辑
                            }
                        }, getString(R.string.psdk_sms_btn_use_up), new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Starts PhoneAccountActivity with action id 26, carrying phone,
                                // area code and current page action, then finishes this activity.
                                LoginFlow.get().setThirdpartyLogin(false);
                                Intent intent = new Intent();
                                intent.setClass(mActivity, PhoneAccountActivity.class);
                                intent.putExtra("actionid", 26);
                                intent.putExtra("phoneNumber", phoneNumber);
                                intent.putExtra("areaCode", areaCode);
                                intent.putExtra("page_action_vcode", getPageAction());
                                LiteSmsVerifyUI.this.mActivity.startActivity(intent);
                                mActivity.finish();
                            }
                        });
            } else {
                PToast.toast(mActivity, R.string.psdk_sms_over_limit_tips);
            }
        }
    };

}
