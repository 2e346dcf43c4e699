/*
 * Confirms a pending registration and then logs the user in with the auth cookie held by
 * LoginFlow. confirmRegister sends the stored confirm and help tokens; on success, or when a
 * secondary check comes back at level 0, obtainUserInfo logs in by that cookie and offers the
 * fingerprint guide. Failures branch by error code into the secondary-check path, jumps to other
 * pages, a protection tip or an error dialog. The helper keeps no state of its own, since tokens
 * and check results live in LoginFlow and RegisterManager. On most failure and network paths a
 * WXEntryActivity host is finished.
 */
package org.velreren.android.video.ui.account.login.helper;

import android.content.DialogInterface;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.utils.PToast;
import com.iqiyi.passportsdk.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.UserBehavior;
import com.velreren.video.wxapi.WXEntryActivity;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.login.finger.FingerLoginHelper;
import org.velreren.android.video.ui.account.util.PassportHelper;

public class RegisterLoginHelper {

    private static final String TAG = "RegisterLoginHelper--->";

    /**
     * Eagerly built single instance; the private constructor means getInstance is the only way to
     * reach it.
     */
    private static final RegisterLoginHelper ourInstance = new RegisterLoginHelper();

    public static RegisterLoginHelper getInstance() {
        return ourInstance;
    }

    private RegisterLoginHelper() {

    }

    /**
     * 二次校验之后要重新拿cookie的情况
     */
    private void handleSecondVerify(final AccountBaseActivity context) {
        // With no stored result nothing happens, and the caller has already dismissed its loading
        // bar.
        CheckEnvResult result = LoginFlow.get().getSecondaryCheckEnvResult();
        if (result == null) return;
        // Level 0 reuses the cookie, levels 1 and 2 go to the slide check, and level 3 shows the
        // forbid dialog; any other level takes no action.
        switch (result.getLevel()) {
            case 0:
                onLevel1SecondVerify(context);
                break;
            case 1:
            case 2:
                int authType = result.getAuth_type();
                onLevel2SecondVerify(context, authType);
                break;
            case 3:
                showForbidPage(context);
                break;

        }
    }

    /**
     * 跳转到滑块验证页面
     */
    private void jumpToSlidePage(AccountBaseActivity context) {
        // The token is read before the help token is cleared, and the slide page receives only
        // this token.
        String token = RegisterManager.getInstance().getInspectToken2();
        // Clearing the help token means a later confirmRegister sends whatever value is stored
        // after this point, null until one is set again.
        RegisterManager.getInstance().setInspectHelpToken(null);
        PassportHelper.toSlideInspection(context, null, 30003, token, 37);
    }

    /**
     * 获取用户信息
     */
    private void obtainUserInfo(final AccountBaseActivity context, String authcookie) {
        // Every callback branch below dismisses this bar before doing anything else.
        context.showLoginLoadingBar(null);
        PL.loginByAuth(authcookie, new RequestCallback() {
            @Override
            public void onSuccess() {
                context.dismissLoadingBar();
                // Stores the TAG string itself as the last login way.
                UserBehavior.setLastLoginWay(TAG);
                FingerLoginHelper.showFingerGuideDialog(context);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                context.dismissLoadingBar();
                PassportPingback.append(context.getRpage(),errorCode);
                // The host is finished only once the user dismisses the dialog, not when it is
                // shown.
                ConfirmDialog.show(context,errorMsg, errorCode, context.getRpage(), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if(context instanceof WXEntryActivity) {
                            context.finish();
                        }
                    }
                });
            }

            @Override
            public void onNetworkError() {
                context.dismissLoadingBar();
                PassportPingback.click("psprt_timeout",context.getRpage());
                PToast.toast(context, R.string.psdk_tips_network_fail_and_try);
                if(context instanceof WXEntryActivity) {
                    context.finish();
                }
            }
        });
    }

    /**
     * 端外二次校验和滑块验证
     */
    private void onSecondVerify(final AccountBaseActivity context, String code, String msg, boolean expired) {
        handleSecondVerify(context);
    }

    private void onLevel1SecondVerify(final AccountBaseActivity context) {
        // Same cookie source as the confirm success path, so a level-0 check ends exactly like a
        // plain success.
        String cookie = LoginFlow.get().getRegisterAuthcookie();
        obtainUserInfo(context, cookie);
    }

    private void onLevel2SecondVerify(final AccountBaseActivity context, final int authType) {
        jumpToSlidePage(context);
    }

    private void showForbidPage(final AccountBaseActivity context){
        ConfirmDialog.show(context, context.getString(R.string.psdk_inspect_pwd_level3), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(context instanceof WXEntryActivity) {
                    context.finish();
                }
            }
        });
    }

    /**
     * 注册确认
     */
    public void confirmRegister(final AccountBaseActivity context) {
        PassportLog.d(TAG, "confirm register");
        context.showLoginLoadingBar(null);
        String confirmToken = LoginFlow.get().getRegisterConfirmToken();
        // Read at call time; after jumpToSlidePage it may be null.
        String helpToken = RegisterManager.getInstance().getInspectHelpToken();

        RegisterManager.getInstance().userRegisterConfirm(confirmToken, helpToken, new RequestCallback() {
            @Override
            public void onSuccess() {
                // Dismissed first because obtainUserInfo immediately shows its own loading bar.
                context.dismissLoadingBar();
                String authcookie = LoginFlow.get().getRegisterAuthcookie();
                obtainUserInfo(context, authcookie);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                context.dismissLoadingBar();
                // P00223 ignores errorMsg and goes to handleSecondVerify, which acts on
                // LoginFlow's stored check result.
                if ("P00223".equals(errorCode)) {
                    onSecondVerify(context, "", "", true);
                } else {
                    if ("P00807".equals(errorCode)) {
                        // 接下来走三方登录流程
                        LoginFlow.get().setThirdpartyLogin(true);
                        // Both login-mode flags are switched before the jump to page 6000.
                        LoginFlow.get().setPwdLogin(false);
                        context.jumpToPageId(6000, false, false, null);
                        if(context instanceof WXEntryActivity) {
                            context.finish();
                        }
                    } else if ("P00908".equals(errorCode)) {
                        // Unlike the other error branches, this one leaves a WXEntryActivity host
                        // open.
                        ConfirmDialog.showLoginProtectTipsDialog(context, errorMsg, context.getRpage());
                    } else if ("P00801".equals(errorCode)) {
                        context.jumpToPageId(6001, false, false, null);
                        if(context instanceof WXEntryActivity) {
                            context.finish();
                        }
                    } else {
                        // Passes an empty rpage here, while the obtainUserInfo failure dialog
                        // passes context.getRpage().
                        ConfirmDialog.show(context, errorMsg, errorCode, "", new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if(context instanceof WXEntryActivity) {
                                    context.finish();
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onNetworkError() {
                context.dismissLoadingBar();
                PToast.toast(context, R.string.psdk_tips_network_fail_and_try);
                if(context instanceof WXEntryActivity) {
                    context.finish();
                }
            }

        });

    }
}
