package com.iqiyi.psdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.iqiyi.passportsdk.callback.PsdkCallbackListener;
import com.iqiyi.passportsdk.external.IBaseCore;
import com.iqiyi.passportsdk.external.IClient;
import com.iqiyi.passportsdk.external.IContext;
import com.iqiyi.passportsdk.external.IUIConfig;
import com.iqiyi.passportsdk.external.PassportConfig;
import com.iqiyi.passportsdk.external.UserCache;
import com.iqiyi.passportsdk.external.http.IHttpProxy;
import com.iqiyi.passportsdk.model.IOnKeyboardShowingListener;
import com.iqiyi.passportsdk.model.PassportContextHolder;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.Passport;
import com.iqiyi.psdk.base.iface.PBBaseApi;
import com.iqiyi.psdk.base.login.PBLoginMgr;
import com.velreren.video.passport.GphoneClient;
import com.velreren.video.passport.GphoneHttpProxy;
import com.velreren.video.passport.GphoneUIConfig;

import app.passport.UserInfoProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.dialog.GuideReLoginActivity;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.ProtectWrapper;
import org.velreren.context.QyContext;
import org.velreren.context.mode.LanguageMode;
import org.velreren.context.utils.QyContextUtils;

import passport.api.PassportSdk;
import passport.runtime.UserSessionManager;

/**
 * The passport base: the host parts it was given at init and the current user. Parts the host
 * did not give are the plain ones below (key-value storage in shared preferences, device values
 * from the app context) and the app's own (its HTTP proxy, client and page colours).
 */
public class PB {
    private static Context sContext;
    private static IContext sGetter;
    private static IHttpProxy sHttpProxy;
    private static IClient sClient;
    private static IBaseCore sBaseCore;
    private static IUIConfig sUIConfig;

    /** Takes the host parts of config; its user cache becomes the store of the current user. */
    public static void init(Context context, PassportConfig config) {
        sContext = context != null ? context.getApplicationContext() : null;
        if (config == null) {
            return;
        }
        sGetter = config.getter;
        sHttpProxy = config.httpProxy;
        sClient = config.client;
        sBaseCore = config.baseCore;
        sUIConfig = config.uiConfig;
        final UserCache cache = config.cache;
        if (cache != null) {
            UserSessionManager.getInstance().setUserInfoProvider(new UserInfoProvider() {
                @Override
                public void setUserInfo(UserInfo userInfo) {
                    cache.save(userInfo);
                }

                @Override
                public UserInfo getUserInfo() {
                    return cache.load();
                }
            });
        }
    }

    public static Context app() {
        if (sContext != null) {
            return sContext;
        }
        if (PassportContextHolder.application != null) {
            return PassportContextHolder.application;
        }
        return QyContext.getAppContext();
    }

    public static IContext getter() {
        if (sGetter == null) {
            sGetter = new DefaultContext();
        }
        return sGetter;
    }

    public static IHttpProxy getHttpProxy() {
        if (sHttpProxy == null) {
            sHttpProxy = new GphoneHttpProxy();
        }
        return sHttpProxy;
    }

    public static IClient client() {
        if (sClient == null) {
            sClient = new GphoneClient();
        }
        return sClient;
    }

    public static IBaseCore basecore() {
        if (sBaseCore == null) {
            sBaseCore = new DefaultBaseCore();
        }
        return sBaseCore;
    }

    public static IUIConfig uiconfig() {
        if (sUIConfig == null) {
            sUIConfig = new GphoneUIConfig();
        }
        return sUIConfig;
    }

    /** The login manager's requests (logout, profile, cookie renewal), in the SDK's own HTTP layer. */
    public static PBBaseApi getBaseApi() {
        return Passport.getHttpApi(PBBaseApi.class);
    }

    public static boolean isMainProcess() {
        return PassportSdk.isMainProcess();
    }

    /** The current user, never null. */
    public static UserInfo user() {
        return UserSessionManager.getInstance().getUserInfo();
    }

    public static UserInfo cloneUserInfo() {
        return new UserInfo(user());
    }

    public static boolean isLogin() {
        return user().getUserStatus() == UserInfo.USER_STATUS.LOGIN;
    }

    public static void setCurrentUser(UserInfo user) {
        setCurrentUser(user, false);
    }

    /**
     * Puts user in place and brings the web cookies in line with it; isLoginSuccess also tells the
     * login listeners that a login finished.
     */
    public static void setCurrentUser(UserInfo user, boolean isLoginSuccess) {
        UserInfo old = user();
        String oldAuthcookie = old.getLoginResponse() != null ? old.getLoginResponse().cookie_qencry : null;
        UserSessionManager.getInstance().setUserInfo(user);
        PBLoginMgr.getInstance().tryToSyncCookie(oldAuthcookie, user, isLoginSuccess);
    }

    /** Logs out; clearTokenOnly skips the server logout. */
    public static void logout(boolean clearTokenOnly) {
        PBLoginMgr.getInstance().logout(clearTokenOnly, UserInfo.USER_STATUS.LOGOUT);
    }

    public static void loginByAuth(String authcookie, RequestCallback callback) {
        PBLoginMgr.getInstance().loginByAuth(authcookie, callback);
    }

    /** The passport's own dialogs. */
    public static class UI {
        public static void showDialog(Activity activity, String msg, DialogInterface.OnDismissListener listener) {
            ConfirmDialog.show(activity, msg, listener);
        }

        /** The user was logged out by the server: offers to log in again. */
        public static void guideRelogin(String msg, String code) {
            GuideReLoginActivity.show(app(), msg, code, "");
        }
    }

    /** Device and app values read from the app context. */
    static class DefaultContext implements IContext {
        @Override
        public String getAgentType() {
            return QyContextUtils.getAgentType(app());
        }

        @Override
        public String getAgentTypeForH5() {
            return getAgentType();
        }

        @Override
        public String getPtid() {
            return QyContextUtils.getPtid(app());
        }

        @Override
        public String getDeviceId() {
            return QyContext.getQiyiId(app());
        }

        @Override
        public String getQyidv2() {
            return QyContext.getQiyiIdV2(app());
        }

        @Override
        public String getMacAddress() {
            return QyContext.getMacAddress(app());
        }

        @Override
        public String getIMEI() {
            return QyContext.getIMEI(app());
        }

        @Override
        public String getLang() {
            return LanguageMode.getLang();
        }

        @Override
        public String getApp_lm() {
            return LanguageMode.isTaiwanMode() ? "tw" : "cn";
        }

        @Override
        public String getPingbackPlatform() {
            return QyContextUtils.getPlatformP1(app());
        }

        @Override
        public String getUnionApp() {
            return app().getPackageName();
        }

        @Override
        public String getQdsc(String value) {
            return ProtectWrapper.getQdsc(app(), value);
        }

        @Override
        public String getQdscAndQdec(String value) {
            return ProtectWrapper.getQdsc(app(), value);
        }
    }

    /** Key-value storage in the named shared preferences; work on the app's job queue. */
    static class DefaultBaseCore implements IBaseCore {
        @Override
        public String getValue(String key, String defaultValue, String spName) {
            return SharedPreferencesFactory.get(app(), key, defaultValue, spName);
        }

        @Override
        public boolean getValue(String key, boolean defaultValue, String spName) {
            return SharedPreferencesFactory.get(app(), key, defaultValue, spName);
        }

        @Override
        public int getValue(String key, int defaultValue, String spName) {
            return SharedPreferencesFactory.get(app(), key, defaultValue, spName);
        }

        @Override
        public long getValue(String key, long defaultValue, String spName) {
            return SharedPreferencesFactory.get(app(), key, defaultValue, spName);
        }

        @Override
        public void saveKeyValue(String key, String value, String spName) {
            SharedPreferencesFactory.set(app(), key, value, spName);
        }

        @Override
        public void saveKeyValue(String key, boolean value, String spName) {
            SharedPreferencesFactory.set(app(), key, value, spName);
        }

        @Override
        public void saveKeyValue(String key, int value, String spName) {
            SharedPreferencesFactory.set(app(), key, value, spName);
        }

        @Override
        public void saveKeyValue(String key, long value, String spName) {
            SharedPreferencesFactory.set(app(), key, value, spName);
        }

        @Override
        public void removeKeyValue(String key, String spName) {
            SharedPreferencesFactory.remove(app(), key, spName);
        }

        @Override
        public void asyncPost(Runnable runnable) {
            JobManagerUtils.postRunnable(runnable, "PassportAsync");
        }

        /**
         * Calls listener each time the visible height of the window crosses a quarter, and each
         * time the keyboard's height changes.
         */
        @Override
        public ViewTreeObserver.OnGlobalLayoutListener attachKeyboardUtils(final Activity activity, final IOnKeyboardShowingListener listener) {
            final View root = activity.getWindow().getDecorView();
            ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                private boolean showing;
                private int lastHeight;

                @Override
                public void onGlobalLayout() {
                    int height = getKeyboardHeight(activity);
                    boolean nowShowing = height > root.getHeight() / 4;
                    if (nowShowing != showing) {
                        showing = nowShowing;
                        listener.onKeyboardShowing(nowShowing);
                    }
                    if (height != lastHeight) {
                        lastHeight = height;
                        listener.onKeyboardHeightChanged(height);
                    }
                }
            };
            root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            return layoutListener;
        }

        @Override
        public void detachKeyboardUtils(Activity activity, ViewTreeObserver.OnGlobalLayoutListener layoutListener) {
            if (activity != null && layoutListener != null) {
                activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
        }

        @Override
        public int getKeyboardHeight(Activity activity) {
            View root = activity.getWindow().getDecorView();
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            return Math.max(0, root.getHeight() - visible.bottom);
        }

        @Override
        public void getBitmapRawData(Activity activity, String url, boolean isFullQuality, final PsdkCallbackListener.ImageListener listener) {
            ImageLoader.getBitmapRawData(activity, url, isFullQuality, new AbstractImageLoader.ImageListener() {
                @Override
                public void onSuccessResponse(Bitmap bitmap, String imageUrl) {
                    listener.onSuccessResponse(bitmap, imageUrl);
                }

                @Override
                public void onErrorResponse(int errorCode) {
                    listener.onErrorResponse(errorCode);
                }
            });
        }

        /** Saves url's body as filePath/fileName on the job queue. */
        @Override
        public void downloadFile(final String filePath, final String fileName, final String url) {
            JobManagerUtils.postRunnable(() -> {
                File target = new File(filePath, fileName);
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                } catch (Exception e) {
                    target.delete();
                }
            }, "PassportDownload");
        }
    }
}
