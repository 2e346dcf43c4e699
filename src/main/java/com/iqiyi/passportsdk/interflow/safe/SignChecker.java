package com.iqiyi.passportsdk.interflow.safe;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.iqiyi.passportsdk.interflow.core.CallerInfo;
import com.iqiyi.psdk.base.utils.PBUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The apps allowed to log in through this app, by package and the MD5 of their signature.
 */
public class SignChecker {
    private static final Map<String, CallerInfo> CALLERS = new ConcurrentHashMap<>();
    private static volatile boolean sSkipCheckSign;

    /** The server's list: entries of package, sign, app name and icon. */
    public static void setAuthorizedCallers(JSONArray callers) {
        if (callers == null) {
            return;
        }
        for (int i = 0; i < callers.length(); i++) {
            JSONObject item = callers.optJSONObject(i);
            if (item == null || item.optString("package").isEmpty()) {
                continue;
            }
            CallerInfo info = new CallerInfo();
            info.callerPackageName = item.optString("package");
            info.key = item.optString("sign");
            info.appName = item.optString("appName");
            info.icon = item.optString("icon");
            CALLERS.put(info.callerPackageName, info);
        }
    }

    public static void addAuthorizedCaller(String packageName, String sign) {
        CallerInfo info = CALLERS.get(packageName);
        if (info == null) {
            info = new CallerInfo();
            info.callerPackageName = packageName;
            CALLERS.put(packageName, info);
        }
        info.key = sign;
    }

    /** The allowed apps by package. */
    public static Map<String, CallerInfo> getCallers() {
        return CALLERS;
    }

    public static CallerInfo getCallerInfo(String packageName) {
        return packageName == null ? null : CALLERS.get(packageName);
    }

    /** A debug switch: every caller passes. */
    public static void setSkipCheckSign(boolean skip) {
        sSkipCheckSign = skip;
    }

    static boolean isSkipCheckSign() {
        return sSkipCheckSign;
    }

    /** The MD5 of the first signature of the package, or "" when it is not installed. */
    @SuppressWarnings("deprecation")
    public static String getPackageSign(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            return PBUtils.md5(signatures[0].toCharsString());
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return "";
        }
    }
}
