/*
 * Runs the risk-check step that follows a blocked login request, choosing among slide check, SMS
 * code, token check and inspection pages by the auth type in LoginManager's shared check result.
 * startVerify must come first: it stores area code, phone number, email and page action code in
 * fields that the dispatch, jump and SMS helpers read later. It also fetches verify content that
 * may set AccountApi's verify token. Slide checks leave through toSlideInspection with request
 * codes 100, 101 or 102, and the owning fragment feeds the result back through
 * handleActivityResult. Completion is reported through a VerifyCallback, either directly or, for a
 * resent phone request, through VerifyFlowListener.
 */
package passport.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import app.account.dialog.PassportDialogs;
import app.passport.model.CheckEnvResult;
import app.passport.model.DialogContent;
import app.protocol.LoginErrorMapper;
import com.iqiyi.passportsdk.PassportAccountManager;
import com.iqiyi.passportsdk.login.LoginManager;
import net.rentarex.RequestCallback;
import passport.ResultListener;
import passport.settings.PingbackLogger;
import passport4.AccountApi;
import passport4.SimpleCallback;
import ui.helper.PBUIHelper;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;

public class VerifyFlow {

    /**
     * Package-private, along with email, because VerifyFlowListener reads both.
     */
    PBActivity activity;
    String email;
    private String rpage;
    private String phoneNumber;
    private String areaCode;
    /**
     * Set by startVerify; copied into every inspection page bundle and mapped by LoginErrorMapper
     * for slide checks.
     */
    private int pageActionVcode;
    private Fragment fragment;


    public VerifyFlow(PBActivity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    /**
     * Null-safe hand-off, used directly for auth type 8 and by VerifyRetryCallback.
     */
    final void runCallback(VerifyCallback callback) {
        if (callback != null) {
            callback.onVerified();
        }
    }

    /**
     * Resends the login request for the given number with a fresh LoginFlow. VerifyFlowListener
     * handles the outcome and may start another verify round with the same callback.
     */
    private void sendPhoneVerify(String areaCode, String phoneNumber, VerifyCallback callback) {
        activity.showLoginLoadingBar(null);
        LoginFlow presenter = new LoginFlow();
        VerifyFlowListener listener = new VerifyFlowListener(this, presenter, areaCode, phoneNumber, callback);
        presenter.requestLoginAsyncWithArgs(areaCode, phoneNumber, listener);
    }


    /**
     * Reads the auth type again from the shared check result. Types 1, 6 and 7 send an SMS code at
     * once. Types 2, 3 and 9 open a slide check with request codes 101, 100 and 102 when a captcha
     * token exists, and otherwise fall back to SMS. Type 4 opens phone inspection, 5 checks tokens
     * and 8 reports completion. Unlisted types do nothing, leaving the loading bar as the caller
     * set it.
     */
    private void dispatchVerifyType(VerifyCallback callback) {
        int authType = LoginManager.getInstance().getCheckEnvResult().getAuthType();
        switch (authType) {
            case 1:
            case 6:
            case 7:
                verifySms(false);
                break;
            case 2:
                String captcha = AccountApi.getInstance().getCaptchaToken();
                if (!TextUtils.isEmpty(captcha)) {
                    // The bar is dismissed before leaving for the slide check, whose result
                    // returns later through handleActivityResult.
                    activity.dismissLoadingBar();
                    toSlideInspection(activity, LoginErrorMapper.mapErrorCode(pageActionVcode), 101, fragment, captcha);
                } else {
                    verifySms(false);
                }
                break;
            case 3:
                captcha = AccountApi.getInstance().getCaptchaToken();
                if (!TextUtils.isEmpty(captcha)) {
                    activity.dismissLoadingBar();
                    toSlideInspection(activity, LoginErrorMapper.mapErrorCode(pageActionVcode), 100, fragment, captcha);
                } else {
                    verifySms(false);
                }
                break;
            case 4:
                activity.dismissLoadingBar();
                jumpToPhoneInspect();
                break;
            case 5:
                verifyByToken(false);
                break;
            case 8:
                runCallback(callback);
                break;
            case 9:
                captcha = AccountApi.getInstance().getCaptchaToken();
                if (!TextUtils.isEmpty(captcha)) {
                    activity.dismissLoadingBar();
                    toSlideInspection(activity, LoginErrorMapper.mapErrorCode(getPageActionVcode()), 102, fragment, captcha);
                } else {
                    verifySms(false);
                }
                break;
        }
    }

    /**
     * Reached only from verifyCallback's success, after the token check passes.
     */
    private void jumpToEmailInspect() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putString("email", getEmail());
        bundle.putInt("page_action_vcode", getPageActionVcode());
        activity.jumpToPageId(6002, true, false, bundle);

    }

    private void toSlideInspection(PBActivity activity, int vcode, int reqCode, Fragment fragment, String token) {
        PassportHelper.toSlideInspectionEx(activity, fragment, reqCode, token, vcode);
    }

    private void jumpToPhoneInspect() {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", getPhoneNumber());
        bundle.putString("areaCode", getAreaCode());
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putInt("page_action_vcode", getPageActionVcode());
        // Unlike the other jumps, this one clears LoginManager's phone inspect flag first.
        LoginManager.getInstance().setPhoneInspectFlag(false);
        activity.jumpToPageId(6004, true, false, bundle);
    }

    private void jumpToSmsInspect() {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", getPhoneNumber());
        bundle.putString("areaCode", getAreaCode());
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putInt("page_action_vcode", getPageActionVcode());
        activity.jumpToPageId(6003, true, false, bundle);
    }

    /**
     * Result of slide request 102: re-runs the token check, this time with the loading bar shown.
     */
    private void retryWithLoading() {
        verifyByToken(true);
    }

    /**
     * Shared result handler for requestTokenVerify. Success opens email inspection, failure logs
     * the code and shows an error dialog, and a network error logs a timeout and shows a toast.
     * Every branch dismisses the loading bar first.
     */
    private SimpleCallback verifyCallback = new SimpleCallback() {

        @Override
        public void onSuccess() {
            activity.dismissLoadingBar();
            jumpToEmailInspect();
        }

        @Override
        public void onFailed(String code, String msg) {
            activity.dismissLoadingBar();
            PingbackLogger.logResult(getRpage(), false, code);
            PassportDialogs.showErrorDialog(activity, msg, code, getRpage());
        }

        @Override
        public void onNetworkError() {
            activity.dismissLoadingBar();
            PingbackLogger.logEvent("psprt_timeout", getRpage());
            NetworkToastHelper.showResToast(activity, R.string.psdk_tips_network_fail_and_try);
        }

        public static class NetworkToastHelper {
            public static void showResToast(Context context, int resId) {
                app.dialog2.ToastHelper.showResToast(context, resId);
            }
        }
    };

    /**
     * Token and utoken are read from AccountApi at call time, so values saved since startVerify
     * are the ones sent.
     */
    private void verifyByToken(boolean needLoading) {
        if (needLoading) {
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        }
        String token = AccountApi.getInstance().getToken();
        String utoken = AccountApi.getInstance().getUtoken();
        PassportAccountManager.requestTokenVerify(token, utoken, verifyCallback);
    }

    /**
     * Sends the code to the number stored by startVerify rather than to a parameter; results go to
     * smsCallback.
     */
    private void verifySms(boolean needLoading) {
        if (needLoading) {
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        }
        String phoneNumber = getPhoneNumber();
        String token = AccountApi.getInstance().getToken();
        String utoken = AccountApi.getInstance().getUtoken();
        PassportAccountManager.requestSmsVerify(phoneNumber, token, utoken, getAreaCode(), smsCallback);
    }

    /**
     * onResult is the over-limit path: it logs and shows the limit tip instead of moving on. Only
     * onSuccess hides the keyboard and opens SMS inspection with the stored number.
     */
    private ResultListener smsCallback = new ResultListener() {
        @Override
        public void onResult(String code, String msg) {
            activity.dismissLoadingBar();
            PingbackLogger.logEvent("psprt_P00174", getRpage());
            SmsToastHelper.showTextToast(activity, activity.getString(R.string.psdk_sms_over_limit_tips));
        }

        @Override
        public void onFailed(String code, String msg) {
            activity.dismissLoadingBar();
            PassportDialogs.showErrorDialog(activity, msg, code, "");
        }

        @Override
        public void onNetworkError() {
            activity.dismissLoadingBar();
            SmsToastHelper.showResToast(activity, R.string.psdk_tips_network_fail_and_try);
        }

        @Override
        public void onSuccess() {
            activity.dismissLoadingBar();
            SmsToastHelper.showResToast(activity, R.string.psdk_phone_email_register_vcodesuccess);
            PBUIHelper.hideSoftkeyboard(activity);
            jumpToSmsInspect();
        }

        public static class SmsToastHelper {
            public static void showTextToast(Context context, String text) {
                app.dialog2.ToastHelper.showTextToast(context, text);
            }

            public static void showResToast(Context context, int resId) {
                app.dialog2.ToastHelper.showResToast(context, resId);
            }
        }
    };


    /**
     * Result of slide request 100. The phone request is resent only when startVerify got page
     * action code 9, which both the fragment (page type 9) and VerifyFlowListener pass. Other
     * codes stop here with the loading bar untouched.
     */
    private void verifyIfPhoneType(VerifyCallback callback) {
        if (pageActionVcode == 9) {
            sendPhoneVerify(areaCode, phoneNumber, callback);
        }
    }

    /**
     * Resets every token this flow sets, plus the inspect info, so a new verify round starts
     * empty.
     */
    public void clearTokens() {
        AccountApi.getInstance().setAuthToken(null);
        AccountApi.getInstance().setVerifyToken(null);
        AccountApi.getInstance().setSlideToken(null);
        AccountApi.getInstance().setExtraToken(null);
        LoginManager.getInstance().setInspectInfo(null);
    }


    public String getAreaCode() {
        return areaCode;
    }

    public String getEmail() {
        return email;
    }

    public int getPageActionVcode() {
        return pageActionVcode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getRpage() {
        return rpage;
    }

    /**
     * Fields are stored before the async fetch because dispatchVerifyType and its helpers read
     * them when it completes. The fetch never halts the flow: success and failure both dispatch by
     * auth type.
     */
    public void startVerify(String areaCode, String phoneNumber, String email, int pageActionVcode, VerifyCallback callback) {
        this.areaCode = areaCode;
        this.phoneNumber = phoneNumber;
        this.email = email;
        this.pageActionVcode = pageActionVcode;
        PassportAccountManager.fetchVerifyContent(phoneNumber, areaCode, new RequestCallback<DialogContent>() {
            @Override
            public void onSuccess(DialogContent content) {
                // Only the title "A00000" updates state. Level 2 with auth type 3 takes the verify
                // token from the button text, and any other result takes it from the cancel text;
                // for example, level 2 with type 2 uses the cancel text. The slide token is then
                // cleared.
                if ("A00000".equals(content.getTitle())) {
                    AccountApi.getInstance().setDialogContent(content);
                    CheckEnvResult result = LoginManager.getInstance().getCheckEnvResult();
                    if (result != null && result.getLevel() == 2 && result.getAuthType() == 3) {
                        AccountApi.getInstance().setVerifyToken(content.getButtonText());
                    } else {
                        AccountApi.getInstance().setVerifyToken(content.getCancelText());
                    }
                    AccountApi.getInstance().setSlideToken(null);
                }
                dispatchVerifyType(callback);
            }


            @Override
            public void onFailed(Object result) {
                dispatchVerifyType(callback);
            }
        });
    }


    /**
     * data must be non-null; a missing "token" extra stores null as the slide token.
     */
    public void saveToken(Intent data) {
        String token = data.getStringExtra("token");
        AccountApi.getInstance().setSlideToken(token);
    }


    public void handleActivityResult(Intent data, int requestCode, VerifyCallback callback) {
        // The slide token is saved before any follow-up request starts. Code 100 resends the phone
        // request, 101 sends an SMS code and 102 re-runs the token check; other codes only save
        // the token.
        saveToken(data);
        switch (requestCode) {
            case 100:
                verifyIfPhoneType(callback);
                break;
            case 101:
                verifySms(true);
                break;
            case 102:
                retryWithLoading();
                break;
            default:
                break;
        }
    }
}
