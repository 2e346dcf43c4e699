package app.passport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.account.LoginSuccessDialog;
import app.theme.SdkConfig;
import app.theme.ThemeColors;

import com.iqiyi.passportsdk.model.PassportExBean;

import net.rentarex.RequestCallback;

import org.velreren.video.module.icommunication.Callback;

import passport.api.PassportSdk;

/**
 * Contract a host implements for login. Login actions come through getLoginApi() and lifecycle
 * hooks through getActivityCallbacks(). isReady, isSupported and isEnabled are separate checks.
 */
public interface PassportHost {

    //初始化
    void init(Bundle savedInstanceState);

    //当前宿主登录状态是否可用
    boolean isReady();

    //是否需要登录
    boolean isSupported();

    boolean isEnabled();

    /**
     * 登录 API
     */
    interface LoginApi {
        /**
         * A LoginApi-level switch, separate from PassportHost.isEnabled().
         */
        boolean isLoginEnabled();

        /**
         * 绑定第三方登录回调
         */
        void bindCallbacks(com.iqiyi.passportsdk.thirdparty.ThirdPartyLoginInfo provider, com.iqiyi.passportsdk.thirdparty.ThirdPartyLoginPresenter presenter);

        /**
         * 自动登录
         */
        void loginSilently(Context context, com.iqiyi.passportsdk.thirdparty.ThirdPartyLoginInfo provider, com.iqiyi.passportsdk.thirdparty.ThirdPartyLoginPresenter presenter);

        /**
         * 是否支持自动登录
         */
        boolean canAutoLogin(Context context);

        /**
         * 第三方登录
         */
        void thirdPartyLogin(Context context, int flag, String page, int loginType, com.iqiyi.passportsdk.thirdparty.ThirdPartyLoginPresenter presenter, Callback callback);

        /**
         * 退出登录
         */
        void logout();

        /**
         * 登录
         */
        void startLogin(Activity activity, String phone, String from);

        /**
         * 注册
         */
        void startRegister(Activity activity, String phone, String from);

        /**
         * 清除登录状态
         */
        void clearSession();

        /**
         * 绑定第三方信息
         */
        void bindThirdParty(Context context, com.iqiyi.passportsdk.thirdparty.ThirdPartyLoginInfo providers, com.iqiyi.passportsdk.thirdparty.ThirdPartyLoginPresenter presenter);

        /**
         * 是否已登录
         */
        boolean isLogin();

        /**
         * 刷新登录态
         */
        void refresh();

        void initBaiduSapi();

        /**
         * 获取 Config
         */
        SdkConfig getConfig();

        void dismissLoading();

        boolean isOverseas();

        /**
         * 恢复状态
         */
        void restoreState(Bundle savedInstanceState);

        /**
         * SDK是否初始化完成
         */
        boolean isSdkReady();

        /**
         * Takes a raw Callback, so this contract does not fix the result type.
         */
        void fetchInfo(int infoType, Callback callback);

        /**
         * verifyCode and sendRequest both deliver a String result through the typed Callback.
         */
        void verifyCode(String url, boolean needSlide, int codeType, Callback<String> callback);

        /**
         * 发送网络请求
         */
        void sendRequest(String url, Bundle bundle, Callback<String> callback);

        /**
         * 是否微信已安装
         */
        boolean isWeixinInstalled();

        boolean isFirstLogin();

        /**
         * 设置登录源类型
         */
        void setLoginType(int type);

        boolean isBaiduSdkLogin();

        /** Whether the host logs in with the phone number. */
        boolean isPhoneLogin();

        /**
         * The result arrives as a PassportExBean, the same type that is passed in.
         */
        void fetchExBean(int type, PassportExBean exBean, RequestCallback<PassportExBean> callback);

        void onActivityResult(int requestCode, int resultCode, Intent data);

        /**
         * 获取Session信息
         */
        ThemeColors getSessionInfo();

        /**
         * 获取用户信息
         */
        ThemeColors getAccountInfo();

        /**
         * 获取设备信息
         */
        ThemeColors getDeviceInfo();

        /**
         * 获取基本信息
         */
        ThemeColors getLocalInfo();

        /**
         * The four info getters above return ThemeColors. DefaultLoginApi supplies NightTheme,
         * DarkTheme and a plain ThemeColors as defaults.
         */
        void attachFragment(Fragment fragment);
    }

    /**
     * Activity回调
     */
    interface ActivityCallbacks {
        /**
         * Each lifecycle hook receives the activity, except onDestroy, which takes no argument.
         */
        void onActivityCreate(Activity activity);

        void onActivityResume(Activity activity);

        void onActivityPause(Activity activity);

        void onDestroy();

        /** The pages' name for onDestroy. */
        default void onActivityDestroy(Activity activity) {
            onDestroy();
        }

        void onNewIntent(Intent intent, String from);

        /** The pages' name for onNewIntent: the page's intent with its rpage. */
        default void handleIntent(Intent intent, String rpage) {
            onNewIntent(intent, rpage);
        }
    }

    /**
     * 获取登录接口
     */
    LoginApi getLoginApi();

    /**
     * 获取Activity回调
     */
    ActivityCallbacks getActivityCallbacks();

    /** The pages' names for getActivityCallbacks. */
    default ActivityCallbacks getActivityLifecycle() {
        return getActivityCallbacks();
    }

    default ActivityCallbacks getObserver() {
        return getActivityCallbacks();
    }

    default ActivityCallbacks getPageHandler() {
        return getActivityCallbacks();
    }

    /** Hands a page action (such as "webview" with its title and url) to the host, as init does. */
    default void openPage(Bundle bundle) {
        init(bundle);
    }

    /**
     * The host's hooks into the passport dialogs. A host that sets none gets the plain one: it
     * keeps the re-login dialog state, gives no theme of its own (the pages then choose by dark
     * mode), and opens an agent url in the passport web page.
     */
    interface UiCallback {
        /** 1 while the re-login dialog shows, -1 once it is gone. */
        void setReloginDialogState(int state);

        ThemeColors getThemeColors();

        void jumpToAgent(Activity activity, String agentType, String url);

        /**
         * A login from a passport dialog succeeded on activity (rpage and block name the dialog):
         * the plain host shows its login success dialog.
         */
        default void onLoginSuccess(Activity activity, String rpage, String block) {
            LoginSuccessDialog.showLoginSuccess(activity);
        }
    }

    default UiCallback getUiCallback() {
        return DefaultUiCallback.INSTANCE;
    }

    final class DefaultUiCallback implements UiCallback {
        static final DefaultUiCallback INSTANCE = new DefaultUiCallback();

        private volatile int reloginDialogState = -1;

        @Override
        public void setReloginDialogState(int state) {
            reloginDialogState = state;
        }

        @Override
        public ThemeColors getThemeColors() {
            return null;
        }

        @Override
        public void jumpToAgent(Activity activity, String agentType, String url) {
            Bundle bundle = new Bundle();
            bundle.putString("action", "webview");
            bundle.putString("title", null);
            bundle.putString("url", url);
            PassportSdk.getAccountApi().openPage(bundle);
        }
    }

    /** Opens the passport help page over activity, as attachActivity does. */
    default void openHelpPage(Activity activity) {
        attachActivity(activity);
    }

    default void openHelp(Activity activity) {
        attachActivity(activity);
    }

    /** The host's ready check, which tells whether it runs in Taiwan mode. */
    default boolean isTaiwanMode() {
        return isReady();
    }

    /**
     * Whether the login pages offer every other login way (SMS, QR, password) rather than leaving
     * out the way of the current page; a host that does not ask for it gets the page-based choice.
     */
    default boolean isShowAllLoginWays() {
        return false;
    }

    void attachActivity(Activity activity);

    /**
     * 设置Source
     */
    void setSource(String source);
}
