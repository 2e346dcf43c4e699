/*
 * Runs the phone steps of the account screens: changing or binding a phone number, binding a
 * device, and moving to a verification page when the server asks for one. Both public flows send a
 * request and act in its callbacks. On server code P00223 they either go straight to verification
 * or first call PassportAccountManager.login, and every path of that branch ends in
 * continueAfterVerify. continueAfterVerify passes control to the caller's InspectionCallbacks when
 * one is given; otherwise it opens page 6008 with a Bundle built by jumpToVerifyPage. A successful
 * phone update runs bindPhone, which ends in showBindSuccess and page 6007.
 */
package account.flow;

import android.content.Context;
import android.os.Bundle;

import com.iqiyi.passportsdk.PassportAccountManager;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.UserInfo;

import app.account.dialog.PassportDialogs;
import app.dialog2.ToastHelper;
import app.passport.model.CheckEnvResult;
import app.passport.model.DialogContent;
import app.protocol.LoginErrorMapper;
import login.ui.AccountFlowDelegate;
import net.rentarex.RequestCallback;
import passport.api.PassportSdk;
import passport.api.UserInfoUtils;
import passport.settings.PassportUtils;
import passport.settings.PingbackLogger;
import passport4.AccountApi;
import passport4.SimpleCallback;
import ui.helper.PBUIHelper;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;

public class AccountPhoneFlow {
    
    /**
     * Runs after a phone update succeeds. With an empty number it sends a request with the auth
     * token and calls showBindSuccess from all three callbacks, so a failure or network error
     * shows the same success toast and page. With a non-empty number it writes the number into the
     * user data through setLoginPhone and shows success at once. isPhoneSuccess only chooses the
     * toast text.
     */
    public static void bindPhone(final AccountBaseActivity activity, final String phoneNumber, final boolean isPhoneSuccess) {
        PBUIHelper.hideSoftkeyboard(activity);
        if (PassportUtils.isEmpty(phoneNumber)) {
            PassportSdk.requestWithDefaults(UserInfoUtils.getAuthToken(), new SimpleCallback() {
                @Override
                public void onFailed(String code, String message) {
                    AccountPhoneFlow.showBindSuccess(activity, isPhoneSuccess);
                }

                @Override
                public void onNetworkError() {
                    AccountPhoneFlow.showBindSuccess(activity, isPhoneSuccess);
                }

                @Override
                public void onSuccess() {
                    AccountPhoneFlow.showBindSuccess(activity, isPhoneSuccess);
                }

            });
        } else {
            AccountPhoneFlow.setLoginPhone(phoneNumber);
            showBindSuccess(activity, isPhoneSuccess);

        }

    }

    /**
     * Used by updatePhoneWithCallback when P00223 arrives and a check-env token exists. It follows
     * the login branch of startDeviceBindWithCallback, but it takes the email from
     * UserInfoUtils.getEmail() instead of from the caller. It never dismisses the loading bar on
     * the failure paths, because onFailed in updatePhoneWithCallback has already dismissed it.
     */
    private static void loginWithCredentials(final AccountBaseActivity activity, final String phoneNumber, final String areaCode, final int phoneNum, final InspectionCallbacks callbacks) {
        PassportAccountManager.login(phoneNumber, areaCode, new RequestCallback<DialogContent>() {

            @Override
            public void onSuccess(DialogContent content) {
                // Only a title of A00000 counts as an accepted login, and only then is the
                // response saved and a token picked. Any other title goes on to verification with
                // nothing stored.
                if ("A00000".equals(content.getTitle())) {
                    activity.dismissLoadingBar();

                    AccountApi.getInstance().saveResponse(content);

                    CheckEnvResult checkEnvResult = LoginManager.getInstance().getCheckEnvResult();
                    // Level 2 together with auth type 3 takes the token from the button text.
                    // Every other case, a null check-env result included, takes it from the cancel
                    // text. For example, level 2 with auth type 1 stores getCancelText().
                    if (checkEnvResult != null && checkEnvResult.getLevel() == 2 && checkEnvResult.getAuthType() == 3) {
                        AccountApi.getInstance().setToken(content.getButtonText());
                    } else {
                        AccountApi.getInstance().setToken(content.getCancelText());
                    }
                    // set pendingCallback to null
                    AccountApi.getInstance().setPendingCallback(null);
                    continueAfterVerify(activity, phoneNumber, areaCode, UserInfoUtils.getEmail(), phoneNum, callbacks);
                } else {
                    continueAfterVerify(activity, phoneNumber, areaCode, UserInfoUtils.getEmail(), phoneNum, callbacks);
                }
            }

            @Override
            public void onFailed(Object object) {
                continueAfterVerify(activity, phoneNumber, areaCode, UserInfoUtils.getEmail(), phoneNum, callbacks);
            }
        });
    }

    /**
     * The one way into verification for every flow here. A non-null callbacks object is told
     * through onVerifyRequired and no page opens. When callbacks is null, as the entry points
     * without a callback pass it, the verify page opens. The phone, area code, email and phoneNum
     * are used only on the page path.
     */
    static void continueAfterVerify(AccountBaseActivity activity, String phoneNumber, String areaCode, String email, int phoneNum, InspectionCallbacks callbacks) {
        if (callbacks != null) {
            callbacks.onVerifyRequired();
        } else {
            jumpToVerifyPage(activity, phoneNumber, areaCode, email, phoneNum);
        }
    }

    /**
     * Packs the arguments into a Bundle for page 6008. phoneNum is stored as given under
     * page_action_vcode and is also mapped to UI_ACTION.
     */
    private static void jumpToVerifyPage(AccountBaseActivity activity, String phoneNumber, String areaCode, String email, int phoneNum) {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("areaCode", areaCode);
        bundle.putString("email", email);
        bundle.putInt("page_action_vcode", phoneNum);

        int uiAction = 0;
        // Mapping: 7 gives 204, 8 gives 201, 11 gives 200 and 2 gives 203. Any other value, 5 for
        // example, leaves UI_ACTION at 0.
        switch (phoneNum) {
            case 7:
                uiAction = 204;
                break;
            case 8:
                uiAction = 201;
                break;
            case 11:
                uiAction = 200;
                break;
            case 2:
                uiAction = 203;
                break;
        }
        bundle.putInt("UI_ACTION", uiAction);

        activity.jumpToPageId(6008, true, true, bundle);
    }

    /**
     * 需验证的检查逻辑处理
     */
    public static void startDeviceBind(final AccountBaseActivity activity, String accessToken, final int mdevType, final String inputText, final String areaCode,
                                       final String email, boolean showLoadingBar, final String rpage) {
        // Passes null callbacks, so a verification step opens the verify page and does not report
        // back to the caller.
        startDeviceBindWithCallback(activity, accessToken, mdevType, inputText, areaCode, email, showLoadingBar, rpage, null);
    }

    /**
     * Sends the access token through AccountFlowDelegate.onPhoneResult and handles three outcomes.
     * Success shows a main-device toast and calls onAccountAction. A network error shows a retry
     * toast. A failure sends P00223 to verification or shows an error dialog. mdevType becomes the
     * phoneNum of continueAfterVerify, so it sets the UI_ACTION of the verify page. The loading
     * bar is shown only when showLoadingBar is true, but every outcome dismisses it.
     */
    public static void startDeviceBindWithCallback(final AccountBaseActivity activity, String accessToken, final int mdevType, final String inputText, final String areaCode,
                                                   final String email, boolean showLoadingBar, final String rpage, final InspectionCallbacks callbacks) {
        final String phoneNumber = inputText;
        final String email2 = email;
        if (showLoadingBar) {
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        }

        AccountFlowDelegate.getInstance().onPhoneResult(accessToken, new SimpleCallback() {
            @Override
            public void onFailed(String code, String message) {
                // Each failure is logged with its code before the branch, the P00223 case
                // included.
                PingbackLogger.recordFailure(rpage, false, code);
                if ("P00223".equals(code)) {
                    // 需要验证
                    if ((LoginManager.getInstance().getCheckEnvResult() == null || PassportUtils.isEmpty(LoginManager.getInstance().getCheckEnvResult().getToken()))) {
                        // 直接进入验证流程
                        activity.dismissLoadingBar();
                        continueAfterVerify(activity, phoneNumber, areaCode, email2, mdevType, callbacks);
                    } else {
                        // A check-env token is present here, so a login with the phone and area
                        // code runs before verification. Its result decides only whether a token
                        // is saved, never whether verification happens.
                        PassportAccountManager.login(phoneNumber, areaCode, new RequestCallback<DialogContent>() {

                            @Override
                            public void onSuccess(DialogContent content) {
                                if ("A00000".equals(content.getTitle())) {
                                    activity.dismissLoadingBar();

                                    AccountApi.getInstance().saveResponse(content);

                                    CheckEnvResult checkEnvResult = LoginManager.getInstance().getCheckEnvResult();
                                    // Same token rule as in loginWithCredentials: level 2 with
                                    // auth type 3 uses the button text, and anything else uses the
                                    // cancel text.
                                    if (checkEnvResult != null && checkEnvResult.getLevel() == 2 && checkEnvResult.getAuthType() == 3) {
                                        AccountApi.getInstance().setToken(content.getButtonText());
                                    } else {
                                        AccountApi.getInstance().setToken(content.getCancelText());
                                    }
                                    // set pendingCallback to null
                                    AccountApi.getInstance().setPendingCallback(null);
                                    continueAfterVerify(activity, phoneNumber, areaCode, email2, mdevType, callbacks);
                                } else {
                                    activity.dismissLoadingBar();
                                    continueAfterVerify(activity, phoneNumber, areaCode, email2, mdevType, callbacks);
                                }
                            }

                            @Override
                            public void onFailed(Object object) {
                                activity.dismissLoadingBar();
                                // A failed login still goes on to verification.
                                continueAfterVerify(activity, phoneNumber, areaCode, email2, mdevType, callbacks);
                            }
                        });
                    }
                } else {
                    activity.dismissLoadingBar();
                    // Any code other than P00223 ends the flow here with a dialog that carries the
                    // server message, the code and rpage.
                    PassportDialogs.showErrorDialog(activity, message, code, rpage);
                }

            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
                // Timeouts are logged under psprt_timeout together with the page name rpage.
                PingbackLogger.recordTimeout("psprt_timeout", rpage);
                BindToastHelper.showToastRes(activity, R.string.psdk_tips_network_fail_and_try);
            }

            // Thin wrappers over ToastHelper for resource-id and plain-text toasts, used by this
            // callback's network-error and success paths.
            public static class BindToastHelper {
                public static void showToastRes(Context context, int resId) {
                    ToastHelper.showResToast(context, resId);
                }

                public static void showToastText(Context context, String text) {
                    ToastHelper.showTextToast(context, text);
                }
            }

            @Override
            public void onSuccess() {
                activity.dismissLoadingBar();
                //是否修改主设备
                if ("1".equals(AccountApi.getInstance().getMainDeviceFlag())) {
                    // The change-main-device text is used only when the flag equals "1". Any other
                    // value, null included, gets the set-main-device text.
                    BindToastHelper.showToastText(activity, activity.getString(R.string.psdk_inspect_change_main_device_success));
                } else {
                    BindToastHelper.showToastText(activity, activity.getString(R.string.psdk_inspect_set_main_device_success));
                }
                // After the toast, control goes to the delegate with the phone number and area
                // code typed by the user.
                AccountFlowDelegate.getInstance().onAccountAction(activity, phoneNumber, areaCode);
            }
        });
    }


    /**
     * Resource-id toast wrapper used by showBindSuccess.
     */
    public static class ResToastHelper {
        public static void showToastRes(Context context, int resId) {
            ToastHelper.showResToast(context, resId);
        }
    }

    /**
     * Last step of bindPhone. It dismisses the loading bar, shows a toast chosen by isBilding and
     * opens page 6007 with no bundle. true gives the bind-success text, false the change-phone
     * text.
     */
    private static void showBindSuccess(final AccountBaseActivity context, final boolean isBilding) {
        context.dismissLoadingBar();


        int i ;
        if(isBilding){
            i = R.string.psdk_phone_my_account_bind_success;
        }else{
            i = R.string.psdk_account_changephone_setsuccuss;
        }
        ResToastHelper.showToastRes(context, i);

        context.jumpToPageId(6007,true,true,null);
    }

    /**
     * Passes null callbacks, so P00223 handling ends on the verify page.
     */
    public static void updatePhone(final AccountBaseActivity activity, String token, final String phone, final String areaCode, final int phoneNum, boolean isShowLoading, final String rpage) {
        updatePhoneWithCallback(activity, token, phone, areaCode, phoneNum, isShowLoading, rpage, null);
    }

    /**
     * Sends a phone update with the stored current phone, the new phone, the area code, the
     * session id and an error code mapped from phoneNum. On success it moves to bindPhone. On
     * failure it first dismisses the loading bar and hides the keyboard. Then P00223 goes to
     * verification, either directly or through loginWithCredentials, and any other code shows an
     * error dialog.
     */
    public static void updatePhoneWithCallback(final AccountBaseActivity activity, String token, final String phone, final String areaCode, final int phoneNum, boolean isShowLoading, final String rpage, final InspectionCallbacks callbacks) {
        if (isShowLoading) {
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        }

        String oldphone = AccountApi.getInstance().getCurrentPhone();
        // When PassportUtils.isEmpty reports the stored phone as empty, an empty string is sent in
        // its place.
        String original_phone = PassportUtils.isEmpty(oldphone) ? "" : oldphone;

        String sessionId = AccountApi.getInstance().getSessionId();
        AccountApi.getInstance().updatePhoneRequest(original_phone, token, phone, areaCode, sessionId,
                LoginErrorMapper.mapErrorCode(phoneNum), new SimpleCallback() {
                    @Override
                    public void onSuccess() {
                        // phoneNum 2 counts as binding and picks the bind-success toast. Any other
                        // value, 7 for example, picks the change-phone toast.
                        boolean isBinding = phoneNum == 2;
                        bindPhone(activity, phone, isBinding);
                    }

                    @Override
                    public void onFailed(String code, String message) {
                        activity.dismissLoadingBar();
                        PingbackLogger.recordFailure(rpage, false, code);
                        PBUIHelper.hideSoftkeyboard(activity);

                        if ("P00223".equals(code)) {
                            // 需要验证
                            if ((LoginManager.getInstance().getCheckEnvResult() == null || PassportUtils.isEmpty(LoginManager.getInstance().getCheckEnvResult().getToken()))) {
                                // 直接进入验证流程
                                continueAfterVerify(activity, phone, areaCode, UserInfoUtils.getEmail(), phoneNum, callbacks);
                            } else {
                                loginWithCredentials(activity, phone, areaCode, phoneNum, callbacks);
                            }
                        } else {
                            PassportDialogs.showErrorDialog(activity, message, code, rpage);
                        }

                    }

                    @Override
                    public void onNetworkError() {
                        activity.dismissLoadingBar();
                        PBUIHelper.hideSoftkeyboard(activity);
                        PingbackLogger.recordTimeout("psprt_timeout", rpage);
                        // The network-failure text is shown as a plain-text toast after the
                        // timeout is logged.
                        ErrorToastHelper.showToast(activity, activity.getString(R.string.psdk_tips_network_fail_and_try));
                    }

                    public static class ErrorToastHelper {
                        public static void showToast(Context context, String message) {
                            ToastHelper.showTextToast(context, message);
                        }
                    }
                });
    }


    /**
     * Sets the phone on the login response of the object returned by PassportSdk.getUserInfoCopy,
     * then passes that object to logoutUserQuietly. bindPhone calls this only for a non-empty
     * number.
     */
    private static void setLoginPhone(String phoneNum) {
        UserInfo userInfo = PassportSdk.getUserInfoCopy();
        userInfo.getLoginResponse().phone = phoneNum;
        PassportSdk.logoutUserQuietly(userInfo);
    }
}
