/*
 * Drives the phone-binding and main-device flows of account inspection. The public entry points
 * can show a loading bar, send the request, and on success show a toast and move to a result page.
 * When a request fails with code P00223 and the secondary check result in LoginFlow has a token,
 * verifyCenterInit runs; on code A00000 its result and a token are stored in RegisterManager
 * before second verification starts. Without such a token, second verification starts at once. It
 * goes to the caller's ISecondInspectCallback if one is given, or else to page 6008. Other
 * failures show a ConfirmDialog, and network errors show a toast and record a timeout pingback.
 */
package org.velreren.android.video.ui.account.inspection;

import android.os.Bundle;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.bean.VerifyCenterInitResult;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.utils.PToast;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.PsdkUtils;

import org.velreren.android.video.ui.account.PassportUIExtra;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.util.RequestTypeMapper;

/**
 * 异常账号验证，绑定手机号，关联手机设备中的业务逻辑处理集合类
 */
public class InspectBizUtils {
    public static final String TAG = "InspectBizUtils---> ";

    /**
     * A private constructor, so the class is used only through its static helpers.
     */
    private InspectBizUtils() {

    }

    /**
     * 用户绑定手机号或更换手机号成功后，跳转到帐号信息页面，并弹出toast提示
     *
     * @param phoneNum 手机号
     */
    public static void handleBindOrChangeSuccess(final AccountBaseActivity activity, final String phoneNum, final boolean isBind) {
        // The keyboard is hidden before any async work, so it is gone on both the known-number and
        // unknown-number paths.
        PassportHelper.hideSoftkeyboard(activity);
        // An empty phoneNum means the new number is not known here, so loginByAuth is called with
        // the auth cookie instead. Success, failure and network error all lead to the same toast
        // and jump.
        if (PsdkUtils.isEmpty(phoneNum)) {
            PL.loginByAuth(PassportUtil.getAuthcookie(), new RequestCallback() {
                @Override
                public void onSuccess() {
                    showToastAndJumpToPage(activity, isBind);
                }

                @Override
                public void onFailed(String code, String failMsg) {
                    showToastAndJumpToPage(activity, isBind);
                }

                @Override
                public void onNetworkError() {
                    showToastAndJumpToPage(activity, isBind);
                }
            });
        } else {
            // The known number is written into the current user before the toast and page jump.
            updateUserPhoneNum(phoneNum);
            showToastAndJumpToPage(activity, isBind);
        }
    }

    /**
     * 二次验证码初始化并且跳转界面
     */
    private static void initPageAndSecondVerify(final AccountBaseActivity activity, final String phoneNum, final String areaCode, final int pageActoin, final ISecondInspectCallback callback) {
        PassportApi.verifyCenterInit(phoneNum, areaCode, new ICallback<VerifyCenterInitResult>() {
            @Override
            public void onSuccess(VerifyCenterInitResult verifyCenterInitResult) {
                // Only code A00000 stores the init result and token. Any other code skips storing
                // them but still goes on to second verification.
                if ("A00000".equals(verifyCenterInitResult.getCode())) {
                    activity.dismissLoadingBar();
                    RegisterManager.getInstance().setVerifyInitResult(verifyCenterInitResult);
                    CheckEnvResult secondaryCheckEnvResult = LoginFlow.get().getSecondaryCheckEnvResult();
                    // Token choice: a secondary result at level 2 with auth_type 3 stores getToken
                    // as inspect token 2. Any other result, including a null one, stores
                    // getSecodToken instead. The helper token is then reset to null.
                    if (secondaryCheckEnvResult != null && secondaryCheckEnvResult.getLevel() == 2 && secondaryCheckEnvResult.getAuth_type() == 3) {
                        RegisterManager.getInstance().setInspectToken2(verifyCenterInitResult.getToken());
                    } else {
                        RegisterManager.getInstance().setInspectToken2(verifyCenterInitResult.getSecodToken());
                    }
                    RegisterManager.getInstance().setInspectHelpToken(null);
                    jumpToInspectForSencodInspect(activity, phoneNum, areaCode, PassportUtil.getUserEmail(), pageActoin, callback);
                } else {
                    jumpToInspectForSencodInspect(activity, phoneNum, areaCode, PassportUtil.getUserEmail(), pageActoin, callback);
                }
            }

            @Override
            public void onFailed(Object e) {
                // A failed init call still goes on to second verification, using the current
                // user's email.
                jumpToInspectForSencodInspect(activity, phoneNum, areaCode, PassportUtil.getUserEmail(), pageActoin, callback);
            }
        });
    }

    private static void jumpToInspectForSencodInspect(final AccountBaseActivity activity, final String phoneNum, final String areaCode, final String email, final int pageActoin, final ISecondInspectCallback callback) {
        // A non-null callback takes precedence. No page jump happens here, and the caller decides
        // what to show.
        if (callback != null) {
            callback.onNeedSecondVerify();
        } else {
            jumpToInspectPageForSecondInspect(activity, phoneNum, areaCode, email, pageActoin);
        }
    }

    private static void jumpToInspectPageForSecondInspect(final AccountBaseActivity activity, final String phoneNum, final String areaCode, final String email, final int pageActoin) {
        Bundle bundle;
        bundle = new Bundle();
        bundle.putString("phoneNumber", phoneNum);
        bundle.putString("areaCode", areaCode);
        bundle.putString("email", email);
        bundle.putInt("page_action_vcode", pageActoin);
        // Maps the verification action to UI_ACTION: 2 gives 203, 11 gives 200, 7 gives 204 and 8
        // gives 201. Any other action leaves 0. For example, pageActoin 8 puts UI_ACTION 201 into
        // the bundle opened on page 6008.
        int ui = 0;
        // 根据验证场景选择验证页面的UI_ACTION
        switch (pageActoin) {
            case 2:
                ui = 203;
                break;
            case 11:
                ui = 200;
                break;
            case 7:
                ui = 204;
                break;
            case 8:
                ui = 201;
                break;
        }
        bundle.putInt("UI_ACTION", ui);
        activity.jumpToPageId(6008, true, true, bundle);
    }

    /**
     * 绑定新设备，昵称手机用户点击 绑定新设备 的操作逻辑
     *
     * @param deviceId   设备id
     * @param pageActoin 验证的文案
     * @param rseat      埋点
     */
    public static void setOrChangeMainDevice(final AccountBaseActivity activity, final String deviceId, final int pageActoin,
                                             final String phoneNum, final String areaCode, final String email, final boolean isNeedLoadding, String rseat) {
        // Delegates with a null callback, so any second verification from this overload always
        // opens page 6008.
        setOrChangeMainDevice(activity, deviceId, pageActoin, phoneNum, areaCode, email, isNeedLoadding, rseat, null);
    }

    /**
     * 设置主验证设备
     *
     * @param callBack 强制二次验证的回调
     */
    public static void setOrChangeMainDevice(final AccountBaseActivity activity, String deviceId, final int pageActoin,
                                             final String phoneNum, final String areaCode, final String email, final boolean isNeedLoadding, final String rseat, final ISecondInspectCallback callBack) {
        // The loading bar is optional, but every callback path below calls dismissLoadingBar,
        // whether or not it was shown.
        if (isNeedLoadding) {
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        }

        PassportUIExtra.get().setOrChangeMainDevice(deviceId, new RequestCallback() {
            @Override
            public void onSuccess() {
                activity.dismissLoadingBar();
                // A type of "1" from getSetMdeviceType selects the change-success text. Any other
                // value, null included, selects the set-success text.
                if ("1".equals(RegisterManager.getInstance().getSetMdeviceType())) {
                    PToast.toast(activity, activity.getString(R.string.psdk_inspect_change_main_device_success));
                } else {
                    PToast.toast(activity, activity.getString(R.string.psdk_inspect_set_main_device_success));
                }
                // After the toast, PassportUIExtra handles the jump, with the phone number and
                // area code.
                PassportUIExtra.get().jumpToMainDevicePageFromBizUtil(activity, phoneNum, areaCode);
            }

            @Override
            public void onFailed(final String code, final String failMsg) {
                // Every failure code is appended to the rseat pingback before branching on it.
                PassportPingback.append(rseat, code);
                if ("P00223".equals(code)) {
                    // 请求二级验证
                    if (LoginFlow.get().getSecondaryCheckEnvResult() != null && !PsdkUtils.isEmpty(LoginFlow.get().getSecondaryCheckEnvResult().getToken())) {
                        // Unlike the phone-binding flow, a failed init here shows a ConfirmDialog
                        // with the original failMsg and code instead of going on to second
                        // verification.
                        PassportApi.verifyCenterInit(phoneNum, areaCode, new ICallback<VerifyCenterInitResult>() {
                            @Override
                            public void onSuccess(VerifyCenterInitResult result) {
                                if ("A00000".equals(result.getCode())) {
                                    activity.dismissLoadingBar();
                                    RegisterManager.getInstance().setVerifyInitResult(result);
                                    CheckEnvResult secondaryCheckEnvResult = LoginFlow.get().getSecondaryCheckEnvResult();
                                    if (secondaryCheckEnvResult != null && secondaryCheckEnvResult.getLevel() == 2 && secondaryCheckEnvResult.getAuth_type() == 3) {
                                        RegisterManager.getInstance().setInspectToken2(result.getToken());
                                    } else {
                                        RegisterManager.getInstance().setInspectToken2(result.getSecodToken());
                                    }
                                    RegisterManager.getInstance().setInspectHelpToken(null);
                                } else {
                                    activity.dismissLoadingBar();
                                }
                                // Runs after both result codes. It passes the email argument given
                                // by the caller, not PassportUtil.getUserEmail().
                                jumpToInspectForSencodInspect(activity, phoneNum, areaCode, email, pageActoin, callBack);
                            }

                            @Override
                            public void onFailed(Object e) {
                                activity.dismissLoadingBar();
                                ConfirmDialog.show(activity, failMsg, code, rseat);
                            }
                        });
                    } else {
                        // With no secondary token, the init call is skipped and second
                        // verification starts directly.
                        activity.dismissLoadingBar();
                        jumpToInspectForSencodInspect(activity, phoneNum, areaCode, email, pageActoin, callBack);
                    }
                } else {
                    activity.dismissLoadingBar();
                    ConfirmDialog.show(activity, failMsg, code, rseat);
                }
            }

            @Override
            public void onNetworkError() {
                // On a network error, the loading bar is dismissed, a psprt_timeout click is
                // recorded against rseat, and a retry toast is shown.
                activity.dismissLoadingBar();
                // 网络异常 -> psprt_timeout
                PassportPingback.click("psprt_timeout", rseat);
                PToast.toast(activity, R.string.psdk_tips_network_fail_and_try);
            }
        });
    }

    /**
     * toast提示绑定或者更换手机号成功，同时跳转到主页面
     *
     * @param isBind true为绑定 false为换绑
     */
    private static void showToastAndJumpToPage(AccountBaseActivity activity,boolean isBind) {
        // Dismisses here because the bind-success path in tryToBindOrChangePhoneNum leaves the
        // loading bar up until this point, including while loginByAuth is pending.
        activity.dismissLoadingBar();
        PToast.toast(activity, isBind ? R.string.psdk_phone_my_account_bind_success
                : R.string.psdk_account_changephone_setsuccuss);
        // Jumps to page 6007 with no bundle after either toast.
        activity.jumpToPageId(6007, true, true, null);
    }

    /**
     * 绑定或更换手机号的通用业务逻辑
     *
     * @param phoneNum   手机号
     * @param areaCode   区号
     * @param pageActoin 验证的文案
     * @param rseat      埋点
     */
    public static void tryToBindOrChangePhoneNum(final AccountBaseActivity activity, String currentPhoneNum, final String phoneNum, final String areaCode,
                                                 final int pageActoin, boolean isLoadding, final String rseat) {
        // Delegates with a null callback, so second verification always opens page 6008.
        tryToBindOrChangePhoneNum(activity,currentPhoneNum, phoneNum, areaCode, pageActoin, isLoadding, rseat, null);
    }

    /**
     * 绑定或者更换手机号
     */
    public static void tryToBindOrChangePhoneNum(final AccountBaseActivity activity, String currentPhoneNum, final String phoneNum, final String areaCode,
                                                 final int pageActoin, boolean isLoadding, final String rseat, final ISecondInspectCallback callback) {
        if (isLoadding) {
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        }
        // A null or empty first inspect token is replaced with "", so the request is always given
        // a non-null token.
        String inspectTkn1 = RegisterManager.getInstance().getInspectToken1();
        if (PsdkUtils.isEmpty(inspectTkn1)) {
            inspectTkn1 = "";
        }
        String sessionId = RegisterManager.getInstance().getSessionId();
        // The request type comes from RequestTypeMapper for pageActoin, and the stored sessionId
        // is passed on unchanged.
        RegisterManager.getInstance().setOrChangePhoneNum(inspectTkn1, currentPhoneNum, phoneNum, areaCode, sessionId,
                RequestTypeMapper.getRequestType(pageActoin), new RequestCallback() {
            public void onSuccess() {
                // isBind is true only when pageActoin is 2. Every other action gets the
                // change-number toast.
                InspectBizUtils.handleBindOrChangeSuccess(activity,phoneNum, pageActoin == 2);
            }

            public void onFailed(String code, String failMsg) {
                // On failure the loading bar and keyboard are cleared first, so neither stays
                // behind the dialog or the verification step.
                activity.dismissLoadingBar();
                PassportPingback.append(rseat, code);
                PassportHelper.hideSoftkeyboard(activity);
                // The return after the P00223 branch stops the ConfirmDialog from also appearing
                // when second verification starts.
                if ("P00223".equals(code)) {
                    // 请求二级验证
                    if (LoginFlow.get().getSecondaryCheckEnvResult() != null && !PsdkUtils.isEmpty(LoginFlow.get().getSecondaryCheckEnvResult().getToken())) {
                        // With a secondary token, the init call runs first. It stores the tokens
                        // only on A00000, but it reaches second verification on every outcome.
                        InspectBizUtils.initPageAndSecondVerify(activity, phoneNum, areaCode, pageActoin, callback);
                    } else {
                        InspectBizUtils.jumpToInspectForSencodInspect(activity, phoneNum, areaCode, PassportUtil.getUserEmail(), pageActoin, callback);
                    }
                    return;
                }
                ConfirmDialog.show(activity, failMsg, code, rseat);
            }

            // Network errors only dismiss, record psprt_timeout and show a toast. The user stays
            // on the current page.
            public void onNetworkError() {
                activity.dismissLoadingBar();
                PassportHelper.hideSoftkeyboard(activity);
                PassportPingback.click("psprt_timeout", rseat);
                PToast.toast(activity, activity.getString(R.string.psdk_tips_network_fail_and_try));
            }
        });
    }

    private static void updateUserPhoneNum(String phone) {
        // The phone field is changed on the object returned by cloneUserInfo, which is then passed
        // to setCurrentUser.
        UserInfo userInfo = PL.cloneUserInfo();
        userInfo.getLoginResponse().phone = phone;
        PL.setCurrentUser(userInfo);
    }
}
