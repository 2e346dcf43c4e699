package app.passport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.theme.SdkConfig;
import app.theme.ThemeColors;

import com.iqiyi.passportsdk.model.PassportExBean;

import net.rentarex.RequestCallback;

import org.velreren.video.module.icommunication.Callback;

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

        void onNewIntent(Intent intent, String from);
    }

    /**
     * 获取登录接口
     */
    LoginApi getLoginApi();

    /**
     * 获取Activity回调
     */
    ActivityCallbacks getActivityCallbacks();

    void attachActivity(Activity activity);

    /**
     * 设置Source
     */
    void setSource(String source);
}
