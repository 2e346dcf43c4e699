/*
 * Drives the SMS login screen: the user enters a phone number, requests a code, types the
 * six-digit code and is logged in. A first tap on the submit button goes through submitPhoneNumber
 * to the base class; the outcome of a direct resend arrives in smsCallback2. The code field's
 * watcher submits on its own once six characters are typed and the protocol box is checked, which
 * leads to performSmsLogin and then handleVerifyResult, ending in LoginSuccessDialog. The
 * CountdownHandler is shared by all paths: successful sends post message 1, every failure callback
 * posts message 2, and its ticks drive the submit button.
 */
package app.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import passport.api.PassportSdk;
import com.iqiyi.passportsdk.login.LoginManager;
import app.account.dialog.PassportDialogs;
import app.account.dialog.SecondVerifyDialog;
import ui.helper.PBUIHelper;
import login.ApiClient;
import login.LoginSession;
import app.passport.model.CheckEnvResult;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.speaker.util.ScreenUtils2;
import org.velreren.speaker.util.SpeakerConfigUtils;
import org.velreren.speaker.util.StringUtils2;
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics;
import passport4.AccountApi;
import passport4.LoginCallback;
import passport4.SimpleCallback;
import passport4.SmsCallback;
import account.phone.ui.BasePhoneFragment;
import app.pingback2.ChildPingbackSender;
import app.pingback2.SpeakerPingback;
import app.protocol.LoginErrorMapper;
import app.protocol.PhoneNumberHelper;
import app.protocol.ProtocolCheckHolder;
import passport.settings.LoginPrefs;
import passport.settings.PassportUtils;
import app.login.sms.CountdownHandler;
import app.dialog2.ToastHelper;
import ui.dialog.DialogHelper;

/**
 * 短信登录界面
 */
public class LoginBySmsFragment extends BasePhoneFragment implements View.OnClickListener, CountdownHandler.CountdownListener, ProtocolCheckHolder.CheckListener {

    /**
     * Built with this fragment as its CountdownListener, so its ticks arrive in onCountdownTick
     * and onCountdownFinished; a pending message 1 is dropped in onDestroyView.
     */
    private CountdownHandler handler = new CountdownHandler(this);

    /**
     * Enabled only while codeInput holds exactly six characters, through the code watcher and
     * setCommitEnabled.
     */
    private TextView commitButton;  // 验证码提交按钮
    private EditText codeInput;
    /**
     * Inline error line, shown by onFrequencyLimit(true, ...) and cleared by hideErrorText on any
     * edit or focus gain in either field.
     */
    private TextView errorText;

    /**
     * Set only in submitVerifyCode, and only from a six-character input, just before
     * performSmsLogin sends it.
     */
    private String verifyCode;  // 验证码
    /**
     * Page name that each sendPingBackBlock call in this class passes, and the value getRpage
     * returns.
     */
    private String rpage = "login_page";
    /**
     * Filled by readTransformData; when non-empty, initView puts it in the phone field in place of
     * the stored display number.
     */
    private String phone = "";  // 从前一页传递过来的手机号码

    /**
     * 发送完短信后的回调
     */
    private LoginCallback smsCallback2 = new LoginCallback() {
        // Treated as a send-limit reply: it closes the loading bar, posts message 2 and shows the
        // over-limit tip, as a string or by resource id depending on inspectFlag.
        @Override
        public void onResponse(String code, String msg) {
            // Every callback returns early once the fragment is detached, because getString and
            // the views need an attached fragment.
            if (!isAdded()) return;
            activity.dismissLoadingBar();
            handler.sendEmptyMessage(2);
            if (inspectFlag) {
                ToastHelper2.showToastMessage(activity, getString(R.string.psdk_sms_over_limit_tips));
            } else {
                ToastHelper2.showToastResId(activity, R.string.psdk_sms_over_limit_tips);
            }
        }

        @Override
        public void onData(Object error) {
            // Network error path: the same cleanup as the other failures, then a generic
            // network-failure toast.
            if (!isAdded()) return;
            activity.dismissLoadingBar();
            handler.sendEmptyMessage(2);
            ToastHelper2.showToastResId(activity, R.string.psdk_tips_network_fail_and_try);
        }

        @Override
        public void onFailed(String code, String msg) {
            if (!isAdded()) return;
            activity.dismissLoadingBar();
            handler.sendEmptyMessage(2);
            // The environment check result decides whether a slide inspection is offered for
            // P00223.
            CheckEnvResult checkEnvResult = LoginManager.getInstance().getCheckEnvResult();
            // P00223 opens the slide inspection with the check token and this page's SMS type
            // unless the check level is 3. A P00223 at level 3 falls through to the generic error
            // dialog.
            if ("P00223".equals(code) && checkEnvResult.getLevel() != 3) {
                PassportHelper.toSlideInspectionEx(activity, activity.getCurrentUIPage(), 2, checkEnvResult.getToken(),
                        getSmsType());
            } else if ("P00421".equals(code)) {
                // P00421 and P00422 only show the server message in a confirm dialog; the button
                // listener adds nothing.
                PassportDialogs.showConfirmDialog(activity, msg, getString(R.string.psdk_btn_OK), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            } else if ("P00422".equals(code)) {
                PassportDialogs.showConfirmDialog(activity, msg, getString(R.string.psdk_btn_OK), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            } else {
                PassportDialogs.showErrorDialog(activity, msg, code, getRpage());
            }
            // Whatever branch ran, the code field is cleared, commit is disabled and msg is shown
            // inline.
            resetAndShowError(msg, null);
        }

        @Override
        public void onSuccess() {
            // Code sent: focus moves to the code field, message 1 is posted, the keyboard opens,
            // and three pingbacks record the send.
            if (!isAdded()) return;
            activity.dismissLoadingBar();
            ToastHelper2.showToastResId(activity, R.string.psdk_phone_email_register_vcodesuccess);
            codeInput.requestFocusFromTouch();
            handler.sendEmptyMessage(1);
            PBUIHelper.showSoftKeyboard(codeInput, getActivity());
            ChildPingbackSender.sendPageBlockPingback("login", "getting_sms");
            sendPingBackBlock(rpage, "getting_sms");
            sendPingBackBlock(rpage, "sms_sendout");
        }

        // Thin wrappers over ToastHelper used by the callbacks above.
        static class ToastHelper2 {
            static void showToastResId(Context context, int resId) {
                ToastHelper.showResToast(context, resId);
            }

            static void showToastMessage(Context context, String msg) {
                ToastHelper.showTextToast(context, msg);
            }
        }
    };

    // 将页面类型转换为发送短信时使用的类型
    private int getSmsType() {
        // The same mapped value goes to requestSmsCode, loginWithSmsCode and the slide inspection,
        // so all three see one type for a given pageAction.
        return LoginErrorMapper.mapErrorCode(pageAction);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // tv_submit hides any error and validates the phone before requesting a code.
        // sns_code_commit shows the protocol tip instead of submitting while the box is unchecked.
        int id = v.getId();
        if (id == R.id.tv_submit) {
            ChildPingbackSender.sendPageBlockSeatPingback("login", "phone_code_button", "phone_code_button");
            hideErrorText();
            submitPhoneNumber();
        } else if (id == R.id.sns_code_commit) {
            if (helper.isUnchecked()) {
                helper.showProtocolTip();
                return;
            }
            ChildPingbackSender.sendPageBlockSeatPingback("login", "phone_login_confirm_btn", "phone_login_confirm_btn");
            submitVerifyCode();
        }
    }

    private void adapterLargeScreenUI() {
        // Only on large screens: inputs and buttons go to 20dp and the error line to 16dp. It runs
        // at the end of initView, after all five views are bound.
        if (ScreenUtils2.isLargeScreen()) {
            phoneInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            codeInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            commitButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            errorText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            submitButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any pending message 1 once the view is torn down.
        handler.removeMessages(1);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown again, the page-loaded hook runs again and the submit button is refreshed
        // from the current phone validity.
        if (!hidden) {
            onPageLoaded();
            setSubmitEnabled(isPhoneValid());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        PBUIHelper.hideSoftkeyboard(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume opens the keyboard on the phone field and resends the phone_login_block
        // pingbacks.
        PBUIHelper.showSoftKeyboard(phoneInput, getActivity());
        Log.d("LoginBySMSUI", "onResume");
        sendPingBackBlock(rpage, "phone_login_block");
        ChildPingbackSender.sendPageBlockPingback("login", "phone_login_block");
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Order matters: rootView must be set before initView's findViewById calls, and
        // readTransformData must run first so initView and initRegion see the phone, areaCode and
        // areaName passed from the previous page.
        this.rootView = v;
        readTransformData();
        initView();
        initRegion();
        PassportSdk.getAccountApi().getPageHandler().handleIntent(activity.getIntent(), getRpage());
        onPageLoaded();
    }

    @Override
    protected void initView() {
        // super.initView runs before anything here touches phoneInput, submitButton or helper.
        super.initView();
        helper.setListener(this);
        submitButton.setOnClickListener(this);

        onPageLoaded();
        onPageVisible();

        // 验证码输入框
        errorText = (TextView) rootView.findViewById(R.id.error_msg);
        commitButton = (TextView) rootView.findViewById(R.id.sns_code_commit);
        codeInput = (EditText) rootView.findViewById(R.id.sns_code);
        commitButton.setOnClickListener(this);
        // Commit starts disabled; the code watcher enables it at six characters.
        commitButton.setEnabled(false);

        // 设置手机号码
        phoneInput.setText(PhoneNumberHelper.getDisplayPhone());
        if (!StringUtils2.isEmptyString(phone)) {
            phoneInput.setText(phone);
        }
        // Validates the prefilled number and puts the cursor at its end.
        updateSubmitState();
        phoneInput.setSelection(phoneInput.getText().length());
        phoneInput.requestFocus();

        // 手机号输入框监听
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                DebugLog.i("LoginBySMSUI", "et_phone beforeTextChanged");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit is mirrored into PhoneNumberHelper.phoneNumber and revalidated. Text
                // containing an asterisk is not pushed into LoginSession; any other text updates
                // the session region and resets the phone-bound flag.
                PhoneNumberHelper.phoneNumber = s.toString();
                updateSubmitState();
                hideErrorText();
                if (!s.toString().contains("*")) {
                    LoginSession.getInstance().setRegion(s.toString());
                    LoginSession.getInstance().setPhoneBoundFlag(false);
                }
            }
        });

        // 验证码输入框监听
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                hideErrorText();
                // Exactly six characters enables commit, hides the keyboard and, if the protocol
                // box is checked, submits at once without a tap. For example, the fifth digit
                // keeps commit disabled and the sixth sends the login; any other length disables
                // it.
                if (s.length() == 6) {
                    commitButton.setEnabled(true);
                    PBUIHelper.hideSoftkeyboard(activity);
                    if (!helper.isUnchecked()) {
                        submitVerifyCode();
                    }
                } else {
                    commitButton.setEnabled(false);
                }
            }
        });

        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus is mirrored into the selected state, and gaining focus clears the error
                // line.
                phoneInput.setSelected(hasFocus);
                if (hasFocus) {
                    hideErrorText();
                }
            }
        });

        codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                codeInput.setSelected(hasFocus);
                if (hasFocus) {
                    hideErrorText();
                }
            }
        });
        adapterLargeScreenUI();
    }

    private void updateSubmitState() {
        // Stores the current input in phoneNumber, then enables submit from isPhoneValid.
        phoneNumber = getInputPhoneNumber();
        submitButton.setEnabled(isPhoneValid());
    }

    @Override
    protected int getPageType() {
        return 4;
    }

    @Override
    protected void initRegion() {
        // With no area code or name passed in, the base class picks the region. Otherwise the
        // passed region is kept, and phoneNumber goes into the field only if it is valid for that
        // area code.
        if (PassportUtils.isEmpty(areaCode) || PassportUtils.isEmpty(areaName)) {
            super.initRegion();
        } else {
            if (PassportUtils.isValidPhoneNumber(areaCode, phoneNumber)) {
                phoneInput.setText(phoneNumber);
            }
        }
    }

    /**
     * 读取跳转过来携带的数据
     */
    private void readTransformData() {
        Object transformData = this.activity.getTransformData();
        // Null or non-Bundle transform data leaves areaName, areaCode and phone untouched; a
        // missing key yields null.
        if (transformData instanceof Bundle) {
            final Bundle data = (Bundle) transformData;
            this.areaName = data.getString("areaName");
            this.areaCode = data.getString("areaCode");
            this.phone = data.getString("phone");
        }
    }

    @Override
    public void onCountdownTick(int i) {
        // Each tick shows the remaining count i on the submit button and keeps it disabled, so no
        // second code can be requested meanwhile.
        submitButton.setText(activity.getString(R.string.psdk_sns_code_remain_counter, i));
        submitButton.setEnabled(false);
    }

    @Override
    public void onCountdownFinished() {
        submitButton.setText(R.string.psdk_bind_phone_number_get_verify_code);
        submitButton.setEnabled(true);
        // Replaces the listener set in initView, so later taps skip onClick's pingback and error
        // reset. A non-empty field equal to phoneNumber, which updateSubmitState refreshes on each
        // edit, resends straight through sendSmsCode; anything else goes back through
        // submitPhoneNumber's validation.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tel = getInputPhoneNumber();
                if (!StringUtils2.isEmptyString(tel) && tel.equals(phoneNumber)) {
                    sendSmsCode();
                } else {
                    submitPhoneNumber();
                }
            }
        });
    }

    @Override
    public void setCommitEnabled(boolean enabled) {
        // Callers can only enable commit while the code field has six characters; passing false
        // always disables it.
        commitButton.setEnabled(codeInput.length() == 6 && enabled);
    }

    @Override
    protected void onVerifyPassed() {
        // After super runs, this has the same effects as smsCallback2.onSuccess except that no
        // toast appears. The keyboard opens 500 ms after the code field takes focus.
        super.onVerifyPassed();
        activity.dismissLoadingBar();
        handler.sendEmptyMessage(1);
        codeInput.setFocusable(true);
        codeInput.requestFocusFromTouch();
        codeInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                PBUIHelper.showSoftKeyboard(codeInput, activity);
            }
        }, 500);
        ChildPingbackSender.sendPageBlockPingback("login", "getting_sms");
        sendPingBackBlock(rpage, "getting_sms");
        sendPingBackBlock(rpage, "sms_sendout");
    }

    /**
     * 发送短信验证码
     */
    private void sendSmsCode() {
        PUIPageActivity activity = this.activity;
        // The loading bar is closed by whichever smsCallback2 method answers; each of the four
        // dismisses it.
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        AccountApi.getInstance().requestSmsCode(getSmsType(), phoneNumber, areaCode, smsCallback2);
    }

    public void submitVerifyCode() {
        // Does nothing unless the field holds exactly six characters. Reached from the commit
        // button and from the code watcher's auto-submit.
        String code = codeInput.getText().toString();
        if (!StringUtils2.isEmptyString(code) && code.length() == 6) {
            verifyCode = code;
            PUIPageActivity activity = this.activity;
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
            submitByType(pageAction);
        }
    }

    @Override
    protected void submitPhoneNumber() {
        String tel = getInputPhoneNumber();
        // The number is checked against the current area code before the base class proceeds. The
        // failure text must match the literal in onFrequencyLimit, or the wrong_phone pingbacks
        // stop firing.
        if (PassportUtils.isValidPhoneForCarrier(areaCode, tel)) {
            super.submitPhoneNumber();
        } else {
            onFrequencyLimit(true, "手机号格式错误");
        }
    }

    private void submitByType(int pageAction) {
        // Only page actions 1, 4 and 5 log in. Any other value closes the loading bar opened in
        // submitVerifyCode and shows a fixed inline prompt instead.
        switch (pageAction) {
            case 1:
            case 4:
            case 5:
                performSmsLogin();
                break;
            default:
                activity.dismissLoadingBar();
                onFrequencyLimit(true, "请先获取验证码");
                break;
        }
    }

    private void performSmsLogin() {
        // Sends type, area code, phone and the stored code. On success the token is passed to
        // handleVerifyResult while the loading bar stays up. Each callback first checks that the
        // fragment is attached and the activity is neither destroyed nor finishing.
        ApiClient.getInstance().loginWithSmsCode(getSmsType(), areaCode, phoneNumber, verifyCode, new SmsCallback() {
            @Override
            public void onCodeSent(String public_v2_data, boolean canShowOrder) {
                if (LoginBySmsFragment.this.isAdded()) {
                    if (!LoginBySmsFragment.this.activity.isDestroyed() && !LoginBySmsFragment.this.activity.isFinishing()) {
                        handleVerifyResult(public_v2_data, canShowOrder);
                    }
                }
            }

            @Override
            public void onFailed(String code, String error) {
                if (LoginBySmsFragment.this.isAdded()) {
                    if (!LoginBySmsFragment.this.activity.isDestroyed() && !LoginBySmsFragment.this.activity.isFinishing()) {
                        LoginBySmsFragment.this.activity.dismissLoadingBar();
                        LoginBySmsFragment.this.handler.sendEmptyMessage(2);
                        // P00182 with a message shows only an info dialog and keeps the typed
                        // code. P00950 opens SecondVerifyDialog, whose success sends statistics
                        // and shows the success dialog. Any other code clears the field and shows
                        // the error inline.
                        if (!TextUtils.isEmpty(error) && "P00182".equals(code)) {
                            DialogHelper.showInfoDialogSimple(LoginBySmsFragment.this.activity, error, null);
                            return;
                        }
                        if ("P00950".equals(code)) {
                            Log.i("LoginBySMSUI", "登录并发引导");
                            SecondVerifyDialog.show(LoginBySmsFragment.this.activity, new SecondVerifyDialog.VerifyCallback() {
                                @Override
                                public void onVerifySuccess() {
                                    LoginBySmsFragment.this.sendPageStatistics();
                                    LoginSuccessDialog.showLoginSuccess(LoginBySmsFragment.this.activity);
                                }
                            });
                            return;
                        }
                        LoginBySmsFragment.this.resetAndShowError(error, null);
                    }
                }
            }

            @Override
            public void onNetworkError() {
                if (LoginBySmsFragment.this.isAdded()) {
                    if (!LoginBySmsFragment.this.activity.isDestroyed() && !LoginBySmsFragment.this.activity.isFinishing()) {
                        LoginBySmsFragment.this.activity.dismissLoadingBar();
                        LoginBySmsFragment.this.handler.sendEmptyMessage(2);
                        // Network failure clears the code and shows the generic network message
                        // inline.
                        LoginBySmsFragment.this.resetAndShowError(LoginBySmsFragment.this.getString(R.string.psdk_tips_network_fail_and_try), null);
                    }
                }
            }
        }, "");
    }

    @Override
    protected String getPageTag() {
        return "LoginBySMSUI";
    }

    private void hideErrorText() {
        // Acts only when the line is visible, and empties its text too.
        if (errorText.getVisibility() == View.VISIBLE) {
            errorText.setVisibility(View.GONE);
            errorText.setText("");
        }
    }

    private void handleVerifyResult(String token, final boolean isExchangeAccount) {
        // Completes the login with the token from loginWithSmsCode. On failure the loading bar
        // closes, message 2 is posted, and a confirm dialog appears whose OK button empties the
        // code field.
        PassportSdk.requestWithDefaults(token, new SimpleCallback() {
            @Override
            public void onNetworkError() {
                if (LoginBySmsFragment.this.isAdded()) {
                    LoginBySmsFragment.this.activity.dismissLoadingBar();
                    LoginBySmsFragment.this.handler.sendEmptyMessage(2);
                    LoginBySmsFragment.this.showErrorDialog(LoginBySmsFragment.this.getString(R.string.psdk_tips_network_fail_and_try), null);
                }
            }

            @Override
            public void onFailed(String code, String error) {
                if (LoginBySmsFragment.this.isAdded()) {
                    LoginBySmsFragment.this.activity.dismissLoadingBar();
                    LoginBySmsFragment.this.handler.sendEmptyMessage(2);
                    LoginBySmsFragment.this.showErrorDialog(error, code);
                }
            }

            @Override
            public void onSuccess() {
                // The last login way is saved for actions 1, 4 and 5 even if the fragment has
                // since been detached; everything below needs isAdded.
                if (LoginBySmsFragment.this.pageAction == 4 || LoginBySmsFragment.this.pageAction == 5) {
                    LoginPrefs.setLastLoginWay("LoginBySMSUI");
                }
                if (LoginBySmsFragment.this.pageAction == 1) {
                    LoginPrefs.setLastLoginWay("LoginBySMSUI");
                }
                if (LoginBySmsFragment.this.isAdded()) {
                    LoginBySmsFragment.this.activity.dismissLoadingBar();
                    // Actions 1 and 4 record login type 12 in both stores, send the success
                    // pingbacks and statistics, and show LoginSuccessDialog; action 5 gets none of
                    // this here.
                    if (LoginBySmsFragment.this.pageAction == 1 || LoginBySmsFragment.this.pageAction == 4) {
                        ApiClient.getInstance().setLatestLoginType(12);
                        SpeakerConfigUtils.setLatestLoginType(12);

                        sendPingBackBlock(rpage, "phonenum_login_ok");
                        ChildPingbackSender.sendPageBlockPingback("login", "phone_login_success");
                        LoginBySmsFragment.this.sendPageStatistics();
                        LoginSuccessDialog.showLoginSuccess(LoginBySmsFragment.this.activity);
                    }

                    // Action 1 with isExchangeAccount also hides the keyboard, shows a toast and
                    // finishes the activity.
                    if (LoginBySmsFragment.this.pageAction == 1 && isExchangeAccount) {
                        PBUIHelper.hideSoftkeyboard(LoginBySmsFragment.this.activity);
                        TextToast.showToastMessage(LoginBySmsFragment.this.activity, LoginBySmsFragment.this.getString(R.string.psdk_phone_my_account_reg_success));
                        LoginBySmsFragment.this.activity.finish();
                    }
                }
            }

            static class TextToast {
                static void showToastMessage(Context context, String msg) {
                    ToastHelper.showTextToast(context, msg);
                }
            }
        });
    }

    public void showErrorDialog(String msg, String code) {
        // The OK listener empties the code field so the user types a fresh code.
        PassportDialogs.showConfirmDialog(this.activity, msg, this.activity.getString(R.string.psdk_btn_OK), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codeInput.setText("");
            }
        });
    }

    public void resetAndShowError(String msg, String code) {
        // Clearing the field first fires the code watcher, which hides the error and disables
        // commit. Showing msg afterwards keeps it visible; in the reverse order the watcher would
        // hide it again.
        codeInput.setText("");
        commitButton.setEnabled(false);
        onFrequencyLimit(true, msg);
    }

    @Override
    public void onFrequencyLimit(boolean show, String error) {
        // With show true, errorText becomes visible with the given text, and two exact literals
        // also send wrong_sms or wrong_phone pingbacks. With show false, the line is hidden.
        if (show) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(error);
            if ("验证码不匹配".equals(error)) {// hard coding
                ChildPingbackSender.sendPageBlockPingback("login", "wrong_sms");
                sendPingBackBlock(rpage, "wrong_sms");
            } else if ("手机号格式错误".equals(error)) {// hard coding
                ChildPingbackSender.sendPageBlockPingback("login", "wrong_phone");
                sendPingBackBlock(rpage, "wrong_phone");
            }
            return;
        }
        hideErrorText();
    }

    @Override
    protected int getContentLayoutId() {
        // Side effect: each call marks this page as the current login page in LoginManager.
        LoginManager.getInstance().setCurrentLoginPage("LoginBySMSUI");
        return R.layout.union_login_sms;
    }

    @Override
    protected String getRpage() {
        return rpage;
    }

    protected void sendPingBackBlock(String page, String block) {
        // Builds one click pingback with the given page and block.
        SpeakerPingback.sendClickPingback(new SpeakerPB2Statics().rpage(page).block(block));
    }

    @Override
    public String getPageKey() {
        // The phone text serves as the page key, or null when the field is not built. When
        // DebugLog reports debug mode, any exception is rethrown; otherwise it is printed and null
        // is returned.
        try {
            if (phoneInput != null && phoneInput.getText() != null) {
                return phoneInput.getText().toString();
            }
            return null;
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
                return null;
            }
        }
    }

    @Override
    public void onPageVisible() {
        // A digits-only shared_phone_number in the transform data is written into the phone field;
        // empty values or ones such as "138-0000" are ignored. Within initView this runs before
        // the phone prefill, so there the later setText calls replace it. Exceptions follow the
        // same debug rule as getPageKey.
        try {
            super.onPageVisible();
            if (phoneInput != null && activity != null
                    && activity.getTransformData() != null
                    && activity.getTransformData() instanceof Bundle) {

                Object transformData = activity.getTransformData();
                final Bundle bundle = (Bundle) transformData;
                String phone = bundle.getString("shared_phone_number", "");
                if (!TextUtils.isEmpty(phone)) {
                    if (TextUtils.isDigitsOnly(phone)) {
                        phoneInput.setText(phone);
                    }
                }
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }
}
