/*
 * Keeps one process-wide store of login state: carrier prefetch tokens and expiry times, phone
 * numbers, auth key, secret and token, listeners, callbacks and page tags. Most members only read
 * or write a field. Several setters also write their value to a preference file through
 * PsdkSpHelper, and getAuthStamp, getSecurityPhone and getPrefetchState read storage, so those
 * values outlast the process while plain fields start at their defaults in each new one.
 * clearLoginState resets a few fields in memory only. clearPrefetchData resets the carrier
 * prefetch data in both memory and storage.
 */
package login;

import android.app.Activity;
import android.text.TextUtils;

import com.iqiyi.passportsdk.bean.SportMergeBean;
import com.iqiyi.passportsdk.login.LoginCallback;
import com.iqiyi.passportsdk.login.LoginResultCallback;
import com.iqiyi.psdk.base.db.PsdkSpHelper;

import app.passport.LoginListener;
import app.passport.model.CheckEnvResult;
import app.passport.model.PlatformAuthConfig;
import app.passport.model.VideoFormat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.velreren.video.module.icommunication.Callback;

import passport.settings.PassportUtils;

public class LoginSession {

    /**
     * Backing field of setDeviceKey and getDeviceKey; starts empty.
     */
    private String deviceId = "";
    private boolean flagF = false;
    private boolean someFlag = false;
    private boolean phoneBoundFlag = false;
    private boolean flagN = false;
    private int providerData = 0;
    private int selectedIndex = -1;
    /**
     * Default returned by getAppPackage and getAuthAppPackage until setAppPackage replaces it.
     */
    private String appPackage = "com.velreren.video";
    private boolean resetFlagX = false;
    private boolean resetFlagY = false;
    private boolean newUser;
    private String prefetchId;
    private SportMergeBean sportMerge;
    private String phoneNumber;
    /**
     * Held weakly so this long-lived singleton does not keep a finished Activity from being
     * collected.
     */
    private WeakReference<Activity> activityRef;
    private CheckEnvResult callback;
    private VideoFormat loginInfo;
    private LoginCallback loginListener;
    /**
     * Null until the first addItem and again after clearItems; getItems hides this by always
     * returning a list.
     */
    private List<LoginListener> items;
    private String pageTag = "";
    private String sourceTag;
    private String loginPage = "";
    /**
     * Created once with the session and never replaced, so getSession hands every caller the same
     * object to change in place.
     */
    private final PlatformAuthConfig session = new PlatformAuthConfig();
    private String authKey;
    private String authSecret;
    private String authToken;
    private String accessToken;
    private String sessionId;
    private int cuccExpiresTime;
    private int unicomAuthType;
    private String unicomAuthCode;
    private int ctccExpiresTime;
    private boolean loggedIn = false;
    private boolean autoLogin = false;
    private boolean allowRetry = true;
    private boolean prefetchEnabled;
    private boolean pending = false;
    private boolean loading = false;
    private String pToken;
    private boolean verified = false;
    private boolean smsEnabled = false;
    private boolean firstRun = true;
    private boolean phoneBound = false;
    private String deviceKey = "";
    private Callback<String> resultCallback = null;
    private String securityPhone;
    private String carrier;
    private String region;
    private boolean prefetchDone = false;
    private boolean flagEnabled = false;
    private String tokenTag = "";
    /**
     * 0 means no stamp in memory; getAuthStamp then falls back to the stored value.
     */
    private long authStamp = 0;
    private int logoutType = 0;
    private boolean dirty = false;
    private boolean selectProtocol = false;
    private boolean secVerifyEnabled = false;
    private LoginResultCallback<?> loginCallback;
    private String rpage;
    private String block;
    private String rseat;


    /**
     * The holder defers creating the single instance until getInstance first touches
     * SessionHolder, and the JVM's class initialization makes that creation happen once even with
     * concurrent callers.
     */
    private static class SessionHolder {
        private static LoginSession instance = new LoginSession();
    }

    public static LoginSession getInstance() {
        return SessionHolder.instance;
    }

    /**
     * Private so getInstance is the only way to reach a session, and every caller shares the one
     * instance.
     */
    private LoginSession() {
    }


    public VideoFormat getLoginInfo() {
        return loginInfo;
    }
    public void setLoginInfo(VideoFormat result) {
        this.loginInfo = result;
    }

    public String getPToken() {
        return pToken;
    }
    /**
     * Keeps the token as given in memory, but stores an empty string for null or empty input, so
     * the preference never holds null; clearPrefetchData depends on this when it passes null.
     */
    public void setPToken(String token) {
        this.pToken = token;
        String value = PassportUtils.isEmpty(token) ? "" : token;
        PsdkSpHelper.putString(
                "PSDK_PREFETCH_P_TOKEN_DATA",
                value,
                "com.iqiyi.passportsdk.SharedPreferences",
                true
        );
    }

    public boolean isAllowRetry() {
        return allowRetry;
    }

    public boolean isPrefetchEnabled() {
        return prefetchEnabled;
    }

    public boolean isPhoneBound() {
        return phoneBound;
    }

    /**
     * Emptiness is judged by PassportUtils.isEmpty on the in-memory number only; nothing is read
     * from storage.
     */
    public boolean hasPhoneNumber() {
        return !PassportUtils.isEmpty(phoneNumber);
    }

    /**
     * Reads phoneBoundFlag, the value last passed to setPhoneBoundFlag.
     */
    public boolean isDirty() {
        return phoneBoundFlag;
    }


    public boolean isSomeFlag() {
        return someFlag;
    }


    public boolean isAutoLogin() {
        return autoLogin;
    }


    public boolean isVerified() {
        return verified;
    }


    /**
     * Returns flagF, the value last passed to setFlagF.
     */
    public boolean isSmsEnabled() {
        return flagF;
    }


    public boolean hasPermission() {
        return prefetchDone;
    }

    /**
     * Clears only the two reset flags; every other field keeps its value.
     */
    public void resetFlags() {
        this.resetFlagX = false;
        this.resetFlagY = false;
    }

    /**
     * Drops the login info, prefetch id and phone number from memory only; stored tokens and
     * expiry times stay, and clearPrefetchData is what clears those.
     */
    public void clearLoginState() {
        this.loginInfo = null;
        this.prefetchId = null;
        this.phoneNumber = null;
    }


    /**
     * Same pattern as setPToken: memory keeps the raw value, and storage gets an empty string for
     * null or empty input.
     */
    public void setAccessToken(String token) {
        this.accessToken = token;
        String value = PassportUtils.isEmpty(token) ? "" : token;
        PsdkSpHelper.putString(
                "PSDK_PREFETCH_ACCESS_TOKEN_DATA",
                value,
                "com.iqiyi.passportsdk.SharedPreferences",
                true
        );
    }

    public void setSessionId(String s) {
        this.sessionId = s;
    }

    /**
     * Writes the stamp to memory and storage so getAuthStamp can recover it in a later process.
     */
    public void setAuthStamp(long stamp) {
        this.authStamp = stamp;
        PsdkSpHelper.putLong(
                "AUTHCOOKIE_UPDATE_STAMP",
                stamp,
                "com.iqiyi.passportsdk.SharedPreferences"
        );
    }

    public void setAllowRetry(boolean b) {
        this.allowRetry = b;
    }

    public void setSmsEnabled(boolean b) {
        this.smsEnabled = b;
    }

    /**
     * Stores the expiry both in memory and in the preference file; clearPrefetchData passes 0
     * here.
     */
    public void setCtccExpiresTime(int time) {
        this.ctccExpiresTime = time;
        PsdkSpHelper.putInt(
                "PSDK_PREFETCH_CTCC_EXPIRES_TIME",
                time,
                "com.iqiyi.passportsdk.SharedPreferences",
                true
        );
    }

    /**
     * Mirrors setCtccExpiresTime for the Cucc expiry field and its own preference key.
     */
    public void setCuccExpiresTime(int time) {
        this.cuccExpiresTime = time;
        PsdkSpHelper.putInt(
                "PSDK_PREFETCH_CUCC_EXPIRES_TIME",
                time,
                "com.iqiyi.passportsdk.SharedPreferences",
                true
        );
    }

    public void setFlagN(boolean b) {
        this.flagN = b;
    }

    public void setPrefetchEnabled(boolean b) {
        this.prefetchEnabled = b;
    }

    public void setPending(boolean b) {
        this.pending = b;
    }

    public void setPhoneBound(boolean b) {
        this.phoneBound = b;
    }

    /**
     * Only writes the preference. The logoutType field and getLogoutType are untouched;
     * setLogoutType is the separate in-memory path.
     */
    public void saveLogoutType(int type) {
        PsdkSpHelper.putInt(
                "PASSPORT_LOGOUT_TYPE_SAVE",
                type,
                "com.iqiyi.passportsdk.SharedPreferences"
        );
    }


    /**
     * Ignores null, creates the list lazily and does not check for duplicates, so adding the same
     * listener twice makes getItems return it twice.
     */
    public void addItem(LoginListener item) {
        if (item == null) return;
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(item);
    }

    public void setLogoutType(int type) {
        this.logoutType = type;
    }

    /**
     * Sets the list back to null so the next addItem starts a fresh one; does nothing when no
     * listener was ever added.
     */
    public void clearItems() {
        if (items == null) return;
        items.clear();
        items = null;
    }

    public void setPrefetchId(String loginSessionId) {
        this.prefetchId = loginSessionId;
    }

    /**
     * Goes through the setters so each value is cleared in memory and storage alike. Expiry times
     * become 0, tokens become null in memory and empty in storage, and provider data becomes 0.
     * The status flag is set to false last, after which getPrefetchState returns 0.
     */
    public void clearPrefetchData() {
        setCuccExpiresTime(0);
        setCtccExpiresTime(0);
        setAccessToken(null);
        setPToken(null);
        setProviderData(0);
        PsdkSpHelper.putBoolean(
                "PSDK_PREFETCH_STATUS_TAG_SP",
                false,
                "com.iqiyi.passportsdk.SharedPreferences",
                true
        );
    }

    /**
     * Persists the flag to the default preference file under psdk_is_new_user, not to the passport
     * file that the token setters use.
     */
    public void setNewUser(boolean isNew) {
        this.newUser = isNew;
        PsdkSpHelper.putBoolean("psdk_is_new_user", isNew, "default_sharePreference");
    }

    public void setPhoneNumber(String phone) {
        this.phoneNumber = phone;
    }

    public void setLoginListener(LoginCallback listener) {
        this.loginListener = listener;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceId = deviceKey;
    }

    /**
     * A non-zero in-memory stamp wins. Otherwise the stored value is read on each call, with 0 as
     * the default since authStamp is 0 there. Example: in a new process with a stored stamp of
     * 5000 this returns 5000, and with nothing ever stored it returns 0. The value read is not
     * copied back into memory.
     */
    public long getAuthStamp() {
        long stamp = authStamp;
        if (stamp != 0) {
            return stamp;
        } else {
            return PsdkSpHelper.getLong("AUTHCOOKIE_UPDATE_STAMP", authStamp, "com.iqiyi.passportsdk.SharedPreferences");
        }
    }

    public void setPhoneBoundFlag(boolean phoneBoundFlag) {
        this.phoneBoundFlag = phoneBoundFlag;
    }

    /**
     * Always returns a new ArrayList, empty when nothing was added and never the internal list.
     * Callers may modify it, and a listener calling addItem or clearItems does not disturb
     * iteration over the copy.
     */
    public List<LoginListener> getItems() {
        if (items != null && items.size() != 0) {
            return new ArrayList<>(items);
        }
        return new ArrayList<>();
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    public int getLogoutType() {
        return logoutType;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }


    public String getPrefetchId() {
        return prefetchId;
    }

    /**
     * Persists the value, but getProviderData reads only the field, so in a new process it reports
     * 0 until this is called again.
     */
    public void setProviderData(int data) {
        this.providerData = data;
        PsdkSpHelper.putInt(
                "PSDK_PREFETCH_PROVIDER_DATA",
                data,
                "com.iqiyi.passportsdk.SharedPreferences",
                true
        );
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setLoginPage(String loginPage) {
        this.loginPage = loginPage;
    }

    public LoginCallback getLoginListener() {
        return loginListener;
    }

    /**
     * Writes someFlag, so the value is read back through isSomeFlag.
     */
    public void setPermission(boolean val) {
        this.someFlag = val;
    }

    public String getDeviceKey() {
        return deviceId;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public String getPageTag() {
        return pageTag;
    }

    public void setTokenTag(String tokenTag) {
        this.tokenTag = tokenTag;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    public int getProviderData() {
        return providerData;
    }

    public void setAuthSecret(String authSecret) {
        this.authSecret = authSecret;
    }

    public String getTokenTag() {
        return tokenTag;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    /**
     * TextUtils.isEmpty maps both null and "" to "", so this getter and the other two auth getters
     * never return null.
     */
    public String getAuthKey() {
        return TextUtils.isEmpty(authKey) ? "" : authKey;
    }

    public void setCallback(CheckEnvResult callback) {
        this.callback = callback;
    }

    public String getAuthSecret() {
        return TextUtils.isEmpty(authSecret) ? "" : authSecret;
    }

    /**
     * Stores the phone as given, without the null-to-empty conversion of the token setters, in the
     * default preference file under securityphone_key.
     */
    public void setSecurityPhone(String phone) {
        this.securityPhone = phone;
        PsdkSpHelper.putString(
                "securityphone_key",
                phone,
                "default_sharePreference",
                true
        );
    }

    public String getAuthToken() {
        return TextUtils.isEmpty(authToken) ? "" : authToken;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public CheckEnvResult getCallback() {
        return callback;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }
    /**
     * Uses the in-memory phone when it is non-empty, otherwise reads the stored one with "" as the
     * default, so a value set in an earlier process is still found.
     */
    public String getSecurityPhone() {
        return PassportUtils.isEmpty(securityPhone) ?
                PsdkSpHelper.getString("securityphone_key", "", "default_sharePreference") :
                securityPhone;
    }

    public void setSportMerge(SportMergeBean bean) {
        this.sportMerge = bean;
    }

    public SportMergeBean getSportMerge() {
        return sportMerge;
    }

    public void setFlagF(boolean b) {
        this.flagF = b;
    }

    public PlatformAuthConfig getSession() {
        return session;
    }

    /**
     * A null activity still creates a reference, one whose get returns null.
     */
    public void setActivity(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }


    public String getCarrier() {
        return carrier;
    }
    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    /** The package of the app that the interflow login authorizes with, the same as getAppPackage. */
    public String getAuthAppPackage() {
        return appPackage;
    }

    /** Whether the user ticked the protocol box of the authorization page. */
    public boolean isSelectProtocol() {
        return selectProtocol;
    }

    public void setSelectProtocol(boolean selectProtocol) {
        this.selectProtocol = selectProtocol;
    }

    public void setSecVerifyEnabled(boolean secVerifyEnabled) {
        this.secVerifyEnabled = secVerifyEnabled;
    }

    /** The caller's callback of an interflow login, told when it ends. */
    public LoginResultCallback<?> getLoginCallback() {
        return loginCallback;
    }

    public void setLoginCallback(LoginResultCallback<?> loginCallback) {
        this.loginCallback = loginCallback;
    }

    /** The page, block and seat that the login was started from, for its pingbacks. */
    public void setRpage(String rpage) {
        this.rpage = rpage;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public void setRseat(String rseat) {
        this.rseat = rseat;
    }

    /** How the Unicom login authenticates: 1 with an auth code, 2 by the carrier; 0 none. */
    public int getUnicomAuthType() {
        return unicomAuthType;
    }

    public String getUnicomAuthCode() {
        return unicomAuthCode;
    }

    /** 1 while carrier login data prefetched earlier is kept, 0 once it was cleared or never got. */
    public int getPrefetchState() {
        // Reads storage on every call rather than a field; in this class only clearPrefetchData
        // writes this key, always to false.
        return PsdkSpHelper.getBoolean("PSDK_PREFETCH_STATUS_TAG_SP", false,
                "com.iqiyi.passportsdk.SharedPreferences") ? 1 : 0;
    }
}
