/*
 * Runs the page where the user types an SMS verification code, then sends that code to one of many
 * account operations chosen by the integer pageAction: SMS login, binding or changing a phone,
 * password reset, inspection flows or third-party binding. The page's state (phone, area code,
 * pageAction, inspection flags) comes from the activity's transform data on first creation and
 * from the saved instance state after recreation, and onSaveInstanceState writes it back. When the
 * code view reports completion through onLoadStart, the digits are joined into verifyCode and
 * dispatchAction picks the request. Each request's callback dismisses the loading bar, messages
 * the countdown handler, and then either navigates or resets the inputs through showErrorDialog or
 * showErrorToast.
 */
package account.verifydevice;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.account.BaseAccountPage;
import app.account.dialog.PassportDialogs;
import app.account.dialog.ProblemsDialog;
import app.login.sms.CountdownHandler;
import app.login.sms.SmsCodeViewHolder;
import app.login.sms.SmsLoginCallbacks;
import app.passport.model.CheckEnvResult;
import app.protocol.LoginErrorMapper;
import account.flow.AccountPhoneFlow;
import device.KeyboardUtils;
import interflow.InterflowSdk;
import login.ApiClient;
import login.ui.AccountFlowDelegate;
import net.rentarex.RequestCallback;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.speaker.util.SpeakerConfigUtils;
import passport.ResultListener;
import passport.api.PassportSdk;
import passport.api.UserInfoUtils;
import passport.login.AccountCheckCallback;
import passport.login.LoginFlow;
import passport.settings.LoginPrefs;
import passport.settings.PackageUtils;
import passport.settings.PingbackLogger;
import passport3.AccountInfo;
import passport3.LoginPresenter;
import passport4.AccountApi;
import passport4.ExtendedCallback;
import passport4.LoginCallback;
import passport4.SimpleCallback;
import passport4.SmsCallback;
import ui.dialog.DialogHelper;
import ui.helper.PBUIHelper;
import app.dialog2.ToastHelper;
import com.iqiyi.passportsdk.PassportAccountManager;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.utils.PassportLog;

/**
 * The page listens to its own CountdownHandler and also receives the SmsCodeViewHolder callbacks:
 * onLoadStart when the code is complete, onRetry for resend and onViewClicked for taps on a box.
 */
public class PhoneVerifyCodeUI extends BaseAccountPage implements CountdownHandler.CountdownListener, SmsLoginCallbacks {
    /**
     * These start as empty strings, but the saved-state path reads them with getString and no
     * default, so they can become null after recreation if the keys are missing.
     */
    private String areaCode = "";
    private String areaName = "";
    private String phoneNumber;
    /**
     * pageAction selects the request made in dispatchAction, the pingback page name in getRpage,
     * the problem list in showProblemsDialog and several success branches. It is persisted under
     * "page_action_vcode", the same key other pages put in their bundles.
     */
    private int pageAction;
    private boolean isBaseLine = false;
    private TextView problemsView;
    private SmsCodeViewHolder codeInputView;
    /**
     * The handler is built with this page as its listener, so onCountdownTick and
     * onCountdownFinished run here. Message 1 is sent whenever a code is requested. Message 2 is
     * sent on almost every failure path and on some success paths. onDestroyView removes only
     * pending message 1.
     */
    private CountdownHandler timerHandler = new CountdownHandler(this);
    /**
     * onLoadStart rebuilds this from the input boxes before dispatchAction runs. Every submit
     * method reads this field instead of taking a parameter, so the order onLoadStart then
     * dispatchAction must be kept.
     */
    private String verifyCode;
    private ProblemsDialog problemsDialog;
    /**
     * The listener is kept so that onDestroyView can unregister the same instance that initViews
     * registered.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;
    private String hiddenPhoneNumber;
    /**
     * This is set once the user confirms leaving in the back dialog. After that, handleKeyEvent
     * returns false, so the synthetic back key from sendBackKey passes through instead of
     * reopening the dialog.
     */
    private boolean isExiting;
    /**
     * When true, the inspection variants are used: resendCode calls sendInspectSmsCode,
     * requestSmsCode calls verifyInspectSmsCode, and actions 2, 6, 7, 8 and 11 go to different
     * follow-up pages.
     */
    private boolean inspectFlag;
    private boolean isMdeviceChangePhone;
    /**
     * jumpToSecondInspect puts the "from_second_inspect" key into its bundle. When this flag and
     * inspectFlag are both true, actions 2 and 7 go to AccountPhoneFlow.updatePhone instead of
     * opening the bind or change page.
     */
    private boolean fromSecondInspect;
    /**
     * Handles the result of an inspection resend from resendCode. Success clears every box and
     * refocuses the first one. Failure and network error also send countdown message 2. onResult
     * is the over-limit case, logged as P00174, and shows a text toast.
     */
    private final ResultListener smsCallback = new ResultListener() {
        @Override
        public void onSuccess() {
            // Each callback checks isAdded first because the response can arrive after the
            // fragment has detached, when activity and getString can no longer be used.
            if (!isAdded()) {
                return;
            }
            PhoneVerifyCodeUI.this.activity.dismissLoadingBar();
            ToastHelper.showResToast(activity, R.string.psdk_phone_email_register_vcodesuccess);
            // currentIndex is reset before the boxes are cleared, so the next digit lands in the
            // first box, and getCurrentEditText returns that box for the keyboard call below.
            codeInputView.currentIndex = 0;
            for (EditText editText : codeInputView.codeInputs) {
                editText.setText(null);
            }
            PBUIHelper.showSoftKeyboard(codeInputView.getCurrentEditText(), activity);
        }

        @Override
        public void onFailed(String s, String s1) {
            if (!isAdded()) {
                return;
            }
            PhoneVerifyCodeUI ui = PhoneVerifyCodeUI.this;
            ui.activity.dismissLoadingBar();
            PingbackLogger.logResult(getRpage(), false, s);
            timerHandler.sendEmptyMessage(2);
            PassportDialogs.showErrorDialog(activity, s1, s, getRpage());
        }

        @Override
        public void onNetworkError() {
            if (!isAdded()) {
                return;
            }
            PhoneVerifyCodeUI ui = PhoneVerifyCodeUI.this;
            ui.activity.dismissLoadingBar();
            timerHandler.sendEmptyMessage(2);

            PingbackLogger.logClick("psprt_timeout", getRpage());
            ToastHelper.showResToast(activity, R.string.psdk_tips_network_fail_and_try);
        }

        @Override
        public void onResult(String s, String s1) {
            if (!isAdded()) {
                return;
            }
            PhoneVerifyCodeUI ui = PhoneVerifyCodeUI.this;
            ui.activity.dismissLoadingBar();
            PingbackLogger.logClick("psprt_P00174", getRpage());
            ToastHelper.showTextToast(activity, getString(R.string.psdk_sms_over_limit_tips));
        }
    };

    /**
     * Used for action 7 without inspection. The code, area code, phone and isMdeviceChangePhone go
     * to the delegate's register call. Success replaces this page with UNDERLOGIN and passes
     * page_action_vcode 1 when isMdeviceChangePhone is true, or 2 otherwise.
     */
    private void submitChangePhone() {
        AccountFlowDelegate.getInstance().onRegister(isMdeviceChangePhone, this.verifyCode, this.areaCode, this.phoneNumber, new ExtendedCallback() {
            @Override
            public void onSuccess() {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                ToastHelper.showTextToast(activity, getString(R.string.psdk_account_changephone_setsuccuss));
                Bundle args = new Bundle();
                args.putString("areaCode", areaCode);
                args.putString("phoneNumber", phoneNumber);
                if (isMdeviceChangePhone) {
                    args.putInt("page_action_vcode", 1);
                } else {
                    args.putInt("page_action_vcode", 2);
                }
                activity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, args);
            }

            @Override
            public void onFailed(String code, String message) {
                if (!isAdded()) {
                    return;
                }
                PhoneVerifyCodeUI ui = PhoneVerifyCodeUI.this;
                ui.activity.dismissLoadingBar();
                timerHandler.sendEmptyMessage(2);
                PingbackLogger.logResult(getRpage(), false, code);
                // P00159 shows a dialog; dismissing it opens the H5 change-phone page and finishes
                // the activity. P00183 shows a plain dialog and does not reset the inputs. Any
                // other code clears the boxes through showErrorToast and logs the code.
                if ("P00159".equals(code)) {
                    DialogHelper.showInfoDialog(activity, message, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            PingbackLogger.logClick("psprt_P00159_1/1", getRpage());
                            PassportHelper.toH5ChangePhone(activity);
                            activity.finish();
                        }
                    });
                } else if ("P00183".equals(code)) {
                    DialogHelper.showInfoDialogSimple(activity, message, null);
                } else {
                    showErrorToast(message, code);
                }
            }

            // This callback has no isAdded guard, unlike its siblings. The value 1 passed here
            // equals the requestCode that onActivityResult answers by calling bindPhoneWithToken.
            @Override
            public void onCancel() {
                activity.dismissLoadingBar();

                PingbackLogger.logClick("psprt_P00913", getRpage());
                PBUIHelper.toSlideVerification(activity, activity.getCurrentUIPage(), 1);
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }
                PhoneVerifyCodeUI ui = PhoneVerifyCodeUI.this;
                ui.activity.dismissLoadingBar();
                PingbackLogger.logClick("psprt_timeout", getRpage());
                timerHandler.sendEmptyMessage(2);
                showErrorDialog(getString(R.string.psdk_tips_network_fail_and_try), null);
            }
        });
    }

    /**
     * Reached from onActivityResult for request 1 with RESULT_OK. The token is null when the
     * result intent is missing. Every outcome opens UNDERLOGIN; only the toast differs: a success
     * text, the server message, or the network-failure text.
     */
    private void bindPhoneWithToken(String token) {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        AccountApi.getInstance().changePhoneWithToken(areaCode, phoneNumber, token, new SimpleCallback() {
            @Override
            public void onSuccess() {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                activity.openUIPage(UiId.UNDERLOGIN.ordinal());
                ToastHelper.showResToast(activity, R.string.psdk_account_changephone_setsuccuss);
            }

            @Override
            public void onFailed(String code, String message) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                PingbackLogger.logResult(getRpage(), false, code);
                activity.openUIPage(UiId.UNDERLOGIN.ordinal());
                ToastHelper.showTextToast(activity, message);
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                PingbackLogger.logClick("psprt_timeout", getRpage());
                activity.openUIPage(UiId.UNDERLOGIN.ordinal());
                ToastHelper.showResToast(activity, R.string.psdk_tips_network_fail_and_try);
            }
        });
    }

    /**
     * Handles the result of an ordinary resend from resendCode and of the token resend for request
     * 2 in onActivityResult. Success clears the boxes and reopens the keyboard. onData is treated
     * as a timeout. onResponse is the over-limit case.
     */
    private LoginCallback verifyCallback = new LoginCallback() {
        @Override
        public void onSuccess() {
            if (!isAdded()) {
                return;
            }
            activity.dismissLoadingBar();
            ToastHelper.showResToast(activity, R.string.psdk_phone_email_register_vcodesuccess);
            codeInputView.currentIndex = 0;
            for (EditText editText : codeInputView.codeInputs) {
                editText.setText(null);
            }
            PBUIHelper.showSoftKeyboard(codeInputView.getCurrentEditText(), activity);
        }

        @Override
        public void onFailed(String code, String s) {
            if (!isAdded()) {
                return;
            }
            PhoneVerifyCodeUI ui = PhoneVerifyCodeUI.this;
            ui.activity.dismissLoadingBar();
            PingbackLogger.logResult(getRpage(), false, code);
            timerHandler.sendEmptyMessage(2);
            // The environment check result comes from LoginManager. With P00223 at level 3, the
            // first branch is skipped and the generic error dialog shows instead.
            CheckEnvResult ety = LoginManager.getInstance().getCheckEnvResult();
            if ("P00223".equals(code) && ety.getLevel() != 3) {

                // The value 2 passed here equals the requestCode for which onActivityResult
                // resends the code with the returned token.
                PassportHelper.toSlideInspectionEx(activity, activity.getCurrentUIPage(), 2, ety.getToken(), getVcodeType());
            } else if ("P00421".equals(code)) {
                // P00421 and P00422 show the same confirm dialog but log different click and show
                // events. The show event is logged when the dialog opens, and the click event only
                // when OK is tapped.
                PassportDialogs.showConfirmDialog(activity, s, getString(R.string.psdk_btn_OK), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PingbackLogger.logClick("psprt_P00421_1/1", getRpage());
                    }
                });
                PingbackLogger.logShow("ver_versmstop");
            } else if ("P00422".equals(code)) {
                PassportDialogs.showConfirmDialog(activity, s, getString(R.string.psdk_btn_OK), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PingbackLogger.logClick("psprt_P00422_1/1", getRpage());
                    }
                });
                PingbackLogger.logShow("ver_vercounttop");
            } else {
                PassportDialogs.showErrorDialog(activity, s, code, getRpage());
            }
        }

        @Override
        public void onData(Object o) {
            if (!isAdded()) {
                return;
            }
            PhoneVerifyCodeUI ui = PhoneVerifyCodeUI.this;
            ui.activity.dismissLoadingBar();
            timerHandler.sendEmptyMessage(2);
            PingbackLogger.logClick("psprt_timeout", getRpage());
            ToastHelper.showResToast(activity, R.string.psdk_tips_network_fail_and_try);
        }

        @Override
        public void onResponse(String code, String s) {
            if (!isAdded()) {
                return;
            }
            PhoneVerifyCodeUI ui = PhoneVerifyCodeUI.this;
            ui.activity.dismissLoadingBar();
            PingbackLogger.logClick("psprt_P00174", getRpage());
            // With inspectFlag set, the over-limit text is shown as a string, and the show event
            // depends on the action: ver_smstop for action 9, sxdx_dxsx for every other action.
            if (inspectFlag) {
                ToastHelper.showTextToast(activity, getString(R.string.psdk_sms_over_limit_tips));
                if (pageAction == 9) {
                    PingbackLogger.logShow("ver_smstop");
                } else {
                    PingbackLogger.logShow("sxdx_dxsx");
                }
            } else {
                ToastHelper.showResToast(activity, R.string.psdk_sms_over_limit_tips);
            }
        }
    };

    /**
     * Public entry that puts a received code into the boxes. Filling and any completion callback
     * are left to SmsCodeViewHolder.fillCode.
     */
    public void fillCodeFromSms(String code) {
        codeInputView.fillCode(code);
    }

    /**
     * Must run after rootView is assigned, because the holder and problemsView are looked up
     * inside rootView. onViewCreated sets rootView before calling this.
     */
    private void initViews() {
        codeInputView = new SmsCodeViewHolder(rootView, this);
        problemsView = (TextView) rootView.findViewById(R.id.tv_problems);
        problemsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The problems dialog is offered only in the main or lite app. Elsewhere an info
                // dialog with an empty dismiss listener explains that no SMS help is available.
                if (InterflowSdk.isMainApp(activity) || PackageUtils.isLiteApp(activity)) {
                    showProblemsDialog();
                } else {
                    DialogHelper.showInfoDialog(activity, getString(R.string.psdk_phone_my_account_no_sms_tip),
                            new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                }
                            });
                }
            }
        });

        keyboardListener = KeyboardUtils.registerKeyboardListener(activity, new KeyboardUtils.KeyboardHeightListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                // Fresh layout params are built on each call, bottom-aligned and centred. While
                // the keyboard shows, the bottom margin is the keyboard height minus 20, so an 800
                // px keyboard gives a 780 px margin. When it hides, the margin stays 0 and the
                // view drops back to the bottom.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                if (isShowing) {
                    lp.bottomMargin = KeyboardUtils.getKeyboardHeight(activity) - 20;
                }
                problemsView.setLayoutParams(lp);
            }

            @Override
            public void onKeyboardHeightChanged(int keybaordHeight) {
            }
        });
        // onPageLoaded is empty in this class and is called again at the end of onViewCreated, so
        // an override would run twice per view creation.
        onPageLoaded();
    }

    private String getFormattedNumber() {
        return PBUIHelper.getFormatNumber(areaCode, phoneNumber);
    }

    /**
     * The mapped type goes with every send and check call, so the server receives a code type
     * derived from the same pageAction that chose the flow.
     */
    private int getVcodeType() {
        return LoginErrorMapper.mapErrorCode(pageAction);
    }

    /**
     * Used only when there is no saved state. If the transform data is not a Bundle, the fields
     * keep their defaults: pageAction 0, which dispatchAction's default sends to requestSmsCode, a
     * null phoneNumber and false flags.
     */
    private void readArguments() {
        Object data = activity.getTransformData();
        if (data == null || !(data instanceof Bundle)) {
            return;
        }
        Bundle args = (Bundle) data;
        // The phone and area code default to empty strings. areaName and the hidden number stay
        // null when their keys are absent, and page_action_vcode defaults to 0.
        phoneNumber = args.getString("phoneNumber", "");
        areaCode = args.getString("areaCode", "");
        areaName = args.getString("areaName");
        hiddenPhoneNumber = args.getString("psdk_hidden_phoneNum");
        inspectFlag = args.getBoolean("KEY_INSPECT_FLAG", false);
        isBaseLine = args.getBoolean("isBaseLine", false);
        isMdeviceChangePhone = args.getBoolean("isMdeviceChangePhone", false);
        pageAction = args.getInt("page_action_vcode");
        fromSecondInspect = args.getBoolean("from_second_inspect");
    }

    /**
     * Message 1 is sent before the request starts, and the callbacks send message 2 on failure.
     * The inspection path reuses the inspect token and IP stored on AccountApi by the earlier
     * inspection step.
     */
    private void resendCode() {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        timerHandler.sendEmptyMessage(1);
        if (inspectFlag) {
            PassportAccountManager.sendInspectSmsCode(phoneNumber, AccountApi.getInstance().getInspectToken(), AccountApi.getInstance().getInspectIp(), areaCode, smsCallback);
        } else {
            AccountApi.getInstance().sendVerifyCode(getVcodeType(), phoneNumber, areaCode, verifyCallback);
        }
    }

    @Override
    public void onRetry() {
        PingbackLogger.logClick("iv_resent", getRpage());
        resendCode();
    }

    /**
     * The holder calls this once the code is entered. pendingDigits is cleared and the boxes are
     * concatenated in order; for example boxes 1,2,3,4,5,6 give "123456". An empty box adds "", so
     * missing digits give a shorter code rather than an error.
     */
    @Override
    public void onLoadStart() {
        codeInputView.pendingDigits = null;
        PingbackLogger.logClick("iv_sent", getRpage());
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        verifyCode = "";
        for (EditText editText : codeInputView.codeInputs) {
            verifyCode += editText.getText().toString();
        }
        dispatchAction(pageAction);
    }

    @Override
    public void onLoadFinish() {
    }

    /**
     * Reached only through handleAction for actions 2 and 7, after requestSmsCode has accepted the
     * code. Without inspection the phone is bound directly. With both inspection flags set, the
     * update flow runs. Otherwise action 7 replaces this page with the change page and action 2
     * pushes the bind page.
     */
    private void handleInspectAction() {
        if (!inspectFlag) {
            submitVerify(false);
        } else if (fromSecondInspect) {
            AccountPhoneFlow.updatePhone(activity, hiddenPhoneNumber, phoneNumber, areaCode, pageAction, false, getRpage());
        } else {
            activity.dismissLoadingBar();
            if (pageAction == 7) {
                openChangePhone();
            } else if (pageAction == 2) {
                openBindPhone();
            }
        }
    }

    /**
     * Runs only from requestSmsCode's success, so the code has already been checked and this picks
     * the follow-up. The parameter shadows the field but receives the same value. Actions 8 and 11
     * open the password page, carrying inspection data or, without inspection, clearing
     * LoginManager's modify-password inspect flag first.
     */
    private void handleAction(int pageAction) {
        PBUIHelper.hideSoftkeyboard(activity);
        switch (pageAction) {
        case 2:
        case 7:
            handleInspectAction();
            break;
        case 8:
        case 11:
            activity.dismissLoadingBar();
            if (inspectFlag) {
                Bundle args = new Bundle();
                args.putBoolean("KEY_INSPECT_FLAG", true);
                args.putInt("page_action_vcode", pageAction);
                args.putString("phoneNumber", phoneNumber);
                args.putString("areaCode", areaCode);
                activity.replaceUIPage(UiId.MODIFY_PWD_APPLY.ordinal(), true, args);
            } else {
                LoginManager.getInstance().setModifyPwdInspect(false);
                activity.replaceUIPage(UiId.MODIFY_PWD_APPLY.ordinal(), true, null);
            }
            break;
        // Action 12 always passes isMdeviceChangePhone false, and it passes the current
        // inspectFlag and the hidden number to the change-phone page.
        case 12:
            activity.dismissLoadingBar();
            Bundle args1 = new Bundle();
            args1.putBoolean("KEY_INSPECT_FLAG", inspectFlag);
            args1.putBoolean("isMdeviceChangePhone", false);
            args1.putString("psdk_hidden_phoneNum", hiddenPhoneNumber);
            activity.replaceUIPage(UiId.CHANGE_PHONE.ordinal(), args1);
            break;
        case 9:
            checkAccountStatus();
            break;
        case 6:
            if (inspectFlag) {
                AccountPhoneFlow.startDeviceBind(activity, hiddenPhoneNumber, pageAction, phoneNumber, areaCode, UserInfoUtils.getUserId(), false, getRpage());
            } else {
                submitVerify(false);
            }
            break;
        default:
            submitVerify(false);
        }
    }

    /**
     * Used for action 9 once the code has been checked. Success starts the account login with the
     * same area code and phone. G00000 moves to the second inspection page. Any other non-empty
     * code shows a dialog that finishes the activity on dismiss. An empty code is treated as a
     * network failure.
     */
    private void checkAccountStatus() {
        final LoginFlow loginFlow = new LoginFlow();
        loginFlow.requestLoginAsyncWithArgs(areaCode, phoneNumber, new AccountCheckCallback() {
            @Override
            public void onSuccess(String detailToken) {
                loginFlow.startAccountLogin(activity, areaCode, phoneNumber);
            }

            @Override
            public void onFailed(String code, String message) {
                activity.dismissLoadingBar();
                if ("G00000".equals(code)) {
                    jumpToSecondInspect();
                } else if (!TextUtils.isEmpty(code)) {
                    DialogHelper.showInfoDialog(activity, message, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            activity.finish();
                        }
                    });
                } else {
                    ToastHelper.showResToast(activity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    /**
     * Handles action 9 by the login type stored on AccountApi: 1 and 5 bind then open the protect
     * or trust-device page, 2 and 3 go through the delegate, and 4 logs in by account. Any other
     * value, including 0, checks the code with requestSmsCode, which then continues in
     * handleAction case 9.
     */
    private void handleDefaultVerifyBind() {
        int loginType = AccountApi.getInstance().getLoginType();
        if (loginType == 1) {
            goToSafeSettings(false);
        } else if (loginType == 5) {
            goToSafeSettings(true);
        } else if (loginType == 2) {
            verifyBindPhone();
        } else if (loginType == 3) {
            bindAccountVerify();
        } else if (loginType == 4) {
            loginByAccount();
        } else {
            requestSmsCode();
        }
    }

    /**
     * If the phone is still empty and there is saved state, it is read again from that state. The
     * formatted number is then shown and message 1 is sent. This is the same message resendCode
     * sends, so opening the page starts the resend countdown.
     */
    private void updatePhoneDisplay(Bundle savedInstanceState) {
        if (TextUtils.isEmpty(phoneNumber) && savedInstanceState != null) {
            phoneNumber = savedInstanceState.getString("phoneNumber");
            areaCode = savedInstanceState.getString("areaCode");
        }
        codeInputView.timerView.setText(getFormattedNumber());
        timerHandler.sendEmptyMessage(1);
        codeInputView.pendingDigits = null;
    }

    /**
     * The bind page is opened on top of this page, whereas openChangePhone replaces it. Both pass
     * the inspection flag as true together with their own action number.
     */
    private void openBindPhone() {
        Bundle args = new Bundle();
        args.putInt("page_action_vcode", 2);
        args.putBoolean("KEY_INSPECT_FLAG", true);
        activity.openUIPage(UiId.BIND_PHONE_NUMBER.ordinal(), args);
    }

    private void openChangePhone() {
        Bundle args = new Bundle();
        args.putBoolean("KEY_INSPECT_FLAG", true);
        args.putInt("page_action_vcode", 7);
        activity.replaceUIPage(UiId.CHANGE_PHONE.ordinal(), args);
    }

    /**
     * While counting, the resend view shows the remaining seconds in the counter string, for
     * example 59, and stays disabled. onCountdownFinished restores the get-code text and enables
     * it again.
     */
    @Override
    public void onCountdownTick(int seconds) {
        codeInputView.resendView.setText(activity.getString(R.string.psdk_bind_phone_number_remain_counter, seconds));
        codeInputView.resendView.setEnabled(false);
    }

    @Override
    public void onCountdownFinished() {
        codeInputView.resendView.setText(R.string.psdk_bind_phone_number_get_verify_code);
        codeInputView.resendView.setEnabled(true);
    }

    /**
     * Decides where to go after a successful bind or phone login. Page source 2 opens
     * personal-info editing, account state -2 replaces this page with UNDERLOGIN, and anything
     * else finishes the activity.
     */
    private void finishOrRedirect() {
        PBUIHelper.hideSoftkeyboard(activity);
        if (LoginManager.getInstance().getPageSource() == 2) {
            activity.openUIPage(UiId.EDIT_PERSONAL_INFO.ordinal());
        } else if (LoginManager.getInstance().getAccountState() == -2) {
            activity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
        } else {
            activity.finish();
        }
    }

    private void queryAccountInfo() {
        AccountFlowDelegate.getInstance().onVerify(activity, areaCode, phoneNumber);
    }

    /**
     * Used for actions 1, 4 and 5. onCodeSent has no isAdded guard; it logs ar_alreadyreg for
     * action 1 when exists is false, then hands the auth code to onLoginSuccess, whose callback
     * does the guarding.
     */
    private void sendLoginCode() {
        ApiClient.getInstance().verifySmsLogin(getVcodeType(), this.areaCode, this.phoneNumber, this.verifyCode, new SmsCallback() {
            @Override
            public void onCodeSent(String authCode, boolean exists) {
                if (pageAction == 1 && !exists) {
                    PingbackLogger.logShow("ar_alreadyreg");
                }
                onLoginSuccess(authCode, exists);
            }

            @Override
            public void onFailed(String code, String message) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                timerHandler.sendEmptyMessage(2);
                // Only P00182 with a non-empty message gets a dialog. Every other failure resets
                // the inputs through showErrorToast with a null code, so no result pingback is
                // logged here.
                if (!TextUtils.isEmpty(message) && "P00182".equals(code)) {
                    DialogHelper.showInfoDialogSimple(activity, message, null);
                } else {
                    showErrorToast(message, null);
                }
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                timerHandler.sendEmptyMessage(2);
                PingbackLogger.logClick("psprt_timeout", getRpage());
                showErrorToast(getString(R.string.psdk_tips_network_fail_and_try), null);
            }
        }, "");
    }

    /**
     * The bundle uses the same key names that readArguments reads, and the page with id 6000
     * receives it as transform data.
     */
    private void jumpToSecondInspect() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_second_inspect", true);
        bundle.putString("areaCode", areaCode);
        bundle.putString("phoneNumber", phoneNumber);
        activity.jumpToPageId(6000, true, true, bundle);
    }

    /**
     * Both callers pass false for needCheckCode, along with the current verifyCode and an empty
     * string. Success shows the bind toast and then routes through finishOrRedirect.
     */
    private void submitVerify(boolean needCheckCode) {
        AccountApi.getInstance().bindPhoneNumber(needCheckCode, areaCode, phoneNumber, this.verifyCode, "", new SimpleCallback() {
            @Override
            public void onSuccess() {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                PBUIHelper.hideSoftkeyboard(activity);
                ToastHelper.showResToast(activity, R.string.psdk_phone_my_account_bind_success);
                finishOrRedirect();
            }

            @Override
            public void onFailed(String code, String message) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                PingbackLogger.logResult(getRpage(), false, code);
                PBUIHelper.hideSoftkeyboard(activity);
                timerHandler.sendEmptyMessage(2);
                // P00183 shows a plain dialog and leaves the boxes and indicators as they were.
                // Any other code goes through showErrorDialog, which clears them when OK is
                // tapped.
                if ("P00183".equals(code)) {
                    DialogHelper.showInfoDialogSimple(activity, message, null);
                } else {
                    showErrorDialog(message, code);
                }
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                PBUIHelper.hideSoftkeyboard(activity);
                timerHandler.sendEmptyMessage(2);
                PingbackLogger.logClick("psprt_timeout", getRpage());
                showErrorDialog(getString(R.string.psdk_tips_network_fail_and_try), null);
            }
        });
    }

    /**
     * Used for action 6 without inspection. After a successful bind, queryAccountInfo hands
     * control to the delegate's verify step. A String failure is the server message. Any other
     * failure object is treated as a network error.
     */
    private void checkPhoneNumber() {
        AccountFlowDelegate.getInstance().bindPhone(verifyCode, areaCode, phoneNumber, new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                queryAccountInfo();
            }

            @Override
            public void onFailed(Object object) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                timerHandler.sendEmptyMessage(2);
                if (object instanceof String) {
                    showErrorToast((String) object, null);
                } else {
                    PingbackLogger.logClick("psprt_timeout", getRpage());
                    showErrorDialog(getString(R.string.psdk_tips_network_fail_and_try), null);
                }
            }
        });
    }

    /**
     * Used for login type 3. onSuccess does nothing in this class, so on success this code neither
     * dismisses the loading bar nor navigates. The phone, code and pageAction follow the callback
     * in the argument list.
     */
    private void bindAccountVerify() {
        AccountFlowDelegate.getInstance().openLoginPage(activity, new SimpleCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
               if (!isAdded()) {
                   return;
               }
               activity.dismissLoadingBar();
               timerHandler.sendEmptyMessage(2);
               showErrorToast(errorMessage, errorCode);
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
                ToastHelper.showResToast(activity, R.string.psdk_tips_network_fail_and_try);
            }
        }, this.phoneNumber, this.verifyCode, pageAction);
    }

    /**
     * Used for login type 2, with the same argument order and callback shape as bindAccountVerify
     * but a different delegate call.
     */
    private void verifyBindPhone() {
        AccountFlowDelegate.getInstance().openPage(activity, new SimpleCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                timerHandler.sendEmptyMessage(2);
                showErrorToast(errorMessage, errorCode);
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
                ToastHelper.showResToast(activity, R.string.psdk_tips_network_fail_and_try);
            }
        }, this.phoneNumber, this.verifyCode, pageAction);
    }

    /**
     * Used for login types 1 and 5. Setting the login type to 0 on success means a later
     * handleDefaultVerifyBind on this AccountApi falls through to requestSmsCode. The flag only
     * selects TRUST_DEVICE for true or ACCOUNT_PROTECT for false, and both receive
     * isNeedRefreshData.
     */
    private void goToSafeSettings(final boolean isVip) {
        AccountFlowDelegate.getInstance().bindPhone(verifyCode, areaCode, phoneNumber, new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                PBUIHelper.hideSoftkeyboard(activity);
                AccountApi.getInstance().setLoginType(0);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isNeedRefreshData", true);
                if (isVip) {
                    activity.replaceUIPage(UiId.TRUST_DEVICE.ordinal(), true, bundle);
                } else {
                    activity.replaceUIPage(UiId.ACCOUNT_PROTECT.ordinal(), true, bundle);
                }
            }

            @Override
            public void onFailed(Object object) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                timerHandler.sendEmptyMessage(2);
                if (object instanceof String) {
                    showErrorToast((String) object, null);
                } else {
                    PingbackLogger.logClick("psprt_timeout", getRpage());
                    showErrorDialog(getString(R.string.psdk_tips_network_fail_and_try), null);
                }
            }
        });
    }

    /**
     * The request is posted on the current box with a 100 ms delay, so it runs after onViewCreated
     * has returned.
     */
    private void showKeyboardDelayed() {
        codeInputView.getCurrentEditText().postDelayed(new Runnable() {
            @Override
            public void run() {
                PBUIHelper.showSoftKeyboard(codeInputView.getCurrentEditText(), activity);
            }
        }, 100L);
    }

    /**
     * Pending digits are dropped and every indicator is enabled and selected at once, but the
     * boxes are cleared only when the user taps OK. A non-null code is logged with "1/1" on that
     * tap. Input is then locked, and enableInputsRunnable is posted 650 ms later.
     */
    public void showErrorDialog(String errorMessage, final String code) {
        codeInputView.pendingDigits = null;
        for (View v : codeInputView.inputIndicators) {
            v.setEnabled(true);
            v.setSelected(true);
        }
        PassportDialogs.showConfirmDialog(activity, errorMessage, activity.getString(R.string.psdk_btn_OK), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (code != null) {
                    PingbackLogger.logResult(getRpage(), false, code, "1/1");
                }
                codeInputView.currentIndex = 0;
                codeInputView.getCurrentEditText().requestFocus();
                for (EditText editText : codeInputView.codeInputs) {
                    editText.setText(null);
                }
                codeInputView.locked = true;
                codeInputView.unlockHandler.postDelayed(codeInputView.enableInputsRunnable, 650L);
            }
        });
    }

    /**
     * Does the same reset as showErrorDialog, but immediately and with a toast. Here the boxes are
     * cleared, the focus returns to the first one, and input is locked for 650 ms.
     */
    public void showErrorToast(String errorMessage, String code) {
        codeInputView.pendingDigits = null;
        for (View v : codeInputView.inputIndicators) {
            v.setEnabled(true);
            v.setSelected(true);
        }
        ToastHelper.showTextToast(activity, errorMessage);
        if (code != null) {
            PingbackLogger.logResult(getRpage(), false, code, "1/1");
        }
        codeInputView.currentIndex = 0;
        codeInputView.getCurrentEditText().requestFocus();
        for (EditText editText : codeInputView.codeInputs) {
            editText.setText(null);
        }
        codeInputView.locked = true;
        codeInputView.unlockHandler.postDelayed(codeInputView.enableInputsRunnable, 650L);
    }

    private void openHelp() {
        PingbackLogger.logClick("psprt_help", getRpage());
        PassportSdk.getAccountApi().openHelpPage(activity);
    }

    /**
     * The appeal system is used when PassportHelper reports it open; otherwise the same help page
     * as openHelp is opened.
     */
    private void openAppeal() {
        PingbackLogger.logClick("psprt_appeal", getRpage());
        if (PassportHelper.isOpenAppealSys()) {
            PassportHelper.jump2Appeal();
        } else {
            PassportSdk.getAccountApi().openHelpPage(activity);
        }
    }

    /**
     * The dialog is built once and reused, so its list and item mapping follow the pageAction at
     * first creation. For actions 1 and 2, item 0 shows the SMS delay tip and items 1 and 2 open
     * help. For other actions, item 0 opens the appeal page, item 1 shows the SMS delay tip and
     * item 2 opens help.
     */
    private void showProblemsDialog() {
        if (problemsDialog == null) {
            problemsDialog = new ProblemsDialog(activity);
            String[] problems;
            if (pageAction == 2 || pageAction == 1) {
                problems = activity.getResources().getStringArray(R.array.psdk_account_problems_verify3);
            } else {
                problems = activity.getResources().getStringArray(R.array.psdk_account_problems_verify2);
            }
            problemsDialog.setProblems(problems);
            problemsDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    problemsDialog.dismiss();
                    switch (position) {
                    case 0:
                        if (pageAction != 2 && pageAction != 1) {
                            openAppeal();
                        } else {
                            showSmsDelayTips();
                        }
                        return;
                    case 1:
                        if (pageAction == 2 || pageAction == 1) {
                            openHelp();
                        } else {
                            showSmsDelayTips();
                        }
                        return;
                    case 2:
                        openHelp();
                        return;
                    default:
                        return;
                    }
                }
            });
        }
        problemsDialog.show();
        PingbackLogger.logClick("psprt_help", getRpage());
    }

    /**
     * The last login way is saved before the isAdded check, so it is recorded even if the page has
     * detached. Action 1 with isRegistered true shows the registration toast and finishes. Every
     * other case goes to finishLogin, and the login toast shows only when isRegistered is false
     * for action 1 or 4.
     */
    private void onLoginSuccess(String authCode, final boolean isRegistered) {
        PassportSdk.requestWithDefaults(authCode, new SimpleCallback() {
            @Override
            public void onSuccess() {
                if (pageAction == 4 || pageAction == 5) {
                    LoginPrefs.setLastLoginWay("LoginBySMSUI");
                    PingbackLogger.logShow("mbasmslgnok");
                }
                if (pageAction == 1) {
                    LoginPrefs.setLastLoginWay("LoginBySMSUI");
                }
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                if (!isRegistered && (pageAction == 1 || pageAction == 4)) {
                    ToastHelper.showTextToast(activity, getString(R.string.psdk_login_success));
                }
                if (pageAction == 1 && isRegistered) {
                    PingbackLogger.logShow("set_pwd");
                    PBUIHelper.hideSoftkeyboard(activity);
                    ToastHelper.showTextToast(activity, getString(R.string.psdk_phone_my_account_reg_success));
                    activity.finish();
                } else {
                    finishLogin();
                }
            }

            @Override
            public void onFailed(String code, String message) {
                if (!isAdded()) {
                    return;
                }
                PhoneVerifyCodeUI ui = PhoneVerifyCodeUI.this;
                ui.activity.dismissLoadingBar();
                timerHandler.sendEmptyMessage(2);
                PingbackLogger.logResult(getRpage(), false, code);
                showErrorDialog(message, code);
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                timerHandler.sendEmptyMessage(2);
                PingbackLogger.logClick("psprt_timeout", getRpage());
                showErrorDialog(getString(R.string.psdk_tips_network_fail_and_try), null);
            }
        });
    }

    /**
     * The click is logged before the isAdded check, so it counts even when the toast cannot be
     * shown.
     */
    private void showSmsDelayTips() {
        PingbackLogger.logClick("psprt_smsdelay", getRpage());
        if (!isAdded()) {
            return;
        }
        ToastHelper.showResToast(activity, R.string.psdk_sms_over_reg_tips);
    }

    /**
     * Used for action 3. On success the login way and login type 0 are written to LoginPrefs,
     * ApiClient and SpeakerConfigUtils before the isAdded check. The xsb_dlcg show event is logged
     * after finishOrRedirect has started navigation.
     */
    private void loginByPhoneVerify() {
        PingbackLogger.logClick("xsb_sryzm_wcbd", "xsb_sryzm");
        AccountApi.getInstance().loginWithVerifyCode(areaCode, this.phoneNumber, this.verifyCode, new SimpleCallback() {
            @Override
            public void onSuccess() {
                LoginPrefs.setLastLoginWay("LoginByPhoneUI");
                ApiClient.getInstance().setLastLoginType(0);
                SpeakerConfigUtils.setLatestLoginType(0);
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                timerHandler.sendEmptyMessage(2);
                finishOrRedirect();
                PingbackLogger.logShow("xsb_dlcg");
            }

            @Override
            public void onFailed(String code, String message) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                timerHandler.sendEmptyMessage(2);
                PingbackLogger.logResult(getRpage(), false, code);
                showErrorToast(message, code);
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                timerHandler.sendEmptyMessage(2);
                PingbackLogger.logClick("psprt_timeout", getRpage());
                showErrorDialog(getString(R.string.psdk_tips_network_fail_and_try), null);
            }

        });
    }

    /**
     * Used for login type 4. The uid comes from the account detail held by LoginManager. Success
     * resets the login type to 0, casts the data to the token string and completes the login
     * through the same presenter. The toast then names the account, or uses "" when the detail is
     * gone.
     */
    private void loginByAccount() {
        final LoginPresenter presenter = new LoginPresenter();
        AccountInfo.Detail detail = LoginManager.getInstance().getAccountDetail();
        presenter.loginWithCredentials(detail.uid, verifyCode, areaCode, phoneNumber, new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                AccountApi.getInstance().setLoginType(0);
                String token = (String) data;
                presenter.onLoginSuccess(token, new SimpleCallback() {
                    @Override
                    public void onSuccess() {
                        if (!isAdded()) {
                            return;
                        }
                        activity.dismissLoadingBar();
                        AccountInfo.Detail detail = LoginManager.getInstance().getAccountDetail();
                        String tip = String.format(getString(R.string.psdk_use_account_login), detail != null ? detail.name : "");
                        ToastHelper.showTextToast(activity, tip);
                        activity.finish();
                    }

                    @Override
                    public void onFailed(String code, String message) {
                        activity.dismissLoadingBar();
                        timerHandler.sendEmptyMessage(2);
                        showErrorDialog(message, code);
                    }

                    @Override
                    public void onNetworkError() {
                        activity.dismissLoadingBar();
                        ToastHelper.showResToast(activity, R.string.psdk_tips_network_fail_and_try);
                    }
                });
            }

            // A non-null failure object is cast to String and shown with an input reset. A null
            // object is treated as a network failure, which dismisses the loading bar and leaves
            // the boxes unchanged.
            @Override
            public void onFailed(Object object) {
                if (object != null) {
                    if (!isAdded()) {
                        return;
                    }
                    activity.dismissLoadingBar();
                    timerHandler.sendEmptyMessage(2);
                    showErrorToast((String) object, null);
                } else {
                    activity.dismissLoadingBar();
                    ToastHelper.showResToast(activity, R.string.psdk_tips_network_fail_and_try);
                }
            }

        });
    }

    /**
     * Checks the entered code and is used by actions 2, 7, the default action, and inspected
     * action 6. On success it sends message 2 but leaves the loading bar to handleAction's next
     * step. The inspection path sends only the code, while the ordinary path also sends the area
     * code, phone and type.
     */
    private void requestSmsCode() {
        SimpleCallback callback = new SimpleCallback() {
            @Override
            public void onSuccess() {
                if (!isAdded()) {
                    return;
                }
                timerHandler.sendEmptyMessage(2);
                ToastHelper.showResToast(activity, R.string.psdk_phone_my_account_vcode_success);
                handleAction(pageAction);
            }

            @Override
            public void onFailed(String code, String message) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                PingbackLogger.logResult(getRpage(), false, code);
                timerHandler.sendEmptyMessage(2);
                showErrorDialog(message, code);
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                PingbackLogger.logClick("psprt_timeout", getRpage());
                timerHandler.sendEmptyMessage(2);
                showErrorToast(getString(R.string.psdk_tips_network_fail_and_try), null);
            }
        };
        if (inspectFlag) {
            PassportAccountManager.verifyInspectSmsCode(verifyCode, callback);
        } else {
            AccountApi.getInstance().checkVerifyCode(areaCode, verifyCode, phoneNumber, getVcodeType(), callback);
        }
    }

    /**
     * Used for actions 18 to 21. Actions 18 and 19 toast bind success and actions 20 and 21 toast
     * unbind success; both then jump to page 6007. A String failure is the server message, and
     * anything else is treated as a network error.
     */
    private void handleBindAction(final int pageAction) {
        AccountFlowDelegate.getInstance().sendSmsCode(pageAction, verifyCode, areaCode, phoneNumber, new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                if (pageAction == 18 || pageAction == 19) {
                    ToastHelper.showResToast(activity, R.string.psdk_phone_my_account_bind_success);
                } else {
                    ToastHelper.showResToast(activity, R.string.psdk_phone_my_account_unbind_success);
                }
                activity.jumpToPageId(6007, true, true, null);
            }

            @Override
            public void onFailed(Object object) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                timerHandler.sendEmptyMessage(2);
                if (object instanceof String) {
                    showErrorToast((String) object, null);
                } else {
                    PingbackLogger.logClick("psprt_timeout", getRpage());
                    showErrorDialog(getString(R.string.psdk_tips_network_fail_and_try), null);
                }
            }
        });
    }

    /**
     * Request 1 with RESULT_OK binds with the returned token. Request 1 with any other result
     * opens UNDERLOGIN with a failure toast. Request 2 with RESULT_OK restarts the countdown and
     * resends through verifyCallback. Request 2 with any other result does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String token = data == null ? null : data.getStringExtra("token");
            bindPhoneWithToken(token);
        } else if (requestCode == 1) {
            activity.openUIPage(UiId.UNDERLOGIN.ordinal());
            ToastHelper.showResToast(activity, R.string.psdk_account_changephone_setfail);
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
            timerHandler.sendEmptyMessage(1);
            String token = data == null ? null : data.getStringExtra("token");
            AccountApi.getInstance().sendVerifyCodeWithToken(getVcodeType(), phoneNumber, areaCode, token, verifyCallback);
        }
    }

    @Override
    protected void onPageLoaded() {
    }

    /**
     * Maps pageAction to the pingback page name used by every log call in this class. Action 9
     * further depends on LoginManager's flags, with the ol check taking precedence. Actions 0, 2,
     * 6, 7 and all others not listed share "bn_input_verification".
     */
    @Override
    protected String getRpage() {
        if (pageAction == 5) {
            return "resl_input_verification";
        }
        if (pageAction == 4) {
            return "sl_input_verification";
        }
        if (pageAction == 1) {
            return "input_verification";
        }
        if (pageAction == 3) {
            return "xsb_sryzm";
        }
        if (pageAction == 9) {
            if (LoginManager.getInstance().isOlVerification()) {
                return "ol_verification_sms";
            }
            if (LoginManager.getInstance().isAlVerification()) {
                return "al_verification_sms";
            }
            return "input_verification_phone";
        }
        if (pageAction == 8) {
            return "al_findpwd_input_verification";
        }
        return "bn_input_verification";
    }

    protected String getPageTag() {
        throw new AbstractMethodError();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_verify_code;
    }

    /**
     * Takes the code just built in onLoadStart. Actions 6 and 7 check the code first through
     * requestSmsCode only under inspection. Actions 13, 14, 130, 131 and 141 send no request from
     * this page.
     */
    private void dispatchAction(int pageAction) {
        switch (pageAction) {
        case 1:
        case 4:
        case 5:
            sendLoginCode();
            break;
        case 9:
            handleDefaultVerifyBind();
            break;
        case 3:
            loginByPhoneVerify();
            break;
        case 6:
            if (inspectFlag) {
                requestSmsCode();
            } else {
                checkPhoneNumber();
            }
            break;
        case 7:
            if (inspectFlag) {
                requestSmsCode();
            } else {
                submitChangePhone();
            }
            break;
        case 13:
        case 14:
        case 130:
        case 131:
        case 141:
            break;
        case 18:
        case 19:
        case 20:
        case 21:
            handleBindAction(pageAction);
            break;
        default:
            requestSmsCode();
        }
    }

    /**
     * psprt_back is logged for every back press, including the one re-sent after confirming.
     * Non-back keys return false, and so does back once isExiting is set. When the page is
     * detached, back is consumed silently. Otherwise a confirm dialog opens: the "no wait" button
     * sets isExiting and re-sends back, and the "wait again" button only logs.
     */
    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent e) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PingbackLogger.logClick("psprt_back", getRpage());
        }
        if (keyCode != KeyEvent.KEYCODE_BACK || isExiting) {
            return false;
        }
        if (!isAdded()) {
            return true;
        }
        PassportDialogs.createConfirmDialog(activity, activity.getString(R.string.psdk_get_verify_code_back_tip), getString(R.string.psdk_no_wait),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PingbackLogger.logClick("psprt_cncl", getRpage());
                        isExiting = true;
                        // Any exception thrown by sendBackKey is caught and logged, so the
                        // dialog's click handler does not crash.
                        try {
                            activity.sendBackKey();
                        } catch (Exception e) {
                            PassportLog.logFormat("PhoneVerifyCodeUI", "sendBackKey:%s", e.getMessage());
                        }
                    }
                }, getString(R.string.psdk_wait_again), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PingbackLogger.logClick("psprt_ok", getRpage());
                    }
                });
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The same listener instance registered in initViews is removed here. Only pending message
        // 1 is cleared from the countdown handler.
        KeyboardUtils.unregisterKeyboardListener(activity, keyboardListener);
        timerHandler.removeMessages(1);
        PhoneAccountActivity ui = (PhoneAccountActivity) activity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        // State must be restored before initViews and updatePhoneDisplay, because those calls show
        // the phone number and use pageAction through the problems dialog and the keyboard
        // listener.
        if (savedInstanceState == null) {
            readArguments();
        } else {
            // These keys mirror onSaveInstanceState one for one, so a field added there must be
            // read back here as well.
            phoneNumber = savedInstanceState.getString("phoneNumber");
            areaCode = savedInstanceState.getString("areaCode");
            areaName = savedInstanceState.getString("areaName");
            isBaseLine = savedInstanceState.getBoolean("isBaseLine");
            isMdeviceChangePhone = savedInstanceState.getBoolean("isMdeviceChangePhone");
            pageAction = savedInstanceState.getInt("page_action_vcode");
            inspectFlag = savedInstanceState.getBoolean("KEY_INSPECT_FLAG");
            fromSecondInspect = savedInstanceState.getBoolean("from_second_inspect");
            hiddenPhoneNumber = savedInstanceState.getString("psdk_hidden_phoneNum");
        }
        // The order matters: initViews creates codeInputView, which updatePhoneDisplay and
        // showKeyboardDelayed then use.
        initViews();
        updatePhoneDisplay(savedInstanceState);
        showKeyboardDelayed();
        onPageLoaded();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The nine keys written here match the names readArguments expects in the bundle other
        // pages pass in, so either path restores the same fields.
        outState.putString("phoneNumber", phoneNumber);
        outState.putString("areaCode", areaCode);
        outState.putString("areaName", areaName);
        outState.putBoolean("isBaseLine", isBaseLine);
        outState.putBoolean("isMdeviceChangePhone", isMdeviceChangePhone);
        outState.putInt("page_action_vcode", pageAction);
        outState.putBoolean("KEY_INSPECT_FLAG", inspectFlag);
        outState.putString("psdk_hidden_phoneNum", hiddenPhoneNumber);
        outState.putBoolean("from_second_inspect", fromSecondInspect);
    }

    @Override
    protected void onAccountSelectCancelled() {
    }

    /**
     * The holder calls this when a box is tapped, and the keyboard is reopened on that box.
     */
    @Override
    public void onViewClicked(View v) {
        PBUIHelper.showSoftKeyboard(v, activity);
    }
}
