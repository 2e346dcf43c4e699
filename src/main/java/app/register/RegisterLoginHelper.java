/*
 * Confirms an account registration and then handles the sign-in that follows. confirmRegister
 * sends the user name held by LoginManager and the password held by AccountApi. On success it logs
 * in with LoginManager's token. A few error codes lead elsewhere: environment-based routing,
 * another page, or a dialog. routeAfterLogin uses the environment check level to choose between a
 * token login, a slide verification or nothing. All feedback goes through the PBActivity that is
 * passed in. Its loading bar is shown before each request and dismissed in every callback.
 */
package app.register;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.iqiyi.passportsdk.utils.PassportLog;

import app.passport.model.CheckEnvResult;

import passport.settings.PingbackLogger;
import passport.settings.LoginPrefs;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;

import app.dialog2.ToastHelper;

import passport4.AccountApi;
import passport4.SimpleCallback;
import app.account.dialog.PassportDialogs;
import passport.api.PassportSdk;
import com.iqiyi.passportsdk.login.LoginManager;

/**
 * 注册引导/登录工具类
 */
public class RegisterLoginHelper {

    private static final String LOG_TAG = "RegisterLoginHelper--->";

    /**
     * The instance is created once, when the class loads. The helper keeps no per-call fields, so
     * one instance serves every activity.
     */
    private static final RegisterLoginHelper instance = new RegisterLoginHelper();

    private RegisterLoginHelper() {
    }

    public static RegisterLoginHelper getInstance() {
        return instance;
    }

    /**
     * 根据环境检查结果跳转相关页面及登录流程
     */
    private void routeAfterLogin(final PBActivity activity) {
        LoginManager loginManager = LoginManager.getInstance();
        // When there is no check result, or its level is outside 0 to 3, the method does nothing.
        // Level 0 logs in with the default token. Levels 1 and 2 open slide verification. Level 3
        // goes to handleNoAction, which has an empty body.
        CheckEnvResult checkEnvResult = loginManager.getCheckEnvResult();
        if (checkEnvResult != null) {
            int level = checkEnvResult.getLevel();

            if (level == 0) {
                //环境检查通过
                loginByDefaultAccount(activity);
                return;
            }

            if (level == 1 || level == 2) {
                //需要安全认证
                handleSlideCheck(activity, checkEnvResult.getAuthType());
                return;
            }

            if (level == 3) {
                handleNoAction(activity);
            }
        }
    }

    /**
     * 进入滑动安全验证，并清除已保存的验证token
     */
    private void startSlideInspection(final PBActivity activity) {
        // The saved verify token is read and then cleared before the verification page opens, so
        // each stored token is passed on only once.
        String token = AccountApi.getInstance().getVerifyToken();
        AccountApi.getInstance().setVerifyToken(null);

        Fragment fromPageText = null;
        PassportHelper.toSlideInspectionEx(activity, fromPageText, 30003, token, 37);
    }

    /**
     * A thin wrapper that shows a toast for a string resource id through ToastHelper.
     */
    private static class RegisterLoginToast {
        public static void show(final Context context, final int resId) {

            ToastHelper.showResToast(context, resId);
        }
    }

    /**
     * 使用Token登录
     */
    private void loginWithToken(final PBActivity activity, String token) {
        activity.showLoginLoadingBar(null);

        PassportSdk.requestWithDefaults(token, new SimpleCallback() {

            @Override
            public void onFailed(String code, String msg) {
                activity.dismissLoadingBar();
                // A failed token login only dismisses the bar and logs a pingback with the error
                // code. The user sees no message.
                PingbackLogger.logFailure(activity.getRpage(), false, code);
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
                PingbackLogger.logClick("psprt_timeout", activity.getRpage());
                RegisterLoginToast.show(activity, R.string.psdk_tips_network_fail_and_try);
            }

            @Override
            public void onSuccess() {
                activity.dismissLoadingBar();

                // The value stored as the last login way is the LOG_TAG string itself.
                LoginPrefs.setLastLoginWay(LOG_TAG);
            }
        });
    }

    private void loginByDefaultAccount(final PBActivity activity) {
        LoginManager loginManager = LoginManager.getInstance();
        String token = loginManager.getLoginToken();

        loginWithToken(activity, token);
    }

    private void handleSlideCheck(PBActivity activity, int authType) {
        startSlideInspection(activity);
    }

    /**
     * 处理检测结果为【用户已存在】的情况
     */
    private void handleAccountExists(PBActivity activity, String title, String msg, boolean connLogin) {
        // An account that already exists goes through the same level-based routing as
        // routeAfterLogin, using the environment check result that LoginManager holds.
        routeAfterLogin(activity);
    }

    private void handleNoAction(PBActivity activity) {
    }

    /**
     * 确认注册
     */
    public void confirmRegister(final PBActivity activity) {
        PassportLog.d(LOG_TAG, "confirm register");
        activity.showLoginLoadingBar(null);

        LoginManager loginManager = LoginManager.getInstance();
        String uname = loginManager.getUserName();
        // Both the name in LoginManager and the password in AccountApi must be set before this is
        // called, because they are read only at this point.
        String upwd = AccountApi.getInstance().getPassword();
        AccountApi.getInstance().register(uname, upwd, new SimpleCallback() {
            @Override
            public void onFailed(String code, String msg) {
                // The loading bar is dismissed first, whatever the code. A code not matched below
                // ends the callback with nothing else shown to the user.
                activity.dismissLoadingBar();
                if ("P00223".equals(code)) {
                    //用户已存在
                    handleAccountExists(activity, "", "", true);
                    return;
                }
                if ("P00807".equals(code)) {
                    //非法身份证、手机等账号
                    LoginManager.getInstance().setCancellationMode(true);
                    LoginManager.getInstance().setRegisterMode(false);
                    activity.jumpToPageId(6000, false, false, null);
                    return;
                }
                if ("P00908".equals(code)) {
                    //非生产环境，设备不可注册、登录
                    PassportDialogs.showUnprodDeviceLoginDialog(activity, msg, activity.getRpage());
                    return;
                }
                if ("P00801".equals(code)) {
                    //身份证已被注销
                    activity.jumpToPageId(6001, false, false, null);

                    return;
                }
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();

                RegisterLoginToast.show(activity, R.string.psdk_tips_network_fail_and_try);
            }

            @Override
            public void onSuccess() {
                activity.dismissLoadingBar();

                LoginManager loginManager = LoginManager.getInstance();
                // After a successful registration, the login token is taken from LoginManager
                // again and handed to loginWithToken. That call shows its own loading bar.
                String token = loginManager.getLoginToken();

                loginWithToken(activity, token);
            }
        });
    }
}
