/*
 * Runs the email verification-code page: it restores its routing fields from the activity's
 * transform bundle or from saved state, shows a tip with the masked email, and drives a resend
 * countdown through the CountdownHandler listener callbacks. Digits typed into the
 * SmsCodeViewHolder inputs are joined in onLoadStart and checked by checkEmailCode, and on success
 * pageAction, inspectFlag and fromSecondInspect choose the next page or flow. Each network
 * callback first checks isAdded, so a detached page ignores late replies, and failures reset the
 * inputs through showErrorToast or showErrorDialog. The same seven bundle keys are read on
 * creation and written in onSaveInstanceState.
 */
package account.verifydevice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.account.dialog.PassportDialogs;
import app.login.sms.CountdownHandler;
import app.login.sms.SmsCodeViewHolder;
import app.login.sms.SmsLoginCallbacks;
import app.ui.page.BaseAccountPage;
import account.flow.AccountPhoneFlow;
import com.iqiyi.passportsdk.PassportAccountManager;
import com.iqiyi.passportsdk.login.LoginManager;
import passport.login.LoginCallback;
import passport.login.LoginFlow;
import passport.settings.EmailMasker;
import passport.settings.PingbackLogger;
import passport4.AccountApi;
import passport4.SimpleCallback;
import ui.dialog.DialogHelper;
import ui.helper.PBUIHelper;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;

public class VerifyEmailCodeFragment extends BaseAccountPage implements CountdownHandler.CountdownListener, SmsLoginCallbacks {

    /**
     * Reports back to this page through onCountdownTick and onCountdownFinished. The initial,
     * resend and verify paths send it messages 1 and 2.
     */
    private CountdownHandler handler = new CountdownHandler(this);
    private String hiddenPhoneNumber;
    /**
     * Read from key page_action_vcode. It picks both the analytics page name in getRpage and the
     * branch taken after a successful check.
     */
    private int pageAction;
    private String phoneNumber;
    private String areaCode;
    /**
     * Must be true for the branches for pageAction 6, 2 and 7 to run; pageAction 8, 11 and 9 do
     * not check it.
     */
    private boolean inspectFlag;
    /**
     * Only consulted for pageAction 2 and 7, where true calls AccountPhoneFlow.updatePhone instead
     * of opening another page.
     */
    private boolean fromSecondInspect;
    private SmsCodeViewHolder viewHolder;
    /**
     * Rebuilt from the inputs on every onLoadStart, so a stale value is never reused.
     */
    private String verifyCode;
    private String email;

    private void initViewHolder() {
        viewHolder = new SmsCodeViewHolder(rootView, this);
    }

    /**
     * The masked email is substituted into the resource string, and showInitialState parses the
     * result as HTML.
     */
    private String getEmailSentTip() {
        String emailSimple = EmailMasker.mask(email);
        return String.format(getString(R.string.psdk_modify_pwd_emailsent_text2), emailSimple);
    }

    /**
     * Fields are filled only when the transform data is a Bundle; otherwise strings stay null,
     * pageAction 0 and flags false, so getRpage falls through to "bn_input_verification".
     */
    private void readArguments() {
        Object transformData = activity.getTransformData();
        if (transformData instanceof Bundle) {
            Bundle bundle = (Bundle) transformData;

            pageAction = bundle.getInt("page_action_vcode");
            email = bundle.getString("email");
            phoneNumber = bundle.getString("phoneNumber");
            areaCode = bundle.getString("areaCode");
            inspectFlag = bundle.getBoolean("KEY_INSPECT_FLAG");
            fromSecondInspect = bundle.getBoolean("from_second_inspect");
            hiddenPhoneNumber = bundle.getString("psdk_hidden_phoneNum");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;

        // After recreation the saved fields are read back here.
        if (savedInstanceState == null) {
            readArguments();
        } else {
            pageAction = savedInstanceState.getInt("page_action_vcode");
            email = savedInstanceState.getString("email");
            phoneNumber = savedInstanceState.getString("phoneNumber");
            areaCode = savedInstanceState.getString("areaCode");
            inspectFlag = savedInstanceState.getBoolean("KEY_INSPECT_FLAG");
            fromSecondInspect = savedInstanceState.getBoolean("from_second_inspect");
            hiddenPhoneNumber = savedInstanceState.getString("psdk_hidden_phoneNum");
        }

        // The view holder must exist before showInitialState and showKeyboardDelayed, because both
        // dereference it.
        initViewHolder();
        showInitialState(savedInstanceState);
        showKeyboardDelayed();
        onPageLoaded();
    }

    /**
     * The token and email sent here come from the AccountApi singleton, not from this page's email
     * field. Each sendCodeCallback branch dismisses the loading bar shown here.
     */
    private void resendCode() {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        handler.sendEmptyMessage(1);

        PassportAccountManager.resendEmailCode(AccountApi.getInstance().getVerifyToken(),
                AccountApi.getInstance().getVerifyEmail(),
                sendCodeCallback);
    }

    /**
     * Kept as a field so every resend shares one callback. It sends message 2 on both failure
     * paths but not on success.
     */
    private SimpleCallback sendCodeCallback = new SimpleCallback() {
        @Override
        public void onFailed(String code, String error) {
            if (!isAdded()) return;

            activity.dismissLoadingBar();

            PingbackLogger.d(
                    getRpage(),
                    false,
                    code);

            handler.sendEmptyMessage(2);

            PassportDialogs.showErrorDialog(
                    activity,
                    error,
                    code,
                    getRpage());
        }

        @Override
        public void onNetworkError() {
            if (!isAdded()) return;

            activity.dismissLoadingBar();

            handler.sendEmptyMessage(2);

            PingbackLogger.e(
                    "psprt_timeout",
                    getRpage());

            ToastHelper.showResToast(activity, R.string.psdk_tips_network_fail_and_try);
        }

        @Override
        public void onSuccess() {
            if (!isAdded()) return;

            activity.dismissLoadingBar();
            ToastHelper.showResToast(activity, R.string.psdk_phone_email_code_send_success);
            // A new code starts from the first box: the index goes back to 0, every input is
            // cleared, and the keyboard is shown on the first field.
            viewHolder.currentIndex = 0;

            for (TextView codeInput : viewHolder.codeInputs) {
                codeInput.setText(null);
            }
            PBUIHelper.showSoftKeyboard(viewHolder.getCurrentEditText(), activity);
        }
    };

    /**
     * The savedInstanceState argument is not used, so message 1 is sent each time the view is
     * created, including after recreation.
     */
    private void showInitialState(Bundle savedInstanceState) {
        viewHolder.timerView.setText(Html.fromHtml(getEmailSentTip()));
        handler.sendEmptyMessage(1);
        viewHolder.pendingDigits = null;
    }

    private void verifyEmailCode(){
        //验证邮箱验证码，成功后根据页面类型跳转
        SimpleCallback callback  = new SimpleCallback() {
            @Override
            public void onFailed(String code, String error) {
                if (!isAdded()) return;

                activity.dismissLoadingBar();

                PingbackLogger.d(
                        getRpage(),
                        false,
                        code);
                handler.sendEmptyMessage(2);
                showErrorDialog(error, code);
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) return;

                activity.dismissLoadingBar();

                PingbackLogger.e(
                        "psprt_timeout",
                        getRpage());
                handler.sendEmptyMessage(2);
                showErrorToast(getString(R.string.psdk_tips_network_fail_and_try), null);
            }

            @Override
            public void onSuccess() {
                if (!isAdded()) return;

                PBUIHelper.hideSoftkeyboard(activity);
                handler.sendEmptyMessage(2);

                ToastHelper.showResToast(activity, R.string.psdk_phone_my_account_vcode_success);

                // Branch order decides the route: 8 and 11 ignore inspectFlag, 6, 2 and 7 need it,
                // and 9 needs no flag. For example, pageAction 7 with inspectFlag true and
                // fromSecondInspect false dismisses the loading bar and replaces this page with
                // CHANGE_PHONE. Any other value, or 6, 2 or 7 without the flag, stops after the
                // success toast.
                if (pageAction == 8
                        || pageAction == 11) {
                    activity.dismissLoadingBar();
                    openModifyPassword();

                } else if (pageAction == 6 && inspectFlag) {
                    AccountPhoneFlow.startDeviceBind(activity,
                            hiddenPhoneNumber,
                            pageAction,
                            phoneNumber,
                            areaCode,
                            email,
                            false,
                            getRpage());

                } else if (pageAction == 2 && inspectFlag) {
                    if (fromSecondInspect) {
                        AccountPhoneFlow.updatePhone(activity,
                                hiddenPhoneNumber,
                                phoneNumber,
                                areaCode,
                                pageAction,
                                false,
                                getRpage());

                    } else {
                        activity.dismissLoadingBar();
                        openBindPhone();
                    }

                } else if (pageAction == 7 && inspectFlag) {
                    if (fromSecondInspect) {
                        AccountPhoneFlow.updatePhone(activity,
                                hiddenPhoneNumber,
                                phoneNumber,
                                areaCode,
                                pageAction,
                                false,
                                getRpage());

                    } else {
                        activity.dismissLoadingBar();
                        openChangePhone();
                    }
                } else if (pageAction == 9) {
                    verifyAccountCode(areaCode, phoneNumber);
                }
            }
        };

        // verifyCode must already hold the joined digits, which onLoadStart builds just before
        // calling this method.
        PassportAccountManager.checkEmailCode(verifyCode, callback);
    }

    /**
     * The parameters shadow the fields of the same names, and the anonymous callback captures the
     * parameters. onSuccess ignores the returned token and continues on the same LoginFlow
     * instance.
     */
    private void verifyAccountCode(String areaCode, String phoneNumber) {
        final LoginFlow loginFlow = new LoginFlow();
        loginFlow.requestLoginAsyncWithArgs(areaCode, phoneNumber, new LoginCallback() {
            @Override
            public void onFailed(String code, String error) {
                activity.dismissLoadingBar();

                // A non-empty code shows the server's error text in a dialog. A null or empty code
                // is treated as a network failure and shows the retry toast.
                if (!TextUtils.isEmpty(code)) {
                    DialogHelper.showInfoDialog(activity, error, null);
                    return;
                }

                ToastHelper.showResToast(activity, R.string.psdk_tips_network_fail_and_try);
            }

            @Override
            public void onSuccess(String token) {
                loginFlow.startAccountLogin(activity, areaCode, phoneNumber);
            }
        });
    }

    /**
     * Pushed with openUIPage, so this page stays underneath. openChangePhone and
     * openModifyPassword use replaceUIPage instead, and the flags here are fixed values rather
     * than copied fields.
     */
    private void openBindPhone() {
        Bundle bundle = new Bundle();
        bundle.putInt("page_action_vcode", 2);
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        activity.openUIPage(UiId.BIND_PHONE_NUMBER.ordinal(), bundle);
    }

    private void openChangePhone() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putInt("page_action_vcode", 7);
        activity.replaceUIPage(UiId.CHANGE_PHONE.ordinal(), bundle);
    }

    /**
     * Forwards the current pageAction, which is 8 or 11 on this path, along with the phone data,
     * so the next page can tell which flow it came from.
     */
    private void openModifyPassword() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putInt("page_action_vcode", pageAction);
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("areaCode", areaCode);
        activity.replaceUIPage(UiId.MODIFY_PWD_APPLY.ordinal(), true, bundle);
    }

    /**
     * Posting to the edit text's queue with a 100 ms delay lets the field attach before the
     * keyboard is requested. getCurrentEditText is read again when the runnable runs.
     */
    private void showKeyboardDelayed() {
        viewHolder.getCurrentEditText().postDelayed(new Runnable() {
            @Override
            public void run() {
                PBUIHelper.showSoftKeyboard(viewHolder.getCurrentEditText(), activity);
            }
        }, 100);
    }

    /**
     * For example, pageAction 9 with neither login check true gives "input_verification_phone".
     * Values 2, 6, 7 and 11 have no case and return the default.
     */
    @Override
    protected String getRpage() {
        if (pageAction == 5) {
            return "resl_input_verification";
        } else if (pageAction == 4) {
            return "sl_input_verification";
        } else if (pageAction == 1) {
            return "input_verification";
        } else if (pageAction == 3) {
            return "xsb_sryzm";
        } else if (pageAction == 9) {
            if (LoginManager.getInstance().isOlLogin()) {
                return "ol_verification_sms";
            }
            if (LoginManager.getInstance().isAlLogin()) {
                return "al_verification_sms";
            }
            return "input_verification_phone";
        } else if (pageAction == 8) {
            return "al_findpwd_input_verification";
        }
        return "bn_input_verification";
    }

    /**
     * Used for the network-failure path, which passes a null code so no pingback is logged. Inputs
     * are reset at once, then marked locked, and the view holder's enableInputsRunnable is
     * scheduled 650 ms later.
     */
    public void showErrorToast(String error, final String errorCode) {
        viewHolder.pendingDigits = null;

        for (View ci : viewHolder.inputIndicators) {
            ci.setEnabled(true);
            ci.setSelected(true);
        }
        ToastHelper.showTextToast(activity, error);

        if (errorCode != null) {
            PingbackLogger.d(
                    getRpage(),
                    false,
                    errorCode, "1/1");
        }

        viewHolder.currentIndex = 0;
        viewHolder.getCurrentEditText().requestFocus();

        for (TextView codeInput : viewHolder.codeInputs) {
            codeInput.setText(null);
        }

        viewHolder.locked = true;
        viewHolder.unlockHandler.postDelayed(viewHolder.enableInputsRunnable, 650);
    }

    /**
     * Same reset as showErrorToast, except that logging, clearing and the 650 ms lock all wait
     * until the user presses OK. Only the indicator reset happens straight away.
     */
    public void showErrorDialog(String error, final String errorCode) {
        viewHolder.pendingDigits = null;

        for (View ci : viewHolder.inputIndicators) {
            ci.setEnabled(true);
            ci.setSelected(true);
        }

        PassportDialogs.showConfirmDialog(activity, error, activity.getString(R.string.psdk_btn_OK), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (errorCode != null) {
                    PingbackLogger.d(
                            getRpage(),
                            false,
                            errorCode, "1/1");
                }

                viewHolder.currentIndex = 0;
                viewHolder.getCurrentEditText().requestFocus();

                for (TextView codeInput : viewHolder.codeInputs) {
                    codeInput.setText(null);
                }

                viewHolder.locked = true;
                viewHolder.unlockHandler.postDelayed(viewHolder.enableInputsRunnable, 650);
            }
        });
    }

    @Override
    public void onRetry() {
        PingbackLogger.e(
                "iv_resent",
                getRpage());

        resendCode();
    }

    /**
     * Boxes are joined in codeInputs order; for example, boxes holding 4, 0, 9 give "409". An
     * empty box adds nothing, so the joined code can be shorter than the number of boxes.
     */
    @Override
    public void onLoadStart() {
        viewHolder.pendingDigits = null;
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));

        verifyCode = "";
        for (EditText et : viewHolder.codeInputs) {
            verifyCode += et.getText().toString();
        }

        verifyEmailCode();
    }

    @Override
    protected String getPageTag() {
        throw new AbstractMethodError();
    }

    @Override
    public void onLoadFinish() {

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_verify_email_code;
    }

    /**
     * Disables resend while the countdown runs and shows the remaining seconds in the resend
     * label.
     */
    @Override
    public void onCountdownTick(int seconds) {
        viewHolder.resendView.setText(activity.getString(R.string.psdk_modify_pwd_emailsent_retip, seconds));
        viewHolder.resendView.setEnabled(false);
    }

    /**
     * Restores the get-code label and enables resend, so onRetry can be triggered again.
     */
    @Override
    public void onCountdownFinished() {
        viewHolder.resendView.setText(R.string.psdk_bind_phone_number_get_verify_code);
        viewHolder.resendView.setEnabled(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending message 1 is dropped so it is not handled after the view is gone.
        handler.removeMessages(1);
    }

    /**
     * Thin static wrappers that forward each call to app.dialog2.ToastHelper unchanged.
     */
    public static class ToastHelper {
        public static void showTextToast(Context context, String error) {
            app.dialog2.ToastHelper.showTextToast(context, error);
        }

        public static void showResToast(Context context, int resId) {
            app.dialog2.ToastHelper.showResToast(context, resId);
        }
    }

    /**
     * Keys must match the ones read back in onViewCreated. Otherwise a recreated page loses its
     * route and getRpage falls back to its default.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("phoneNumber", phoneNumber);
        outState.putString("areaCode", areaCode);
        outState.putString("email", email);
        outState.putBoolean("KEY_INSPECT_FLAG", inspectFlag);
        outState.putInt("page_action_vcode", pageAction);
        outState.putBoolean("from_second_inspect", fromSecondInspect);
        outState.putString("psdk_hidden_phoneNum", hiddenPhoneNumber);
    }

    @Override
    public void onViewClicked(View v) {
        PBUIHelper.showSoftKeyboard(v, activity);
    }
}
