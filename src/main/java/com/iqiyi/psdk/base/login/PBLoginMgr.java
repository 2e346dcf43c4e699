/*
 * Manages the signed-in session: it sends login-info, VIP, authentication, renew and logout
 * requests through PB's HTTP proxy, then turns the responses into a new current UserInfo via
 * onGetUserInfo, or into a reset one via logout. After login, tryToSyncCookie copies the auth
 * cookie into the WebView CookieManager for two domains, falling back to hand-built cookies, and
 * then fires the login-success notifications. State lives in a lazily created singleton: login
 * type, phone-verification state, a cached QC005 value, a FIDO flag and one PassportCallback, with
 * type and verification state mirrored in preferences. A server logout that fails stores its auth
 * cookie so handleLogoutInfo can retry it later.
 */
package com.iqiyi.psdk.base.login;

import android.content.Context;
import android.os.Build;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.iqiyi.passportsdk.external.IContext;
import com.iqiyi.passportsdk.external.PassportCallback;
import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.external.http.IWithHeaderCallback;
import com.iqiyi.passportsdk.iface.parser.LoginResponseParser;
import com.iqiyi.passportsdk.iface.parser.VipResponseParser;
import com.iqiyi.passportsdk.login.PwdLoginCallback;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.register.GetOtherAuthcookieCallback;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.utils.PsdkJsonUtils;
import com.iqiyi.psdk.base.PB;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.utils.PBFingerSDKLoginHelper;
import com.iqiyi.psdk.base.utils.PBLog;
import com.iqiyi.psdk.base.utils.PBModules;
import com.iqiyi.psdk.base.utils.PBPingback;
import com.iqiyi.psdk.base.utils.PBSpUtil;
import com.iqiyi.psdk.base.utils.PBUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.module.event.passport.PassportEvent;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * 登录/登出相关的管理类
 */
public class PBLoginMgr
{
    public static final String TAG = "PBLoginMgr---> ";
    /**
     * Preference key for the auth cookie of a server logout that failed. httpLogout writes it on
     * failure and removes it on success, and handleLogoutInfo reads it to retry.
     */
    private static final String LOGIN_OUT_INFO = "LOGIN_OUT_INFO";
    /**
     * Cookie domains: every cookie written for H5 pages by synCookies2Real and
     * syncDefaultCookieForH5 is set on both of these.
     */
    private static final String QIYI_DOMAIN = ".video-portal.example";
    private static final String GAME_CENTER_DOMAIN = ".game-center.example";
    /**
     * One day in milliseconds: 24*60*60*1000 = 86,400,000. renewAuthcookie refuses a new renew
     * while less than this has passed since the stored last-renew time.
     */
    private static final long PERIOD_RENEW_AUTH = 24 * 60 * 60 * 1000;

    public static final String SNS_LOGIN_TYPE = "SNS_LOGIN_TYPE";
    public static final String VERIFICATION_STATE = "VERIFICATION_STATE";
    public static final String LOGIN_MAIL_ACTIVATED = "LOGIN_MAIL_ACTIVATED";
    public static final String IS_IQIYI_LOGIN = "IS_IQIYI_LOGIN";
    public static final String ACTIVE_LOGOUT_COUNT = "ACTIVE_LOGOUT_COUNT";

    public static final String PPSYS = "tv.pps.mobile";
    /**
     * Replacing each '|' with '.' yields a dotted package name, which getAppId compares with
     * context.getPackageName().
     */
    public static final String QIYIYS = "com|qiyi|video".replace('|', '.');

    /**
     * Verification states kept in the per-user preference file under VERIFICATION_STATE; -1 means
     * the state is not known yet.
     */
    public static final int VERIFICATION_UNKNOW = -1;
    public static final int VERIFICATION_UNVERIFIED = 0;
    public static final int VERIFICATION_VERIFIED = 1;
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile PBLoginMgr instance;
    private PassportCallback passportCallback;
    /**
     * Loaded from preferences by the constructor; -1 when nothing is stored.
     */
    private int loginType = -1;
    private int verificationState = VERIFICATION_UNKNOW;
    /**
     * Cached QC005 value, built once by getQC005 and then reused by this instance.
     */
    private String mQC005;
    /**
     * Held only in memory; it is not persisted, so it resets with each new instance.
     */
    private boolean fidoEnable;

    /**
     * Reads both persisted values, so a fresh instance resumes the stored login type and
     * verification state.
     */
    public PBLoginMgr()
    {
        loginType = getLoginTypeFromSP();
        verificationState = getVerificationStateFromSP();
    }

    public static PBLoginMgr getInstance()
    {

        // The outer check avoids locking once the instance exists. The inner check, under the
        // class lock, stops two threads that both saw null from each creating an instance.
        if (instance == null)
        {
            synchronized (PBLoginMgr.class)
            {
                if (instance == null)
                {
                    instance = new PBLoginMgr();
                }
            }
        }
        return instance;
    }

    public static String getBossPlatformCode(Context context)
    {
        // Picks one of four platform code names from two tests: Taiwan mode or not, and PPSYS
        // package or any other. For example, a client outside Taiwan mode whose package is not
        // PPSYS gets "BOSS_PLATFORM_CODE_MAIN".
        if (PB.client().isTaiwanMode())
        {
            return getAppId(context).equals(PPSYS) ? "BOSS_PLATFORM_CODE_PPS_TW" : "BOSS_PLATFORM_CODE_MAIN_TW";
        } else
        {
            return getAppId(context).equals(PPSYS) ? "BOSS_PLATFORM_CODE_PPS" : "BOSS_PLATFORM_CODE_MAIN";
        }
    }

    /**
     * Returns PPSYS only for that exact package name; every other name, including unknown ones,
     * maps to QIYIYS.
     */
    public static String getAppId(Context context)
    {
        String packageName = context.getPackageName();
        if (packageName.equals(PPSYS))
        {
            return PPSYS;
        } else if (packageName.equals(QIYIYS))
        {
            return QIYIYS;
        }
        return QIYIYS;
    }

    /**
     * Static VIP lookup. It sends form parameters plus a P00001 cookie header built from
     * response.cookie_qencry, and parses the reply with VipResponseParser. A parsed result goes to
     * callback.onSuccess; a null result or a transport failure becomes callback.onFailed(null).
     * callback may be null.
     */
    public static void getVipInfoFromBoss(final UserInfo.LoginResponse response, final ICallback callback)
    {
        // Prefix plus a UUID with its hyphens removed, giving a fresh id for every request.
        String messageId = "GphoneBaseline_" + UUID.randomUUID().toString().replaceAll("-", "");
        HashMap<String, String> params = new HashMap<>();
        params.put("platform", getBossPlatformCode(PB.app()));
        params.put("appVersion", PBUtils.getVersionName(PB.app()));
        params.put("deviceId", PB.getter().getDeviceId());
        params.put("bizSource", "GphoneBaseline");
        params.put("messageId", messageId);
        params.put("version", "1.0");
        params.put("vipTypes", "1,3,4,7,13,14");
        Map<String, String> headers = new HashMap<>();
        headers.put("Cookie", "P00001=" + response.cookie_qencry);

        // Building the request sends nothing; it is dispatched only by PB.getHttpProxy().request
        // at the end of the method.
        HttpRequest<UserInfo.LoginResponse> request = HttpRequest.create(UserInfo.LoginResponse.class).method(1)
                .url("https://vip-info.example/external/vip_users").params(params).parser(new VipResponseParser()).headers(headers)
                .callback(new ICallback<UserInfo.LoginResponse>()
                {
                    @Override
                    public void onSuccess(UserInfo.LoginResponse result)
                    {
                        if (result != null)
                        {
                            if (callback != null)
                            {
                                callback.onSuccess(result);
                            }
                        } else
                        {
                            // A successful call with a null parsed result is routed to onFailed,
                            // so the caller sees a single failure path.
                            onFailed(null);
                        }
                    }

                    @Override
                    public void onFailed(Object result)
                    {
                        if (callback != null)
                        {
                            callback.onFailed(null);
                        }
                    }
                });

        PB.getHttpProxy().request(request);
    }

    /**
     * Stores whether the last WebView cookie sync succeeded. tryToSyncCookie reads the flag to
     * skip a redundant resync.
     */
    private void recordSyncCookieResult(boolean isSuccess)
    {
        PBSpUtil.setSyncCookieResult(isSuccess);
    }

    /**
     * Null-safe forwarding of a failure reason to a cookie callback.
     */
    private void callbackForFailed(GetOtherAuthcookieCallback<String> callback, String failReason)
    {
        if (callback != null)
        {
            callback.onFailed(failReason);
        }
    }

    /**
     * Null-safe forwarding of a code and message to a request callback.
     */
    private void callbackForFailed(RequestCallback callback, String code, String message)
    {
        if (callback != null)
        {
            callback.onFailed(code, message);
        }
    }


    /**
     * Resets the four stored token values in the passport preferences: expiry and save time to 0,
     * and both tokens to empty strings.
     */
    private void clearTokenForLotteryH5()
    {
        PBLog.d(TAG, "logout so refresh all token data");
        PB.basecore().saveKeyValue("passport_expires_in", 0L, "com.iqiyi.passportsdk.SharedPreferences");
        PB.basecore().saveKeyValue("passport_refresh_token", "", "com.iqiyi.passportsdk.SharedPreferences");
        PB.basecore().saveKeyValue("passport_access_token", "", "com.iqiyi.passportsdk.SharedPreferences");
        PB.basecore().saveKeyValue("passport_save_time", 0L, "com.iqiyi.passportsdk.SharedPreferences");
    }

    private void doOtherLogoutStuff()
    {
        clearTokenForLotteryH5();
    }

    /**
     * Migrates the login type from the older default preference file. The sentinel -101 means the
     * key is absent from the passport file, so the method reads the old file, falling back to -1
     * if the stored value has another type. Any value other than -1 is copied into the passport
     * file, so later reads take the first branch. For example, an old value of 3 is returned and
     * saved.
     */
    private int getLoginTypeFromSP()
    {
        int type = PB.basecore().getValue(SNS_LOGIN_TYPE, -101, "com.iqiyi.passportsdk.SharedPreferences");//兼容旧方式
        if (type == -101)
        {
            type = -1;
            try
            {
                type = PB.basecore().getValue(SNS_LOGIN_TYPE, -1, "default_sharePreference");
            } catch (ClassCastException e)
            {
                return type;
            }
            if (type != -1)
            {
                PB.basecore().saveKeyValue(SNS_LOGIN_TYPE, type, "com.iqiyi.passportsdk.SharedPreferences");
            }
        }
        return type;
    }

    /**
     * Builds an empty LoginResponse whose four VIP objects are non-null, so a logged-out UserInfo
     * still has VIP fields to read.
     */
    private UserInfo.LoginResponse getLogoutUserInfo()
    {
        UserInfo.LoginResponse laseResponse = new UserInfo.LoginResponse();
        laseResponse.vip = new UserInfo.Vip();
        laseResponse.tennisVip = new UserInfo.TennisVip();
        laseResponse.funVip = new UserInfo.FunVip();
        laseResponse.sportVip = new UserInfo.SportVip();
        return laseResponse;
    }

    /**
     * Uses the preference file named by PBUtil.getSpNameUserId, which ties the state to that
     * file's user; returns -1 when nothing is stored.
     */
    private int getVerificationStateFromSP()
    {
        return PB.basecore().getValue(VERIFICATION_STATE, -1, PBUtil.getSpNameUserId());
    }


    /**
     * Sends the server logout for the given cookie. On success the pending LOGIN_OUT_INFO is
     * cleared; on failure the cookie is stored so that handleLogoutInfo retries it later.
     */
    private void httpLogout(final String authcookie)
    {
        HttpRequest<JSONObject> request = PB.getBaseApi().logout(authcookie);
        request.callback(new ICallback<JSONObject>()
        {
            @Override
            public void onSuccess(JSONObject result)
            {
                clearLogoutInfo();
            }

            @Override
            public void onFailed(Object result)
            {
                saveLogoutInfo(authcookie);
            }

            private void saveLogoutInfo(String authcookie)
            {
                PB.basecore().saveKeyValue(LOGIN_OUT_INFO, authcookie, "com.iqiyi.passportsdk.SharedPreferences");
            }

            private void clearLogoutInfo()
            {
                PB.basecore().removeKeyValue(LOGIN_OUT_INFO, "com.iqiyi.passportsdk.SharedPreferences");
            }

        });
        PB.getHttpProxy().request(request);
    }

    /**
     * 处理登出状态
     */
    public void handleLogoutInfo()
    {
        // A null default means the isEmpty check below also covers an absent key.
        String infoInfo = PB.basecore().getValue(LOGIN_OUT_INFO, null, "com.iqiyi.passportsdk.SharedPreferences");

        if (!PBUtils.isEmpty(infoInfo))
        {
            httpLogout(infoInfo);
        }
    }

    /**
     * Response codes that authentication and renewAuthcookie treat as an ended session.
     */
    private boolean isLogoutCode(String code)
    {
        return ("A00001".equals(code) || "A00005".equals(code));
    }

    /**
     * Logs out with status LOGOUT. renewAuthcookie calls it with true, so no server logout is
     * sent.
     */
    private void logout(boolean clearTokenOnly)
    {
        logout(clearTokenOnly, UserInfo.USER_STATUS.LOGOUT);
    }

    /**
     * 刷新是否验证手机的状态
     *
     * @param response
     */
    private void refreshVerifycationState(UserInfo.LoginResponse response)
    {

        // Verified is sticky: once set, later responses never move it back to unverified.
        if(getVerificationState() == VERIFICATION_VERIFIED)
        {
            return;
        }

        if (response == null)
        {
            return;
        }
        // Unverified only when the phone is empty and bind_type is neither "2" nor "4". For
        // example, an empty phone with bind_type "4" counts as verified.
        if (PBUtils.isEmpty(response.phone) && !"2".equals(response.bind_type) && !"4".equals(response.bind_type))
        {
            getInstance().setVerificationState(VERIFICATION_UNVERIFIED);
        } else
        {
            getInstance().setVerificationState(VERIFICATION_VERIFIED);
        }
    }

    private void removeCookie()
    {
        removeCookie(null, "");
    }

    /**
     * Marks the sync as failed first, so tryToSyncCookie will not skip the next sync. It then
     * clears all WebView cookies, logs and swallows any exception, and finally reports failReason
     * if a callback was given.
     */
    @SuppressWarnings("deprecation")
    private void removeCookie(GetOtherAuthcookieCallback<String> callback, String failReason)
    {
        recordSyncCookieResult(false);
        try
        {
            CookieSyncManager.createInstance(PB.app());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        } catch (Exception e)
        {
            PBLog.d(TAG, e.getMessage());
        }
        callbackForFailed(callback, failReason);
    }

    private void saveActivated(boolean isActivated)
    {
        PB.basecore().saveKeyValue(LOGIN_MAIL_ACTIVATED, isActivated, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * 保存指纹相关信息
     *
     * @param userInfo
     */
    private void saveFingerRelateInfo(UserInfo userInfo)
    {
        // Finger-login data is kept only when the device supports FIDO or keystore, the
        // availability sign is set, and a login response exists; otherwise both keys are blanked.
        // logout calls this with the outgoing user before replacing it.
        boolean isSupportFidoOrFingerprintManager = PBFingerSDKLoginHelper.checkSupportFidoOrKeystore();
        boolean isFingerSdkAvailable = PBFingerSDKLoginHelper.getFingerLoginAvailableSign();

        if (isSupportFidoOrFingerprintManager && isFingerSdkAvailable && userInfo.getLoginResponse() != null)
        {
            String mUserId = userInfo.getLoginResponse().getUserId();
            String mPhoneNumber = userInfo.getLoginResponse().phone;
            //保存用户绑定的手机号和id
            PB.basecore().saveKeyValue("KEY_FINGER_USER_ID", mUserId, "com.iqiyi.passportsdk.SharedPreferences");
            PB.basecore().saveKeyValue("KEY_FINGER_PHONE_NUM", mPhoneNumber, "com.iqiyi.passportsdk.SharedPreferences");
            //指纹登录可用标识
            PBFingerSDKLoginHelper.saveFingerLoginAvailableSign(true);
        } else
        {
            PB.basecore().saveKeyValue("KEY_FINGER_USER_ID", "", "com.iqiyi.passportsdk.SharedPreferences");
            PB.basecore().saveKeyValue("KEY_FINGER_PHONE_NUM", "", "com.iqiyi.passportsdk.SharedPreferences");
        }
    }

    /**
     * Does nothing when the flag is false; tryToSyncCookie passes its isActivePhone argument here.
     * The order is the event-bus event, then the registered PassportCallback, then PBLoginFlow's
     * listener.
     */
    private void sendLoginSuccessCallback(boolean isLoginSuccess)
    {
        if (!isLoginSuccess)
        {
            return;
        }
        if (ModuleManager.getInstance().isUseEventMetroForBiz())
        {
            ModuleManager.getInstance().sendEvent(new PassportEvent(1));
        }
        if (passportCallback != null)
        {
            passportCallback.onLogin();
        }

        PBLoginFlow loginFlow = PBLoginFlow.get();
        if (loginFlow != null && loginFlow.getOnLoginSuccessListener() != null)
        {
            loginFlow.getOnLoginSuccessListener().loginSuccess();
            // Clearing the listener after it runs makes it fire at most once per registration.
            loginFlow.setOnLoginSuccessListener(null);
        }
    }

    /**
     * 同步cookie给原来主站和游戏中心
     *
     * @param cookie_qencry
     * @param callback
     */
    private void synCookies(String cookie_qencry, final GetOtherAuthcookieCallback<String> callback)
    {
        // An empty cookie skips the request: existing WebView cookies are cleared and the callback
        // fails with a null reason.
        if (TextUtils.isEmpty(cookie_qencry))
        {
            removeCookie(callback, null);
            return;
        }
        requestAuthcookie2ForOther(cookie_qencry, new GetOtherAuthcookieCallback<List<String>>()
        {

            @Override
            public void onSuccess(List<String> cookies)
            {
                // An empty or missing Set-Cookie list counts as failure, so tryToSyncCookie falls
                // back to default cookies.
                if (cookies == null || cookies.size() == 0)
                {
                    onFailed("response header without Set-cookie");
                    return;
                }
                synCookies2Real(cookies);
                PBLog.d(TAG, "acquire authcookie2 successful");
                if (callback != null)
                {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFailed(String failReason)
            {
                callbackForFailed(callback, failReason);
                PBLog.d(TAG, "acquire authcookie2 failed");
            }
        });
    }

    /**
     * 同步cookie到原来主站和游戏中心
     *
     * @param cookies
     */
    @SuppressWarnings("deprecation")
    private void synCookies2Real(List<String> cookies)
    {
        // Success is recorded before writing, and exceptions thrown during the writes are only
        // logged, so the flag stays true even then.
        recordSyncCookieResult(true);
        try
        {
            // Below Lollipop, CookieSyncManager has to be created before use and synced
            // afterwards; from Lollipop on, flush() persists the cookies instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            {
                CookieSyncManager.createInstance(PB.app());
            }
            CookieManager cookieManager = CookieManager.getInstance();
            for (String cStr : cookies)
            {
                // Keeps only the name=value part before the first ';' and drops attributes. For
                // example, "A=1; Path=/; HttpOnly" becomes "A=1".
                String[] array = cStr.split(";");
                String originCookie = array[0];
                cookieManager.setCookie(QIYI_DOMAIN, originCookie);
                cookieManager.setCookie(GAME_CENTER_DOMAIN, originCookie);
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            {
                CookieSyncManager.getInstance().sync();
            } else
            {
                cookieManager.flush();
            }
        } catch (Throwable e)
        {
            PBLog.d(TAG, e.getMessage());
        }
    }

    /**
     * 同步 cookie 失败时为 H5 设置默认的 cookie 数据
     */
    @SuppressWarnings("deprecation")
    private void syncDefaultCookieForH5(UserInfo.LoginResponse response)
    {

        // With no response nothing is written, and the sync is recorded as failed so the next
        // tryToSyncCookie retries.
        if (response == null)
        {
            recordSyncCookieResult(false);
            return;
        }

        // The P00002 value is a JSON object of user fields, URL-encoded as UTF-8. If a put fails,
        // the exception is logged and the fields added so far are still used.
        JSONObject p0002Json = new JSONObject();
        try
        {
            p0002Json.put("uid", response.getUserId());
            p0002Json.put("user_name", response.uname);
            p0002Json.put("email", response.email);
            p0002Json.put("nickname", response.uname);
            p0002Json.put("pru", response.getUserId());
            p0002Json.put("type", response.accountType);
            p0002Json.put("pnickname", response.uname);
        } catch (JSONException e)
        {
            PBLog.d(TAG, e.getMessage());
        }
        String p0002JsonEncode = null;
        try
        {
            p0002JsonEncode = URLEncoder.encode(p0002Json.toString(), "utf-8");
        } catch (UnsupportedEncodingException e)
        {
            PBLog.d(TAG, e.getMessage());
        }

        try
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            {
                CookieSyncManager.createInstance(PB.app());
            }
            CookieManager cookieManager = CookieManager.getInstance();
            // Each domain receives three cookies: P00001 with the auth cookie, P00002 with the
            // encoded profile, and P00003 with the user id.
            cookieManager.setCookie(QIYI_DOMAIN, "P00001=" + response.cookie_qencry);
            cookieManager.setCookie(QIYI_DOMAIN, "P00002=" + p0002JsonEncode);
            cookieManager.setCookie(QIYI_DOMAIN, "P00003=" + response.getUserId());

            cookieManager.setCookie(GAME_CENTER_DOMAIN, "P00001=" + response.cookie_qencry);
            cookieManager.setCookie(GAME_CENTER_DOMAIN, "P00002=" + p0002JsonEncode);
            cookieManager.setCookie(GAME_CENTER_DOMAIN, "P00003=" + response.getUserId());

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            {
                CookieSyncManager.getInstance().sync();
            } else
            {
                cookieManager.flush();
            }
        } catch (Throwable e)
        {
            PBLog.d(TAG, e.getMessage());
        }
    }

    /**
     * 验证authcookie
     *
     * @param clearTokenWhenExpired 验证失败时登出
     * @param callback
     */
    public void authentication(final boolean clearTokenWhenExpired, @NonNull final RequestCallback callback)
    {
        // When nobody is logged in, the method returns without invoking callback.
        if(!PB.isLogin())
        {
            return;
        }
        HttpRequest<JSONObject> request = PB.getBaseApi().authTask(PBUtil.getAuthcookie(), "insecure_account");
        // The auth check is retried up to twice before onFailed is reached.
        request.maxRetry(2).callback(new ICallback<JSONObject>()
        {
            @Override
            public void onSuccess(JSONObject result)
            {
                // A00001 or A00005 leads to an optional token-only logout, then onFailed with the
                // code and msg. Any other code, including an empty one, counts as success. A
                // transport failure becomes onNetworkError.
                String code = result.optString("code");
                if (isLogoutCode(code))
                {
                    if (clearTokenWhenExpired)
                    {
                        PB.logout(true);
                    }
                    callback.onFailed(code, result.optString("msg"));
                } else
                {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailed(Object result)
            {
                callback.onNetworkError();
            }
        });

        PB.getHttpProxy().request(request);
    }

    public int getLoginType()
    {
        return loginType;
    }

    public String getQC005()
    {

        // Built once per instance from the encoded qyidv2 followed by the current time in
        // milliseconds, so later calls return the same value.
        if (TextUtils.isEmpty(mQC005))
        {
            mQC005 = PBUtils.encoding(PB.getter().getQyidv2()) + System.currentTimeMillis();
        }

        return mQC005;
    }


    public int getVerificationState()
    {

        // Upgrades the state to verified and persists it when a user is logged in and PBUtil
        // reports that no phone binding is needed; otherwise the stored value is returned.
        if(verificationState != VERIFICATION_VERIFIED && PB.isLogin() && !PBUtil.isNeedBindPhone())
        {
            setVerificationState(VERIFICATION_VERIFIED);
        }

        return verificationState;
    }

    /**
     * 从 boss 获取 VIP 信息，完成后保存用户信息并回调
     *
     * @param loginResponse
     * @param isActiviePhone 是否主动登录 , false:主动登录，true:被动登录
     */
    public void getVipInfoFromBoss(final UserInfo.LoginResponse loginResponse, final boolean isActiviePhone
            , final PwdLoginCallback pwdLoginCallback, final RequestCallback requestCallback)
    {
        // Merges the four VIP objects from the BOSS reply into loginResponse. On failure, each
        // existing VIP object's code is set to "A00301" instead, which requires those fields to be
        // non-null. Both paths save the user, then notify pwdLoginCallback if given, otherwise
        // requestCallback.
        getVipInfoFromBoss(loginResponse, new ICallback<UserInfo.LoginResponse>()
        {
            @Override
            public void onSuccess(UserInfo.LoginResponse result)
            {
                if (result != null)
                {
                    loginResponse.tennisVip = result.tennisVip;
                    loginResponse.vip = result.vip;
                    loginResponse.funVip = result.funVip;
                    loginResponse.sportVip = result.sportVip;
                    callBack();
                } else
                {
                    onFailed(null);
                }
            }

            @Override
            public void onFailed(Object result)
            {
                loginResponse.tennisVip.code = "A00301";
                loginResponse.vip.code = "A00301";
                loginResponse.funVip.code = "A00301";
                loginResponse.sportVip.code = "A00301";
                callBack();

            }

            private void callBack()
            {
                onGetUserInfo(loginResponse, isActiviePhone);
                if (pwdLoginCallback != null)
                {
                    pwdLoginCallback.onSuccess(loginResponse);
                } else if (requestCallback != null)
                {
                    requestCallback.onSuccess();
                }
            }
        });
    }

    /**
     * 判断是否开启指纹sdk功能
     *
     * @return 是否开启
     */
    public boolean isFidoEnable()
    {
        return fidoEnable;
    }

    /**
     * 使用authcookie直接登录
     *
     * @param authcookie
     * @param callback
     */
    @SuppressWarnings("deprecation")
    public void loginByAuth(String authcookie, final RequestCallback callback)
    {
        // Captured before the request: true when a user was already logged in. It reaches
        // onGetUserInfo, which then skips the login_success pingback.
        final boolean isActiviePhone = PB.isLogin();
        if (PBUtils.isEmpty(authcookie))
        {
            // An empty argument falls back to the auth cookie of the stored user.
            authcookie = PBUtil.getAuthcookie();
        }
        String version = PBUtils.getVersionName(PB.app());
        // A null version name is sent as an empty string.
        HttpRequest<UserInfo.LoginResponse> request = PB.getBaseApi().info(authcookie, 0, PB.getter().getMacAddress(), PBUtils.encoding(PB.getter().getIMEI()), 1, "userinfo,qiyi_vip,qiyi_tennis_vip,fun_vip,sport_vip,update_items", version == null ? "" : version, "1");

        final String cookie_qencry = authcookie;
        request.parser(new LoginResponseParser(0)).callback(new ICallback<UserInfo.LoginResponse>()
        {
            @Override
            public void onSuccess(final UserInfo.LoginResponse result)
            {
                if (result != null && "A00000".equals(result.code))
                {
                    // The info reply does not carry the cookie, so it is attached here for the
                    // saved user.
                    result.cookie_qencry = cookie_qencry;
                    String bossVipFailedCode = "A00301";
                    // A msg of "A00301" marks the VIP part as failed; VIP data is then fetched
                    // from BOSS before the user is saved. Otherwise the user is saved right away.
                    if (!bossVipFailedCode.equals(result.msg))
                    {
                        onGetUserInfo(result, isActiviePhone);
                        if (callback != null)
                        {
                            callback.onSuccess();
                        }

                    } else
                    {
                        getVipInfoFromBoss(result, isActiviePhone, null, callback);
                    }
                } else
                {
                    if (callback != null)
                    {
                        // A business failure passes the server's code and msg; a null parse result
                        // passes two nulls.
                        if (result != null)
                        {
                            callback.onFailed(result.code, result.msg);
                        } else
                        {
                            callback.onFailed(null, null);
                        }
                    }
                }
            }

            @Override
            public void onFailed(Object result)
            {
                if (callback != null)
                {
                    callback.onNetworkError();
                }
            }
        });
        PB.getHttpProxy().request(request);
    }

    /**
     * 退出登录
     *
     * @param clearTokenOnly
     */
    public void logout(boolean clearTokenOnly, UserInfo.USER_STATUS status)
    {
        // A server logout is sent only when clearTokenOnly is false and a user is logged in; the
        // local reset below happens in every case.
        if (!clearTokenOnly && PB.isLogin())
        {
            httpLogout(PBUtil.getAuthcookie());
        }

        // Counts every call, including token-only logouts.
        int activeLogoutCount = PB.basecore().getValue(ACTIVE_LOGOUT_COUNT, 0, "com.iqiyi.passportsdk.SharedPreferences");
        PB.basecore().saveKeyValue(ACTIVE_LOGOUT_COUNT, activeLogoutCount + 1, "com.iqiyi.passportsdk.SharedPreferences");

        doOtherLogoutStuff();
        // The replacement user keeps the account, area code, phone, email and icon, but gets the
        // given status and an empty login response with no auth set.
        UserInfo userInfo = new UserInfo();
        UserInfo currentUserInfo = PB.user();
        userInfo.setUserAccount(currentUserInfo.getUserAccount());
        userInfo.setAreaCode(currentUserInfo.getAreaCode());
        userInfo.setUserPhoneNum(currentUserInfo.getUserPhoneNum());
        userInfo.setUserEmail(currentUserInfo.getUserEmail());
        userInfo.setLastIcon(currentUserInfo.getLastIcon());
        userInfo.setUserStatus(status);
        userInfo.setLoginResponse(getLogoutUserInfo());
        // Uses the outgoing user, so finger-login data is saved before PB.setCurrentUser replaces
        // it.
        saveFingerRelateInfo(currentUserInfo);
        PB.setCurrentUser(userInfo);
        saveActivated(false);
        // Reset to -1; onGetUserInfo turns -1 into 0 at the next login unless a specific flow sets
        // a type.
        PBUtil.setLoginType(-1);
        // Ends the sessions of all four third-party SDK logins.
        PB.client().sdkLogin().logout_baidu();
        PB.client().sdkLogin().logout_facebook();
        PB.client().sdkLogin().logout_huawei();
        PB.client().sdkLogin().logout_xiaomi();
        if (ModuleManager.getInstance().isUseEventMetroForBiz())
        {
            ModuleManager.getInstance().sendEvent(new PassportEvent(2));
        }
        if (passportCallback != null)
        {
            passportCallback.onLogout();
        }
    }

    /**
     * The main save path. Non-empty areaCode, phoneNum and uname override the response fields; for
     * example, uname "" falls back to loginResponse.uname. The login_success pingback is sent only
     * when isActiviePhone is false.
     */
    public void onGetUserInfo(UserInfo.LoginResponse loginResponse, String areaCode, String phoneNum, String uname, boolean isActiviePhone)
    {
        if (loginResponse == null)
        {
            PBLog.d(TAG, "loginResponse is null, so return");
            return;
        }
        if (!isActiviePhone)
        {
            PBPingback.show("login_success");
        }

        UserInfo userInfo = new UserInfo();
        userInfo.setAuth(loginResponse.cookie_qencry);
        userInfo.setUserAccount(PBUtils.isEmpty(uname) ? loginResponse.uname : uname);
        userInfo.setAreaCode(PBUtils.isEmpty(areaCode) ? loginResponse.area_code : areaCode);
        userInfo.setUserPhoneNum(PBUtils.isEmpty(phoneNum) ? loginResponse.phone : phoneNum);
        userInfo.setUserEmail(loginResponse.email);
        userInfo.setLastIcon(loginResponse.icon);
        userInfo.setLoginResponse(loginResponse);
        userInfo.setUserStatus(UserInfo.USER_STATUS.LOGIN);
        PB.setCurrentUser(userInfo, !isActiviePhone);
        // Runs after PB.setCurrentUser, and the activated flag is read back from PB.user(), so
        // both reflect the user just stored.
        refreshVerifycationState(loginResponse);
        saveActivated("1".equals(PB.user().getLoginResponse().activated));
        // Defaults to 0 only when no type is set, so a type chosen by a specific login flow is
        // kept.
        if(PBUtil.getLoginType() == -1)
        {
            PBUtil.setLoginType(0);
        }
    }

    /**
     * 获取并保存用户信息
     *
     * @param loginResponse
     * @param isActiviePhone
     */
    public void onGetUserInfo(UserInfo.LoginResponse loginResponse, boolean isActiviePhone)
    {
        // Convenience overload: no override fields, so every value comes from the response.
        onGetUserInfo(loginResponse, "", "", "", isActiviePhone);
    }

    public void onGetUserInfoAndNickname(UserInfo.LoginResponse loginResponse, String nickName, boolean isActiviePhone)
    {
        onGetUserInfo(loginResponse, "", "", nickName, isActiviePhone);
    }

    public void onGetUserInfoAndPhone(UserInfo.LoginResponse loginResponse, String areaCode, String phoneNum, boolean isActiviePhone)
    {
        onGetUserInfo(loginResponse, areaCode, phoneNum, "", isActiviePhone);
    }

    /**
     * 通知用户相关信息被更新
     */
    public void onLoginUserInfoChanged()
    {
        // Notifies in the same order as login and logout: the event bus first, then the registered
        // PassportCallback.
        if (ModuleManager.getInstance().isUseEventMetroForBiz())
        {
            ModuleManager.getInstance().sendEvent(new PassportEvent(3));
        }
        if (passportCallback != null)
        {
            passportCallback.onLoginUserInfoChanged();
        }
    }

    /**
     * Only one callback is held; registering replaces the previous one.
     */
    public void registerCallback(PassportCallback passportCallback)
    {
        this.passportCallback = passportCallback;
    }

    public void renewAuthcookie(String authcookie, final RequestCallback callback, final boolean isSTOKEN)
    {
        // Early exits call back only when isSTOKEN is true: P998 when logged out or the dfp is
        // empty, P999 inside the 24-hour window. Other callers get no callback from these exits.
        if(!PB.isLogin()  || PBUtils.isEmpty(PBModules.getDfp()))
        {
            if(isSTOKEN)
            {
                callbackForFailed(callback, "P998","current is logout or dfp is empty");
            }
            return;
        }
        // Per-user key. The -101 sentinel triggers a read from the old default file; if both are
        // absent the time is 0, so the window check passes. For example, a renew 10 h ago gives
        // 36,000,000 < 86,400,000, so the method returns.
        String renewTimeKey = "Last_RenewAuthcookie_Time_" + PBUtil.getUserId();
        long value = PB.basecore().getValue(renewTimeKey, -101L, "com.iqiyi.passportsdk.SharedPreferences");
        if (value == -101) //为了兼容老版本
        {
            value = PB.basecore().getValue(renewTimeKey, 0L, "default_sharePreference");
        }
        long lastRenewAuthcookieTime = value;

        if((System.currentTimeMillis() - lastRenewAuthcookieTime) < PERIOD_RENEW_AUTH)
        {
            if(isSTOKEN)
            {
                callbackForFailed(callback, "P999","renew authcookie count > 1 in 24 hours, so return");
            }
            return;
        }

        HttpRequest<JSONObject> renewAuthcookie = PB.getBaseApi().renewAuthcookie(authcookie, PBModules.getEnvinfo());

        renewAuthcookie.callback(new ICallback<JSONObject>()
        {
            @Override
            public void onSuccess(JSONObject result)
            {
                // An empty code is treated as a network error. Logout codes cause a token-only
                // logout. Any other code takes a non-empty "data" value as the new auth cookie.
                String code = result.optString("code");
                if (PBUtils.isEmpty(code))
                {
                    if (callback != null)
                    {
                        callback.onNetworkError();
                    }
                } else if (isLogoutCode(code))
                {
                    logout(true);
                    if (callback != null)
                    {
                        // The last-renew time is saved only when a callback exists, so calls
                        // without one do not start the 24-hour window.
                        PB.basecore().saveKeyValue(renewTimeKey, System.currentTimeMillis(), "com.iqiyi.passportsdk.SharedPreferences");
                        callback.onFailed(code, result.optString("msg"));
                    }

                } else
                {
                    String newAuthcookie = result.optString("data");
                    if (!PBUtils.isEmpty(newAuthcookie))
                    {
                        setAuthcookie(newAuthcookie);
                    }
                    if (callback != null)
                    {
                        PB.basecore().saveKeyValue(renewTimeKey, System.currentTimeMillis(), "com.iqiyi.passportsdk.SharedPreferences");
                        callback.onSuccess();
                    }
                }
            }

            @Override
            public void onFailed(Object result)
            {
                if (callback != null)
                {
                    callback.onNetworkError();
                }
            }
        });
        PB.getHttpProxy().request(renewAuthcookie);
    }

    /**
     * 根据 authcookie 请求给游戏中心或其它端使用的 Authcookie
     *
     * @param authcookie
     */
    public void requestAuthcookie2ForOther(String authcookie, final GetOtherAuthcookieCallback<List<String>> callback)
    {
        // The dfp argument comes from PBModules.getEnvinfo. On A00000, the Set-Cookie header list
        // is passed on, possibly null. Another code passes msg, and a transport failure passes "".
        // callback must be non-null.
        IContext context = PB.getter();
        String dfp = PBModules.getEnvinfo();
        String agentType = context.getAgentTypeForH5();
        String qc005 = getQC005();
        HttpRequest<JSONObject> httpRequest = PB.getBaseApi().requestAuthcookie2ForOther(authcookie, dfp,
                agentType, qc005, true);
        httpRequest.callback(new IWithHeaderCallback<JSONObject, Map<String, List<String>>>()
        {
            @Override
            public void onSuccess(JSONObject jsonObject, Map<String, List<String>> headerMap)
            {
                String code = PsdkJsonUtils.readString(jsonObject, "code");
                if ("A00000".equals(code))
                {
                    // 取出响应头中的 Set-Cookie

                    List<String> cookieList = headerMap.get("Set-Cookie");
                    callback.onSuccess(cookieList);

                } else
                {
                    String msg = PsdkJsonUtils.readString(jsonObject, "msg");
                    callback.onFailed(msg);
                }
            }

            @Override
            public void onFailed(Object o)
            {
                callback.onFailed("");
            }
        });
        PB.getHttpProxy().request(httpRequest);
    }

    public void setAuthcookie(String authcookie)
    {
        // Replaces the cookie only when logged in and it differs from the current one. A clone is
        // edited and then set as the current user.
        if (PB.isLogin() && !PBUtils.isEmpty(authcookie) && !authcookie.equals(PBUtil.getAuthcookie()))
        {
            UserInfo userInfo = PB.cloneUserInfo();
            userInfo.getLoginResponse().cookie_qencry = authcookie;
            PB.setCurrentUser(userInfo);
        }
    }

    public void setFidoEnable(boolean enable)
    {
        this.fidoEnable = enable;
    }

    /**
     * Updates the field and persists it under SNS_LOGIN_TYPE, where the constructor reads it back.
     */
    public void setLoginType(int type)
    {
        this.loginType = type;
        PB.basecore().saveKeyValue(SNS_LOGIN_TYPE, type, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Persists to the per-user preference file, the same file getVerificationStateFromSP reads.
     */
    public void setVerificationState(int verificationState)
    {
        this.verificationState = verificationState;
        PB.basecore().saveKeyValue(VERIFICATION_STATE, verificationState, PBUtil.getSpNameUserId());
    }

    /**
     * 如果能够创建新的 cookie, 则创建
     * 如果没有成功, 则使用默认数据同步 Cookie
     *
     * @param info
     */
    public void tryToSyncCookie(final String loginAuthcookie, final UserInfo info, final boolean isActivePhone)
    {
        // For a LOGIN user with a non-empty cookie, an attempt to fetch the extra auth cookies is
        // made, falling back to default H5 cookies on failure. Every other case clears all WebView
        // cookies. Each path calls sendLoginSuccessCallback except the early return below.
        if (info != null && info.getUserStatus() == UserInfo.USER_STATUS.LOGIN)
        {
            String cookie_qencry = null;
            if (info.getLoginResponse() != null)
            {
                cookie_qencry = info.getLoginResponse().cookie_qencry;
            }
            if (!TextUtils.isEmpty(cookie_qencry))
            {
                // Skips when the last sync succeeded and the cookie is the one logged in with;
                // this return also skips sendLoginSuccessCallback.
                if (PBSpUtil.getSyncCookieResult() && cookie_qencry.equals(loginAuthcookie))
                {
                    return;
                }
                synCookies(cookie_qencry, new GetOtherAuthcookieCallback<String>()
                {

                    @Override
                    public void onSuccess(String cookies)
                    {
                        PBLog.d(TAG, "create cookie for h5 successful");
                        sendLoginSuccessCallback(isActivePhone);
                    }

                    @Override
                    public void onFailed(String failReason)
                    {
                        PBLog.d(TAG, "create cookie for h5 failed");
                        syncDefaultCookieForH5(info.getLoginResponse());
                        sendLoginSuccessCallback(isActivePhone);
                    }
                });

            } else
            {
                removeCookie();
                sendLoginSuccessCallback(isActivePhone);
            }
        } else
        {
            removeCookie();
            sendLoginSuccessCallback(isActivePhone);
        }
    }

    /**
     * 更新用户信息， 并验证是否有效， 如果无效，就登出
     * 调用本函数之前，用户必须完成用户登录
     *
     * @param callback
     */
    public void updateUserInfoAndAuthentication(@NonNull final RequestCallback callback)
    {
        // Retries any pending server logout first. When nobody is logged in, the method returns
        // without invoking callback.
        handleLogoutInfo();
        if(!PB.isLogin())
        {
            return;
        }
        String version = PBUtils.getVersionName(PB.app());
        String macAddress = PB.getter().getMacAddress();
        // The version falls back to an empty string, and the request is retried at most once.
        HttpRequest<UserInfo.LoginResponse> request = PB.getBaseApi().info(PBUtil.getAuthcookie(), 0, macAddress, PBUtils.encoding(PB.getter().getIMEI()), 1, "userinfo,qiyi_vip,qiyi_tennis_vip,fun_vip,sport_vip, update_items", version == null ? "" : version, "1");
        request.parser(new LoginResponseParser(0)).maxRetry(1).callback(new ICallback<UserInfo.LoginResponse>()
        {
            @Override
            public void onSuccess(UserInfo.LoginResponse result)
            {
                String code;
                String message;
                if (result != null && "A00000".equals(result.code))
                {
                    // The stored user's auth cookie is attached, since the info reply does not
                    // carry it.
                    String cookieQencry = PBUtil.getAuthcookie();
                    result.cookie_qencry = cookieQencry;
                    PB.user();

                    String bossVipFailedCode = "A00301";
                    if (!bossVipFailedCode.equals(result.msg))
                    {
                        // Passing true marks this as a refresh of an existing session, so no
                        // login_success pingback is sent.
                        onGetUserInfo(result, true);
                        callback.onSuccess();
                    } else
                    {
                        getVipInfoFromBoss(result, true, null, callback);
                    }

                } else
                {
                    //验证无效，登出
                    PB.logout(true);
                    // Any non-A00000 or null result has already caused a token-only logout; the
                    // server's code and msg are passed on, or two nulls for a null result.
                    if (result != null)
                    {
                        code = result.code;
                        message = result.msg;
                    } else
                    {
                        code = null;
                        message = null;
                    }
                    callback.onFailed(code, message);
                }
            }

            @Override
            public void onFailed(Object result)
            {
                callback.onNetworkError();
            }
        });
        PB.getHttpProxy().request(request);
    }

}
