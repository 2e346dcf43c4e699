/*
 * Detects the four vendor ROMs named by the isXxxRom methods and reports ROM version strings and
 * 5G support. It reads system properties by reflection on android.os.SystemProperties and falls
 * back on Build.BRAND. Each vendor 5G check runs at most once per process, because its answer is
 * memoized in a static int: -1 means not yet checked, 1 supported and 0 not. get5gState combines
 * the vendor checks, and the version getters return an empty string when their ROM is not
 * detected.
 */
package device;

import android.os.Build;
import android.text.TextUtils;

import com.velreren.baselib.utils.ErrorLogger;
import com.velreren.baselib.utils.NumberUtils;
import com.velreren.baselib.utils.StringUtils2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.velreren.basecore.utils.ExceptionUtils;

public class RomInfo {


    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    private static String getBrand() {
        return StringUtils2.toStr(Build.BRAND);
    }

    /**
     * 1代表命中  0 代表未命中
     */
    private static int vivoNrCache = -1;

    /**
     * Yields an empty string on a non-EMUI device, and also on a huawei-brand device whose
     * property is unset.
     */
    public static String getEmuiVersion() {
        return isEmuiRom() ? getSystemProperty("ro.build.version.emui", "") : "";
    }

    /**
     * Checks run in a fixed order and the first detected ROM wins, so a device matching several is
     * reported as the earliest. The method returns "" when none match and "unknown" only if an
     * exception escapes.
     */
    public static String getRomVersion() {
        try {
            if (isEmuiRom()) {
                return getEmuiVersion();
            } else if (isMiuiRom()) {
                return getMiuiVersion();
            } else if (isOppoRom()) {
                return getOppoVersion();
            } else if (isVivoRom()) {
                return getVivoVersion();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "unknown";
        }
        return "";
    }

    public static String getMiuiVersion() {
        return isMiuiRom() ? getSystemProperty("ro.miui.ui.version.name", "") : "";
    }

    public static String getOppoVersion() {
        return getSystemProperty("ro.build.version.opporom", "");
    }

    /**
     * android.os.SystemProperties is not part of the public SDK, so its static get(key, def) is
     * looked up and invoked by reflection, passing the class as the ignored receiver. Every
     * failure is logged and defValue is returned, so callers never see an exception from here.
     */
    public static String getSystemProperty(String key, String defValue) {
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getMethod("get", String.class, String.class);
            return (String) get.invoke(clz, key, defValue);
        } catch (NoSuchMethodException e) {
            ErrorLogger.log(e);
        } catch (IllegalAccessException e) {
            ErrorLogger.log(e);
        } catch (InvocationTargetException e) {
            ErrorLogger.log(e);
        } catch (ClassNotFoundException e) {
            ErrorLogger.log(e);
        } catch (Exception e){
            ErrorLogger.log(e);
        }
        return defValue;
    }

    public static String getVivoVersion() {
        return getSystemProperty("ro.vivo.os.version", "");
    }

    /**
     * The ROM counts as EMUI when the property is non-empty or the brand is "huawei", ignoring
     * case. A brand of "honor" alone does not qualify.
     */
    public static boolean isEmuiRom() {
        return !TextUtils.isEmpty(getSystemProperty("ro.build.version.emui", "")) || isHuaweiBrand();
    }

    public static boolean isHuaweiBrand() {
        return getBrand().equalsIgnoreCase("huawei");
    }

    // 判断是否支持 NR 华为手机
    private static boolean checkHwNrSupported() {
        // Loads the vendor telephony class, creates it through its no-arg constructor and calls
        // isNrSupported on that instance. Any of the caught reflection failures makes the answer
        // false.
        try {
            Class<?> hwTelephonyManagerClass = Class.forName("android.telephony.HwTelephonyManager");
            Method isNrSupported = hwTelephonyManagerClass.getMethod("isNrSupported");
            Object hwTelephonyManager = hwTelephonyManagerClass.newInstance();
            return (boolean) isNrSupported.invoke(hwTelephonyManager);
        } catch (java.lang.NoSuchMethodException e) {
            ExceptionUtils.printStackTrace(e);
        } catch (IllegalAccessException e) {
            ExceptionUtils.printStackTrace(e);
        } catch (InvocationTargetException e) {
            ExceptionUtils.printStackTrace(e);
        } catch (ClassNotFoundException e) {
            ExceptionUtils.printStackTrace(e);
        } catch (InstantiationException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return false;
    }

    private static int hwNrCache = -1;

    /**
     * The first call stores the reflective answer in hwNrCache, so later calls skip reflection.
     */
    public static boolean isHwNrSupported() {
        if (hwNrCache == -1) {
            if (checkHwNrSupported()) {
                hwNrCache = 1;
            } else {
                hwNrCache = 0;
            }
        }
        return hwNrCache == 1;
    }

    public static boolean isHonorBrand() {
        return getBrand().equalsIgnoreCase("honor");
    }

    public static boolean isMiuiRom() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name", "")) || isXiaomiBrand();
    }

    /**
     * 判断Miui版本是否不低于指定版本
     *
     * @param expect 指定的版本
     * @return 版本号不低于 expect 时返回 true
     */
    public static boolean isMiuiVersionAtLeast(int expect) {
        // For example, "V12" drops its first character to "12" and parses to 12, so
        // isMiuiVersionAtLeast(10) is true. An empty version name leaves v at 0.
        String version = getMiuiVersion();
        int v = 0;
        if (!TextUtils.isEmpty(version)) {
            v = StringUtils2.parseInt(version.substring(1), 0);
        }
        // 去掉版本名的首字符后按整数比较
        return v >= expect;
    }

    public static boolean isXiaomiBrand() {
        return getBrand().equalsIgnoreCase("xiaomi");
    }

    /**
     * 检查小米机型是否支持5G
     * 指定机型或 ro.vendor.radio.5g 大于0时视为支持
     */
    public static boolean checkXiaomi5gDevice() {
        // 先判断是否支持
        int ro5g = NumberUtils.parseInt(getSystemProperty("ro.vendor.radio.5g", "0"), 0);
        // A listed model name returns true even when ro.vendor.radio.5g is missing; a missing
        // property reads as "0" and counts as unsupported.
        String modelName = DeviceUtil2.getModelName();
        //如果硬件支持 10, 10Pro, K30 直接认为支持
        if ("MI 10".equalsIgnoreCase(modelName) || "MI 10 Pro".equalsIgnoreCase(modelName) || "Redmi K30 5G".equalsIgnoreCase(modelName)) {
            return true;
        }
        // MI9 Pro 5G 同样视为支持
        else if ("MI9 Pro 5G".equalsIgnoreCase(modelName)) {
            return true;
        }
        // 再判断特征属性
        return ro5g > 0;
    }

    private static int xiaomiNrCache = -1;

    /**
     * Memoizes checkXiaomi5gDevice in xiaomiNrCache, so the property read and the model match
     * happen once.
     */
    public static boolean isXiaomi5gSupported() {
        if (xiaomiNrCache == -1) {
            if (checkXiaomi5gDevice()) {
                xiaomiNrCache = 1;
            } else {
                xiaomiNrCache = 0;
            }
        }
        return xiaomiNrCache == 1;
    }

    public static boolean isOppoRom() {
        return !TextUtils.isEmpty(getSystemProperty("ro.build.version.opporom", "")) || isOppoBrand();
    }

    public static boolean isOppoBrand() {
        return getBrand().equalsIgnoreCase("oppo");
    }

    /**
     * Checks run in the order vivo, EMUI, MIUI, and the first ROM whose 5G check passes sets 1. An
     * OPPO ROM or any other ROM always yields 0, as does an exception caught below.
     */
    public static int get5gState() {
        // 0 代表当前的系统不可判定是否支持5G
        // 1 代表支持5G
        int ver = 0;
        try {
            if (isVivoRom() && isVivo5gSupported()) {
                ver = 1;
            } else if (isEmuiRom() && isHwNrSupported()) {
                ver = 1;
            } else if (isMiuiRom() && isXiaomi5gSupported()) {
                ver = 1;
            }
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        return ver;
    }

    public static boolean isVivoRom() {
        return !TextUtils.isEmpty(getSystemProperty("ro.vivo.os.version", "")) || isVivoBrand();
    }

    public static boolean isVivoBrand() {
        return getBrand().equalsIgnoreCase("vivo");
    }

    /**
     * Either property equal to "1" counts as support. The result is stored in vivoNrCache, the
     * same field isVivo5gSupported reads.
     */
    public static boolean checkVivo5gProp() {
        if (vivoNrCache == -1) {
            String boot_sdx50m = getSystemProperty("ro.boot.sdx50m", "");
            String vivo_5g_support = getSystemProperty("persist.radio.vivo.fiveg", "");
            if ("1".equals(boot_sdx50m) || "1".equals(vivo_5g_support)) {
                vivoNrCache = 1;
            } else {
                vivoNrCache = 0;
            }
        }
        return vivoNrCache == 1;
    }

    /**
     * 是否支持5g
     */
    public static boolean isVivo5gSupported() {
        // checkVivo5gProp already fills vivoNrCache, so after the first call of either method both
        // return the cached value.
        if (vivoNrCache == -1) {
            if (checkVivo5gProp()) {
                vivoNrCache = 1;
            } else {
                vivoNrCache = 0;
            }
        }
        return vivoNrCache == 1;
    }

}
