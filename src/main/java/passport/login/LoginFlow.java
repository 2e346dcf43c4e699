/*
 * Drives account login, verification and phone binding for a passport activity, turning AccountApi
 * and LoginManager results into loading bars, dialogs, toasts and navigation. dispatchLogin reads
 * the verify info held by LoginManager and starts one of four bind or verify flows, several of
 * which end in navigateAfterLogin. The other entry points run requests that report back to a
 * LoginCallback through the null-tolerant notifySuccess and notifyFailure. Flows read shared
 * LoginManager state (verify info, mobile operator, area code, verify flag, page and login
 * actions), so that state must be set before an entry point is called. Work handed to JobHelper
 * runs as a queued job rather than on the caller's stack.
 */
package passport.login;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.account.dialog.PassportDialogs;
import app.dialog2.ToastHelper;
import app.passport.model.CheckEnvResult;
import app.passport.model.VideoFormat;
import app.protocol.LoginErrorMapper;
import app.theme.ThemeManager;
import com.iqiyi.passportsdk.PassportAccountManager;
import com.iqiyi.passportsdk.login.LoginManager;
import net.rentarex.RequestCallback;
import passport.api.PassportSdk;
import passport.settings.JobHelper;
import passport.settings.PassportPrefs;
import passport.settings.PassportUtils;
import passport.settings.PingbackLogger;
import passport4.AccountApi;
import passport4.SimpleCallback;
import ui.dialog.DialogHelper;
import ui.helper.PBUIHelper;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.video.module.icommunication.Callback;

public class LoginFlow {

    /**
     * Shows the loading bar, then calls AccountApi.bindPhone with an empty string argument and a
     * flag saying whether the auth cookie is non-empty. Every branch dismisses the bar, and only
     * success continues through navigateAfterLogin.
     */
    private void bindAccountPhone(final PBActivity activity, boolean promptBindPhone, String userAccount,
            String userPassword, String areaCode, final String authcookie) {
        activity.showLoginLoadingBar(null);
        AccountApi.getInstance().bindPhone(promptBindPhone, userAccount, userPassword, areaCode, authcookie, "",
                hasValidPhone(authcookie), new SimpleCallback() {

                    public void onFailed(String code, String msg) {
                        activity.dismissLoadingBar();
                        // Pingbacks here use getPageName, which yields an empty string, so the
                        // page field is logged empty.
                        PingbackLogger.logResult(getPageName(), false, code);
                        PBUIHelper.hideSoftkeyboard(activity);
                        activity.finishShowingDialog();
                        // Only this failure code ends the activity, once its dialog is dismissed.
                        // Any other failure shows the message and leaves the user on the page.
                        if ("P00183".equals(code)) {
                            DialogHelper.showInfoDialogSimple(activity, msg, new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    activity.finish();
                                }
                            });
                        } else {
                            DialogHelper.showInfoDialog(activity, msg, null);
                        }
                    }

                    public void onNetworkError() {
                        activity.dismissLoadingBar();
                        PBUIHelper.hideSoftkeyboard(activity);
                        PingbackLogger.logEvent("psprt_timeout", getPageName());
                        // A network error only toasts and leaves the dialog state as it is, so the
                        // user can retry from the same screen.
                        AnonBindToastHelper.showToast(activity, R.string.psdk_net_err);
                    }

                    public void onSuccess() {
                        activity.dismissLoadingBar();
                        activity.finishShowingDialog();
                        PBUIHelper.hideSoftkeyboard(activity);
                        AnonBindToastHelper.showToast(activity, R.string.psdk_phone_my_account_bind_success);
                        navigateAfterLogin(activity);
                    }

                    // Forwards a string resource id to ToastHelper.showResToast. The other nested
                    // toast helpers in this class do the same.
                    public static class AnonBindToastHelper { public static void showToast(Context context, int resId) { ToastHelper.showResToast(context, resId); } }
                });
    }

    /**
     * Clears the loading bar and any dialog, then offers three choices plus cancel. These are:
     * bind with switch, log in after verify, or log in with the phone choice. Cancel finishes the
     * activity.
     */
    private void showPhoneChoiceDialog(final PBActivity activity, final String userAccount, final String userPassword,
            final String areaCode, final String authcookie) {
        activity.dismissLoadingBar();
        activity.finishShowingDialog();
        // The verify info's codec and mimeType are substituted into the format strings below. The
        // first button receives both, in that order, and the others receive only mimeType.
        String biz_params = LoginManager.getInstance().getVerifyInfo().codec;
        String biz_mallStr = LoginManager.getInstance().getVerifyInfo().mimeType;
        PassportDialogs.showVerificationDialog(activity,
                String.format(activity.getString(R.string.psdk_verification_phone_choice_text), biz_mallStr),
                String.format(activity.getString(R.string.psdk_verification_phone_choice_btn1), biz_params, biz_mallStr),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
                        bindPhoneWithSwitch(activity, userAccount, userPassword, areaCode, authcookie);
                    }
                },
                String.format(activity.getString(R.string.psdk_verification_phone_choice_btn2), biz_mallStr),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // No loading bar is shown before this call, unlike the other two choices,
                        // because loginAfterVerify shows its own.
                        loginAfterVerify(activity, userAccount, userPassword, areaCode, authcookie);
                    }
                },
                activity.getString(R.string.psdk_verification_phone_choice_btn3),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
                        loginWithPhoneChoice(activity, userAccount, userPassword, areaCode, authcookie);
                    }
                }, isSpecialRegion(),
                activity.getString(R.string.psdk_btn_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.finish();
                    }
                });
    }

    /**
     * Verifies the login through AccountApi.verifyLogin. Failure shows the message and finishes
     * the activity on dismiss, a network error only toasts, and success toasts and finishes
     * directly, without navigateAfterLogin.
     */
    private void loginAfterVerify(final PBActivity activity, String userAccount, String userPassword,
            String areaCode, String authcookie) {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        AccountApi.getInstance().verifyLogin(userAccount, userPassword, areaCode, authcookie,
                hasValidPhone(authcookie), new SimpleCallback() {

                    public void onFailed(String code, String msg) {
                        activity.dismissLoadingBar();
                        DialogHelper.showInfoDialog(activity, msg, new DialogInterface.OnDismissListener() {

                            public void onDismiss(DialogInterface dialog) {
                                activity.finish();
                            }

                        });
                    }

                    public void onNetworkError() {
                        activity.dismissLoadingBar();
                        AnonSuccessToastHelper.showToast(activity, R.string.psdk_net_err);
                    }

                    public void onSuccess() {
                        activity.dismissLoadingBar();
                        AnonSuccessToastHelper.showToast(activity, R.string.psdk_login_success);
                        activity.finish();
                    }

                    public static class AnonSuccessToastHelper { public static void showToast(Context context, int resId) { ToastHelper.showResToast(context, resId); } }
                });
    }

    /**
     * Starts a phone-switch login. On success it asks for confirmation, then shows a completion
     * dialog whose dismissal runs navigateAfterLogin.
     */
    private void loginWithPhoneChoice(final PBActivity activity, String userAccount,
            String userPassword, String areaCode, String authcookie) {
        activity.showLoginLoadingBar(null);
        // Read before the request, so the confirm text shows the codec value current when the
        // login started.
        final String phoneNumber = LoginManager.getInstance().getVerifyInfo().codec;
        AccountApi.getInstance().switchPhoneLogin(userAccount, userPassword, areaCode, authcookie,
                hasValidPhone(authcookie), new SimpleCallback() {


                    public void onFailed(String code, String msg) {
                        // The verify flag is cleared on failure, on network error and when the
                        // confirm dialog's OK is pressed. Cancel has a null listener, so the flag
                        // stays set in that case.
                        LoginManager.getInstance().setVerifyFlag(false);
                        activity.dismissLoadingBar();
                        DialogHelper.showInfoDialog(activity, msg, new DialogInterface.OnDismissListener() {

                            public void onDismiss(DialogInterface dialog) {
                                activity.finish();
                            }
                        });
                    }

                    public void onNetworkError() {
                        LoginManager.getInstance().setVerifyFlag(false);
                        activity.dismissLoadingBar();
                        BindToastHelper.showToast(activity, R.string.psdk_net_err);
                    }

                    public void onSuccess() {
                        PBUIHelper.hideSoftkeyboard(activity);
                        activity.dismissLoadingBar();
                        PassportDialogs.createConfirmDialog(activity, String.format(activity.getString(R.string.psdk_verification_phone_choice_confirm),
                                        phoneNumber),
                                activity.getString(R.string.psdk_btn_cancel), null,
                                activity.getString(R.string.psdk_btn_OK), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        LoginManager.getInstance().setVerifyFlag(false);
                                        DialogHelper.showInfoDialog(activity, activity.getString(R.string.psdk_verification_phone_comple_text1),
                                                new DialogInterface.OnDismissListener() {
                                                    @Override
                                                    public void onDismiss(DialogInterface dialog) {
                                                        navigateAfterLogin(activity);
                                                    }

                                                });

                                    }
                                });

                    }

                    public static class BindToastHelper { public static void showToast(Context context, int resId) { ToastHelper.showResToast(context, resId); } }
                });
    }

    /**
     * Plain login whose outcome goes only to the listener, with no UI. A null listener is
     * tolerated because both notify helpers check for null.
     */
    private void requestLogin(String userAccount, String userPassword, String areaCode, final LoginCallback listener) {
        // An empty auth cookie is normalised to "", so login always receives a non-null cookie
        // string.
        String v_fc =  AccountApi.getInstance().getAuthCookie();
        if (PassportUtils.isEmpty(v_fc)) {
            v_fc = "";
        }
        // The argument order differs from this method's parameters: cookie, account, area code,
        // then password.
        AccountApi.getInstance().login(v_fc, userAccount, areaCode, userPassword,
                new SimpleCallback() {

                    public void onFailed(String code, String msg) {
                        notifyFailure(code, msg, listener);
                    }

                    public void onNetworkError() {
                        // A network error reaches the listener as a failure with empty code and
                        // message. It can be told apart from a server failure only by that empty
                        // code.
                        notifyFailure("", "", listener);
                    }

                    public void onSuccess() {
                        // Success carries an empty result string, because the login callback
                        // supplies no data.
                        notifySuccess("", listener);
                    }
                });
    }

    /**
     * Verifies a bind through AccountApi.verifyBind. Failure shows the message and finishes on
     * dismiss. Success clears the verify flag and shows the completion text, and dismissing it
     * runs navigateAfterLogin.
     */
    private void bindAccountWithPrompt(final PBActivity activity, String userAccount, String userPassword, String areaCode, String authcookie) {
        activity.showLoginLoadingBar(null);
        AccountApi.getInstance().verifyBind(userAccount, userPassword, areaCode, authcookie, hasValidPhone(authcookie), new SimpleCallback() {

            public void onFailed(String code, String msg) {
                activity.dismissLoadingBar();
                PBUIHelper.hideSoftkeyboard(activity);
                activity.finishShowingDialog();
                DialogHelper.showInfoDialog(activity, msg, new DialogInterface.OnDismissListener() {

                    public void onDismiss(DialogInterface dialog) {
                        activity.finish();
                    }

                });
            }

            public void onNetworkError() {
                activity.dismissLoadingBar();
                PBUIHelper.hideSoftkeyboard(activity);
                NetErrorToastHelper.showToast(activity, R.string.psdk_net_err);
            }

            public void onSuccess() {
                PBUIHelper.hideSoftkeyboard(activity);
                activity.dismissLoadingBar();
                LoginManager.getInstance().setVerifyFlag(false);
                activity.finishShowingDialog();
                DialogHelper.showInfoDialog(activity, activity
                        .getString(R.string.psdk_verification_phone_comple_text1), new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                       navigateAfterLogin(activity);
                    }
                });
            }

            public static class NetErrorToastHelper { public static void showToast(Context context, int resId) { ToastHelper.showResToast(context, resId); } }
        });
    }

    /**
     * Binds the phone with the switch flag set to true. Unlike bindAccountPhone, success toasts
     * and finishes the activity directly instead of going through navigateAfterLogin.
     */
    private void bindPhoneWithSwitch(final PBActivity activity, String userAccount, String userPassword, String areaCode, final String authCookie) {
        activity.showLoginLoadingBar(null);
        AccountApi.getInstance().bindPhoneSwitch(userAccount, userPassword, areaCode, authCookie, true, hasValidPhone(authCookie),
                new SimpleCallback() {

                    public void onFailed(String code, String msg) {
                        PBUIHelper.hideSoftkeyboard(activity);
                        activity.dismissLoadingBar();
                        activity.finishShowingDialog();
                        DialogHelper.showInfoDialog(activity, msg, new DialogInterface.OnDismissListener() {

                            public void onDismiss(DialogInterface dialog) {
                                activity.finish();
                            }

                        });
                    }

                    public void onNetworkError() {
                        PBUIHelper.hideSoftkeyboard(activity);
                        activity.dismissLoadingBar();
                        AnonLoginToastHelper.showToast(activity, R.string.psdk_net_err);
                    }

                    public void onSuccess() {
                        PBUIHelper.hideSoftkeyboard(activity);
                        activity.dismissLoadingBar();
                        activity.finishShowingDialog();
                        AnonLoginToastHelper.showToast(activity, R.string.psdk_phone_my_account_bind_success);
                        activity.finish();
                    }

                    public static class AnonLoginToastHelper { public static void showToast(Context context, int resId) { ToastHelper.showResToast(context, resId); } }
                });
    }

    /**
     * Uses the service's link colour when it is non-empty, otherwise the theme's link colour.
     * Color.parseColor throws IllegalArgumentException if the chosen string is not a colour it can
     * parse.
     */
    public static void setProtocolText(TextView tv, String text) {
        final String DEFAULT_COLOR = ThemeManager.getInstance().getTheme().linkTextColor;
        PBUIHelper.buildLinkText(tv, text, Color.parseColor(!TextUtils.isEmpty(PassportSdk.getServiceApi().getLinkTextColor())?PassportSdk.getServiceApi().getLinkTextColor():DEFAULT_COLOR));
    }


    /**
     * A null callback makes this a no-op, so callers may pass null to fire and forget.
     */
    void notifyFailure(String code, String msg, LoginCallback callback) {
        if (callback != null) {
            callback.onFailed(code, msg);
        }
    }

    private void notifySuccess(String result, LoginCallback callback) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    private String getPageName() {
        return "";
    }

    /**
     * Picks a flow from the verify info's width and height. For example, width 1 and height 0
     * opens the phone choice dialog, and width 0 and height 1 binds the phone with the prompt flag
     * set. Any other pair, such as 2 and 0, starts nothing and leaves the activity as it is.
     */
    private void dispatchLogin(PBActivity activity, String userAccount, String userPassword, String areaCode) {
        VideoFormat headMimeType = LoginManager.getInstance().getVerifyInfo();
        String authCookie = AccountApi.getInstance().getAuthCookie();
        if (headMimeType.width == 0 && headMimeType.height == 1) {
            bindAccountPhone(activity, true, userAccount, userPassword, areaCode, authCookie);
        } else if (headMimeType.width == 0 && headMimeType.height == 0) {
            bindAccountWithPrompt(activity, userAccount, userPassword, areaCode, authCookie);
        } else if (headMimeType.width == 1 && headMimeType.height == 0) {
            showPhoneChoiceDialog(activity, userAccount, userPassword, areaCode, authCookie);
        } else if (headMimeType.width == 1 && headMimeType.height == 1) {
            bindPhoneWithSwitch(activity, userAccount, userPassword, areaCode, authCookie);
        }
    }

    /**
     * True only for the two area codes below. A null area code gives false because equals is
     * called on the literal.
     */
    private boolean isSpecialRegion() {
        String areaCode = LoginManager.getInstance().getAreaCode();
        return "208".equals(areaCode) || "218".equals(areaCode);
    }

    /**
     * Returns true for any non-empty argument. Every caller here passes the auth cookie, not a
     * phone number.
     */
    private static boolean hasValidPhone(String phone) {
        if (PassportUtils.isEmpty(phone)) {
            AccountApi.getInstance().getAuthCookie();
            return false;
        }
        return true;
    }

    /**
     * Page action 2 is checked first. For example, if page action is 2 and login action is -2, the
     * jump goes to 6006, not 6007. Only when neither matches does the activity finish.
     */
    void navigateAfterLogin(PBActivity activity) {
        PBUIHelper.hideSoftkeyboard(activity);
        if (LoginManager.getInstance().getPageAction() == 2) {
            activity.jumpToPageId(6006, false, false, null);
        } else if (LoginManager.getInstance().getLoginAction() == -2) {
            activity.jumpToPageId(6007, true, true, null);
        }else {
            activity.finish();
        }
    }

    /**
     * Relays the verify-code request outcome to the callback. A network error becomes a failure
     * with empty code and message.
     */
    void requestVerifyCode(String phoneNumber, int type, final LoginCallback callback) {
        AccountApi.getInstance().requestVerifyCode(phoneNumber, type, new SimpleCallback() {
            @Override
            public void onSuccess() {
                notifySuccess("", callback);
            }

            @Override
            public void onFailed(String code, String msg) {
                notifyFailure(code, msg, callback);
            }

            @Override
            public void onNetworkError() {
                notifyFailure("", "", callback);
            }
        });
    }

    /**
     * Maps mobile operator 1, 2 or 3 to a protocol string. Any other value leaves protocol null,
     * which TextUtils.isEmpty treats as empty, so the text view is left untouched.
     */
    public void showCarrierProtocol(PBActivity activity, TextView tv) {
        String protocol = null;
        int s_check_mobile_id = LoginManager.getInstance().getMobileOperator();
        switch (s_check_mobile_id) {
            case 1:
                protocol = activity.getString(R.string.psdk_protocol_witi_cmcc);
                break;
            case 2:
                protocol = activity.getString(R.string.psdk_protocol_witi_cucc);
                break;
            case 3:
                protocol = activity.getString(R.string.psdk_protocol_witi_ctcc);
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(protocol)) {
            setProtocolText(tv, protocol);
        }
    }

    /**
     * Fails fast, with empty code and message, when the mobile SDK is disabled or the current
     * operator's verify switch is off. Otherwise it prefetches the number and returns it as the
     * success result.
     */
    public void prefetchPhone(PBActivity activity, final LoginCallback listener) {
        if (!PassportHelper.isMobileSdkEnable(activity)) {
            notifyFailure("", "", listener);
            return;
        }

        // Only operators 1 to 3 have a switch to check. Any other value skips these checks and
        // goes straight to the prefetch.
        int check_mobile_id = LoginManager.getInstance().getMobileOperator();
        if (check_mobile_id == 1 && !PassportPrefs.isCmccMobileVerifyOpen()) {
            notifyFailure("", "", listener);
            return;
        }
        else if (check_mobile_id == 2 && !PassportPrefs.isCuccMobileVerifyOpen()) {
            notifyFailure("", "", listener);
            return;
        }
        else if (check_mobile_id == 3 && !PassportPrefs.isCtccMobileVerifyOpen()) {
            notifyFailure("", "", listener);
            return;
        }

        PassportHelper.prefetchMobilePhone(activity, new Callback<String>() {
            @Override
            public void onSuccess(String dataStr) {
                // An empty prefetched string is reported as a failure, so a success result is
                // never empty.
                if (!TextUtils.isEmpty(dataStr)) {
                    notifySuccess(dataStr, listener);
                } else {
                    notifyFailure("", "", listener);
                }
            }

            @Override
            public void onFail(Object object) {
                notifyFailure("", "", listener);
            }
        });
    }

    /**
     * Shows the loading bar and hands the token to PassportAccountManager.checkEnv, with loginFrom
     * mapped through LoginErrorMapper. Nothing here dismisses the bar; the result goes straight to
     * the caller's callback.
     */
    public void fetchUserInfo(AccountBaseActivity activity, String token, int loginFrom, final RequestCallback<CheckEnvResult> callback) {
        activity.showLoginLoadingBar(null);
        PassportAccountManager.checkEnv(token,
                LoginErrorMapper.mapErrorCode(loginFrom), callback);
    }

    /**
     * Sets the four AccountApi callbacks and LoginManager's pending callback to null, so earlier
     * listeners receive no further results.
     */
    public void resetCallbacks() {
        AccountApi.getInstance().setLoginCallback(null);
        AccountApi.getInstance().setVerifyCallback(null);
        AccountApi.getInstance().setBindCallback(null);
        AccountApi.getInstance().setCheckCallback(null);
        LoginManager.getInstance().setPendingCallback(null);
    }

    /**
     * Calls dispatchLogin with empty account and password, placing this method's argument in the
     * area-code position.
     */
    public void startSmsLogin(PBActivity activity, String userPassword) {
        dispatchLogin(activity, "", "", userPassword);
    }

    /**
     * Passes userAccount as the account and areaCode in the password position, with an empty area
     * code.
     */
    public void startAccountLogin(PBActivity activity, String userAccount, String areaCode) {
        dispatchLogin(activity, userAccount, areaCode, "");
    }

    /**
     * Asks the login API for the phone number of the given operator and user id. A non-empty
     * string result queues a verify-code request that uses loginFrom as its type; anything else
     * fails.
     */
    public void startCarrierAuth(final PBActivity activity, final int loginFrom, final LoginCallback callback) {
        // 获取运营商类型
        int type = LoginManager.getInstance().getMobileOperator();
        String userId = LoginManager.getInstance().getUserId();
        PassportSdk.getAccountApi().getLoginApi().thirdPartyLogin(activity, type, userId, 1, null, new Callback() {
            @Override
            public void onSuccess(Object dataStr) {
                if (dataStr instanceof String) {
                    final String phone = (String) dataStr;
                    if (!TextUtils.isEmpty(phone)) {
                        JobHelper.addJob(new Runnable() {
                            @Override
                            public void run() {
                                requestVerifyCode(phone, loginFrom, callback);
                            }
                        });
                        // Returning here keeps the failure notice below from also reaching the
                        // callback after the job is queued.
                        return;
                    }
                }
                notifyFailure("", "", callback);
            }

            @Override
            public void onFail(Object object) {
                notifyFailure("", "", callback);
            }
        });
    }

    /**
     * Queues a login using phone as the account, with empty password and area code.
     */
    public void requestLoginAsync(final String phone, final LoginCallback callback) {
        JobHelper.addJob(new Runnable() {
            @Override
            public void run() {
                requestLogin(phone, "", "", callback);
            }
        });
    }

    /**
     * Queues a login with an empty account, using the given password and area code.
     */
    public void requestLoginAsyncWithArgs(final String areaCode, final String userPassword, final LoginCallback callback) {
        JobHelper.addJob(new Runnable() {
            @Override
            public void run() {
                requestLogin("", userPassword, areaCode, callback);
            }
        });
    }


}
