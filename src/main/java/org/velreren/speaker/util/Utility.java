/*
 * Collects device and app details for the speaker library: Android ID, IMEI, Wi-Fi MAC (raw or
 * MD5-hashed), heap sizes, screen metrics, model, OS version, OpenUDID, and signed header maps.
 * Most getters cache their first non-empty result, either in private static fields here or in
 * public static fields on SpeakerLib, so later calls skip the system query. Empty results are not
 * cached, so a failed lookup is retried on the next call. getResolution, getScreenDensityDpi,
 * getScreenSize and getOpenUDID read SpeakerLib.global_context, so that field must be set before
 * those give real values.
 */
package org.velreren.speaker.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import com.velreren.plugin.qimo.filelogger.PermissionHelper;
import org.velreren.context.ProtectWrapper;
import org.velreren.context.utils.openudid.OpenUDID_manager;
import org.velreren.speaker.SpeakerLib;

public class Utility {

    /**
     * Holds the same pattern as DEFAULT_DATE_PATTERN but is written out separately, so editing one
     * does not change the other.
     */
    public static final SimpleDateFormat DEFAULT_FOMATTER = new SimpleDateFormat("yyyy年MM月dd日");
    public static final String DEFAULT_DATE_PATTERN = "yyyy年MM月dd日";
    public static final String DATE_PATTERN = "yyyy-MM-dd";
    public static long BOTAI_RESERVE_SIZE = 104857600L;

    /**
     * totalMemory is the heap the runtime has reserved so far, including free space inside it, not
     * only the bytes held by live objects.
     */
    public static long getAllocatedMemorySize() {
        return Runtime.getRuntime().totalMemory();
    }

    /**
     * An empty value means the ID has not been read yet; a failed read leaves it empty, so the
     * next call tries again.
     */
    private static String mAndroidid = "";

    /**
     * Never returns null: a null context, an exception or a null system value all end in the empty
     * string.
     */
    public static String getAndroidId(Context context) {
        if (!StringUtils.isEmpty(mAndroidid)) {
            return mAndroidid;
        }
        try {
            if (null != context) {
                mAndroidid = Settings.Secure.getString(context
                        .getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (Exception e) {
            DebugLog.log("error", "e:" + e);
        }
        // Settings.Secure.getString may return null; mapping it to "" keeps the isEmpty cache
        // check and the non-null return consistent.
        if (mAndroidid == null) {
            mAndroidid = "";
        }
        return mAndroidid;
    }

    /**
     * This is the room the heap can still grow by, not the free space inside the reserved heap;
     * e.g. max 256 MB minus reserved 64 MB gives 192 MB.
     */
    public static long getAvailableMemorySize() {
        return getMemorySize() - getAllocatedMemorySize();
    }

    /**
     * 获得cpu频率（固定值）
     */
    public static int getCpuClock() {
        // Fixed value; the device is not queried.
        return 1300000;
    }

    /**
     * 获取设备硬件信息
     */
    public static String getDevHdInfo() {
        try {
            // The JSON is passed through StringUtils.encoding before it is returned, and any
            // JSONException yields "" instead.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cpu", getCpuClock());
            jsonObject.put("gpu", "");
            jsonObject.put("mem", StringUtils.calXB(
                    1.0f * getAvailableMemorySize() / 1024 / 1024) + "MB");
            return StringUtils.encoding(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @SuppressLint("MissingPermission")
    public static String getDeviceId(Context context) {
        // Lint cannot see the PermissionHelper check, hence the suppression. Returns null without
        // a context or the READ_PHONE_STATE grant; API 26 and later use getImei, and older
        // releases use getDeviceId.
        if (context != null && PermissionHelper.hasSelfPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return Utility.getTelephonyManager(context).getImei();
            }
            return Utility.getTelephonyManager(context).getDeviceId();
        }
        return null;
    }

    /**
     * top密钥强化
     */
    public static Map<String, String> getHeaderInfor(Context context) {
        // A null context returns null, while an empty protected string returns an empty map, so
        // callers must handle both.
        if (context == null) {
            if (DebugLog.isDebug()) {
                DebugLog.log("D", "context == null");
            }
            return null;
        }
        Map<String, String> qyRowInfo = new HashMap<String, String>(4);
        String versionName = ApkUtil.getVersionName(context);
        // The parsing below expects a string shaped like "t=ABC&sign=DEF", which becomes t="abc"
        // and sign="def".
        String str = ProtectWrapper.getContent2(context, "7777444747", "wiwq$+$+xq", SpeakerLib.KEY, versionName);
        if (StringUtils.isEmpty(str)) {
            return qyRowInfo;
        }
        String[] rets = str.split("&");

        if (DebugLog.isDebug()) {
            DebugLog.log("D", "rets:", Arrays.toString(rets));
        }
        // Any other number of "&" parts leaves t and sign out of the map; e.g. "t=1" alone adds
        // nothing.
        if (rets.length == 2) {
            String t = rets[0] != null ? rets[0].replace("t=", "").toLowerCase() : "";
            String s = rets[1] != null ? rets[1].replace("sign=", "").toLowerCase() : "";
            qyRowInfo.put("t", t);
            qyRowInfo.put("sign", s);
        }
        if (DebugLog.isDebug()) {
            // Debug builds always add this fixed entry, whether or not t and sign were parsed.
            qyRowInfo.put("gubed", "gubed");
        }
        return qyRowInfo;
    }

    /**
     * Each output form of the MAC has its own cache: hashed, URL-encoded original and
     * separator-stripped.
     */
    private static String mMacAddress = null;
    private static String mMacAddressOriginal;
    private static String mMacAddressReplaceSplit = null;

    /**
     * 无线mac地址：original为true时返回URL编码的原始地址，否则返回其小写MD5
     */
    public static String getMacAddress(Context context, boolean original) {
        if (!StringUtils.isEmpty(mMacAddress) && !original) {
            return mMacAddress;
        }
        if (!StringUtils.isEmpty(mMacAddressOriginal) && original) {
            return mMacAddressOriginal;
        }
        String md5mac = "";
        WifiManager wifiManager = (WifiManager) (context.getSystemService(Context.WIFI_SERVICE));
        WifiInfo wi = null;
        try {
            // If getConnectionInfo throws, wi stays null and the method returns "" without caching
            // it.
            wi = wifiManager.getConnectionInfo();
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                e.printStackTrace();
            }
        }
        if (wi != null && !StringUtils.isEmpty(wi.getMacAddress())) {
            if (original) {
                try {
                    md5mac = URLEncoder.encode(wi.getMacAddress(), "utf-8");// URL里面的参数需要进行UTF-8编码
                } catch (Exception e) {
                    if (DebugLog.isDebug()) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Upper-casing before hashing makes the same MAC in either case produce the same
                // hash.
                String mac = wi.getMacAddress().toUpperCase();
                if (!StringUtils.isEmpty(mac)) {
                    md5mac = Utility.md5(mac);
                    md5mac = md5mac.toLowerCase();
                } else {
                    md5mac = "0";
                }
            }
        }
        // Only non-empty results are cached, so "" (no Wi-Fi info) is retried, while "0" sticks.
        if (!StringUtils.isEmpty(md5mac)) {
            if (original) {
                mMacAddressOriginal = md5mac;
            } else {
                mMacAddress = md5mac;
            }
        }
        return md5mac;
    }

    /**
     * 去掉分隔符后的无线mac地址的MD5
     */
    public static String getMacAddressReplaceSplitFlag(Context context) {
        if (!StringUtils.isEmpty(mMacAddressReplaceSplit)) {
            return mMacAddressReplaceSplit;
        }
        String md5mac = null;
        WifiManager wifiManager = (WifiManager) (context.getSystemService(Context.WIFI_SERVICE));
        WifiInfo wi = null;
        try {
            wi = wifiManager.getConnectionInfo();
        } catch (Exception e) {
            DebugLog.log(org.velreren.android.corejar.utils.Utility.class.getSimpleName(), "getConnectionInfo in getMacAddressReplaceSplitFlag: ", e);
        }
        if (wi != null && !StringUtils.isEmpty(wi.getMacAddress())) {
            String mac = wi.getMacAddress();
            // Removes "-", ":" and spaces and upper-cases, e.g. "aa:bb:cc:dd:ee:ff" becomes
            // "AABBCCDDEEFF", which is then hashed with md5.
            mac = mac.replaceAll("-", "").replaceAll(":", "").replaceAll(" ", "").toUpperCase();
            if (!StringUtils.isEmpty(mac)) {
                md5mac = Utility.md5(mac);
            } else {
                md5mac = "0";
            }
        }
        if (!StringUtils.isEmpty(md5mac)) {
            mMacAddressReplaceSplit = md5mac;
        }
        return md5mac;
    }

    /**
     * 虚拟机可用的最大内存
     */
    public static long getMemorySize() {
        return Runtime.getRuntime().maxMemory();
    }

    /**
     * 获取设备型号
     */
    public static String getMobileModel() {
        // The cache lives in SpeakerLib, so other code reading SpeakerLib.mobileModel sees the
        // same value.
        if (!StringUtils.isEmpty(SpeakerLib.mobileModel)) {
            return SpeakerLib.mobileModel;
        }
        SpeakerLib.mobileModel = Build.MODEL;
        return SpeakerLib.mobileModel;
    }

    /**
     * 获取系统版本号
     */
    public static String getOSVersionInfo() {
        if (!StringUtils.isEmpty(SpeakerLib.OSVersionInfo)) {
            return SpeakerLib.OSVersionInfo;
        }
        SpeakerLib.OSVersionInfo = Build.VERSION.RELEASE;
        return SpeakerLib.OSVersionInfo;
    }

    private static String mOpenUDID = null;

    /**
     * 获取设备唯一码
     */
    public static String getOpenUDID() {
        // Initializes lazily through SpeakerLib.global_context; the result can still be empty or
        // null if the manager yields no ID.
        if (StringUtils.isEmpty(mOpenUDID)) {
            initOpenUDID(SpeakerLib.global_context);
        }
        return mOpenUDID;
    }

    public static Map<String, String> getQYHeaderInfor(Context context) {
        if (context == null) {
            if (DebugLog.isDebug()) {
                DebugLog.log("D", "context == null");
            }
            return null;
        }
        Map<String, String> qyRowInfo = new HashMap<String, String>(4);
        String versionName = ApkUtil.getVersionName(context);
        // The parsing matches getHeaderInfor; only the source of the protected string differs.
        String str = ProtectWrapper.getContent(context, 2, SpeakerLib.KEY, versionName);
        if (StringUtils.isEmpty(str)) {
            return qyRowInfo;
        }
        String[] rets = str.split("&");

        if (DebugLog.isDebug()) {
            DebugLog.log("D", "rets:", Arrays.toString(rets));
        }
        if (rets.length == 2) {
            String t = rets[0] != null ? rets[0].replace("t=", "").toLowerCase() : "";
            String s = rets[1] != null ? rets[1].replace("sign=", "").toLowerCase() : "";
            qyRowInfo.put("t", t);
            qyRowInfo.put("sign", s);
        }
        if (DebugLog.isDebug()) {
            qyRowInfo.put("gubed", "gubed");
        }
        return qyRowInfo;
    }

    /**
     * 分辨率
     */
    public static String getResolution() {
        if (!StringUtils.isEmpty(SpeakerLib.Resolution)) {
            return SpeakerLib.Resolution;
        }
        if (null != SpeakerLib.global_context) {
            WindowManager wm = (WindowManager) SpeakerLib.global_context.getSystemService(Context.WINDOW_SERVICE);
            // Gives a string such as "1080*1920". Without global_context, nothing is computed and
            // the current SpeakerLib.Resolution is returned as is.
            SpeakerLib.Resolution = wm.getDefaultDisplay().getWidth() + "*" + wm.getDefaultDisplay().getHeight();
        }
        return SpeakerLib.Resolution;
    }

    /**
     * dpi值（密度系数）
     */
    public static int getScreenDensityDpi() {
        // Zero means not yet read. The default of 160 is returned but not cached when the context
        // is missing or the lookup throws, so a later call retries.
        if (SpeakerLib.ScreenDensityDpi != 0) {
            return SpeakerLib.ScreenDensityDpi;
        }
        int densityDpi = 160; // 初始化密度系数
        if(null != SpeakerLib.global_context) {
            try {
                DisplayMetrics dm = SpeakerLib.global_context.getResources().getDisplayMetrics();
                densityDpi = dm.densityDpi;
                SpeakerLib.ScreenDensityDpi = densityDpi;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return densityDpi;
    }

    private static float mDensity = 0;

    private static int mCpuClock = 0;

    private static float mScreenSize = 0;

    /**
     * 获取屏幕尺寸英寸数
     */
    public static float getScreenSize() {
        if (mScreenSize != 0) {
            return mScreenSize;
        }
        try {
            DisplayMetrics dm = SpeakerLib.global_context.getResources().getDisplayMetrics();
            int width = dm.widthPixels; // 宽
            int height = dm.heightPixels; // 高
            int densityDpi = dm.densityDpi; // 密度系数
            // Diagonal in pixels divided by dpi; e.g. 1080×1920 at 480 dpi gives sqrt(4852800) ≈
            // 2202.91, then 2202.91 / 480 ≈ 4.589, which rounds to 4.59.
            double screenInches = Math.sqrt(width * width + height * height) / (double) densityDpi;
            screenInches = new BigDecimal(screenInches).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            mScreenSize = (float) screenInches;
            return (float) screenInches;
        } catch (Exception e) {
            // Debug builds rethrow the failure. Release builds return 0 and leave mScreenSize at
            // 0, so the next call recomputes.
            if (DebugLog.isDebug()) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
        return 0.0f;
    }

    /**
     * 获取屏幕的状态，固定返回2
     */
    public static int getScreenStatus() {
        // Fixed value; the screen is not queried.
        return 2;
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 初始化OpenUDID
     */
    public static void initOpenUDID(Context context) {
        // Sync runs only when the manager is not yet initialized. If it still yields no ID,
        // mOpenUDID stays empty and the next call repeats the attempt.
        if (StringUtils.isEmpty(mOpenUDID)) {
            if (!OpenUDID_manager.isInitialized()) {
                OpenUDID_manager.sync(context);
            }
            mOpenUDID = OpenUDID_manager.getOpenUDID();
        }
    }

    /**
     * Returns the lowercase hex MD5 of the UTF-8 bytes, or the input unchanged if hashing throws.
     */
    public static String md5(String stringToDigest) {
        try {
            MessageDigest iMessageDigest = MessageDigest.getInstance("MD5");

            iMessageDigest.reset();
            iMessageDigest.update(stringToDigest.getBytes("UTF-8"));
            byte messageDigest[] = iMessageDigest.digest();

            StringBuilder hexString = new StringBuilder();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF stops negative bytes from sign-extending, so -1 gives "ff".
                // Single-digit values get a leading zero, so 0x0A gives "0a" and the result is
                // always 32 characters.
                int length = Integer.toHexString(0xFF & messageDigest[i]).length();
                if (length == 1)
                    hexString.append("0").append(Integer.toHexString(0xFF & messageDigest[i]));
                else
                    hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
            }
            return hexString.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringToDigest;
    }

}
