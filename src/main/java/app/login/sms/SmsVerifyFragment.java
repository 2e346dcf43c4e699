/*
 * Runs the SMS code entry step of login or verification. Its inputs come from the fragment
 * arguments: phone number, area code, an action type and an inspect flag. onLoadStart joins the
 * digits from every input box into smsCode. For action types 4 and 5 it submits the code through
 * requestSmsCode, which on success calls verifySmsCode. Other action types are handed to
 * LiteAccountCallbackHolder, which may call back into verifyIdentity. Resends go through
 * resendCode and the shared callback field. A slide check can return through onActivityResult with
 * request code 1505 and a token. The CountdownHandler drives the resend button through
 * onCountdownTick and onCountdownFinished.
 */
package app.login.sms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.activity.ErrorHandler;
import app.dialog2.ToastHelper;
import app.passport.model.CheckEnvResult;
import app.res.R;
import login.ApiClient;
import login.LoginSession;
import account.litecallback.LiteAccountCallbackHolder;
import passport4.LoginCallback;
import passport4.SimpleCallback;
import passport4.SmsCallback;
import passport.api.PassportSdk;
import passport.settings.LoginPrefs;
import passport.settings.PassportUtils;
import passport.settings.PingbackLogger;
import ui.dialog.DialogHelper;
import ui.dialog.LoadingDialog;
import ui.helper.InspectionHelper;
import ui.helper.PBUIHelper;
import ui.view.ViewTreeApplier;

import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

/**
 * 手机短信验证界面，包含验证码输入。
 */
@Deprecated
public class SmsVerifyFragment extends BaseLoginFragment implements SmsLoginCallbacks, CountdownHandler.CountdownListener {

    private View rootView = null;


    /**
     * Starts as "" so it is never null before readArguments runs; restoreState can still set it to
     * null from a saved bundle without the key.
     */
    private String areaCode = "";
    private String phoneNumber;
    /**
     * Comes from the "page_action_vcode" argument and is 0 without arguments. Value 9 picks the
     * page name. Values 4 and 5 pick the submit path. The value is also returned as the layout res
     * id.
     */
    private int actionType;
    /**
     * When true, verifyIdentity passes the code to LiteAccountCallbackHolder instead of submitting
     * it through ApiClient.
     */
    private boolean inspectFlag;
    /**
     * Filled only from a successful slide check result and consumed by resendCode(true).
     */
    private String token;

    /**
     * Rebuilt on every onLoadStart by joining the input boxes; requestSmsCode and verifyIdentity
     * read it afterwards.
     */
    public String smsCode;

    private SmsCodeViewHolder views;
    private LoadingDialog loadingDialog;

    /**
     * Message 1 is posted whenever a code is requested or the page is built, and message 2 after
     * each failed request.
     */
    public CountdownHandler handler = new CountdownHandler(this);

    /**
     * Gives the page name for pingbacks. Action type 9 gives "ol_verification_sms". Any other
     * value, including 0 when there were no arguments, gives "sl_input_verification".
     */
    private String getRpage() {
        if(actionType == 9){
            return "ol_verification_sms";
        }else{
            return "sl_input_verification";
        }
    }




    /**
     * Must run after rootView is inflated, because the view holder and both listeners look their
     * views up in it.
     */
    private void initViews2() {
        views = new SmsCodeViewHolder(rootView, this);
        rootView.findViewById(R.id.pagetitle_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackLogger.recordEvent("psprt_back", getRpage());
                // A logged-out user goes back to the phone entry page and this page is dismissed;
                // a logged-in user leaves the flow entirely.
                if (!PassportSdk.isLoggedIn()) {
                    SmsLoginFragment.startVerifyPhone(liteActivity);
                    dismiss();
                } else {
                    exitAndFinish();
                }
            }
        });
        rootView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackLogger.recordEvent("psprt_close", getRpage());
                PBUIHelper.hideSoftkeyboard(liteActivity);
                liteActivity.finish();
            }
        });
    }

    private String getFormattedPhone() {
        return PBUIHelper.getFormatNumber(areaCode, phoneNumber);
    }


    /**
     * Leaves every field unchanged when there are no arguments. Missing keys give "" for the
     * strings, 0 for the action type and false for the flag.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            phoneNumber = bundle.getString("phoneNumber", "");
            areaCode = bundle.getString("areaCode", "");
            actionType = bundle.getInt("page_action_vcode");
            inspectFlag = bundle.getBoolean("KEY_INSPECT_FLAG");
        }
    }


    @Override
    public void onViewClicked(View view) {
        PBUIHelper.showSoftKeyboard(view, liteActivity);
    }

    /**
     * Shows loading and posts message 1 before the request so the countdown starts at once.
     * fromSlide selects the variant that carries the slide-check token. Either result arrives in
     * the shared callback field.
     */
    private void resendCode(boolean fromSlide) {
        showLoading();
        PingbackLogger.recordEvent("iv_resent", getRpage());
        handler.sendEmptyMessage(1);

        if (fromSlide) {
            ApiClient.getInstance().resendWithToken(getLayoutId(),
                    phoneNumber,
                    areaCode, token, callback);
        } else {
            ApiClient.getInstance().resend(getLayoutId(),
                    phoneNumber,
                    areaCode, callback);
        }
    }

    /**
     * 恢复不可见时的状态
     *
     * @param savedInstanceState 保存的状态
     */
    private void restoreState(Bundle savedInstanceState) {
        // Saved state is only used when the arguments gave no number; TextUtils.isEmpty treats
        // null as empty too.
        if (TextUtils.isEmpty(phoneNumber) && savedInstanceState != null) {
            phoneNumber = savedInstanceState.getString("phoneNumber");
            areaCode = savedInstanceState.getString("areaCode");
        }
        views.timerView.setText(getFormattedPhone());
        // Restarts the countdown each time the view is rebuilt, not only on first show.
        handler.sendEmptyMessage(1);
        views.pendingDigits = null;
    }

    /**
     * The bundle should carry the keys readArguments reads; without "KEY_INSPECT_FLAG" the flag
     * stays false.
     */
    public static void start(LiteAccountActivity activity, String tag, Bundle bundle) {
        SmsVerifyFragment frag = new SmsVerifyFragment();
        frag.setArguments(bundle);
        frag.showInFrame(activity, tag);
    }

    /**
     * Second step after the code check succeeds. isRegister is forwarded to handleLoginResult, and
     * when that returns false the page closes through exitAndFinish. The success pingback and the
     * last-login-way preference are written before the isAdded check, so they happen even if the
     * fragment is already detached.
     */
    private void verifySmsCode(String smsCode, final boolean isRegister) {
        PassportSdk.requestWithFlag(smsCode, isRegister, new SimpleCallback() {
            @Override
            public void onSuccess() {
                PingbackLogger.recordPageShow("mbasmslgnok");
                LoginPrefs.setLastLoginWay("LoginBySMSUI");
                if (!isAdded()) {
                    return;
                }
                PBUIHelper.hideSoftkeyboard(liteActivity);
                dismissLoading();
                if (!LiteAccountCallbackHolder.getInstance().handleLoginResult(isRegister, liteActivity, SmsVerifyFragment.this)) {
                    exitAndFinish();
                }
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }
                PingbackLogger.recordEvent("psprt_timeout", getRpage());
                dismissLoading();
                handler.sendEmptyMessage(2);
                showError(getString(R.string.psdk_timeout), null);
            }

            @Override
            public void onFailed(String code, String msg) {
                // The failure is logged before the isAdded check, so it is recorded even when the
                // UI can no longer be updated.
                PingbackLogger.recordFailure(getRpage(),false,code);
                if (!isAdded()) {
                    return;
                }
                dismissLoading();
                handler.sendEmptyMessage(2);
                showError(msg, code);
            }
        });
    }

    /**
     * 提交输入的短信验证码
     */
    public void requestSmsCode() {
        // Sends smsCode as built by onLoadStart. onCodeSent chains into verifySmsCode with the
        // code and register flag the server returns.
        ApiClient.getInstance().sendSmsVerification(getLayoutId(), areaCode, phoneNumber, smsCode, new SmsCallback() {
            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }
                dismissLoading();
                PingbackLogger.recordEvent("psprt_timeout", getRpage());
                handler.sendEmptyMessage(2);
                showError(getString(R.string.psdk_timeout), null);

            }

            @Override
            public void onFailed(String code, String msg) {
                if (!isAdded()) {
                    return;
                }
                dismissLoading();
                handler.sendEmptyMessage(2);
                // These two codes only get an info dialog and keep the entered digits. Codes
                // handled by ErrorHandler reset the input without a toast. Anything else resets
                // the input with a toast of msg.
                if ("P00180".equals(code) || "P00182".equals(code)) {
                    DialogHelper.showInfoDialogSimple(liteActivity, msg, null);
                } else if (new ErrorHandler(liteActivity).handleError(code, msg)) {
                    resetInput(msg, code, false);
                } else {
                    showError(msg, null);
                }
            }


            @Override
            public void onCodeSent(String smsCode, boolean isRegister) {
                verifySmsCode(smsCode, isRegister);

            }
        }, "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1505 is the request code passed to toSlideInspection in the callback field. A null
        // intent gives a null token but still triggers the resend.
        if (requestCode == 1505 && resultCode == Activity.RESULT_OK) {
            token = data != null ? data.getStringExtra("token") : null;
            resendCode(true);
        }
    }

    /**
     * First hides the keyboard if it is open. Only when it is already closed does it navigate: to
     * the phone page when logged out, otherwise out of the flow.
     */
    @Override
    protected void initViews() {
        PingbackLogger.recordEvent("psprt_back", getRpage());
        if (liteActivity.isKeyboardShowing()) {
            PBUIHelper.hideSoftkeyboard(liteActivity);
        } else if (!PassportSdk.isLoggedIn()) {
            SmsLoginFragment.startVerifyPhone(liteActivity);
        } else {
            exitAndFinish();
        }

    }

    @Override
    protected int getLayoutResId() {
        // Returns the action type, which the callback field also feeds to
        // InspectionHelper.getInspectionType.
        return actionType;
    }

    @Override
    public View createContentView(Bundle savedInstanceState) {
        // Order matters: the arguments must be read before restoreState checks phoneNumber, and
        // views must exist before restoreState writes timerView.
        rootView = View.inflate(liteActivity, R.layout.psdk_phone_sms_verify, null);
        readArguments();
        initViews2();
        restoreState(savedInstanceState);
        ViewTreeApplier.applyToActivity(liteActivity);
        PingbackLogger.recordPageShow(getRpage());
        return adjustView(rootView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any queued message 1 once the view is gone. The countdown listeners also return
        // early when the fragment is not added.
        handler.removeMessages(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Needs views, so it relies on createContentView having run before resume.
        PBUIHelper.showSoftKeyboard(views.getCurrentEditText(), liteActivity);
    }

    protected void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onLoadStart() {
        PingbackLogger.recordEvent("iv_sent", getRpage());
        // For boxes holding "1", "2", "3", "4" the loop yields "1234"; empty boxes add nothing, so
        // a short entry is sent as a shorter string.
        views.pendingDigits = null;
        showLoading();
        smsCode = "";
        for (EditText et : views.codeInputs) {
            smsCode += et.getText().toString();
        }
        if (actionType == 4
                || actionType == 5) {
            requestSmsCode();
        } else {
            LiteAccountCallbackHolder.getInstance().onSmsVerifyResult(liteActivity, actionType, this);
        }
    }

    @Override
    public void onLoadFinish() {

    }

    @Override
    public void onRetry() {
        resendCode(false);
    }

    public void setSmsCode(String smsCode) {
        views.fillCode(smsCode);
    }

    @Override
    public void onCountdownTick(int removingSecond) {
        if (!isAdded()) {
            return;
        }
        // While counting, the resend button shows the remaining seconds and stays disabled.
        // onCountdownFinished restores its label and enables it.
        views.resendView.setText(liteActivity.getString(R.string.sms_live_timer, removingSecond));
        views.resendView.setEnabled(false);
    }

    @Override
    public void onCountdownFinished() {
        if (!isAdded()) {
            return;
        }
        views.resendView.setText(R.string.login_sms_resend);
        views.resendView.setEnabled(true);
    }

    /**
     * 显示获取验证码的错误
     */
    public void showError(String msg, String code) {
        resetInput(msg, code, true);
    }

    /**
     * 提示和重置输入验证码
     *
     * @param msg                提示信息
     * @param code               错误码
     * @param withExceptionToast 是否显示 Toast
     */
    public void resetInput(String msg, String code, boolean withExceptionToast) {
        // Clears pending digits, enables and selects every indicator, and empties every box. Focus
        // moves to the first box because currentIndex is 0. The input is marked locked, and
        // enableInputsRunnable is posted 850 ms later.
        views.pendingDigits = null;
        for (View v : views.inputIndicators) {
            v.setEnabled(true);
            v.setSelected(true);
        }
        if (withExceptionToast) {
            StringToastHelper.showToast(liteActivity, msg);
        }
        views.currentIndex = 0;
        views.getCurrentEditText().requestFocus();
        for (TextView tv : views.codeInputs) {
            tv.setText(null);
        }
        views.locked = true;
        views.unlockHandler.postDelayed(views.enableInputsRunnable, 850);
    }

    /**
     * Creates the dialog once and reuses it. The dialog is cancelable with back but not by
     * touching outside. The message is re-applied on every call when it is non-empty.
     */
    protected void showLoading() {
        String waitingMessage = liteActivity.getString(R.string.psdk_loading_wait);
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(liteActivity);
            if (loadingDialog.getWindow() != null) {
                loadingDialog.getWindow().setGravity(Gravity.CENTER);
            }
            loadingDialog.setMessage(waitingMessage);
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        if (!PassportUtils.isEmpty(waitingMessage)) {
            loadingDialog.updateMessage(waitingMessage);
        }
        loadingDialog.show();
    }


    /**
     * On success it hides the keyboard and passes the action type, area code and phone number to
     * LiteAccountCallbackHolder.handleErrorResult. It also posts message 2 like the failure paths
     * do.
     */
    public void verifyIdentity() {
        final SimpleCallback callback = new SimpleCallback() {
            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }
                PingbackLogger.recordEvent("psprt_timeout", getRpage());
                dismissLoading();
                handler.sendEmptyMessage(2);
                showError(getString(R.string.psdk_timeout), null);
            }


            @Override
            public void onSuccess() {
                if (!isAdded()) {
                    return;
                }
                dismissLoading();
                handler.sendEmptyMessage(2);
                IdentityToastHelper.showResToast(liteActivity, R.string.psdk_sms_ok);
                PBUIHelper.hideKeyboard(rootView);
                LiteAccountCallbackHolder.getInstance().handleErrorResult(liteActivity, actionType, areaCode, phoneNumber);

            }

            @Override
            public void onFailed(String code, String msg) {
                PingbackLogger.recordFailure(getRpage(),false,code);
                if (!isAdded()) {
                    return;
                }
                dismissLoading();
                handler.sendEmptyMessage(2);
                showError(msg, code);
            }

            public static class IdentityToastHelper {
                public static void showResToast(Context activity, int strRes) {
                    ToastHelper.showResToast(activity, strRes);
                }
            }
        };
        // smsCode must already be filled by onLoadStart, since both branches send it as is.
        if (inspectFlag) {
            LiteAccountCallbackHolder.getInstance().setPhoneCallback(smsCode, callback);
        } else {
            ApiClient.getInstance().submitSmsCode(
                    areaCode,
                    smsCode,
                    phoneNumber,
                    getLayoutId(), callback);
        }
    }


    public static class StringToastHelper {
        public static void showToast(Context activity, String text) {
            ToastHelper.showTextToast(activity, text);
        }
    }

    /**
     * Shared result handler for resendCode. A "P00223" failure whose environment level is not 3
     * opens the slide check with 1505 and the environment token; other failures only toast msg.
     * onData is treated as a timeout. onResponse falls back to a network error text when msg is
     * empty.
     */
    private LoginCallback callback = new LoginCallback() {

        @Override
        public void onFailed(String code, String msg) {

            PingbackLogger.recordFailure(getRpage(),false,code);
            if (!isAdded()) {
                return;
            }
            dismissLoading();
            handler.sendEmptyMessage(2);
            CheckEnvResult callbackResult = LoginSession.getInstance().getCallback();

            // 需要滑块验证时打开验证页面
            if ("P00223".equals(code) && callbackResult.getLevel() != 3) {
                PBUIHelper.toSlideInspection(liteActivity, SmsVerifyFragment.this,
                        1505,
                        callbackResult.getToken(),
                        InspectionHelper.getInspectionType(getLayoutResId()));
            } else {
                ResToastHelper.showTextToast(liteActivity, msg);
            }
        }

        public static class ResToastHelper {
            public static void showTextToast(Context activity, String text) {
                ToastHelper.showTextToast(activity, text);
            }

            public static void showResToast(Context activity, int strRes) {
                ToastHelper.showResToast(activity, strRes);
            }
        }

        @Override
        public void onResponse(String code, String msg) {
            if (!isAdded()) {
                return;
            }
            dismissLoading();
            String toast = PassportUtils.isEmpty(msg) ? liteActivity.getString(R.string.psdk_verify_code_fail_network_error) : msg;
            ResToastHelper.showTextToast(liteActivity, toast);
        }

        @Override
        public void onData(Object object) {
            if (!isAdded()) {
                return;
            }
            PingbackLogger.recordEvent("psprt_timeout", getRpage());
            dismissLoading();
            handler.sendEmptyMessage(2);
            ResToastHelper.showResToast(liteActivity, R.string.psdk_timeout);

        }

        @Override
        public void onSuccess() {
            if (!isAdded()) {
                return;
            }
            dismissLoading();
            ResToastHelper.showResToast(liteActivity, R.string.psdk_verify_sms_send_ok);
            // 清空输入框，便于重新输入验证码
            views.currentIndex = 0;
            PBUIHelper.showSoftKeyboard(views.getCurrentEditText(), liteActivity);
            for (TextView v : views.codeInputs) {
                v.setText(null);
            }
        }
    };


}
