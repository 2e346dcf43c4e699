/*
 * Runs an SMS login screen where the user enters a phone number and area code, requests a
 * verification code, then logs in with a six-character code. A code request goes from submitLogin
 * to requestSmsVerification, which calls LoginFacade.checkSmsLogin and then verifySms before
 * sendSms. A login goes from verifyAndLogin to loginWithPhoneAndCode, whose returned token is
 * passed to loginByPhoneCode for the final PassportSdk request. The static lastSendTimeMillis and
 * countdownHandler keep the submit button locked for 60 seconds after a send, and startCountdown
 * resumes from that timestamp when the view is rebuilt. LoginSession's auto-login flag mirrors the
 * protocol checkbox, and both action buttons check it before doing anything.
 */
package app.login.sms;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.iqiyi.passportsdk.utils.PToast;

import res.DrawableRes;
import res.IdRes;
import res.StringRes;

import net.rentarex.RequestCallback;

import org.velreren.android.video.ui.account.areacode.AreaCodeListActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

import passport4.SimpleCallback;
import passport4.SmsCallback;

import psdk.theme.PCheckBox;
import psdk.theme.PSRL;

import login.ApiClient;
import login.LoginListener;
import login.LoginSession;

import facade.LoginFacade;

import passport.api.PassportSdk;
import passport.merge.SportMergeHelper;
import passport.settings.LoginPrefs;
import passport.settings.PassportPrefs;
import passport.settings.PassportUtils;
import passport.settings.PingbackLogger;
import passport.trace.LoginPingback;
import passport.trace.LoginTraceData;

import app.activity.ErrorHandler;
import app.dialog2.ToastHelper;

import ui.dialog.DialogHelper;
import ui.helper.PBUIHelper;

import account.litecallback.LiteAccountCallbackHolder;

public class SmsLoginFragment extends VerifyPhoneFragment implements CountdownHandler.CountdownListener {

    /**
     * Static, so it is shared by every instance of this fragment. It holds the last code-send
     * time, from which elapsedSeconds derives the countdown. It stays 0 until onLoginSuccess sets
     * it.
     */
    public static long lastSendTimeMillis;
    private View topTipView, bottomView;
    private View protocolView;
    private EditText codeInput;
    private ImageView clearPhoneButton, clearCodeButton;
    /**
     * When false, the phone field's focus listener leaves the clear button alone; tapping the
     * phone clear button sets it back to true.
     */
    private boolean clearEnabled = true;
    /**
     * Created with this fragment as its listener, so its countdown reports arrive in
     * onCountdownTick and onCountdownFinished.
     */
    private final CountdownHandler countdownHandler = new CountdownHandler(this);
    private PCheckBox protocolCheckBox;
    private PSRL psrlView;

    @Override
    protected boolean isEmbedded() {
        return true;
    }

    private boolean isClearEnabled() {
        return clearEnabled;
    }

    protected void setClearEnabled(boolean clearEnabled) {
        this.clearEnabled = clearEnabled;
    }

    @Override
    protected int getLayoutResId() {
        return 4;
    }

    /**
     * Hook that runs in createContentView after the phone field is filled and before its clear
     * button state is computed; empty here.
     */
    protected void onPreLayout() {

    }

    /**
     * This and the other visibility hooks are protected and read once in createContentView, so a
     * subclass can hide a section by returning false; a hidden section is INVISIBLE and keeps its
     * space.
     */
    protected boolean isProtocolVisible() {
        return true;
    }

    @Override
    public void showLoading() {
        liteActivity.showLoginLoadingBar(null);
    }

    @Override
    public void dismissLoading() {
        liteActivity.dismissLoadingBar();
    }

    protected boolean isTopTipVisible() {
        return true;
    }

    protected boolean isBottomVisible() {
        return true;
    }

    protected boolean isProtocolTextVisible() {
        return true;
    }

    @Override
    protected void initViews() {
        // Logs a cancel pingback labelled with the back-key event plus the page id, then leaves
        // through exitAndFinish.
        LoginPingback.sendLoginCancel("onBackKeyEvent" + getRpage());
        exitAndFinish();

    }

    @Override
    public String getRpage() {
        // Page id passed to this screen's pingbacks, such as the page-show event logged at the end
        // of createContentView.
        return "pssdkhf-ph";
    }

    @Override
    public void clearState() {
        // Only records the close click; no field is reset.
        PingbackLogger.logClick("pssdkhf_close", "pssdkhf_close", getRpage());
    }

    @Override
    public void initPhone() {
        super.initPhone();
    }

    public void reportLoginSuccess() {
        PingbackLogger.logPageShow("pssdkhf-phscs");
    }

    @Override
    protected void onNextClick() {
        // Records the start of an SMS login attempt before the checks in submitLogin run.
        LoginPingback.startLogin(getRpage(), "psms");
        this.submitLogin();
    }

    private void submitLogin() {
        // Two guards run before any request: isPhoneAllowed, whose failure is shown with the
        // network-error text, and the phone-for-area-code check. The phoneNumber field is
        // refreshed from the input in between, so the request always uses the current text.
        if (!this.isPhoneAllowed()) {
            MessageHelper.showRes(liteActivity, StringRes.psdk_network_error);
            return;
        }
        phoneNumber = this.getPhoneNumber();
        if (!this.checkCodeValid(areaCode, phoneNumber)) {
            MessageHelper.showRes(liteActivity, StringRes.psdk_sms_phone_invalid_error);
            return;
        }
        this.requestSmsVerification(phoneNumber);
    }

    private void startCountdown() {
        // 60秒倒计时。刷新页面后根据时间戳继续倒计时
        long delta = elapsedSeconds();
        // Example: a code sent 20 s ago gives delta 20, so the handler counts down from 40. At 60
        // s or more nothing starts, and updateClearButton decides the button state instead.
        if (delta < 60L) {
            countdownHandler.setCountdown(60 - (int) delta);
            countdownHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onCountdownTick(int remain) {
        // Ticks can arrive after the fragment is detached, where getString would throw, hence the
        // isAdded check. While counting, the submit button stays disabled and shows the remaining
        // seconds.
        if (!isAdded()) {
            return;
        }
        submitButton.setEnabled(false);
        submitButton.setText(getString(StringRes.psdk_sms_recall_after_seconds, remain));
    }

    @Override
    public void onCountdownFinished() {
        if (!isAdded()) {
            return;
        }
        // Sending is re-enabled only for a valid phone number, but the resend label is always
        // restored.
        if (isPhoneValid()) {
            submitButton.setEnabled(true);
        }

        submitButton.setText(getString(StringRes.psdk_sms_recall_now));

    }


    /**
     * 发送验证码
     */
    protected void requestSmsVerification(final String phoneNumber) {
        // The loading bar shown here is dismissed on each failure path, but on the success paths
        // it is left up when sendSms is called.
        LoginPrefs.setIntentToLogin("LoginBySMSUI");
        showLoading();
        final String curPhoneNumber = phoneNumber;
        LoginFacade.checkSmsLogin(areaCode, phoneNumber, new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                LoginFacade.verifySms(areaCode, curPhoneNumber, new SimpleCallback() {
                    @Override
                    public void onSuccess() {
                        sendSms(false, false);
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        dismissLoading();
                        // Code P00950 goes to ErrorHandler with no listener; any other failure
                        // just shows the server message as a toast.
                        if ("P00950".equals(code)) {
                            ErrorHandler handler = new ErrorHandler(liteActivity);
                            handler.handleError("P00950", msg, null);
                        } else {
                            ToastHelper.showTextToast(liteActivity, msg);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        dismissLoading();
                        ToastHelper.showResToast(liteActivity, StringRes.psdk_loading_wait);
                    }

                }, "");
            }

            @Override
            public void onFailed(Object object) {
                // The failure payload is compared as an Object. P00159 still proceeds to sendSms
                // with loading left up, and P02040 only hides loading. Anything else logs a login
                // failure, then shows the payload in a dialog if it is a String, or a generic wait
                // toast otherwise.
                if ("P00159".equals(object)) {
                    sendSms(false, false);
                } else {
                    if ("P02040".equals(object)) {
                        // 只关闭加载，不弹出文案。
                        dismissLoading();
                    } else {
                        dismissLoading();
                        LoginPingback.sendLoginFail(getRpage());
                        if (object instanceof String) {
                            DialogHelper.showInfoDialog(liteActivity, (String) object, null);
                        } else {
                            ToastHelper.showResToast(liteActivity, StringRes.psdk_loading_wait);
                        }

                    }
                }
            }
        });
    }

    /**
     * Thin static wrappers over ToastHelper, used for this screen's validation and error messages.
     */
    public static class MessageHelper {
        public static void showText(Context context, String msg) {
            ToastHelper.showTextToast(context, msg);
        }

        public static void showRes(Context context, int resId) {
            ToastHelper.showResToast(context, resId);
        }
    }

    private void loginByPhoneCode(final String phone, final boolean autoLogin) {
        // The phone argument receives the token that onCodeSent delivers, and autoLogin selects
        // both the success toast and whether the follow-up page may open.
        PassportSdk.sendRequest(phone, true, "psms", autoLogin, new SimpleCallback() {

            @Override
            public void onSuccess() {
                // The success pingback, the last login way, and the user id with its area code are
                // saved before the isAdded check. They are stored even when the fragment is gone;
                // only the UI work below is skipped.
                reportLoginSuccess();
                LoginPrefs.setLastLoginWay("LoginBySMSUI");
                // 记住了上次的登陆
                String uid = PassportSdk.getCurrentUserInfo().getLoginResponse().getUserId();
                PassportPrefs.saveSuccessLoginUser(uid);
                PassportPrefs.saveSuccessLoginUserArea(uid, areaCode);

                if (!isAdded()) {
                    return;
                }

                countdownHandler.sendEmptyMessage(2);
                PBUIHelper.hideSoftkeyboard(liteActivity);
                liteActivity.dismissLoadingBar();

                ResToastWrapper.showRes(liteActivity, autoLogin ? StringRes.psdk_phone_verify_login_success : StringRes.psdk_phone_qd_login_success);

                // The holder's follow-up page opens only when all of these hold: portrait mode,
                // autoLogin set, the activity not degraded, the holder enabled, and the session
                // not flagged phone-bound. Any other combination calls finishLoginSuccess.
                if (!liteActivity.isLandscapeMode() && autoLogin && !liteActivity.isDegrade() && LiteAccountCallbackHolder.getInstance().isEnabled() && !LoginSession.getInstance().isPhoneBound()) {
                    dismiss();
                    LiteAccountCallbackHolder.getInstance().onPageStart(liteActivity);
                } else {
                    finishLoginSuccess();
                }

            }

            @Override
            public void onFailed(String code, final String msg) {
                // Failure and network error both send message 2 to the countdown handler and hide
                // loading. Failure shows the server message, while network error shows the
                // network-error text.
                if (!isAdded()) {
                    return;
                }
                liteActivity.dismissLoadingBar();
                countdownHandler.sendEmptyMessage(2);
                showToast(msg);

            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }
                liteActivity.dismissLoadingBar();
                countdownHandler.sendEmptyMessage(2);
                showToast(getString(StringRes.psdk_network_error));


            }

        });
    }

    private void showToast(String msg) {
        MessageHelper.showText(liteActivity, msg);
    }

    public void clearCodeInput() {
        // Null-checked because callbacks can call it before createContentView has assigned
        // codeInput.
        if (codeInput != null) {
            codeInput.setText("");
        }
    }

    /**
     * 短信验证码登陆
     */
    protected void loginWithPhoneAndCode(String phone, String smsCode) {
        // Loading is shown before the network call, and the trace biz type is set to psms so this
        // attempt is recorded as an SMS login.
        PBUIHelper.hideKeyboard(codeInput);
        liteActivity.showLoginLoadingBar(null);
        LoginTraceData.getInstance().setBizType("psms");
        this.codeInput.post(new Runnable() {
            @Override
            public void run() {

            }
        });
        ApiClient.getInstance().loginWithSmsCode(getLayoutId(), areaCode, phone, smsCode, new SmsCallback() {

            @Override
            public void onCodeSent(final String token, final boolean autoLogin) {
                // On success, the returned token is handed to loginByPhoneCode and the typed code
                // is cleared straight away.
                loginByPhoneCode(token, autoLogin);
                clearCodeInput();
            }

            @Override
            public void onFailed(final String code, final String msg) {
                if (!isAdded()) {
                    return;
                }
                liteActivity.dismissLoadingBar();
                clearCodeInput();
                // P00182 and P00180 get a plain info dialog and skip ErrorHandler entirely,
                // including the pingbacks below.
                if ("P00182".equals(code) || "P00180".equals(code)) {
                    DialogHelper.showInfoDialogSimple(liteActivity, msg, null);
                    return;
                }

                ErrorHandler handler = new ErrorHandler(liteActivity);
                // ErrorHandler reports whether it consumed the code. Its onReset listener empties
                // both fields and puts focus back on the phone field.
                boolean consumed = handler.handleError(code, msg, new LoginListener() {
                    @Override
                    public void onReset() {
                        SmsLoginFragment.this.clearPhoneInput();
                        SmsLoginFragment.this.focusPhoneInput();
                        SmsLoginFragment.this.clearCodeInput();
                    }
                });


                // Only unconsumed errors are logged and toasted: P00405 counts as code_error, and
                // every other code counts as code_timeout.
                if (!consumed) {

                    // code错误时，发送pingback，
                    if ("P00405".equals(code)) {
                        PingbackLogger.logError("code_error");
                    } else {
                        PingbackLogger.logError("code_timeout");
                    }

                    showToast(msg);

                }

            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }
                clearCodeInput();
                liteActivity.dismissLoadingBar();
                // A network error is logged as code_timeout as well, and the code field is cleared
                // so the user has to retype it.
                PingbackLogger.logError("code_timeout"); //验证码失败问题
                showToast(getString(StringRes.psdk_network_error));
            }
        }, "");
    }

    @Override
    public PCheckBox getProtocolCheckBox() {
        return protocolCheckBox;
    }


    public void syncProtocolCheckBox() {
        // Copies LoginSession's auto-login flag into the checkbox; the change listener set in
        // createContentView writes it back. Does nothing when the layout has no checkbox.
        if (protocolCheckBox == null) {
            return;
        }
        if (LoginSession.getInstance().isAutoLogin()) {
            protocolCheckBox.setChecked(true);
        } else {
            protocolCheckBox.setChecked(false);
        }
    }

    @Override
    public View createContentView(Bundle savedState) {
        // Builds and wires the screen. Some listeners use fields assigned further down, such as
        // phoneEditText, which works because they only run after this method returns.
        View view = getContentView();

        liteActivity.getContentView().setVisibility(View.VISIBLE);

        topTipView = view.findViewById(IdRes.phoneUnderTopTipLayout);
        topTipView.setVisibility(isTopTipVisible() ? View.VISIBLE : View.INVISIBLE);
        clearPhoneButton = (ImageView) view.findViewById(IdRes.phone_clear_btn);
        clearCodeButton = (ImageView) view.findViewById(IdRes.msg_clear_btn);
        // The checkbox is looked up through the callback holder and may be null;
        // syncProtocolCheckBox and the listener setup below check for that.
        protocolCheckBox = LiteAccountCallbackHolder.getInstance().findCheckBox(view);
        liteActivity.resetProtocol();
        // 设置复选框
        syncProtocolCheckBox();

        if (protocolCheckBox != null) {
            protocolCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        LoginSession.getInstance().setAutoLogin(true);
                    } else {
                        LoginSession.getInstance().setAutoLogin(false);
                    }
                }
            });
        }

        // Clearing the phone also unlocks the field, re-enables clear-button handling, and resets
        // the session region and phone-bound flag.
        clearPhoneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                phoneEditText.setText("");
                phoneEditText.setEnabled(true);
                setClearEnabled(true);
                LoginSession.getInstance().setRegion("");
                LoginSession.getInstance().setPhoneBoundFlag(false);

            }
        });
        // 手机号登陆
        submitButton = (TextView) view.findViewById(IdRes.phone_account_login);
        tipView = (TextView) view.findViewById(IdRes.tv_dynamic_login);
        areaCodeView = (TextView) view.findViewById(IdRes.areaCodeTextView);
        // Opens the area-code list with request code 0 and a style extra chosen by orientation.
        // Its result is not 7000, so onActivityResult passes it to the superclass.
        areaCodeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PingbackLogger.logRegionClick("psprt_region", getRpage());
                PBUIHelper.hideSoftkeyboard(liteActivity);
                Intent intent = new Intent(liteActivity, AreaCodeListActivity.class);
                if (liteActivity.isLandscapeMode()) {
                    intent.putExtra("KEY_STYLE", 2);
                } else {
                    intent.putExtra("KEY_STYLE", 1);
                }
                intent.putExtra("KEY_AREA_TYPE", 1);
                SmsLoginFragment.this.startActivityForResult(intent, 0);
            }
        });
        applyClearIcon(areaCodeView);

        codeInput = (EditText) view.findViewById(IdRes.msg_et);
        bindInputLegacy(codeInput);
        // Losing focus hides the code clear button as INVISIBLE; gaining focus shows it only when
        // the field has text.
        codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    clearCodeButton.setVisibility(View.INVISIBLE);
                } else {
                    if (!PassportUtils.isEmpty(codeInput.getText().toString())) {
                        clearCodeButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is handled; returning false for other actions leaves them
                // to the editor's default behaviour.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    return handleEditorDone();
                }
                return false;
            }
        });

        clearCodeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                codeInput.setText("");
                codeInput.setEnabled(true);

            }
        });

        codeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean isEmpty = PassportUtils.isEmpty(String.valueOf(s));
                clearCodeButton.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                // The login-by-code view is enabled only at exactly six characters: "12345" leaves
                // it disabled, "123456" enables it, and a seventh character disables it again.
                if (s.length() == 6) {
                    tipView.setEnabled(true);
                } else {
                    tipView.setEnabled(false);
                }
            }
        });

        // 协议
        protocolView = view.findViewById(IdRes.protocol_layout);
        protocolView.setVisibility(isProtocolVisible() ? View.VISIBLE : View.INVISIBLE);

        phoneEditText = (EditText) view.findViewById(IdRes.input_phone_et);
        bindInputLegacy(phoneEditText);
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearButton(String.valueOf(s));

                // Text without '*' is treated as typed input: it becomes the session region and
                // clears the phone-bound flag. Text containing '*' leaves the stored session
                // values as they are.
                if (!String.valueOf(s).contains("*")) {
                    LoginSession.getInstance().setRegion(String.valueOf(s));
                    LoginSession.getInstance().setPhoneBoundFlag(false);
                }

            }
        });
        phoneEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // With clearing disabled, focus changes never touch the phone clear button.
                if (!isClearEnabled()) {
                    return;
                }
                if (!hasFocus) {

                    clearPhoneButton.setVisibility(View.INVISIBLE);
                } else {
                    if (!PassportUtils.isEmpty(phoneEditText.getText().toString())) {
                        clearPhoneButton.setVisibility(View.VISIBLE);

                    }
                }

            }
        });

        // Starts disabled; updateClearButton or onCountdownFinished enable it later, and only for
        // a valid phone number.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Protocol gate: syncCheckBoxState runs first. The session flag then chooses
                // between the base clickListener and a tip bubble anchored on the checkbox.
                syncCheckBoxState();
                if (LoginSession.getInstance().isAutoLogin()) {
                    clickListener.onClick(v);
                } else {
                    PToast.showBubble(liteActivity, protocolCheckBox,
                            StringRes.psdk_register_protocol_tip);
                }

            }
        });
        tipView.setEnabled(false);
        tipView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same protocol gate as the submit button; when it passes, the typed code goes
                // through verifyAndLogin.
                syncCheckBoxState();
                if (LoginSession.getInstance().isAutoLogin()) {
                    verifyAndLogin(String.valueOf(codeInput.getText()));
                } else {
                    PToast.showBubble(liteActivity, protocolCheckBox, StringRes.psdk_register_protocol_tip);
                }
            }
        });
        // Arguments are read before initPhone and fillPhoneNumber. updateClearButton then runs on
        // the filled text, and startCountdown comes after, so a countdown still running controls
        // the submit button.
        readArguments();
        initPhone();
        fillPhoneNumber(phoneEditText);
        onPreLayout();
        updateClearButton(phoneEditText.getText().toString());
        // 倒计时
        startCountdown();
        LiteAccountCallbackHolder.getInstance().bindThirdPartyView(liteActivity, view, thirdLoginPresenter, this);
        // 协议文本
        TextView text = (TextView) view.findViewById(IdRes.protocol_checkbox_text);
        PBUIHelper.buildDefaultProtocolText(liteActivity, text);
        text.setVisibility(isProtocolTextVisible() ? View.VISIBLE : View.INVISIBLE);

        // The bottom section is optional in the inflated layout, so its visibility hook applies
        // only when the section is found.
        bottomView = LiteAccountCallbackHolder.getInstance().findSubView(view);
        if (bottomView != null) {
            bottomView.setVisibility(isBottomVisible() ? View.VISIBLE : View.INVISIBLE);
        }

        psrlView = (PSRL) view.findViewById(IdRes.psdk_psrl_username_layout);
        if (psrlView != null) {
            psrlView.setUserNameEnter(phoneEditText);
        }

        PingbackLogger.logPageShow(getRpage());
        return adjustView(view);
    }

    private void applyClearIcon(TextView view) {
        if (view == null) {
            return;
        }
        Drawable icon;
        if (PassportUtils.isPlayerMode()) {
            icon = liteActivity.getResources().getDrawable(DrawableRes.psdk_input_clear_player);
        } else {
            icon = liteActivity.getResources().getDrawable(DrawableRes.psdk_input_clear);
        }
        // setCompoundDrawables uses the drawable's bounds as given, so they are set to its minimum
        // size first. Player mode picks the player variant of the icon.
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        view.setCompoundDrawables(null, null, icon, null);
    }

    private void verifyAndLogin(String smsCode) {
        // The phone is re-read before every code login. An invalid number shows the error and also
        // clears the typed code.
        phoneNumber = this.getPhoneNumber();
        if (!this.checkCodeValid(areaCode, phoneNumber)) {
            MessageHelper.showRes(liteActivity, StringRes.psdk_sms_phone_invalid_error);
            clearCodeInput();
            return;
        }
        this.loginWithPhoneAndCode(phoneNumber, smsCode);
    }

    private boolean checkCodeValid(String area, String phoneNumber) {
        // Validates the phone number for the given area code through PassportUtils; the SMS code
        // itself is not checked here.
        return PassportUtils.isValidPhoneForCarrier(area, phoneNumber);
    }

    private boolean handleEditorDone() {
        // Checks run in this order: phone, empty code, code length. Each failure shows its message
        // and returns true so the Done key is consumed. A six-character code leaves tipView
        // enabled, so its click applies the protocol gate. False comes back only when tipView is
        // null or disabled.
        if (phoneEditText != null && !isPhoneValid()) {
            MessageHelper.showRes(liteActivity, StringRes.psdk_phone_number_invalid_try_again);
            return true;
        }
        if (codeInput != null && codeInput.length() == 0) {
            MessageHelper.showRes(liteActivity, StringRes.psdk_phone_my_account_vcode_input_empty_error);
            return true;
        }
        if (codeInput != null && codeInput.length() != 6) {
            MessageHelper.showRes(liteActivity, StringRes.psdk_sms_code_length_error);
            return true;
        }
        if (tipView != null && tipView.isEnabled()) {
            tipView.callOnClick();
            return true;
        }
        return false;
    }

    private void clearPhoneInput() {
        if (phoneEditText != null) {
            phoneEditText.setText("");
            // Also resets the cached phoneNumber so a later step cannot reuse the old value.
            phoneNumber = "";
        }
    }

    private void focusPhoneInput() {
        if (phoneEditText != null) {
            phoneEditText.requestFocus();
        }
    }

    private void updateClearButton(String content) {
        boolean empty = PassportUtils.isEmpty(String.valueOf(content));
        clearPhoneButton.setVisibility(empty ? View.GONE : View.VISIBLE);
        // Typing enables submit based on isPhoneValid only after more than 60 seconds; before
        // that, the countdown owns the button. At exactly 60 seconds neither this nor
        // startCountdown enables it.
        if (elapsedSeconds() > 60) {
            submitButton.setEnabled(isPhoneValid());
        }
    }

    private long elapsedSeconds() {
        // Whole seconds, truncated, so 59,999 ms gives 59. The absolute value keeps a clock moved
        // backwards from giving a negative gap. With lastSendTimeMillis still 0, the result is the
        // current epoch time in seconds, far above 60.
        return Math.abs(System.currentTimeMillis() - lastSendTimeMillis) / 1000;
    }

    @Override
    protected Fragment getFragment() {
        return this;
    }

    /**
     * Factory that attaches the bundle later read by readArguments.
     */
    public static SmsLoginFragment newInstance2(Bundle arg) {
        SmsLoginFragment fragment = new SmsLoginFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    /**
     * 读取参数
     */
    private void readArguments() {
        Bundle argus = getArguments();
        if (argus != null) {
            // Only a numeric phoneNumber argument is used: it becomes the session region with the
            // phone_need_encrypt flag, and the area code and name come from the same bundle.
            // Otherwise nothing is read, not even the area code.
            String phoneNumber = PassportUtils.getBundleString(argus, "phoneNumber");

            if (!PassportUtils.isNotNumeric(phoneNumber)) {
                boolean needEncrypt = PassportUtils.getBooleanFromBundle(argus, "phone_need_encrypt");
                LoginSession.getInstance().setRegion(phoneNumber);
                LoginSession.getInstance().setPhoneBoundFlag(needEncrypt);
                areaCode = argus.getString("areaCode");
                areaName = argus.getString("areaName");
            }
        }
    }

    @Override
    protected View getContentView() {
        // The layout id comes from the callback holder for this activity and is inflated with no
        // parent.
        return View.inflate(liteActivity, LiteAccountCallbackHolder.getInstance().getLayoutResId(liteActivity), null);

    }

    /**
     * Both entry points show the fragment in the activity's frame under the tag LiteSmsLoginUI.
     * This one passes no arguments, so readArguments finds nothing.
     */
    public static void startVerifyPhone(LiteAccountActivity activity) {
        SmsLoginFragment ui = new SmsLoginFragment();
        ui.showInFrame(activity, "LiteSmsLoginUI");
    }

    public static void startVerifyPhoneWithArgs(LiteAccountActivity activity, Bundle arg) {
        SmsLoginFragment ui = SmsLoginFragment.newInstance2(arg);
        ui.showInFrame(activity, "LiteSmsLoginUI");
    }

    @Override
    protected void onLoginSuccess() {
        // Focuses the code field, stamps lastSendTimeMillis with the current time and posts
        // message 1 to the countdown handler. A view rebuilt within 60 seconds then resumes the
        // countdown through startCountdown.
        if (codeInput != null) {
            codeInput.requestFocus();
        }

        lastSendTimeMillis = System.currentTimeMillis();
        countdownHandler.sendEmptyMessage(1);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 7000 goes to SportMergeHelper; any other request, including the area-code
        // pick, is handled by the superclass.
        if (requestCode == 7000) {
            SportMergeHelper.handleLoginResult(liteActivity, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Same ToastHelper call as MessageHelper.showRes; loginByPhoneCode uses it for the success
     * toast.
     */
    public static class ResToastWrapper {
        public static void showRes(Context context, int resId) {
            ToastHelper.showResToast(context, resId);
        }
    }

}
