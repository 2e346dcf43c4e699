/*
 * Reports device facts for the rest of the app: Harmony/OHOS detection, foldable and root checks,
 * a cached device tier, memory, battery, screen colour gamut and identity strings. Most lookups
 * read Build fields, system services or, through reflection, vendor classes and
 * android.os.SystemProperties, and turn failures into a default such as false, "" or a negative
 * code. Several results are computed once and kept in static fields (model name, total memory,
 * device level, market name, OHOS package check), so later calls skip the work. The device tier
 * comes from a JSON config in shared preferences that is fed through matchesLowEndConfig, and
 * isLowEndDevice and isDeviceLevel both read that same cached tier.
 */
package device;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.CompatUtil;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;

import com.velreren.baselib.utils.ErrorLogger;
import com.velreren.baselib.utils.StringUtils2;

import backend.DeviceBackend;
import fileio.IoUtils;
import license.popup.LicenseManager;
import app.device2.Logger2;
import app.lookup.PackageUtils;
import privacy2.PrivacyApi;

public class DeviceUtil2 {
    /**
     * Set once getModelName has filled cachedModel; after that the stored value is returned
     * without rereading, even when it is "".
     */
    private static boolean modelCached;
    /**
     * Total RAM in MB; 0 means not yet read, so a lookup that yields 0 is tried again on the next
     * call.
     */
    private static long cachedTotalMemory;

    /**
     * Volatile so the double-checked locking in isLowEndDevice and isDeviceLevel sees a fully set
     * value across threads; null until the first of them resolves the tier.
     */
    private static volatile DeviceLevel cachedLevel;
    private static String cachedModel = "";
    /**
     * Compared in matchesLowEndConfig with the tier's "ad_startup" threshold; a value above that
     * threshold marks the device as matching the tier.
     */
    private static int adStartupLimit;
    /**
     * Works like adStartupLimit but is compared with the "no_ad_startup" threshold.
     */
    private static int noAdStartupLimit;

    /**
     * Null means the package check has not run yet; otherwise it holds the first result.
     */
    private static Boolean ohosFamanagerInstalled = null;
    /**
     * Only a non-empty market name is reused; an empty result is looked up again on the next call.
     */
    private static String cachedMarketName;


    /**
     * isHarmonyOs:(判断是否是鸿蒙系统). <br/>
     *
     * @return boolean 判断结果
     */
    public static boolean isHarmonyOs() {
        try {
            // The vendor class is loaded by name, so a device without it ends in
            // ClassNotFoundException and a false result; the catch blocks only log.
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            // getOsBrand is static, so invoke ignores the receiver argument; any value other than
            // "harmony", null included, gives false.
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            // 鸿蒙os返回值为"harmony"
            return "harmony".equals(osBrand);
        } catch (ClassNotFoundException e) {
            android.util.Log.e("DeviceUtil", "occured ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            android.util.Log.e("DeviceUtil", "occured NoSuchMethodException");
        } catch (Exception e) {
            android.util.Log.e("DeviceUtil", "occur other problem");
        }
        return false;
    }

    /**
     * Goes through DeviceUtilHook, so the result stays false until LicenseManager.hasConfirmed()
     * is true, and only after that is isHarmonyDevice consulted.
     */
    public static boolean isHarmony(Context context) {
        return DeviceUtilHook.callOriginal(context);
    }

    /**
     * The three checks run in this order and stop at the first true one, so the package lookup is
     * skipped when the vendor brand already reads "harmony".
     */
    private static boolean isHarmonyDevice(Context context) {
        // com.huawei.ohos.famanager 鸿蒙兼容层
        return isHarmonyOs() || isOhosFamanagerInstalled(context) || hasOhosCapability();
    }

    //判断是否是ohos设备
    public static boolean hasOhosCapability() {
        boolean isUnderOhos = false;
        // Catching Throwable instead of Exception also covers linkage errors raised while loading
        // the class, so any failure simply counts as not OHOS.
        try {
            Class.forName("ohos.utils.system.SystemCapability");
            isUnderOhos = true;
        } catch (Throwable e) {
            //ignore
        }
        return isUnderOhos;
    }

    /**
     * isHarmonyOsOld:(判断是否是鸿蒙系统). <br/>
     *
     * @return boolean 判断结果
     */
    @Deprecated
    public static boolean isHarmonyOsOld() {
        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            // 鸿蒙os返回值为"harmony"
            return "harmony".equals(osBrand);
        } catch (ClassNotFoundException e) {
            android.util.Log.e("DeviceUtil", "occured ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            android.util.Log.e("DeviceUtil", "occured NoSuchMethodException");
        } catch (Exception e) {
            android.util.Log.e("DeviceUtil", "occur other problem");
        }

        return false;
    }

    /** isFoldableDevice:(判断是否是折叠屏手机). <br/>
     *
     * @return boolean 判断结果
     */
    public static boolean isFoldableDevice(Context context) {
        boolean first = false;
        if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            //华为折叠屏
            if (context.getPackageManager().hasSystemFeature("com.huawei.hardware.sensor.posture")) {
                // Only Huawei hardware is asked for this posture-sensor feature; other makers rely
                // on the checks in the return statement.
                first = true;
            }
        }
        if (DebugLog.isDebug()) {
            DebugLog.i("DeviceUtil", "isHwFoldableDevice#first_Result:", first, " device_backEnd#result:", DeviceBackend.getInstance().isBackEndResult());
        }
        // True if the posture feature, the backend flag, or a Build.DEVICE or Build.MODEL match in
        // the three Huawei lists holds; the backend flag is read once more here after the debug
        // log.
        return first || DeviceBackend.getInstance().isBackEndResult() || (isHuaweiTahDevice() || isHuaweiTahRliModel() || isHuaweiTxlModel());
    }

    /**
     * 判断设备是否被ROOT
     *
     * @return true表示设备被Root，false表示设备未被Root.
     */
    public static boolean isRooted() {
        String binPath = "/system/bin/";
        String sPath = "/system/xbin/";
        String dPath = "/data/local/xbin/";
        String eePath = "/data/local/bin/";
        String suStr = "su";
        // Looks for a file named su in five fixed directories and returns true at the first one
        // found; only existence is tested, not whether the file can run.
        String[] allph = {binPath, sPath, dPath, eePath, "/system/sd/xbin/"};
        for (String str : allph) {
            File fi = new File(str + suStr);
            if (fi.exists()) {
                return true;
            }
        }
        return false;

    }

    /**
     * 判断是否为低端设备
     *
     * @return true表示低端
     */
    public static boolean isLowEndDevice(Context context) {
        // Double-checked locking: the class lock is taken only while the tier is unknown, and once
        // resolveDeviceLevel returns, its result is kept for every later call.
        if (cachedLevel == null) {
            synchronized (DeviceUtil2.class) {
                if (cachedLevel == null) {
                    cachedLevel = resolveDeviceLevel(context);
                }
            }
        }
        // BAD (1) and LOW (2) are both above UNKNOWN (-1), so either tier counts as low end.
        return cachedLevel.value > DeviceLevel.UNKNOWN.value;
    }

    /**
     * 判断当前设备等级
     * @param level DeviceLevel
     * @return true表示level等级
     */
    public static boolean isDeviceLevel(Context context, DeviceLevel level) {
        // Shares cachedLevel with isLowEndDevice, so whichever of the two is called first resolves
        // the tier.
        if (cachedLevel == null) {
            synchronized (DeviceUtil2.class) {
                if (cachedLevel == null) {
                    cachedLevel = resolveDeviceLevel(context);
                }
            }
        }
        // Exact match only: asking for LOW on a device resolved as BAD returns false.
        return cachedLevel.value == level.value;
    }

    /**
     * 检测app最大可用内存是否不超过maxLimit，若不超过则认为设备达到相应级别
     *
     * @param maxLimit 内存阈值
     * @return true表示设备已经到达等级，当maxLimit==0时，一直返回false.
     */
    private static boolean isMemoryClassBelow(Context context, int maxLimit) {
        // 0表示没有内存限制
        if (maxLimit == 0) {
            return false;
        }
        // Memory class is the per-app heap limit in MB; for example, maxLimit 128 with a memory
        // class of 96 gives true, and with 192 gives false.
        int maxMem = getMemoryClass(context);
        // 若最大内存为0，应该是没读取到，这样条件依然不成立
        if (maxMem == 0) {
            return false;
        }
        return maxMem <= maxLimit;
    }

    /**
     * 检测系统内存是否不超过maxLimit，若不超过则认为设备达到相应级别
     *
     * @param maxLimit 内存阈值
     * @return true表示设备已经到达等级
     */
    private static boolean isTotalMemoryBelow(Context context, int maxLimit) {
        // 0表示没有内存限制
        if (maxLimit == 0) {
            return false;
        }
        // Compared in MB and inclusive: with maxLimit 1024, a 1024 MB device matches and a 2048 MB
        // one does not.
        long totalMemMB = getTotalMemoryMb(context);
        // 若设备总内存为0，应该是没读取到，这样条件依然不成立
        if (totalMemMB == 0) {
            return false;
        }
        return totalMemMB <= maxLimit;
    }

    public static boolean isLowMemory(Context context) {
        // Yields the platform's lowMemory flag, which is false when the query failed and the field
        // kept its default.
        ActivityManager.MemoryInfo memInfo = getMemoryInfo(context);
        return memInfo != null ? memInfo.lowMemory : false;
    }

    private static boolean isSdkIntAtMost(int maxLimit) {
        // A limit of 0 disables the check, as in the memory helpers; for example, maxLimit 21 is
        // true on API 21 and below.
        if (maxLimit == 0) {
            return false;
        }
        return Build.VERSION.SDK_INT <= maxLimit;
    }

    /**
     * 旧版的低配判断逻辑
     *
     * @return true表示运行在低配机器上
     */
    @Deprecated
    public static boolean isLowPerfDeviceOld(Context context) {
        // Stored as "sdk#totalMB#memoryClassMB"; the default "18#0#0" only tests for API 18 or
        // lower, because memory limits of 0 are switched off.
        String lowPerfCond = SharedPreferencesFactory.get(context, "low_perf_cond", "18#0#0");
        if (lowPerfCond.contains("#")) {
            int sdk = 0;
            int mm = 0;
            int al = 0;
            try {
                String tem[] = lowPerfCond.split("#");
                // Fewer than three parts leaves all limits at 0; a non-numeric part stops parsing
                // and keeps the limits read so far, so "19#x#0" gives sdk 19 with both memory
                // checks off.
                if (tem.length >= 3) {
                    sdk = Integer.parseInt(tem[0]);
                    mm = Integer.parseInt(tem[1]);
                    al = Integer.parseInt(tem[2]);
                }
            } catch (NumberFormatException e) {
                ErrorLogger.printStackTrace(e);
            }
            return isLowPerfCondition(context, sdk, mm, al);
        }
        // fixed lowPerfCond,如果设置的不是正确的文本
        SharedPreferencesFactory.set(context, "low_perf_cond", "18#0#0");
        return isLowPerfCondition(context, 18, 0, 0);
    }

    /**
     * app当前是否运行在低配机器上
     *
     * @param maxSdk    最大允许不适配的sdk版本
     * @param maxTotal  最大允许的总内存
     * @param maxMemory 允许的app可用内存
     * @return true表示运行在低配机器上
     */
    public static boolean isLowPerfCondition(Context context, int maxSdk, int maxTotal, int maxMemory) {
        // The SDK check runs first and the memory reads only if it fails; each helper returns
        // false for a limit of 0, so only enabled limits can make this true.
        return isSdkIntAtMost(maxSdk) || isTotalMemoryBelow(context, maxTotal) || isMemoryClassBelow(context, maxMemory);
    }

    private static boolean isHuaweiTahDevice() {
        boolean result = false;
        if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            String device = Build.DEVICE;
            // Compares Build.DEVICE, ignoring case, and only on Huawei hardware.
            result = ("HWTAH".equalsIgnoreCase(device) ||
                    "HWTAH-C".equalsIgnoreCase(device) ||
                    "unknownRLI".equalsIgnoreCase(device) || "unknownRHA".equalsIgnoreCase(device));
        }
        return result;
    }

    private static boolean isHuaweiTxlModel() {
        boolean result = false;
        if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            String model = Build.MODEL;
            result = ("TXL-AN00".equalsIgnoreCase(model)
                    || "TET-AN00".equalsIgnoreCase(model)
                    || "TXL-NX9".equalsIgnoreCase(model)
                    || "TET-NX9".equalsIgnoreCase(model)
                    || "TET-AL00".equalsIgnoreCase(model)
                    || "TET-AN10".equalsIgnoreCase(model));

        }
        return result;
    }


    private static boolean isHuaweiTahRliModel() {
        boolean result = false;
        if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            String model = Build.MODEL;
            result = ("TAH-AN00".equalsIgnoreCase(model)
                    || "TAH-N29".equalsIgnoreCase(model)
                    || "TAH-AN00m".equalsIgnoreCase(model)
                    || "TAH-N29m".equalsIgnoreCase(model)
                    || "RLI-AN00".equalsIgnoreCase(model)
                    || "RLI-N29".equalsIgnoreCase(model)
                    || "RHA-AN00m".equalsIgnoreCase(model)
                    || "RHA-N29m".equalsIgnoreCase(model));
        }
        return result;
    }


    private static boolean isModelInList(List<String> devices) {
        if (devices == null || devices.isEmpty()) {
            return false;
        }
        // Entries are compared with getModelName, which on MIUI can be the market name rather than
        // Build.MODEL; case is ignored and empty entries are skipped.
        String curModel = getModelName();
        for (String model : devices) {
            if (!TextUtils.isEmpty(model) && model.equalsIgnoreCase(curModel)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matchesLowEndConfig(Context context, JSONObject config) {
        if (config == null) {
            return false;
        }

        List<String> devices = new ArrayList<String>();
        // Missing keys default to 0, which switches off the SDK and total-memory checks for this
        // tier.
        int maxOsSdk = config.optInt("os_sdk_int", 0);
        int lowMemAvail = config.optInt("memory", 0);

        JSONArray jsonDevices = config.optJSONArray("devices");
        if (jsonDevices != null) {
            for (int i = 0; i < jsonDevices.length(); i++) {
                // optString turns a null or missing element into an empty string, which is then
                // dropped.
                String deviceName = jsonDevices.optString(i);
                if (!TextUtils.isEmpty(deviceName)) {
                    devices.add(deviceName);
                }
            }
        }

        // With the default "bad" config {"os_sdk_int":21,"memory":1024}, a device on API 21 or
        // lower, or with at most 1024 MB RAM, matches here.
        if (isSdkIntAtMost(maxOsSdk) || isTotalMemoryBelow(context, lowMemAvail) || isModelInList(devices)) {
            return true;
        }

        // A missing threshold defaults to Integer.MAX_VALUE, which no int exceeds, so an absent
        // key never matches.
        int adCoreStartup = config.optInt("ad_startup", Integer.MAX_VALUE);
        int noAdCoreStartup = config.optInt("no_ad_startup", Integer.MAX_VALUE);
        return adStartupLimit > adCoreStartup || noAdStartupLimit > noAdCoreStartup;
    }

    private static DeviceLevel resolveDeviceLevel(Context context) {
        // The JSON holds optional "bad" and "low" tier objects and is read from a named
        // preferences file; the default's empty "low" object matches nothing, so LOW then comes
        // only from the backend flag.
        String json = SharedPreferencesFactory.get(context, "SP_KEY_LOW_END_DEVICE_CONFIG", "{\"bad\":{\"os_sdk_int\":21,\"memory\":1024},\"low\":{}}", "low_end_device_sharePreference");
        try {
            if (!StringUtils2.isEmpty(json)) {
                JSONObject config = new JSONObject(json);

                // The order sets priority: a device that matches both tiers is reported as BAD.
                if (matchesLowEndConfig(context, config.optJSONObject("bad"))) {
                    DebugLog.log("DeviceUtil", "bad device from common switch");
                    return DeviceLevel.BAD;
                }
                if (matchesLowEndConfig(context, config.optJSONObject("low"))) {
                    DebugLog.log("DeviceUtil", "low device from common switch");
                    return DeviceLevel.LOW;
                }

                // Reached only when the config parsed and neither tier matched.
                if (DeviceBackend.getInstance().isPerfDogLow()) {
                    DebugLog.log("DeviceUtil", "low device from perf dog");
                    return DeviceLevel.LOW;
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is logged and falls through to UNKNOWN, as an empty string does.
            ErrorLogger.printStackTrace(e);
        }

        return DeviceLevel.UNKNOWN;
    }


    /**
     * 已分配剩余内存空间. <br/>
     *
     * @return 剩余内存
     */
    public static long getFreeJavaHeap() {
        long totalLeftMemory = 0;
        // Bytes the heap can still grow by before reaching its ceiling; free space inside the heap
        // already allocated is not counted. For example, a max of 256 MB and a total of 100 MB
        // gives 156 MB in bytes.
        totalLeftMemory = Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory();

        return totalLeftMemory;
    }

    /**
     * getBatteryStatus:(获取电池状态). <br/>
     *
     * @return BatteryStatus 详细的电池状态类
     */
    public static BatteryStatus getBatteryStatus(Context context) {
        BatteryStatus st = null;
        Intent batteryInfoIntent;
        try {
            // Passing a null receiver with ACTION_BATTERY_CHANGED asks for the last sticky battery
            // intent; a null intent or a RuntimeException gives a null result.
            batteryInfoIntent = CompatUtil.registerReceiver(context, null,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

            if (null == batteryInfoIntent) {
                return st;
            }
        } catch (RuntimeException re) {
            return st;
        }

        st = new BatteryStatus();
        // Missing extras read as 0, so a scale of 0 means the broadcast carried no scale; the
        // charge fraction is level divided by scale.
        st.level = batteryInfoIntent.getIntExtra("level", 0);
        st.scale = batteryInfoIntent.getIntExtra("scale", 0);
        st.status = batteryInfoIntent.getIntExtra("status", 0);

        return st;
    }

    public static String getBoard() {
        return Build.BOARD;
    }

    /**
     * 获取设备标识符. <br/>
     *
     * @return 设备标识符
     */
    @SuppressLint("WrongConstant")
    public static String getDeviceId(Context context) {
        return PrivacyApi.getCachedDeviceId(context);
    }

    /**
     * getDevice 设备名称
     *
     * @return 设备名称
     */
    public static String getDevice() {
        return Build.DEVICE;
    }

    /** getManufacturerAndModel:(获得设备制造商和机型). 如:小米 MI 2SC，返回 Xiaomi-MI 2SC
     *
     * @return 返回制造商和机型
     */
    public static String getManufacturerAndModel() {
        // For example, "Xiaomi-" followed by getModelName, which on MIUI may be the market name.
        return Build.MANUFACTURER + "-" + getModelName();
    }

    /**
     * getMemoryClass:(最大可使用内存，单位M). <br/>
     *
     * @return int 内存大小
     */
    @SuppressLint("WrongConstant")
    private static int getMemoryClass(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int maxMemEachApp = 0;
        if (manager != null) {
            // Stays 0 when the service is unavailable, and the memory checks treat 0 as unknown.
            maxMemEachApp = manager.getMemoryClass();
        }

        return maxMemEachApp;
    }

    /**
     * 获取phoneId.
     *
     * @return 手机Id
     */
    @SuppressLint({"MissingPermission", "WrongConstant"})
    public static String getPhoneId(Context context) {
        return DeviceIds.getDeviceId(context);
    }

    @SuppressLint("MissingPermission")
    public static String getDeviceSerial(Context context) {
        return DeviceIds.getDeviceName(context);
    }

    private static String getMacByInterface(Context context, String intfName) throws SocketException {
        return PrivacyApi.getWhiteMacSafe(context, intfName);
    }

    /**
     * 获得手机设备Mac地址
     *
     * @return mac地址
     */
    @SuppressLint({"MissingPermission", "WrongConstant"})
    public static String getMacAddress(Context context) {
        // With privacy blocking on, no lookup is made and "" is returned.
        if (PrivacyApi.isPrivacyBlocked(context)) {
            return "";
        } else {
            String macAddress = "";
            // On API 23 and later the per-interface lookup is tried first and the Wi-Fi lookup is
            // the fallback; below that the order is reversed. An empty result or one found in
            // PrivacyApi.invalidMacs triggers the fallback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                macAddress = getMacByConfig(context);
                if (DebugLog.isDebug()) {
                    DebugLog.i("DeviceUtil", "getMacAddress_first#getMacByConfig:", macAddress);
                }
                if (TextUtils.isEmpty(macAddress) || PrivacyApi.invalidMacs.contains(macAddress)) {
                    macAddress = PrivacyApi.getWifiMacSafe(context);
                }


            } else {
                macAddress = PrivacyApi.getWifiMacSafe(context);
                if (DebugLog.isDebug()) {
                    DebugLog.i("DeviceUtil", "getMacAddress_first#getPhWifiMac:", macAddress);
                }
                if (TextUtils.isEmpty(macAddress) || PrivacyApi.invalidMacs.contains(macAddress)) {
                    macAddress = getMacByConfig(context);
                }
            }

            // The fallback may return null, so the value is normalised and callers always get a
            // string.
            if (macAddress == null) {
                macAddress = "";
            }
            return macAddress;
        }
    }

    private static String getMacByConfig(Context context) {
        try {
            String wlan0 = "wlan0";
            // Tries wlan0 first and eth0 only when wlan0 gives nothing; I/O and runtime errors
            // yield "".
            String mac = getMacByInterface(context, wlan0);
            DebugLog.v("DeviceUtil", "getMacByConfig:", mac);
            if (TextUtils.isEmpty(mac)) {
                String eth0 = "eth0";
                mac = getMacByInterface(context, eth0);
                DebugLog.v("DeviceUtil", "getMacByConfig2:", mac);
            }
            return mac;
        } catch (IOException e) {
            return "";
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * getManufacturerAndProduct 获得设备和产品的制造商信息
     *
     * @return 设备和产品的制造商信息
     */
    public static String getManufacturerAndProduct() {
        return Build.MANUFACTURER + "-" + Build.PRODUCT;
    }

    /**
     * getMarketName
     * 手机市场名
     *
     * @return String
     */
    public static String getMarketName() {
        if (!TextUtils.isEmpty(cachedMarketName)) {
            return cachedMarketName;
        } else {
            // Picks the property that holds the retail name for some vendors; Xiaomi, Google,
            // Samsung, Meizu and any vendor not listed use ro.product.model. If Build.MANUFACTURER
            // is empty nothing is looked up and the current cache, null on the first call, is
            // returned.
            String manufacturerName = Build.MANUFACTURER;
            if (!TextUtils.isEmpty(manufacturerName)) {
                String fetchKey = "ro.product.model";
                if (manufacturerName.equalsIgnoreCase("Xiaomi")) {
                    fetchKey = "ro.product.model";
                } else if (manufacturerName.equalsIgnoreCase("Google")) {
                    fetchKey = "ro.product.model";
                } else if (!manufacturerName.equalsIgnoreCase("samsung") && !manufacturerName.equalsIgnoreCase("Meizu")) {
                    if (manufacturerName.equalsIgnoreCase("OPPO")) {
                        fetchKey = "ro.oppo.market.name";
                    } else if (manufacturerName.equalsIgnoreCase("vivo")) {
                        fetchKey = "ro.vivo.market.name";
                    } else if (manufacturerName.equalsIgnoreCase("HUAWEI")) {
                        fetchKey = "ro.config.marketing_name";
                    } else if (manufacturerName.equalsIgnoreCase("Lenovo")) {
                        fetchKey = "ro.product.display";
                    } else if (manufacturerName.equalsIgnoreCase("Sony")) {
                        fetchKey = "ro.semc.product.name";
                    }
                } else {
                    fetchKey = "ro.product.model";
                }
                // getSystemProperty returns "" on failure, and an empty value is looked up again
                // on the next call.
                cachedMarketName = getSystemProperty(fetchKey);
            }
            return cachedMarketName;
        }
    }

    /**
     * 获取 ActivityManager.MemoryInfo 对象. <br/>
     *
     * @return 内存信息
     */
    @SuppressLint("WrongConstant")
    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // This object is returned even when the query throws, in which case its fields keep their
        // defaults, such as totalMem 0 and lowMemory false.
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        try {
            manager.getMemoryInfo(memInfo);
        } catch (RuntimeException e) {
            ExceptionUtils.printStackTrace(e);
        }

        return memInfo;
    }

    public static String getModelName() {
        if (modelCached) {
            return cachedModel;
        }

        // On MIUI the two-argument SystemProperties.get is used with "" as the default:
        // ro.product.marketname is read first, then ro.product.model if that is empty; other ROMs
        // use Build.MODEL.
        if (RomInfo.isMiuiRom()) {
            try {
                Class c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class, String.class);

                String miMarketName = "ro.product.marketname";
                String fetchKey = "ro.product.model";

                String defaultValue = "";
                cachedModel = (String) (m.invoke(c, miMarketName, defaultValue));
                if (TextUtils.isEmpty(cachedModel)) {
                    cachedModel = (String) (m.invoke(c, fetchKey, defaultValue));
                }
            } catch (InvocationTargetException ignored) {
                // A reflection failure leaves cachedModel unchanged, "" on the first call, and
                // that value is then cached.
                ExceptionUtils.printStackTrace(ignored);
            } catch (NoSuchMethodException ignored) {
                ExceptionUtils.printStackTrace(ignored);
            } catch (IllegalAccessException ignored) {
                ExceptionUtils.printStackTrace(ignored);
            } catch (ClassNotFoundException ignored) {
                ExceptionUtils.printStackTrace(ignored);
            }
        } else {
            cachedModel = Build.MODEL;
        }
        if (cachedModel == null) {
            cachedModel = "";
        }
        // Set even after a failure, so the lookup is not repeated for the rest of the process.
        modelCached = true;

        return cachedModel;
    }

    /**
     * getOsVersion 获得操作系统版本名(例如，2.3)
     *
     * @return 操作系统版本名
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * getProduct 系统内部名
     *
     * @return 系统内部名
     */
    public static String getProduct() {
        return Build.PRODUCT;
    }

    /**
     * 屏幕是否宽色域
     *
     * @param context the context
     * @return int -4:获取异常,-1:参数Context为空,0:非宽色域,1:宽色域
     */
    public static int getWideColorGamutConfig(Context context) {
        // Codes: -1 for a null context, 0 below API 26 or when the screen is not wide gamut, 1 for
        // wide gamut, and -4 if the query throws.
        if (context == null) {
            return -1;
        }
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                result = context.getResources().getConfiguration().isScreenWideColorGamut() ? 1 : 0;
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
                result = -4;
            }
        }
        return result;
    }

    /**
     * getSystemProperty 获取系统对应字段的值.
     *
     * @param propertiesName 多指“ro.product.brand”这种与系统相关的字段
     * @return 指定字串的特定的类别的属性.
     */
    private static String getSystemProperty(String propertiesName) {
        if (TextUtils.isEmpty(propertiesName)) {
            // A null or empty name returns "" without any reflection.
            return "";
        }
        String properties = "";
        try {
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            // Uses the one-argument get; accessibility is switched on only around the call, and
            // any exception gives "".
            Method method = spClz.getDeclaredMethod("get", String.class);
            method.setAccessible(true);
            properties = (String) method.invoke(spClz, propertiesName);
            DebugLog.d("DeviceUtil", " get SystemProperties propertiesName: ", propertiesName, ", properties : " + properties);
            method.setAccessible(false);
        } catch (Exception e) {
            DebugLog.d("DeviceUtil", " get SystemProperties Exception!");
            e.printStackTrace();
            return "";
        }
        return properties;
    }

    /**
     * 设备的总内存大小，单位M.
     *
     * @return 内存大小
     */
    public static long getTotalMemoryMb(Context context) {
        // A positive cached value is returned directly; 0 triggers a fresh read.
        if (cachedTotalMemory > 0) {
            return cachedTotalMemory;
        }

        ActivityManager.MemoryInfo memInfo = getMemoryInfo(context);
        if (memInfo != null) {
            // totalMem is in bytes; for example, 4294967296 / 1024 / 1024 = 4096 MB.
            cachedTotalMemory = memInfo.totalMem / 1024L / 1024L;
        } else {
            // Reads the first line of /proc/meminfo, e.g. "MemTotal: 3875112 kB", takes the second
            // whitespace-separated token in kB and divides by 1024, giving 3784 MB.
            BufferedReader br = null;
            FileReader fr = null;
            try {
                fr = new FileReader("/proc/meminfo");
                br = new BufferedReader(fr, 8192);
                String line = br.readLine();

                long memKb = Long.valueOf(line.split("\\s+")[1]);
                cachedTotalMemory = (int) (memKb / 1024);
            } catch (IOException e) {
                ErrorLogger.printStackTrace(e);
            } finally {
                IoUtils.closeQuietly(br);
                IoUtils.closeQuietly(fr);
            }
        }

        return cachedTotalMemory;
    }

    /**
     * getSystemInfo 获取系统信息
     * Android 6.0.1-Sony-F3112(Sony F3112)
     *
     * @return 系统信息
     */
    public static String getSystemInfo() {
        // No space follows "Android": version "6.0.1", manufacturer "Sony", product "F3112" and
        // model "F3112" give "Android6.0.1-Sony-F3112(F3112)".
        return "Android" +
                getOsVersion() +
                "-" +
                getManufacturerAndProduct() +
                "(" +
                getModelName() +
                ")";
    }

    /** The user agent sent with requests: the system info string above. */
    public static String getUserAgent() {
        return getSystemInfo();
    }

    /**
     * Codes: -1 for a null context, -2 when there is no window manager, -3 when there is no
     * default display, -4 if the query throws, otherwise 1 for wide gamut or 0 (also below API
     * 26).
     */
    public static int getDisplayWideColorGamut(Context context) {
        if (context == null) {
            return -1;
        }
        WindowManager manager = null;
        try {
            manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        if (manager == null) {
            return -2;
        }
        Display d = manager.getDefaultDisplay();
        if (d == null) {
            return -3;
        }
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                result = d.isWideColorGamut() ? 1 : 0;
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
                result = -4;
            }
        }
        return result;

    }

    /**
     * 设备等级
     */
    public enum DeviceLevel {

        /**
         * Only value is compared: isLowEndDevice treats anything above UNKNOWN's -1 as low end,
         * and isDeviceLevel needs an exact match.
         */
        LOW(2),
        BAD(1),
        UNKNOWN(-1);

        int value;

        DeviceLevel(int value) {
            this.value = value;
        }
    }

    /**
     * isOhosFamanagerInstalled:(判断OHOS兼容层是否安装). <br/>
     *
     * @param context 参数Context
     * @return boolean 参数true表示已安装兼容层，否则...
     */
    public static boolean isOhosFamanagerInstalled(Context context) {
        if (ohosFamanagerInstalled == null) {
            // The package check runs only while the field is null; after it succeeds, the stored
            // answer is returned.
            try {
                ohosFamanagerInstalled = PackageUtils.isPackageInstalled(context, "com.huawei.ohos.famanager");
            } catch ( Throwable e) {
                //ignore
            }
        }
        return ohosFamanagerInstalled;
    }
    /**
     * Raw extras from the battery broadcast: level out of scale, and status as the platform code.
     */
    public static class BatteryStatus {
        public int level;
        public int scale;
        public int status;

        @Override
        public String toString() {
            // For example, level 50, scale 100 and status 2 print as "l=50,sc=100,st=2".
            return "l=" + this.level + ",sc=" + this.scale + ",st=" + this.status;
        }
    }
    public static class DeviceUtilHook {


     /**
      * Package-private entry used by isHarmony; it logs which branch ran.
      */
     static boolean callOriginal(Context context) {

            // Until the license is confirmed, no Harmony detection runs at all, including the
            // package lookup.
            if (LicenseManager.hasConfirmed()) {
                Logger2.info("DeviceUtilHook", "Origin.call");
                return isHarmonyDevice(context);
            } else {
                Logger2.info("DeviceUtilHook", "Return false");
                return false;
            }
        }
    }
}
