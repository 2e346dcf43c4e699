/*
 * Gives callers one entry point for device identifiers, network type, package info and scene
 * state. Each getter first rejects a null context, then calls registerObservers, then picks where
 * the value comes from. In the process that PrivacyController reports as main (also its answer
 * when no config is set), the value is read directly through PrivacyApi2. In any other process it
 * is fetched through QiyiApiProvider.obtainValue with a path key such as "string/getPhIme" and
 * cast to the expected type. The MAC getters check isPrivacyBlocked before anything else, and the
 * ssid/bssid getters are gated by the enabled switch.
 */
package privacy2;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.velreren.baselib.privacy.provider.QiyiApiProvider;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * 如IMEI、GPS等隐私数据保护
 *
 */
public class PrivacyApi {

    /**
     * Set only after every provider URI in registerObservers registered without error. A partial
     * failure leaves it false, so the next getter call goes through the whole key list again.
     */
    private static volatile boolean otherProcessRegistered = false;

    /**
     * Boxed, so it starts as null; getCachedFlag hands it back unchanged and callers must handle
     * null.
     */
    private static volatile Boolean cachedFlag;


    /**
     * switch for the deprecated ssid/bssid getters
     */
    public static boolean enabled = false;

    /**
     * cached result of getCachedDeviceId
     */
    private static volatile String cachedWhiteMac = "";

    private PrivacyApi() {
    }

    /**
     * Returns with no effect for a null context; otherwise asks PrivacyApi2 to refresh its network
     * type. Unlike the getters, it does not call registerObservers.
     */
    public static void init(Context context) {
        if (!checkContext(context)) {
            return;
        }

        PrivacyApi2.updateNetworkType(context);
    }

    /**
     * Shared null guard for the public methods: it logs and returns false, and each caller then
     * returns its own default ("" for strings, -1 for getNetType, null for getPackageInfo, "false"
     * for getSceneState).
     */
    private static boolean checkContext(Context context) {
        if (context == null) {
            DebugLog.e("PrivacyApi", "check Context is NULL!");
            return false;
        } else {
            return true;
        }
    }

    /**
     * clear all privacy data
     */
    public static void clearPrivacyData(Context context) {
        // The same "qy_private_policy" preferences file also holds the mini-mode flag read by
        // isMiniMode and the get/set flags read by PrivacyController.init.
        SharedPreferencesFactory.clearAllData(context, "qy_private_policy");
    }

    @Deprecated
    public static String getBssid(Context context) {
        // Every call throws when DebugLog.isDebug() is true; otherwise it returns "" unless the
        // public enabled switch, false by default, has been set to true.
        if (DebugLog.isDebug()) {
            throw new RuntimeException("禁止获取BSSID，方法已废弃");
        }

        if (!enabled) {
            return "";
        }

        if (!checkContext(context)) {
            return "";
        }
        // Registration comes before the process branch, but registerObservers returns at once in
        // the main process and after the first complete registration.
        registerObservers(context);

        // The main process reads through PrivacyApi2; other processes ask the provider, and the
        // reply is cast to String, so a null reply comes back as null rather than "".
        if (PrivacyController.isMainProcess(context)) {
            return PrivacyApi2.getBssid(context);
        } else {
            return (String) QiyiApiProvider.obtainValue(context,
                "string/getBSSID");
        }
    }

    /** The name of the process this runs in. */
    public static String getProcessName(Context context) {
        return QyContext.getCurrentProcessName(context);
    }

    /**
     * Keeps the value from PrivacyApi2.getCurrentProcessName in cachedWhiteMac. A non-empty result
     * is returned on every later call, while an empty one is fetched again next time. Unlike the
     * other getters, there is no context check and no process branch.
     */
    public static String getCachedDeviceId(Context context) {

        if (!TextUtils.isEmpty(cachedWhiteMac)) {
            return cachedWhiteMac;
        }

        cachedWhiteMac = PrivacyApi2.getCurrentProcessName(context);
        return cachedWhiteMac;

    }

    /**
     * return the interval in seconds according to the level
     * @param curLevel
     * @return
     */
    public static long getIntervalForLevel(int curLevel) {
        // Level to seconds: 1 and 2 give 3600, 4 gives 600, and any other level (for example 3 or
        // 0) gives 0.
        if (curLevel == 1) {
            return 3600;
        }
        if (curLevel == 2) {
            return 3600;
        }
        if (curLevel == 4) {
            return 600;
        }

        return 0;
    }

    public static String getAndroidId(Context context){
    
        if (!checkContext(context)) {
            return "";
        }
        registerObservers(context);

        if (PrivacyController.isMainProcess(context)) {
            return PrivacyApi2.getAndroidId(context);
        } else {
            return (String) QiyiApiProvider.obtainValue(context, "string/getPhAndId");
        }
    }

    /**
     * Deprecated, but unlike getSsid and getBssid it has no debug throw and no enabled check; it
     * follows the same path as the other getters with the key "string/getPhBdGps".
     */
    @Deprecated
    public static String getBdGps(Context context) {
        if (!checkContext(context)) {
            return "";
        }
        registerObservers(context);

        if (PrivacyController.isMainProcess(context)) {
            return PrivacyApi2.getBdLocation(context);
        } else {
            return (String) QiyiApiProvider.obtainValue(context,
                "string/getPhBdGps");
        }
    }

    /**
     * @param context   the context to retrieve the device id info
     * @return device id
     */
    public static String getDeviceId(Context context) {
        if (!checkContext(context)) {
            return "";
        }
        registerObservers(context);

        if (PrivacyController.isMainProcess(context)) {
            return PrivacyApi2.getDeviceId(context);
        } else {
            return (String) QiyiApiProvider.obtainValue(context,
                "string/getPhDevId");
        }
    }

    @Deprecated
    public static String getGps(Context context) {
        if (!checkContext(context)) {
            return "";
        }
        registerObservers(context);

        if (PrivacyController.isMainProcess(context)) {
            return PrivacyApi2.getLocation(context);
        } else {
            return (String) QiyiApiProvider.obtainValue(context,
                "string/getPhGps");
        }
    }

    public static String getImei(Context context) {
        if (!checkContext(context)) {
            return "";
        }
        registerObservers(context);

        if (PrivacyController.isMainProcess(context)) {
            return PrivacyApi2.getImei(context);
        } else {
            return (String) QiyiApiProvider.obtainValue(context,
                "string/getPhIme");
        }
    }

    /**
     * 获取当前设备的WIFI MAC地址
     *
     * @param context the context of the app
     * @return the white mac address of the device
     */
    public static String getWhiteMacSafe(Context context, String specifiedName) throws SocketException {
        // Checks isPrivacyBlocked and then calls getWhiteMac, which makes the same check first.
        // With isPrivacyBlocked as shown, the result is "" for every call. It declares
        // SocketException only because getWhiteMac does.
        String result = "";
        if (isPrivacyBlocked(context)) {
            return result;
        }

        return getWhiteMac(context, specifiedName);
    }

    /**
     * get net type
     *
     * @param context  the context to call
     * @return  net type
     */
    public static int getNetType(Context context) {
        // -1 marks a null context. In another process, 0 is returned when the provider sends an
        // empty string or text that Integer.parseInt rejects. For example, "4" gives 4, while "x"
        // logs the exception and gives 0. In the main process, PrivacyApi2's value is returned as
        // is.
        if (!checkContext(context)) {
            return -1;
        }
        registerObservers(context);

        if (PrivacyController.isMainProcess(context)) {
            return PrivacyApi2.getNetworkType(context);
        } else {
            String netTypeStr = (String) QiyiApiProvider.obtainValue(context,
                "string/getPhNetType");
            try {
                if (!TextUtils.isEmpty(netTypeStr)) {
                    return Integer.parseInt(netTypeStr);
                }
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }

            return 0;
        }
    }

    public static PackageInfo getPackageInfo(Context context,
                                             String packageName, int flags) {
        // Returns null for a null context or an empty package name. In another process the package
        // and flags travel in the query: package "a.b" with flags 64 becomes
        // "pkginfo/getPhPkgInfo?flag=a.b,64", and the reply is cast to PackageInfo.
        if (!checkContext(context) || TextUtils.isEmpty(packageName)) {
            return null;
        }

        registerObservers(context);

        if (PrivacyController.isMainProcess(context)) {
            return PrivacyApi2.getPackageInfo(context, packageName, flags);
        } else {
            return (PackageInfo) QiyiApiProvider.obtainValue(context,
                "pkginfo/getPhPkgInfo?flag=" + packageName + "," + flags);
        }
    }

    public static String getSimSerialNumber(Context context) {
        if (!checkContext(context)) {
            return "";
        }
        registerObservers(context);

        if (PrivacyController.isMainProcess(context)) {
            return PrivacyApi2.getSimSerialNumber(context);
        } else {
            return (String) QiyiApiProvider.obtainValue(context,
                "string/getPhSimSerialNum");
        }
    }

    public static String getSubscriberId(Context context) {
        if (!checkContext(context)) {
            return "";
        }
        registerObservers(context);

        if (PrivacyController.isMainProcess(context)) {
            return PrivacyApi2.getSubscriberId(context);
        } else {
            return (String) QiyiApiProvider.obtainValue(context,
                "string/getPhSubId");
        }
    }

    /**
     * Checks run in this order: privacy block, null context, empty interface name. Each returns ""
     * before observers are registered. As isPrivacyBlocked stands, the first check returns here on
     * every call. An interface name such as "wlan0" is passed to PrivacyApi2, or appended to the
     * provider key as "?interfaceName=wlan0".
     */
    public static String getWhiteMac(Context context, String specifiedName) throws SocketException {
        if (isPrivacyBlocked(context)) {
            return "";
        }

        if (!checkContext(context)) {
            return "";
        }

        if (TextUtils.isEmpty(specifiedName)) {
            return "";
        }

        registerObservers(context);
        if (PrivacyController.isMainProcess(context)) {
            return PrivacyApi2.getWhiteMac(context, specifiedName);
        } else {
            return (String) QiyiApiProvider.obtainValue(context,
                "string/getPhWhiteMac?interfaceName=" + specifiedName);
        }
    }

    /**
     * Same checks as getWhiteMac, minus the interface name. WhiteMacHelper uses this as its other
     * source when the interface lookup yields an empty or listed-invalid MAC.
     */
    public static String getWifiMac(Context context) {
        if (isPrivacyBlocked(context)) {
            return "";
        }
        if (!checkContext(context)) {
            return "";
        }
        registerObservers(context);

        if (PrivacyController.isMainProcess(context)) {
            return PrivacyApi2.getWifiMacAddress(context);
        } else {
            return (String) QiyiApiProvider.obtainValue(context,
                "string/getPhWifiMac");
        }
    }

    /**
     * Repeats the isPrivacyBlocked check that getWifiMac makes first, so both methods return ""
     * under the same condition.
     */
    public static String getWifiMacSafe(Context context) {
        if (isPrivacyBlocked(context)) {
            return "";
        }
        return getWifiMac(context);
    }

    @Deprecated
    public static String getSsid(Context context) {
        // Same debug throw and enabled gate as getBssid; reads through PrivacyApi2.getSsid or the
        // "string/getSSID" key.
        if (DebugLog.isDebug()) {
            throw new RuntimeException("禁止获取SSID，方法已废弃");
        }

        if (!enabled) {
            return "";
        }

        if (!checkContext(context)) {
            return "";
        }
        registerObservers(context);

        if (PrivacyController.isMainProcess(context)) {
            return PrivacyApi2.getSsid(context);
        } else {
            return (String) QiyiApiProvider.obtainValue(context,
                "string/getSSID");
        }
    }

    /**
     * Returns the string "false", not "", for a null context or an empty action or scene.
     * Otherwise it joins them into one type key: action "open" and scene "home" give "open@home".
     * PrivacyApi2 resolves that key, or it is sent to the provider as "?type=open@home".
     */
    public static String getSceneState(Context context, String action, String scence) {

        if (!checkContext(context)) {
            return "false";
        }
        if (TextUtils.isEmpty(action) || TextUtils.isEmpty(scence)) {
            return "false";
        }
        String type = action + "@" + scence;

        registerObservers(context);
        if (PrivacyController.isMainProcess(context)) {
            return PrivacyApi2.getSceneTypeState(context, type);
        } else {
            return (String) QiyiApiProvider.obtainValue(context,
                "string/getSceneState?type=" + type);
        }
    }

    /**
     * Until this runs, PrivacyController treats every process as main, reports licensed, and
     * returns 1 from checkCondition.
     */
    public static void setConfig(PrivacyConfig config) {
        PrivacyController.init(config);
    }

    public static Boolean getCachedFlag() {
        return cachedFlag;
    }

    /**
     * mac related reads are always blocked
     */
    public static boolean isPrivacyBlocked(Context context) {
        return true;
    }

    /**
     * some client-related apis might be forbidden by some un-authorized apps
     * in this case the related apis will return default value instead of real value
     *
     * @return  the license flag of the app
     */
    public static boolean isLicensed() {
        // Passes through to PrivacyController.isLicensed, which answers true while no config is
        // set.
        return PrivacyController.isLicensed();
    }

    public static boolean isMiniMode(Context context) {
        // Reads "key_app_mini_mode" from "qy_private_policy" with a default of false; an exception
        // from the read is logged and false is returned.
        boolean miniMode = false;
        try {
            miniMode = SharedPreferencesFactory.get(context, "key_app_mini_mode",
                    false, "qy_private_policy");
        } catch (Exception ex) {
            ExceptionUtils.printStackTrace(ex);
        }

        return miniMode;
    }

    /**
     * 用于观察imei等信息变化，适用PhApi在其他进程调用的情况
     */
    private static ContentObserver contentObserver;

    /**
     * Does nothing for a null context, in the main process, or once otherProcessRegistered is
     * true. Otherwise it subscribes one observer to the provider URI built for each key below.
     */
    private static void registerObservers(Context context) {
        if (context == null) {
            DebugLog.e("PrivacyApi", "registerContentObserver context is NULL");
            return;
        }

        // The main process skips registration, matching the getters, which read directly from
        // PrivacyApi2 there.
        if (PrivacyController.isMainProcess(context)) {
            DebugLog.v("PrivacyApi", "main process or observer already registered");
            return;
        }

        if (otherProcessRegistered) {
            DebugLog.w("PrivacyApi", "has register for other process");
            return;
        }
        //all the keys to register content observers
        String[] frames = new String[] {
            "string/getPhDevId",
            "string/getDeviceIdIndex",
            "string/getPhDevSoftwareVersion",

            "string/getPhMac",
            "string/getPhWhiteMac",
            "string/getPhIme",
            "string/getPhImeIndex",

            "string/getPhLineNum",
            "string/getPhMei",
            "string/getPhMeiIndex",
            "string/getPhNetType",

            "string/getPhSimSerialNum",
            "string/getPhSubId",
            "string/getPhSubIdIndex",
            "string/getPhVoiceMailNum",

            "string/getPhWifiMac",
            "string/getPhAndId",
            "string/getPhGps",
            "string/getPhBdGps",

            "string/getSSID",
            "string/getBSSID",
            "pmclip/getPhPmClip",
            "pmdes/getPhPmDes",

            "inspkg/getPhInsPkg",
            "insali/getPhInsAli",
            "pkginfo/getPhPkgInfo",

            //add scene state listener
            "string/getSceneState"
        };

        // A new observer is created on each attempt, with its callbacks posted to the main looper;
        // the static field keeps only the latest one.
        contentObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                super.onChange(selfChange, uri);
            }
        };

        ContentResolver cr = context.getContentResolver();
        DebugLog.v("PrivacyApi", "register content observer for other process");
        int count = 0;
        for (String key : frames) {
            Uri uri = QiyiApiProvider.buildUri(context, key);

            // With no ContentResolver, every key is skipped, count stays 0 and the flag is not
            // set.
            if (cr == null) {
                continue;
            }

            // A failure is logged per key and does not stop the loop; only the number of successes
            // decides whether the flag is set.
            try {
                cr.registerContentObserver(uri, false, contentObserver);
                count++;
            } catch (SecurityException e) {
                ExceptionUtils.printStackTrace(e);
            } catch (RuntimeException e) {
                ExceptionUtils.printStackTrace(e);
            }

        }

        // All 27 keys must register. For example, 26 successes leave the flag false, and the next
        // getter call repeats the whole registration with a fresh observer.
        if (count == frames.length) {
            otherProcessRegistered = true;
            DebugLog.i("PrivacyApi", "register Done");
        }
    }

    /**
     * mac values that are treated as invalid
     */
    public static final List<String> invalidMacs = new ArrayList<String>();

    static {
        // Filled once when the class loads. WhiteMacHelper tests candidates with contains, so only
        // exact string matches count: "02:00:00:00:00:00" is rejected, but the same text with a
        // trailing space is not.
        invalidMacs.add("02:00:00:00:00:00");
        invalidMacs.add("00:00:00:00:00:00");
        invalidMacs.add("0");
    }

    private static CopyOnWriteArraySet<Object> observers = new CopyOnWriteArraySet<Object>();
}
