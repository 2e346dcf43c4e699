/*
 * Static front door to the passport runtime for the whole app. init stores the context and the
 * main-process flag. In the main process it also wires the supplied config into PassportRuntime
 * and UserSessionManager, registers the HTTP APIs, marks the SDK initialised and schedules startup
 * reporting. API accessors read from PassportRuntime, while request and login-status calls forward
 * to ApiClient. User info comes from the session manager in the main process and from a content
 * provider elsewhere. A broadcast receiver forwards push logout messages to logoutListener.
 */
package passport.api;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.iqiyi.passportsdk.PassportInitState;
import com.iqiyi.passportsdk.PsdkUserTracker;
import com.iqiyi.passportsdk.SPAuthChecker;
import com.iqiyi.passportsdk.interflow.api.HttpAuthApi;
import com.iqiyi.passportsdk.internal.ipc.PsdkContentProvider;
import com.iqiyi.passportsdk.model.SdkContext;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.PassportMessageCallback;
import com.iqiyi.passportsdk.utils.PsdkInitHelper;
import com.iqiyi.psdk.base.iface.BaseHttpApi;

import passport.settings.ErrorLogger;
import passport.settings.Logger2;
import passport.settings.JobHelper;
import passport.settings.AppContextHolder;
import passport.settings.PassportUtils;
import passport.settings.PackageUtils;
import passport.settings.PingbackLogger;

import app.passport.LoginListener;
import app.passport.PassportConfig;
import app.passport.PassportHost;
import app.passport.FeatureFlags;
import app.passport.ClientInfo;
import app.passport.FeatureApi;
import app.passport.OtherApi;

import app.theme.SdkConfig;
import app.drasatro.DlanCallback;

import login.ApiClient;
import login.LogoutCallback;

import net.rentarex.RequestExecutor;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.event.passport.UserTrackerFactory;

import passport4.SimpleCallback;

import passport.runtime.PassportRuntime;
import passport.runtime.UserSessionManager;

public class PassportSdk {
    /**
     * Set by init. When still null, getAppContext falls back to other sources instead.
     */
    private static Context appContext;
    /**
     * Stays 0 until main-process init sets it to 1. It is volatile so other threads see the
     * change.
     */
    public static volatile int initState;
    /**
     * Null means not yet known; init sets it, or isMainProcess computes it lazily.
     */
    private static Boolean mainProcessFlag;

    /**
     * Receives push-logout bodies and debug tips. It may be null, so each use checks it first.
     */
    public static PassportMessageCallback logoutListener;

    /**
     * One receiver object is reused across registrations; the field is reset to null only after a
     * successful unregister.
     */
    private static PushLogoutReceiver logoutReceiver;

    public static class AuthCheckerHelper {
        public static void initFirstLogic() {
            DebugLog.i("AuthChecker", "hookd AuthChecker initPassportFirstLogic");
            SPAuthChecker.startPassportFirstLogic();
        }

        public static void registerToApp(Application app) {
            DebugLog.i("AuthChecker", "hookd AuthChecker registerToApp");
            SPAuthChecker.registerFrontBackObserver(app);
        }
    }

    /**
     * Handles the "com.velreren.video.pec_message" broadcast that registerPushReceiver subscribes
     * to.
     */
    private static class PushLogoutReceiver extends BroadcastReceiver {
        public PushLogoutReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String pecType = PassportUtils.getStringExtra(intent, "pec_type");
            // Only messages whose type is exactly "passport" are handled; a missing type extra is
            // ignored.
            if (!PassportUtils.isEmpty(pecType) && "passport".equals(pecType)) {
                String body = PassportUtils.getStringExtra(intent, "pec_body");
                Logger2.log("PB--->", "receive logout push msg, intent to show dialog and logout, body is : " + body);
                // Nothing is shown when nobody is signed in. The listener gets the body only when
                // the body is non-empty and a listener is set; every other case is just logged.
                if (PassportSdk.isLoggedIn()) {
                    if (!TextUtils.isEmpty(body)) {
                        PassportMessageCallback listener = PassportSdk.logoutListener;
                        if (listener != null) {
                            listener.onPushLogout(body);
                            return;
                        }
                    }
                    Logger2.log("PB--->", "receive logout push msg, but body is null");
                    return;
                }
                Logger2.log("PB--->", "current is not login ,so not show PushLogoutMsgReceiver");
            }
        }
    }

    public static void logoutUser(UserInfo logoutInfo, boolean actOfUseInfo, LogoutCallback callback) {
        UserSessionManager.getInstance().logoutUser(logoutInfo, actOfUseInfo, callback);
    }

    public static FeatureApi getFeatureApi() {
        PassportRuntime.getInstance().getFeatureApi();
        return null;
    }

    public static FeatureFlags getServiceApi() {
        return PassportRuntime.getInstance().getFeatureFlags();
    }

    public static void unregisterPushReceiver() {
        // If the receiver was not registered, the system throws IllegalArgumentException. That is
        // logged, and the reference is kept.
        if (logoutReceiver != null) {
            try {
                getAppContext().unregisterReceiver(logoutReceiver);
                logoutReceiver = null;
            } catch (IllegalArgumentException e) {
                ErrorLogger.logError("PB--->", e);
            }
        }
    }

    public static UserInfo getCurrentUserInfo() {
        // Other processes log the misuse and, in debug builds with a listener, post a tip to the
        // main thread. They then read the user from the content provider.
        if (isMainProcess()) {
            return UserSessionManager.getInstance().getUserInfo();
        }
        Logger2.log("PB--->", "非主进程中非法调用登录API");
        if (Logger2.isDebug() && logoutListener != null) {
            PassportUtils.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    PassportSdk.logoutListener.showDebugTip("非主进程中非法调用登录API");
                }
            });
        }
        return PsdkContentProvider.queryUserInfo();
    }

    public static void registerApi(Class apiClass) {
        PassportRuntime.getInstance().addApi(apiClass);
    }

    /**
     * Fallback order: the field set by init, then SdkContext.context, then AppContextHolder, then
     * QyContext.
     */
    public static Context getAppContext() {
        Context context = appContext;
        if (context == null) {
            context = SdkContext.context;
            if (context == null) {
                context = AppContextHolder.getContext();
            }
            if (context == null) {
                Logger2.log("PB--->", "context is null");
                context = QyContext.getAppContext();
            }
        }
        return context;
    }

    /**
     * Calls ApiClient.doRequest directly with fixed flags (true, false) and empty post data,
     * bypassing the sendRequest chain.
     */
    public static void sendAuthRequest(String url, SimpleCallback callback) {
        ApiClient.getInstance().doRequest(true, url, false, "", callback);
    }

    public static PassportHost getAccountApi() {
        return PassportRuntime.getInstance().getPassportHost();
    }

    public static UserInfo getUserInfoCopy() {
        return new UserInfo(getCurrentUserInfo());
    }

    public static BaseHttpApi getBaseHttpApi() {
        return getApi(BaseHttpApi.class);
    }

    public static <T> T getApi(Class<T> apiClass) {
        return PassportRuntime.getInstance().getApi(apiClass);
    }

    public static RequestExecutor getCommonApi() {
        return PassportRuntime.getInstance().getRequestExecutor();
    }

    public static ClientInfo getAuthApi() {
        return PassportRuntime.getInstance().getClientInfo();
    }

    public static OtherApi getOtherApi() {
        PassportRuntime.getInstance().getOtherApi();
        return null;
    }

    /**
     * The context is stored in the holder first, and the field is read back from it, so both hold
     * the same object. A non-main process only records the context and flag and installs the
     * tracker factory.
     */
    public static void init(Context context, final PassportConfig config, LoginListener callback, boolean isMainProcess) {
        AppContextHolder.setContext(context);
        mainProcessFlag = Boolean.valueOf(isMainProcess);
        appContext = AppContextHolder.getContext();
        if (isMainProcess) {
            PassportRuntime runtime = PassportRuntime.getInstance();
            runtime.setClientInfo(config.clientInfo);
            runtime.setCallback(new DlanCallback());
            runtime.setPassportHost(config.passportHost);
            runtime.setFeatureFlags(config.featureFlags);
            runtime.setRequestExecutor(config.sdkConfig);
            runtime.setOptionalHandler(null);
            runtime.setOptionalListener(null);
            UserSessionManager.getInstance().setUserInfoProvider(config.userInfoProvider);
            if (callback != null) {
                setCheckerConfig(callback);
            }
            registerApi(BaseHttpApi.class);
            registerApi(HttpAuthApi.class);
            // Posted to the main thread. It casts getAppContext() to Application, so the holder
            // must return the application context.
            PassportUtils.postToMainThread(() -> AuthCheckerHelper.registerToApp((Application) getAppContext()));
            // Both init markers are set before PsdkInitHelper.init and the first auth-checker
            // logic run.
            initState = 1;
            PassportInitState.initialized = true;
            // The pingback report runs as a job delayed by 3000 ms.
            JobHelper.addDelayedJob(PingbackLogger::report, 3000L);
            SdkConfig config2 = getAccountApi().getLoginApi().getConfig();
            // A null login config is replaced by a default SdkConfig, so CastController always
            // receives one.
            if (config2 != null) {
                CastController.getInstance().setConfig(config2);
            } else {
                CastController.getInstance().setConfig(new SdkConfig());
            }
            PsdkInitHelper.init();
            AuthCheckerHelper.initFirstLogic();
            reportStartupTime();
        }
        // Installed in every process, whether main or not.
        UserTrackerFactory.get().setSdkUserTrackerFactory(new UserTrackerFactory.ISdkUserTrackerFactory() {
            @Override
            public UserTrackerFactory.ISdkUserTracker create() {
                return new PsdkUserTracker();
            }
        });
    }

    public static boolean isLoggedIn() {
        // Relies on getCurrentUserInfo returning a non-null UserInfo.
        return getCurrentUserInfo().getUserStatus() == UserInfo.USER_STATUS.LOGIN;
    }

    public static boolean isMainProcess() {
        if (mainProcessFlag == null) {
            // The process counts as main when the package name equals PackageUtils.getChannelName.
            // The result is cached in mainProcessFlag.
            mainProcessFlag = Boolean.valueOf(getAppContext().getPackageName().equals(PackageUtils.getChannelName(getAppContext())));
        }
        return mainProcessFlag.booleanValue();
    }

    /**
     * Trace: requestWithDefaults(url, cb) calls requestWithParams(url, false, "", cb), which calls
     * sendRequest(url, false, "", false, cb).
     */
    public static void requestWithDefaults(String url, SimpleCallback callback) {
        requestWithParams(url, false, "", callback);
    }

    public static void requestWithFlag(String url, boolean requireLogin, SimpleCallback callback) {
        sendRequest(url, false, "", requireLogin, callback);
    }

    public static void requestWithParams(String url, boolean addAuthCookie, String postData, SimpleCallback callback) {
        sendRequest(url, addAuthCookie, postData, false, callback);
    }

    public static void sendRequest(String url, boolean addAuthCookie, String postData, boolean requireLogin, SimpleCallback callback) {
        ApiClient.getInstance().sendRequestInternal(url, addAuthCookie, postData, requireLogin, callback);
    }

    /**
     * Trace: logoutByCode(5) calls logoutWithFlag(false, 5), which calls updateLoginStatus(false,
     * LOGOUT, 5).
     */
    public static void logoutByCode(int code) {
        logoutWithFlag(false, code);
    }

    public static void logoutWithFlag(boolean useInfoLogout, int code) {
        updateLoginStatus(useInfoLogout, UserInfo.USER_STATUS.LOGOUT, code);
    }

    public static void updateLoginStatus(boolean useInfoLogout, UserInfo.USER_STATUS loginStatus, int code) {
        ApiClient.getInstance().setLoginStatus(useInfoLogout, loginStatus, code);
    }

    /**
     * A separate ApiClient entry that also carries the clientActive flag, always with status
     * LOGOUT.
     */
    public static void logoutWithOptions(boolean isActAutologin, boolean clientActive, int logoutReason) {
        ApiClient.getInstance().setLogoutOptions(isActAutologin, UserInfo.USER_STATUS.LOGOUT, clientActive, logoutReason);
    }

    public static void registerPushReceiver(Activity activity) {
        // The receiver is created once and registered on the app context on every call.
        // Registration errors are logged, not thrown.
        if (logoutReceiver == null) {
            logoutReceiver = new PushLogoutReceiver();
        }
        try {
            // On API 33 and later the receiver is registered with an explicit flags argument;
            // older releases use the two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getAppContext().registerReceiver(logoutReceiver, new IntentFilter("com.velreren.video.pec_message"), 4);
            } else {
                getAppContext().registerReceiver(logoutReceiver, new IntentFilter("com.velreren.video.pec_message"));
            }
        } catch (Exception e) {
            ErrorLogger.logError("PB--->", e);
        }
    }

    /**
     * The previous value must be read before it is overwritten. Example: stored CURRENT 1000 and
     * now 5000 give CURRENT 5000 and LAST 1000; on a first run LAST becomes 0.
     */
    private static void reportStartupTime() {
        long lastTime = SharedPreferencesFactory.get(QyContext.getAppContext(), "CURRENT_START_UP_TIME", 0L, "com.iqiyi.passportsdk.SharedPreferences");
        long currentTime = System.currentTimeMillis();
        SharedPreferencesFactory.set(QyContext.getAppContext(), "CURRENT_START_UP_TIME", currentTime, "com.iqiyi.passportsdk.SharedPreferences");
        SharedPreferencesFactory.set(QyContext.getAppContext(), "LAST_START_UP_TIME", lastTime, "com.iqiyi.passportsdk.SharedPreferences");
        Logger2.log("PB--->", "currentTime is " + currentTime + " , lastTime time is " + lastTime);
    }

    public static void setCheckerConfig(LoginListener config) {
        ApiClient.getInstance().setLoginListener(config);
    }

    /**
     * Logs out with actOfUseInfo false and no callback.
     */
    public static void logoutUserQuietly(UserInfo logoutInfo) {
        logoutUser(logoutInfo, false, null);
    }
}
