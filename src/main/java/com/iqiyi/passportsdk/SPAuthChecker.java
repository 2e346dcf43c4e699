/*
 * Validates the stored login at startup and when the app returns to the foreground.
 * startPassportFirstLogic waits one second, then clears cached account prefs and checks the login
 * and the last device type. A matching or unknown device type runs loginByAuthCookie. On success
 * that renews the cookie and sets the login state. A different device type logs out with code
 * BBB001. firstInitEnd marks the end of this first pass and gates the foreground refresh, which
 * registerFrontBackObserver starts at most once per five minutes. Expired-auth codes trigger
 * logout listeners and a request for a localized reason, stored in logoutReason.
 */
package com.iqiyi.passportsdk;

import android.app.Application;
import android.text.TextUtils;

import passport.api.PassportSdk;
import passport.api.UserInfoUtils;

import passport4.SimpleCallback;

import com.iqiyi.passportsdk.utils.JsonUtils;
import com.velreren.video.speaker.R;

import login.ApiClient;

import app.passport.logout.LoginType;
import app.passport.logout.LogoutHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.speaker.util.SpeakerConfigUtils;

import net.rentarex.HttpRequest;
import net.rentarex.RequestCallback;
import net.rentarex.RequestHelper;

import passport.settings.JobHelper;
import passport.settings.Logger2;
import passport.settings.PassportPrefs;
import passport.settings.PassportUtils;

import passport.trace.LoginPingback;
import passport.trace.LoginTraceData;

public class SPAuthChecker {
    private static volatile boolean firstLogicPending = true;
    /**
     * Written from network callbacks and read on foreground events, hence volatile; false while
     * the first pass is running.
     */
    private static volatile boolean firstInitEnd = false;
    /**
     * Stays empty until a reason request returns code A00001; it is never cleared here.
     */
    private static String logoutReason = "";

    /**
     * 清除本地保存的用户相关配置
     */
    private static void clearPassportPrefs() {
        // Each of the five keys is removed only if present in the named preferences file, so a
        // fresh install passes through without changes.
        if (SharedPreferencesFactory.hasKey(QyContext.getAppContext(), "psdk_account_manage", "com.iqiyi.passportsdk.SharedPreferences"))
            SharedPreferencesFactory.remove(QyContext.getAppContext(), "psdk_account_manage", "com.iqiyi.passportsdk.SharedPreferences");

        if (SharedPreferencesFactory.hasKey(QyContext.getAppContext(), "KEY_EDITINFO_DES", "com.iqiyi.passportsdk.SharedPreferences"))
            SharedPreferencesFactory.remove(QyContext.getAppContext(), "KEY_EDITINFO_DES", "com.iqiyi.passportsdk.SharedPreferences");

        if (SharedPreferencesFactory.hasKey(QyContext.getAppContext(), "KEY_VIP_LEVEL_LIGHT_ICON_URL", "com.iqiyi.passportsdk.SharedPreferences"))
            SharedPreferencesFactory.remove(QyContext.getAppContext(), "KEY_VIP_LEVEL_LIGHT_ICON_URL", "com.iqiyi.passportsdk.SharedPreferences");

        if (SharedPreferencesFactory.hasKey(QyContext.getAppContext(), "KEY_VIP_LEVEL_DARK_ICON_URL", "com.iqiyi.passportsdk.SharedPreferences"))
            SharedPreferencesFactory.remove(QyContext.getAppContext(), "KEY_VIP_LEVEL_DARK_ICON_URL", "com.iqiyi.passportsdk.SharedPreferences");

        if (SharedPreferencesFactory.hasKey(QyContext.getAppContext(), "KEY_THIRD_LOGIN_MSG", "com.iqiyi.passportsdk.SharedPreferences"))
            SharedPreferencesFactory.remove(QyContext.getAppContext(), "KEY_THIRD_LOGIN_MSG", "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Reached only after a successful first-time refresh. Each outcome sets firstInitEnd to true,
     * so this is where a successful first pass ends and foreground refreshes become possible.
     */
    private static void renewAuthCookie(final String authCookie) {
        ApiClient.getInstance().renewCookie(authCookie, new SimpleCallback() {
            @Override
            public void onSuccess() {
                Logger2.debug("AuthChecker-->", "renewAuthCookie success");
                setFirstInitEnd(true);
            }

            @Override
            public void onFailed(String code, String msg) {
                // On an expired code the listeners are told first, and the reason arrives later
                // through logoutReason.
                if (isAuthExpired(code)) {
                    PassportSdk.logoutListener.notifyLogout(msg, code, authCookie);
                    requestLogoutReason(authCookie);
                }
                Logger2.warn("AuthChecker-->", "renewAuthCookie failed: " + code, " failMsg " + msg);
                setFirstInitEnd(true);
            }

            @Override
            public void onNetworkError() {
                setFirstInitEnd(true);
            }
        }, true);
    }

    private static void requestLogoutReason(final String authCookie) {
        Logger2.debug("AuthChecker-->", "requestLogoutReason : ");
        HttpRequest<JSONObject> request = PassportSdk.getBaseHttpApi().checkAuthStatus(authCookie, "3");
        request.setCallback(new RequestCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                String code = response.optString("code");
                // Only code A00001 is parsed; the raw reason is mapped through buildLogoutReason
                // and scene is only logged. A failure or other code leaves logoutReason unchanged.
                if ("A00001".equals(code)) {
                    JSONObject data = JsonUtils.getJsonObject(response, "data");
                    String reason = JsonUtils.getStringOrDefault(data, "reason", "");
                    String scene = JsonUtils.getString(data, "scene");
                    Logger2.debug("AuthChecker-->", "requestLogoutReason : reason " + reason + " scene " + scene);
                    setLogoutReason(buildLogoutReason(reason));
                }
            }

            @Override
            public void onFailed(Object response) {

            }
        });
        request.setCacheTime(3000);
        PassportSdk.getCommonApi().request(request);
    }

    private static void reportRefreshResult(String result) {
        // Sends an empty first argument with the given result, which refreshUserInfoOnFirstEnter
        // passes as "BBB001".
        LoginPingback.sendVerifyProviderFailed("", result);
    }

    private static void setFirstInitEnd(boolean firstInitEnd) {
        Logger2.debug("AuthChecker-->", "setFirstInitEnd : " + firstInitEnd);
        SPAuthChecker.firstInitEnd = firstInitEnd;
    }

    public static void setLogoutReason(String logoutReason) {
        SPAuthChecker.logoutReason = logoutReason;
    }

    /**
     * These package-private entry points only forward to the private steps below.
     */
    static void refreshOnBackToFront() {
        loginByAuthSilently();
    }

    static void clearStoredPassportData() {
        clearPassportPrefs();
    }

    static void runUserInfoRefresh() {
        refreshUserInfoOnFirstEnter();
    }

    static void runFirstLogic() {
        initFirstLogic();
    }

    /**
     * isFirstTime is true when called from initFirstLogic and false when called from the
     * foreground refresh.
     */
    private static void loginByAuthCookie(boolean isFirstTime) {
        final String authCookie = UserInfoUtils.getAuthCookie();
        if (PassportUtils.isEmpty(authCookie)) {
            Logger2.debug("AuthChecker-->", "authcookie is null , so return");
            // A first pass with no cookie still has to end, or firstInitEnd would stay false and
            // block every foreground refresh.
            if (isFirstTime) {
                setFirstInitEnd(true);
            }
            return;
        }

        // A silent refresh is skipped until the first pass has finished; a first-time call always
        // proceeds.
        if (!isFirstTime && !SPAuthChecker.isFirstInitEnd()) {
            Logger2.debug("AuthChecker-->", "is not first time or renew is not end, so return " + " : isFirst : " + isFirstTime + " isFirstInitEnd : " + isFirstInitEnd());
            return;
        }

        ApiClient.getInstance().refreshUserInfo(false, authCookie, false, "", false, true, new SimpleCallback() {
            @Override
            public void onSuccess() {
                Logger2.debug("AuthChecker-->", "loginByAuth" + ": success");

                // A silent refresh that succeeds does nothing more; only the first pass renews the
                // cookie and updates the login state.
                if (isFirstTime) {
                    LoginPingback.recordHotLogin("A00000", "success", "info.action");
                    renewAuthCookie(authCookie);
                    updateLoginState(authCookie);
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                Logger2.debug("AuthChecker-->", "refresh selfInfo error, code :" + code + "msg: " + msg);

                // 先拉取退出登录原因，再退出登录并在主线程通知
                if (isAuthExpired(code)) {
                    requestLogoutReason(authCookie);
                    LogoutHelper.INSTANCE.logout(LoginType.USER);
                    PassportUtils.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            PassportSdk.logoutListener.notifyLogout(msg, code, authCookie);
                        }
                    });
                }
                // First-time failures end the pass here, because renewAuthCookie is not reached on
                // this path.
                if (isFirstTime) {
                    LoginPingback.recordHotLogin(code, msg, "info.action");
                    setFirstInitEnd(true);
                }
            }

            @Override
            public void onNetworkError() {
                Logger2.debug("AuthChecker-->", "refresh selfInfo error, onNetworkError");
                // A network error on the first pass also ends it, and is logged to pingback
                // through the hot-login success call with the label AcOnNetworkError.
                if (isFirstTime) {
                    LoginTraceData.getInstance().recordResult("onNetworkError", "onNetworkError", "info.action");
                    LoginPingback.sendHotLoginSuccess("AcOnNetworkError");
                    setFirstInitEnd(true);
                }
            }

        });
    }

    /**
     * Synchronized so that concurrent callers run the check one after another.
     */
    private static synchronized void initFirstLogic() {
        if (!firstLogicPending) {
            firstLogicPending = false;
            Logger2.debug("AuthChecker-->", "initPassportFirstLogic is not first ,so return");
            return;
        }
        loginByAuthCookie(true);
    }


    /**
     * 上次登录的设备类型为空，或与当前设备类型一致时返回 true
     */
    private static boolean isDeviceTypeChanged() {
        String lastUserDeviceType = PassportPrefs.getLastUserDeviceType();
        String currentUserDeviceType = PassportUtils.getEncodedDeviceName();
        if (PassportUtils.isEmpty(lastUserDeviceType)) {
            Logger2.debug("AuthChecker-->", "last deviceType is null");
            return true;
        } else {
            Logger2.debug("AuthChecker-->", "last deviceType is: " + lastUserDeviceType + " and now is: " + currentUserDeviceType);
            // String.equals is exact, so a stored "X" against a current "Y" returns false, which
            // refreshUserInfoOnFirstEnter treats as a device change and answers with a logout.
            return lastUserDeviceType.equals(currentUserDeviceType);
        }
    }

    private static String buildLogoutReason(String reason) {
        // The remote config is preferred; the bundled string resource is used only when it is
        // empty.
        String logoutTitleConfig = SpeakerConfigUtils.getLogoutTipsConfig();
        String logoutTitle = "";
        try {
            String defaultConfig = QyContext.getAppContext().getString(R.string.psd_default_logout_tips);
            if (TextUtils.isEmpty(logoutTitleConfig)) {
                logoutTitleConfig = defaultConfig;
            }
            // A non-empty but malformed config does not fall back to the default: the
            // JSONException is printed and an empty title is returned.
            JSONObject rootJson = new JSONObject(logoutTitleConfig);
            logoutTitle = JsonUtils.getReasonText(rootJson, reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return logoutTitle;
    }

    public static String getLogoutReason() {
        return logoutReason;
    }


    public static void startPassportFirstLogic() {
        Logger2.debug("AuthChecker-->", "initPassportFirstLogic start");
        // Reset at once, so foreground refreshes are blocked during the one-second delay and until
        // the delayed pass ends it.
        setFirstInitEnd(false);
        JobHelper.addDelayedJob(new Runnable() {
            @Override
            public void run() {
                //一系列的初始化操作都放这里去做了
                clearStoredPassportData();
                // This may only queue a job, so flushSessionState below can run before the
                // user-info refresh has finished.
                runUserInfoRefresh();

                flushSessionState();
            }
        }, 1000L);
    }

    private static void flushSessionState() {
        ApiClient.getInstance().flushSession();
    }

    private static boolean isFirstInitEnd() {
        Logger2.debug("AuthChecker-->", "isFirstInitEnd : " + firstInitEnd);
        return firstInitEnd;
    }

    public static boolean isAuthExpired(String errCode) {
        // A null code returns false. A00001 is also the code that requestLogoutReason treats as a
        // successful reply.
        return "A00001".equals(errCode) || "A00005".equals(errCode);
    }

    /**
     * 当前登录状态不为 1 时，用 authcookie 设置登录态
     */
    private static void updateLoginState(String authCookie) {
        if (ApiClient.getInstance().getLoginState() != 1) {
            // Called only after a successful first-time refresh, with the cookie that refresh
            // used.
            ApiClient.getInstance().setLoginCookie(authCookie, null);
        }
    }

    private static void loginByAuthSilently() {
        loginByAuthCookie(false);
    }

    public static void registerFrontBackObserver(Application application) {
        // Each call creates a separate observer and registers its own activity callbacks.
        PassportFontObserver speakerPassportFontObserver = new PassportFontObserver();
        speakerPassportFontObserver.registerActivityCallbacks(application);
        //加观察者
        speakerPassportFontObserver.addAppLifecycleObserver(new PassportFontObserver.AbstractAppLifecycleObserver() {
            @Override
            public void onAppForeground() {
                Logger2.debug("AuthChecker-->", "onBackToFont");
                // Ignored until the first pass has ended, so a silent refresh never overlaps the
                // first-time check.
                if (!isFirstInitEnd()) {
                    Logger2.debug("AuthChecker-->", "isFirstInitEnd not end ,so return");
                    return;
                }
                // 距上次检查超过5分钟才刷新
                long cookieTime = PassportPrefs.getLastCheckAuthCookieTime();
                long now = System.currentTimeMillis();
                // The limit is 300000 ms. A last check at time T refreshes only at T + 300001 ms
                // or later.
                if (now - cookieTime > 5 * 60 * 1000) {
                    // The time is saved before refreshing, so a refresh that fails still starts a
                    // new five-minute window.
                    PassportPrefs.setLastCheckAuthCookieTime(now);
                    refreshOnBackToFront();
                } else {
                    Logger2.debug("AuthChecker-->", "onBackToFont within 5 minute");
                }
            }

            @Override
            public void onAppBackground() {
                Logger2.debug("AuthChecker-->", "onFontToBack");
            }
        });
    }

    private static void refreshUserInfoOnFirstEnter() {
        Logger2.debug("AuthChecker-->", "refreshUserInfoAsyncForFirstEnter enter");
        // A logged-out user ends the first pass here, with no network call.
        if (!PassportSdk.isLoggedIn()) {
            setFirstInitEnd(true);
            Logger2.debug("AuthChecker-->", "current user is logout, so not update info");
            return;
        }

        if (isDeviceTypeChanged()) {
            // An unknown or matching device type runs the first-time login check on a background
            // job.
            JobHelper.addJob(new Runnable() {
                @Override
                public void run() {
                    RequestHelper.doNothing();
                    runFirstLogic();
                }
            });
        } else {
            // A changed device type logs out and notifies listeners with code BBB001 and an empty
            // message and cookie. It then records the trace, ends the first pass and reports the
            // result.
            LogoutHelper.INSTANCE.logout(LoginType.USER);
            PassportSdk.logoutListener.notifyLogout("", "BBB001", "");

            LoginTraceData.getInstance().recordResult("deviceTypeChange", "deviceTypeChange", "");
            LoginPingback.sendHotLoginFail("AuthCheckerRfInfo");
            setFirstInitEnd(true);
            reportRefreshResult("BBB001");
        }
    }
}
