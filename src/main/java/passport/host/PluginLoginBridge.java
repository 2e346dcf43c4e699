/*
 * Implements the login API by exchanging PluginExBean messages with the passport plugin through
 * ModuleManager; many calls are no-ops or are delegated to DefaultLoginApi. Third-party login
 * picks a plugin action by type. The plugin's reply goes either to the caller's Callback on the
 * main thread or to a ThirdPartyLoginPresenter held through a SoftReference. Plugin availability
 * is checked with plugin-center action 100, and a missing plugin triggers an install request with
 * action 104 while the check still reports false. Outcomes are passed to reportResult as a type
 * and code pair.
 */
package passport.host;

import passport.api.PassportSdk;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.lookup.PackageUtils;
import net.rentarex.RequestCallback;
import app.passport.DefaultLoginApi;
import app.passport.PassportHost;
import app.theme.SdkConfig;
import app.theme.ThemeColors;
import app.util2.ThreadUtils2;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyLoginInfo;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyLoginPresenter;
import com.velreren.baselib.utils.StringUtils2;

import java.lang.ref.SoftReference;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugin.exbean.PluginExBean;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;

public class PluginLoginBridge implements PassportHost.LoginApi {

    @Override
    public void verifyCode(String code, boolean isForce, int type, final Callback<String> callback) {
        // The caller's type is used directly as the plugin action; the code travels as
        // "uafRequest" and isForce as "isFido".
        PluginExBean exBean = new PluginExBean(type);
        exBean.setPackageName("com.velreren.passport.plugin");
        Bundle bundle = new Bundle();
        bundle.putString("uafRequest", code);
        bundle.putBoolean("isFido", isForce);
        exBean.setBundle(bundle);

        // The result comes back only through this reply callback, and verifyCode itself returns at
        // once.
        ModuleManager.getInstance().getPluginModule()
                .sendDataToModule(exBean, new Callback<PluginExBean>() {

                    @Override
                    public void onSuccess(PluginExBean rt) {
                        // A null reply never reaches the callback. A reply without a bundle gives
                        // onSuccess(null), and one with a bundle gives its "result" string, which
                        // may itself be null. Unlike the login paths, the callback runs on
                        // whatever thread delivered the reply.
                        if (rt != null) {
                            Bundle bundle = rt.getBundle();
                            if (bundle != null) {
                                String result = bundle.getString("result");
                                if (callback != null) {
                                    callback.onSuccess(result);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onSuccess(null);
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void dismissLoading() {
        //do nothing
    }

    @Override
    public void logout() {
        //do nothing
    }

    @Override
    public boolean isOverseas() {
        return DefaultLoginApi.isDefaultLoggedIn(this);
    }

    @Override
    public void clearSession() {
        //do nothing
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        //do nothing
    }

    @Override
    public void setLoginType(int type) {
        DefaultLoginApi.setDefaultLoginType(this, type);
    }

    @Override
    public boolean isWeixinInstalled() {
        return true;
    }

    @Override
    public boolean isFirstLogin() {
        return DefaultLoginApi.isDefaultVerified(this);
    }

    @Override
    public void loginSilently(final Context context, ThirdPartyLoginInfo info,
                              ThirdPartyLoginPresenter presenter) {
    }

    @Override
    public void restoreState(Bundle bundle) {
        DefaultLoginApi.restoreDefaultState(this, bundle);
    }

    @Override
    public void refresh() {
        //do nothing
    }

    @Override
    public void initBaiduSapi() {
    }

    @Override
    public boolean isBaiduSdkLogin() {
        return false;
    }

    @Override
    public void fetchExBean(int action, PassportExBean bean,
                                    RequestCallback<PassportExBean> callback) {
    }

    @Override
    public boolean isPhoneLogin() {
        return true;
    }

    @Override
    public void startRegister(Activity activity, String moduleName, String rpage) {
        DefaultLoginApi.startDefaultLogin(this, activity, moduleName, rpage);
    }

    @Override
    public void attachFragment(Fragment fragment) {
        //do nothing
    }

    @Override
    public ThemeColors getLocalInfo() {
        return new ThemeColors();
    }

    @Override
    public SdkConfig getConfig() {
        return new SdkConfig();
    }

    @Override
    public ThemeColors getAccountInfo() {
        return DefaultLoginApi.createDefaultInfo(this);
    }

    @Override
    public boolean isLogin() {
        return PassportSdk.isLoggedIn();
    }

    @Override
    public boolean isLoginEnabled() {
        return DefaultLoginApi.isDefaultEnabled(this);
    }

    @Override
    public void sendRequest(String code, Bundle bundle, Callback callback) {
        DefaultLoginApi.notifyFailure(this, code, bundle, callback);
    }

    @Override
    public void bindCallbacks(ThirdPartyLoginInfo info, ThirdPartyLoginPresenter presenter) {
    }

    @Override
    public void fetchInfo(int type, Callback callback) {
    }

    @Override
    public void bindThirdParty(Context context, ThirdPartyLoginInfo info,
                               ThirdPartyLoginPresenter presenter) {
    }

    @Override
    public void startLogin(Activity activity, String moduleName, String rpage) {
        DefaultLoginApi.startDefaultLogin(this, activity, moduleName, rpage);
    }

    @Override
    public boolean isSdkReady() {
        // Any reply that is not a Boolean, including null, counts as not installed. In that case
        // an install is requested and this call still returns false.
        PluginCenterExBean pluginCenterExBean = PluginCenterExBean.obtain(100);
        pluginCenterExBean.packageName = "com.velreren.passport.plugin";
        Object result = ModuleManager.getInstance().getPluginCenterModule()
                .getDataFromModule(pluginCenterExBean);
        boolean isPluginInstalled = result instanceof Boolean ? (boolean) result : false;

        if (!isPluginInstalled) {
            loadPassportPlugin();
        }
        return isPluginInstalled;
    }

    @Override
    public void thirdPartyLogin(final Context context, final int type, String accessCode,
                                final int mode, final ThirdPartyLoginPresenter presenter,
                                final Callback callback) {
        // Type 1 asks the plugin for a token, and types 2 and 3 send the access code under actions
        // 45063 and 45074. Any other type does nothing and never calls back.
        switch (type) {
            case 1:
                loginWithPluginToken(type, mode, presenter, callback);
                break;
            // accessCode is used only by types 2 and 3.
            case 2:
                authorizeWithAccessCode(type, accessCode, mode,
                        45063,
                        presenter, callback);
                break;
            case 3:
                authorizeWithAccessCode(type, accessCode, mode,
                        45074,
                        presenter, callback);
                break;
        }
    }

    /**
     * 使用插件返回的token登录
     *
     * @param mode 登录模式：1 时仅触发回调，否则交给 presenter 登录
     */
    private void loginWithPluginToken(int type, int mode, final ThirdPartyLoginPresenter presenter,
                                      final Callback callback) {
        // Without a presenter in mode 0 there is nothing to log in, so the plugin is only asked to
        // initialise with action 45072, and no callback fires.
        if (mode == 0 && presenter == null) {
            requestPluginInit();
            return;
        }
        // Start time for the elapsed-millisecond log in notifyMobileLogin.
        final long timeBeforePlugin = System.currentTimeMillis();
        // The soft reference lets the presenter be collected while the plugin works; in that case
        // notifyMobileLogin only logs.
        final SoftReference<ThirdPartyLoginPresenter> presenterRef
                = new SoftReference<>(presenter);
        PluginExBean exBean = new PluginExBean(45065);
        exBean.setPackageName(LOGIN_MODULE_PACKAGE_NAME);
        // 从插件获取token
        ModuleManager.getInstance().getPluginModule()
                .sendDataToModule(exBean, new Callback<PluginExBean>() {

                    @Override
                    public void onSuccess(PluginExBean rt) {
                        final String token;
                        if (rt != null && rt.getBundle() != null) {
                            final Bundle results = rt.getBundle();
                            // A missing "token" becomes the empty string. A missing reply or
                            // bundle gives null instead and also reports failure code A14 with
                            // type 4.
                            token = results.getString("token", "");
                            dispatchResult(type, results);
                        } else {
                            token = null;
                            reportFailure();
                        }

                        // Both null and empty tokens report type 1 with code A8, but the flow
                        // continues, so the callback or presenter still receives that empty or
                        // null token.
                        if (StringUtils2.isEmpty(token)) {
                            reportResult("1", "A8");
                        }
                        // Mode 1 reaches the callback even when the presenter is null, since only
                        // mode 0 checks it.
                        if (mode == 1) {
                            // 仅触发回调
                            if (callback != null) {
                                final String tokenCopy = token;
                                // The callback is posted to the main thread, whatever thread
                                // delivered the plugin reply.
                                ThreadUtils2.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(tokenCopy);
                                    }
                                });
                            }
                            return;
                        }

                        notifyMobileLogin(token, presenterRef, timeBeforePlugin);
                    }
                });
    }

    /**
     * 使用accessCode登录或授权
     *
     * @param mode 登录模式：1 时仅触发回调，否则交给 presenter 登录
     */
    private void authorizeWithAccessCode(int type, String accessCode, int mode, int action,
                                         final ThirdPartyLoginPresenter presenter,
                                         final Callback callback) {
        // Unlike type 1, a missing presenter in mode 0 returns without asking the plugin to
        // initialise.
        if (mode == 0 && presenter == null) {
            return;
        }

        DebugLog.log("GphoneSdkLogin:", "mobileAuthorize2,", action);
        final long startTime = System.currentTimeMillis();
        final SoftReference<ThirdPartyLoginPresenter> presenterRef
                = new SoftReference<>(presenter);
        PluginExBean exBean = new PluginExBean(action);
        exBean.setPackageName(LOGIN_MODULE_PACKAGE_NAME);
        DebugLog.log("GphoneSdkLogin:", "accessCode:", accessCode);
        // getBundle() is written to directly, so it must already return a non-null bundle for this
        // action.
        exBean.getBundle().putString("accessCode", accessCode);
        ModuleManager.getInstance().getPluginModule()
                .sendDataToModule(exBean, new Callback<PluginExBean>() {

                    @Override
                    public void onSuccess(PluginExBean rt) {
                        final String token;
                        if (rt != null) {
                            DebugLog.log("GphoneSdkLogin:", "mobileAuthorize rt:", rt.toString());
                            final Bundle result = rt.getBundle();
                            // A reply without a bundle yields a null token without reporting
                            // failure. Only a null reply reports A14, and this path makes no A8
                            // check.
                            if (result != null) {
                                token = result.getString("token", "");
                                dispatchResult(type, result);
                            } else {
                                token = null;
                            }
                        } else {
                            token = null;
                            reportFailure();
                        }

                        if (mode == 1) {
                            // 仅触发回调
                            if (callback != null) {
                                final String tokenCopy = token;
                                ThreadUtils2.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(tokenCopy);
                                    }
                                });
                            }
                            return;
                        }

                        // Modes other than 1 pass the token, possibly null, to the presenter if it
                        // is still reachable.
                        notifyMobileLogin(token, presenterRef, startTime);
                    }
                });
    }

    private void dispatchResult(int type, Bundle bundle) {
        // Only types 1 to 3 with a bundle report. For example, type 2 with resultCode "X" calls
        // reportResult("2", "X").
        if (bundle == null || type != 1 && type != 2 && type != 3) {
            return;
        }

        String resultCode = bundle.getString("resultCode");
        reportResult(String.valueOf(type), resultCode);
    }

    private void reportResult(String type, String resultCode) {
    }

    private void reportFailure() {
        // Type "4" with code "A14" marks a missing plugin reply.
        reportResult("4", "A14");
    }

    private void notifyMobileLogin(String token,
                                   SoftReference<ThirdPartyLoginPresenter> presenterRef,
                                   long startTime) {
        // Logs the milliseconds since the plugin request, for example "350@mobileAuthorize2",
        // before resolving the presenter.
        DebugLog.log("GphoneSdkLogin:", System.currentTimeMillis() - startTime + "@mobileAuthorize2");
        ThirdPartyLoginPresenter presenter = presenterRef.get();
        DebugLog.log("GphoneSdkLogin:", "mobileLoginCallback:", token);
        // If the presenter was collected, the token is dropped; the log line is the only trace of
        // this.
        if (presenter != null) {
            presenter.doMobileSdkLogin(token);
        } else {
            DebugLog.log("GphoneSdkLogin:", "presenter1 = null");
        }
    }

    public boolean isSharePluginInstalled(Context context) {
        PluginCenterExBean centerExBean = PluginCenterExBean.obtain(100);
        centerExBean.packageName = "com.iqiyi.share";
        Object ret = ModuleManager.getInstance().getPluginCenterModule()
                .getDataFromModule(centerExBean);
        boolean isPluginInstalled = ret instanceof Boolean ? (boolean) ret : false;
        // A false or non-Boolean answer requests a share plugin install and still returns false
        // for this call.
        if (!isPluginInstalled) {
            installSharePlugin();
            DebugLog.log("GphoneSdkLogin:", "load share plugin");
        }
        return isPluginInstalled;
    }

    @Override
    public boolean canAutoLogin(Context context) {
        // isSharePluginInstalled runs first and may request a share plugin install even when the
        // third-party app is absent. Auto login needs both to be present.
        boolean isShareInstalled = isSharePluginInstalled(context);
        DebugLog.log("GphoneSdkLogin:", "isSharePluginInstalled", isShareInstalled);
        boolean isQQInstalled = PackageUtils.isPackageInstalled(context, "com.tencent.mobileqq");
        DebugLog.log("GphoneSdkLogin:", "isQQAppInstalled", isQQInstalled);
        return isShareInstalled && isQQInstalled;
    }

    @Override
    public ThemeColors getDeviceInfo() {
        return DefaultLoginApi.createSessionInfo(this);
    }

    @Override
    public ThemeColors getSessionInfo() {
        return DefaultLoginApi.createAccountInfo(this);
    }

    /**
     * 下载安装分享插件
     */
    private void installSharePlugin() {
        installPlugin("com.iqiyi.share");
    }

    /**
     * 下载安装 passport 插件
     */
    private void loadPassportPlugin() {
        installPlugin("com.velreren.passport.plugin");
    }

    /**
     * Plugin-center action 104 with the package name asks for that plugin, and nothing waits for
     * the result.
     */
    private void installPlugin(String packageName) {
        PluginCenterExBean centerExBean = PluginCenterExBean.obtain(104);
        centerExBean.packageName = packageName;
        ModuleManager.getInstance().getPluginCenterModule().sendDataToModule(centerExBean);
    }

    /**
     * 请求插件初始化
     */
    private void requestPluginInit() {
        // Fire-and-forget action 45072, sent with no callback.
        PluginExBean exBean = new PluginExBean(45072);
        exBean.setPackageName(LOGIN_MODULE_PACKAGE_NAME);
        ModuleManager.getInstance().getPluginModule().sendDataToModule(exBean);
    }

    /**
     * Holds the same value as the literal package name used in verifyCode, isSdkReady and
     * loadPassportPlugin, so change them together.
     */
    private static final String LOGIN_MODULE_PACKAGE_NAME = "com.velreren.passport.plugin";
}
