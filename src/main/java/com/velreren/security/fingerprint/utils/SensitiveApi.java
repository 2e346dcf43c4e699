/*
 * Central access point for device, package and environment data used by the fingerprint SDK. Most
 * getters call init() and then delegate to the chosen SensitiveInterface. init() picks a TV or
 * default implementation once, based on FingerPrintState.params. Failures are logged and replaced
 * with an empty string, false or null. Other methods wrap static detectors, cloud config lookups
 * or fixed values. Package info lookups are memoised in packageInfoCache.
 */
package com.velreren.security.fingerprint.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import androidx.annotation.Keep;

import cloudconfig.CloudConfigHolder;

import security.BatteryUtil;
import security.DefaultSensitiveImpl;
import security.HookDetector;
import security.LocalDfpProvider;
import security.MultiResultProvider;
import security.RiskAppScanner;
import security.SensitiveInterface;
import security.TvSensitiveImpl;

import com.velreren.security.fingerprint.FingerPrintManager;
import com.velreren.security.fingerprint.wrapper.log.FpDebugLog;

import java.net.NetworkInterface;
import java.util.HashMap;
import java.util.Map;

import device.DeviceUtil2;

import settings.FingerPrintConfig;

import state.FingerPrintState;

@Keep
public class SensitiveApi {

    /**
     * Caches getPhPkgInfo results by package name. A null result is stored too, so a missing
     * package is not queried again. This is a plain HashMap with no locking.
     */
    public final static Map<String, PackageInfo> packageInfoCache = new HashMap<>();
    /**
     * Stays null until some method calls init().
     */
    public static SensitiveInterface sensitiveInterface;


    /**
     * The TV flag is read only on the first call; later changes to it do not switch the
     * implementation.
     */
    public static void init() {
        if (sensitiveInterface == null) {
            if (FingerPrintState.params.isTv()) {
                sensitiveInterface = new TvSensitiveImpl();
            } else {
                SensitiveApi.sensitiveInterface = new DefaultSensitiveImpl();
            }
        }
    }

    public static String isTv(Context context) {
        if (FingerPrintState.params.isTv()) {
            return "is_tv";
        } else {
            return "no_tv";
        }
    }

    public static String getEth0Wlan0MacAddress(Context context) {
        String retValue = "02:00:00:00:00:00";
        init();

        try {
            return retValue.toLowerCase();
        } catch (Throwable e) {
            FpDebugLog.log(e.toString());
        }

        return retValue;
    }

    public static String getHardwareAddress(Context context, NetworkInterface networkInterface) {
        String retValue = "";
        try {
            init();
        } catch (Throwable e) {
            FpDebugLog.log(e.toString());
        }

        return retValue;
    }

    public static boolean getApplicationInfoDebuggable(Context context) {
        try {
            // Tests the FLAG_DEBUGGABLE bit in the application flags; any exception counts as not
            // debuggable.
            return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean getBuildConfigDebug() {
        return false;
    }

    public static String getAndroidID(Context context) {
        String retValue = "";
        try {
            init();
            retValue = sensitiveInterface.getAndroidId(context);
        } catch (Throwable e) {
            FpDebugLog.log(e.toString());
        }

        return retValue;
    }

    /**
     * True only on non-TV devices where the voltage code string is exactly "1000.0" and the
     * battery intent's voltage extra equals 10000. A missing intent or extra (default -1) gives
     * false.
     */
    public static boolean getBatteryInfoForEmu(Context context) {
        try {
            if (!FingerPrintState.params.isTv()) {
                if (BatteryUtil.getVoltageCode(context).equals("1000.0")) {
                    Intent batteryIntent = BatteryUtil.getBatteryIntent(context);
                    return batteryIntent != null && batteryIntent.getIntExtra("voltage", -1) == 10000;
                }
            }
            return false;
        } catch (Throwable e) {
            FpDebugLog.log(e.toString());
            return false;
        }
    }

    public static String getDeviceId(Context context) {
        String retValue = "";
        try {
            init();
            retValue = sensitiveInterface.getDeviceId(context);
        } catch (Throwable e) {
            FpDebugLog.log(e.toString());
        }

        return retValue;
    }

    public static String getWifiListString(Context context) {
        String retValue = "";
        try {
            init();
            retValue = sensitiveInterface.getWifiListString(context);
        } catch (Throwable e) {
            FpDebugLog.log(e.toString());
        }

        return retValue;
    }

    /**
     * Returns the same cached fingerprint that pingbacks report in diy_dfp.
     */
    public static String getDfp(Context context) {
        String retValue = "";
        try {
            retValue = FingerPrintManager.getInstance().realGetCache(context);
        } catch (Throwable e) {
            FpDebugLog.log(e.toString());
        }

        return retValue;
    }

    public static String getLocalDfp(Context context) {
        try {
            return LocalDfpProvider.provide(context);
        } catch (Throwable e) {
            FpDebugLog.log(e.toString());
            return "";
        }
    }

    public static String getSimSerialNumber(Context context) {
        try {
            init();
            return sensitiveInterface.getSimSerialNumber(context);
        } catch (Throwable e) {
            FpDebugLog.log(e.toString());
            return "";
        }
    }

    public static String getSubscriberId(Context context) {
        try {
            init();
            return sensitiveInterface.getSubscriberId(context);
        } catch (Throwable e) {
            FpDebugLog.log(e.toString());
            return "";
        }
    }

    public static PackageInfo getPhPkgInfo(Context context, String packageName) {
        try {
            // Uses containsKey rather than a null check, so cached nulls are returned directly.
            // Exceptions are not cached, so a failed lookup is tried again next time.
            if (packageInfoCache.containsKey(packageName)) {
                return packageInfoCache.get(packageName);
            }

            init();
            PackageInfo packageInfo = sensitiveInterface.getPackageInfo(context, packageName);
            packageInfoCache.put(packageName, packageInfo);
            return packageInfo;

        } catch (Throwable e) {
            FpDebugLog.log(e.toString());
        }

        return null;
    }

    public static String getRiskAppV2(Context context) {
        try {
            return RiskAppScanner.scan(context);
        } catch (Throwable e) {
            FpDebugLog.log(e.toString());
            return "";
        }
    }

    public static String getMultiResult(Context context) {
        try {
            // Creates the shared provider on first use. The check is repeated inside the class
            // lock so that two first callers do not both construct it.
            if (MultiResultProvider.instance == null) {
                synchronized (MultiResultProvider.class) {
                    if (MultiResultProvider.instance == null) {
                        MultiResultProvider.instance = new MultiResultProvider();
                    }
                }
            }
            return MultiResultProvider.instance.getResult(context);
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Unlike most getters, this method and the two below have no try/catch, so exceptions from the
     * package check or the implementation reach the caller.
     */
    public static String getDhcpDns(Context context) {
        init();
        if (FingerPrintConfig.isPackageExcluded(context.getPackageName())) {
            return "";
        }

        // A TV device gets the implementation's value; every other device gets the literal
        // "no_tv".
        return FingerPrintState.params.isTv() ? sensitiveInterface.getDhcpDns() : "no_tv";
    }

    /**
     * No exclusion check here; the call reaches the implementation on every device type.
     */
    public static String getBssidAndSsid(Context context) {
        init();
        return sensitiveInterface.getBssidAndSsid();
    }

    public static String getIpAddress(Context context) {
        init();
        if (FingerPrintConfig.isPackageExcluded(context.getPackageName())) {
            return "";
        }

        return FingerPrintState.params.isTv() ? sensitiveInterface.getIpAddress() : "no_tv";
    }

    public static boolean isLicensed() {
        init();
        return sensitiveInterface.isLicensed();
    }

    public static String getJavaSdkVersion(Context context) {
        // Matches the diy_sdk_version sent in pingbacks.
        return "2.6.6";
    }

    public static String getOfsValue(String key) {
        try {
            FpDebugLog.log("java getOfsValue:" + key);

            // This key is answered locally as "success" without looking at cloud config.
            if (key.equals("thisFeatureCanRun")) {
                return "success";
            }

            // Otherwise the value comes from the cloud item for that key. Missing config, items or
            // item give an empty string, as does a null key, whose equals call above throws.
            if (CloudConfigHolder.ofsConfig != null && CloudConfigHolder.ofsConfig.items != null
                    && CloudConfigHolder.ofsConfig.items.get(key) != null) {
                return CloudConfigHolder.ofsConfig.items.get(key).value;
            }
        } catch (Throwable e) {
            // ignore
        }
        return "";
    }

    public static boolean hasCloudConfig() {
        try {
            // Only tests whether the OFS config has been loaded, not whether it has items.
            return CloudConfigHolder.ofsConfig != null;
        } catch (Throwable e) {
            return false;
        }
    }

    public static String getHookResult(Context context) {
        try {
            return HookDetector.detect(context);
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getRootResult(Context context) {
        try {
            // Returns "1" for rooted and "0" for not rooted, or an empty string if the check
            // throws.
            return DeviceUtil2.isRooted() ? "1" : "0";
        } catch (Throwable e) {
            return "";
        }
    }
}
