/*
 * Gathers device and OS facts for reporting: hardware identifiers through PrivacyApi, Build
 * fields, system properties read by reflection on android.os.SystemProperties, and checks for
 * installed packages through the PackageManager. getTerminalInfo combines several of these into
 * one JSON string whose text values are URL-encoded. The device model is cached after the first
 * call, and getMacAddress returns "" whenever PrivacyApi reports privacy as blocked. Most lookups
 * catch their exceptions and return "" or a default value instead of throwing.
 */
package beltera.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;

import privacy2.PrivacyApi;

public class DeviceInfo {

    private static final List<String> ignoredMacs = new ArrayList<>();
    /**
     * 缓存手机型号
     */
    private static String deviceModel = "";
    /**
     * 是否已经获取到设备型号
     */
    private static boolean isFindModel = false;

    static {
        ignoredMacs.add("unknown");
        ignoredMacs.add("0x00000000");
        ignoredMacs.add("0x80f28490");
        ignoredMacs.add("android-box");
        ignoredMacs.add("dummy_phone_device");
    }

    private static volatile boolean isRunning = true;

    /**
     * Returns "" for a null or empty value and on an encoding error. With an empty charset it
     * falls back to the one-argument URLEncoder.encode, which uses the platform default encoding.
     * For example, "Mi 11" becomes "Mi+11".
     */
    private static String urlEncode(String value, String charset) {
        String result = "";
        try {
            if (!TextUtils.isEmpty(value)) {
                if (!TextUtils.isEmpty(charset)) {
                    result = URLEncoder.encode(value, charset);
                } else {
                    result = URLEncoder.encode(value);
                }
            }
        } catch (UnsupportedEncodingException ignore) {
        } catch (IllegalArgumentException e) {
        }
        return result;
    }


    public static String urlEncodeUtf8(String value) {
        String charset = "UTF-8";
        return urlEncode(value, charset);
    }

    public static String getDeviceId(Context context) {
        return PrivacyApi.getAndroidId(context);
    }

    public static String getReservedField(Context context) {
        return "";
    }

    public static String getBoard() { return Build.BOARD; }

    /**
     * Calls the hidden SystemProperties.get(String) by reflection; the receiver passed to invoke
     * is ignored because the method is static. Any failure, such as the class or method being
     * absent, is logged and gives "".
     */
    private static String getSystemProperty(String propName) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method getMethod = cls.getDeclaredMethod("get", String.class);
            return (String) getMethod.invoke(cls, propName);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        return "";
    }

    public static String getDevice() { return Build.DEVICE; }

    /**
     * Probes three package names in a fixed order and returns the first one that is installed.
     * When none is installed it still returns the first name, so callers never get null.
     */
    public static String getHuaweiHwidPackage(Context context) {
        if (hasPackage(context, "com.huawei.hwid")) {
            return "com.huawei.hwid";
        }
        if (hasPackage(context, "com.huawei.hms")) {
            return "com.huawei.hms";
        }
        if (hasPackage(context, "com.huawei.hwid.tv")) {
            return "com.huawei.hwid.tv";
        }
        return "com.huawei.hwid";
    }

    @SuppressLint({"MissingPermission"})
    public static String getDeviceSerial(Context context) {
        String deviceId = PrivacyApi.getDeviceId(context);
        if (TextUtils.isEmpty(deviceId) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            deviceId = PrivacyApi.getImei(context);
        }
        return deviceId;
    }

    @SuppressLint({"MissingPermission"})
    public static String getSubscriberId(Context context) {
        return PrivacyApi.getSubscriberId(context);
    }


    private static String getMacOfInterface(Context context, String interfaceName) throws SocketException {
        String name = "";
        name = PrivacyApi.getWhiteMacSafe(context,interfaceName);
        return name;
    }

    /**
     * Tries wlan0 first and tries eth0 only when wlan0 gives null or empty. If a SocketException
     * is thrown, it is logged and the value found so far is returned.
     */
    private static String getMacFromInterfaces(Context context) {
        String mac = "";

        try {
            mac = getMacOfInterface(context,"wlan0");
            if (TextUtils.isEmpty(mac)) {
                mac = getMacOfInterface(context,"eth0");
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

        return mac;
    }

    @SuppressLint({"MissingPermission"})
    public static String getMacAddress(Context context) {

        String macAddress = "";
        if (PrivacyApi.isPrivacyBlocked(context)) {
            return macAddress;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            macAddress = getMacFromInterfaces(context);
            if (DebugLog.isDebug()) {
                DebugLog.i("QyContext_BELTERA_DeviceId", new Object[]{"Qsdk_getMacAddress_first#getMacByConfig:", macAddress});
            }

            if (TextUtils.isEmpty(macAddress) || PrivacyApi.invalidMacs.contains(macAddress)) {
                macAddress = PrivacyApi.getWifiMacSafe(context);
            }
        } else {
            macAddress = PrivacyApi.getWifiMacSafe(context);
            if (DebugLog.isDebug()) {
                DebugLog.i("QyContext_BELTERA_DeviceId", new Object[]{"Qsdk_getMacAddress_first#getPhWifiMac:", macAddress});
            }

            if (TextUtils.isEmpty(macAddress) || PrivacyApi.invalidMacs.contains(macAddress)) {
                macAddress = getMacFromInterfaces(context);
            }
        }

        // Either source may yield null; this step guarantees the caller always gets a non-null
        // string.
        if (macAddress == null) {
            macAddress = "";
        }

        return macAddress;
    }

    /**
     * 获取手机型号
     */
    public static String getDeviceModel() {
        // After the first call the cached result is returned, even when it is "", so a failed MIUI
        // lookup is never tried again.
        if (isFindModel) {
            return deviceModel;
        }

        // On MIUI the market-name property is preferred and the model property is the fallback,
        // each read with "" as its default. If reflection fails, value stays "" and that is what
        // gets cached.
        if (isMiui()) {
            String value = "";
            try {
                Class<?> cls = Class.forName("android.os.SystemProperties");
                Method getMethod = cls.getDeclaredMethod("get", String.class, String.class);
                //获取小米设备的市场名称
                value = (String) getMethod.invoke(cls, "ro.product.marketname", "");
                if (TextUtils.isEmpty(value)) {
                    //获取小米设备的型号
                    value = (String) getMethod.invoke(cls, "ro.product.model", "");
                }
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            deviceModel = value;
        } else {
            deviceModel = Build.MODEL;
        }
        if (deviceModel == null) {
            deviceModel = "";
        }
        isFindModel = true;
        return deviceModel;
    }

    /**
     * 获取系统版本号
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Returns null for an empty package name, a null context, a null PackageManager, or any
     * exception, including NameNotFoundException for a package that is not installed.
     * GET_META_DATA also requests the meta-data bundle.
     */
    private static PackageInfo getPackageInfoSafe(Context context, String packageName) {
        PackageInfo info = null;
        if (TextUtils.isEmpty(packageName)) {
            return info;
        }

        try {
            if (context != null) {
                PackageManager pm = context.getPackageManager();
                if (pm != null) {
                    info = PackageInfoLoader.getPackageInfo(pm, packageName, PackageManager.GET_META_DATA);
                }
            }
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        return info;
    }

    public static String getProduct() { return Build.PRODUCT; }

    /**
     * Unlike getSystemProperty, this looks up the public two-argument get, and it returns defValue
     * both when the property is unset and when reflection fails.
     */
    public static String getSystemPropertyOrDefault(String property, String defValue) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method method = cls.getMethod("get", String.class, String.class);
            return (String) method.invoke(cls, property, defValue);
        } catch (Exception e) {

            e.printStackTrace();
        }
        return defValue;
    }

    /**
     * 获取终端信息
     */
    public static String getTerminalInfo(Context context) {
        // Each text value is URL-encoded as UTF-8 before it is put in the JSON, so a model "Mi 11"
        // is stored as "Mi+11". api_level and isHonorNewDevice are stored as strings such as "33"
        // and "true". Any failure while building the JSON leaves terminal as "".
        String terminal = "";
        try {
            JSONObject json = new JSONObject();
            json.put("ua", urlEncodeUtf8(getDeviceModel()));
            json.put("bran", urlEncodeUtf8(Build.BRAND));
            json.put("factory", urlEncodeUtf8(Build.MANUFACTURER));
            json.put("os_version", urlEncodeUtf8(getOsVersion()));
            json.put("api_level", String.valueOf(Build.VERSION.SDK_INT));
            json.put("device", urlEncodeUtf8(getDevice()));
            json.put("product", urlEncodeUtf8(getProduct()));
            json.put("board", urlEncodeUtf8(getBoard()));
            json.put("isHonorNewDevice", isHonorNewDevice() + "");
            terminal = json.toString();
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }

        if (DebugLog.isDebug()) {
            DebugLog.i("QyContext_BELTERA_DeviceId", new Object[]{"getTerm, terminal:", terminal});
        }
        return terminal;
    }

    private static boolean hasPackage(Context context, String pacakgeName) {
        return getPackageInfoSafe(context, pacakgeName) != null;
    }

    public static boolean isHonor() {
        return "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * True for a device whose manufacturer is HONOR, ignoring case, when the EMUI version property
     * is empty or unreadable.
     */
    public static boolean isHonorNewDevice() {
        return isHonor() && !isEmui();
    }

    private static boolean isEmui() {
        String version = getSystemProperty("ro.build.version.emui");
        if (!TextUtils.isEmpty(version)) {
            return true;
        }
        return false;
    }

    /**
     * Reads the same EMUI property as isEmui, but also requires the URL-encoded brand not to equal
     * "honor", ignoring case. An empty brand encodes to "", so it passes that check.
     */
    public static boolean isHuaweiEmui() {

        boolean isEMUI = false;

        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method method = cls.getDeclaredMethod("get", String.class);
            method.setAccessible(true);
            String value = (String) method.invoke(null, "ro.build.version.emui");
            if (!TextUtils.isEmpty(value) && !"honor".equalsIgnoreCase(urlEncode(Build.BRAND, "UTF-8"))) {
                isEMUI = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (DebugLog.isDebug()) {
            DebugLog.i("QyContext_BELTERA_DeviceId", "isHuaweiEmui:" + isEMUI);
        }
        return isEMUI;
    }

    public static boolean isMiui() {
        // A non-empty MIUI version-name property is taken to mean MIUI; a read failure gives ""
        // and so false.
        String result = getSystemPropertyOrDefault("ro.miui.ui.version.name", "");
        return !TextUtils.isEmpty(result);
    }

    public static class PackageInfoLoader {
        /**
         * Logs the package, the flags and the current process name at info level on every call,
         * then delegates; NameNotFoundException propagates to the caller.
         */
        public static PackageInfo getPackageInfo(PackageManager pm, String packagename, int flag) throws PackageManager.NameNotFoundException {
            DebugLog.i("ApplicationPackageManager", "getPackageInfo ============: " + packagename + "  flags = " + flag +
                    " processName: " + QyContext.getCurrentProcessName(QyContext.getAppContext()));
            return pm.getPackageInfo(packagename, flag);
        }
    }

}
