/*
 * Static helpers used across the SDK: dp-to-pixel conversion, color parsing, Intent extra reads
 * that return a fallback instead of throwing, string emptiness checks and URL coding, device and
 * app details, MD5 hex digests, query-string appending and process-name lookup. The methods keep
 * no shared state. isEmpty, which treats the text "null" as empty, sits under the URL coding
 * helpers and the device-name fallback. PB.app() supplies app resources when no Context is passed.
 */
package com.iqiyi.psdk.base.utils;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.iqiyi.psdk.base.PB;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.List;

public class PBUtils {

    private static final String TAG = "PBUtils";
    /**
     * Each '|' is replaced by '.', turning the three segments into the dotted package name that
     * isPpsPackage compares against.
     */
    public static final String PPS_PACKAGE_NAME = "tv|pps|mobile".replace('|','.');

    /**
     * A null context falls back to the overload below; otherwise pixels = dp × density rounded by
     * adding 0.5 before truncating, e.g. 10dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dip2px(@Nullable Context context, float dpValue) {
        if (context == null) {
            return dip2px(dpValue);
        }
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }


    public static int dip2px(float dpValue) {
        // Starts from system resources and switches to the app's resources when PB.app() is set,
        // so the conversion still works before the app is registered.
        Resources res = Resources.getSystem();
        if (PB.app() != null) {
            res = PB.app().getResources();
        }
        float density = res.getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    public static int parseColor(String color) { return parseColor(color, 0); }


    /**
     * Null or empty input skips parsing; text that Color.parseColor rejects, such as "#zz", throws
     * and is caught, so both cases return defaultValue.
     */
    public static int parseColor(String color, int defaultValue) {
        try {
            if (!TextUtils.isEmpty(color))
            return Color.parseColor(color);
        } catch (Exception ignore) {

        }
        return defaultValue;
    }

    /**
     * The Intent extra getters below catch any exception, including the NullPointerException from
     * a null intent, log it and return null or the caller's default.
     */
    public static Bundle getBundleExtra(Intent intent, String key) {
        Bundle bundle;
        try {
            bundle = intent.getBundleExtra(key);
        } catch (Exception e) {
            bundle = null;
            PBLog.d("getBooleanExtra", e.getMessage());
        }
        return bundle;
    }

    public static String getStringExtra(Intent intent, String key) {
        String value;
        try {
            value = intent.getStringExtra(key);
        } catch (Exception e) {
            value = null;
            PBLog.d("getStringExtra", e.getMessage());
        }
        return value;
    }

    public static boolean getBooleanExtra(Intent intent, String key, boolean defaultValue) {
        try {
            // Reuses the parameter as the result, so a failed read returns the caller's original
            // default.
            defaultValue = intent.getBooleanExtra(key, defaultValue);
        } catch (Exception e) {
            PBLog.d("getBooleanExtra", e.getMessage());
        }
        return defaultValue;
    }

    public static long getLongExtra(Intent intent, String key, long defaultValue) {
        try {
            defaultValue = intent.getLongExtra(key, defaultValue);
        } catch (Exception e) {
            PBLog.d("getLongExtra", e.getMessage());
        }
        return defaultValue;
    }

    public static int getIntExtra(Intent intent, String key, int defaultValue) {
        try {
            defaultValue = intent.getIntExtra(key, defaultValue);
        } catch (Exception e) {
            PBLog.d("getIntExtra", e.getMessage());
        }
        return defaultValue;
    }

    public static Parcelable getParcelableExtra(Intent intent, String key) {
        Parcelable parcelable;
        try {
            parcelable = intent.getParcelableExtra(key);
        } catch (Exception e) {
            parcelable = null;
            PBLog.d("getParcelableExtra", e.getMessage());
        }
        return parcelable;
    }

    public static boolean isEmpty(String target) {
        // Also treats the literal text "null" in any case, such as "NULL", as empty;
        // getSpNameUserId relies on this.
        return target == null || "".equals(target) || "null".equalsIgnoreCase(target);
    }

    public static String encoding(String target) {
        // Uses the single-argument URLEncoder.encode, which relies on the platform default charset
        // (UTF-8 on Android); spaces become '+'.
        return isEmpty(target) ? "" : URLEncoder.encode(target);
    }

    public static String decoding(String target) {
        return isEmpty(target) ? "" : URLDecoder.decode(target);
    }

    public static String getDeviceType() {
        // The device model is URL-encoded, so a model such as "Pixel 7" becomes "Pixel+7".
        return encoding(Build.MODEL);
    }

    public static String getDeviceName() {
        String name;
        try {
            // getDefaultAdapter returns null on devices without Bluetooth, and reading the name
            // can throw without permission; both failures are caught and leave name null.
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            name = mBluetoothAdapter.getName();
        } catch (Exception e) {
            name = null;
            PBLog.d(TAG, "getDeviceName:%s", e.getMessage());
        }
        // An empty adapter name falls back to the URL-encoded model, so the two sources differ in
        // encoding.
        if (isEmpty(name)) {
            name = getDeviceType();
        }
        return name;
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            PBLog.d(TAG, "getVersionName:%s", e.getMessage());
        }
        // Returns "" only when the package lookup throws; a successful lookup can still yield a
        // null versionName.
        return "";
    }

    public static String getOSVersionInfo() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取sdk版本号
     */
    public static String getFromSDK() {
        return "21";
    }


    public static String md5(String value) {
        // Starts as the input, so any failure returns the original value unchanged, e.g. a null
        // value makes getBytes throw and null is returned.
        String result = value;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(value.getBytes("UTF-8"));

            byte[] bt = digest.digest();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < bt.length; i++) {
                String hex = Integer.toHexString(bt[i] & 0xff);
                // Pads single-digit bytes with a leading zero, e.g. 0x0a gives "0a", so the result
                // is always 32 lowercase hex characters.
                if (hex.length() == 1) {
                    builder.append("0").append(Integer.toHexString(bt[i] & 0xff));
                } else {
                    builder.append(Integer.toHexString(bt[i] & 0xff));
                }
            }
            result = builder.toString();
        } catch (Exception e) {
            PBLog.d(TAG, "md5:%s", e.getMessage());
        }
        return result;
    }

    public static String appendUrlParam(String target, String param) {
        while (true) {
            if (target.contains("?")) {
                if (!target.endsWith("?") && !target.endsWith("&")) {
                    target += "&";
                } else {
                    break;
                }
            } else {
                target += "?";
                break;
            }
        }
        return target + param;
    }

    public static boolean isPpsPackage(@NonNull Context context){
        String packageName = context.getPackageName();
        return PPS_PACKAGE_NAME.equals(packageName);
    }

    /**
     * 获取当前进程名
     */
    public static String getCurrentProcessName(@NonNull Context context) {
        int myPid = android.os.Process.myPid();

        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // getRunningAppProcesses can return null or omit this pid; a null list throws and is
            // caught, and either case falls through to reading /proc.
            List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo process : list) {
                if (process.pid == myPid) {
                    return process.processName;
                }
            }
        }catch (Exception ignore){

        }

        FileReader fileReader = null;
        BufferedReader reader = null;
        try {
            // cmdline holds the process name followed by NUL separators; trim() strips the
            // trailing NULs because they are below the space character, and an empty file makes
            // readLine return null, which throws and is caught.
            fileReader = new FileReader(String.format("/proc/%d/cmdline", android.os.Process.myPid()));
            reader = new BufferedReader(fileReader);
            return reader.readLine().trim();
        } catch (Exception ignore) {

        } finally {
            // Closing the BufferedReader also closes the FileReader beneath it, so the second
            // close has no further effect; close errors are ignored.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                }
            }
        }
        // Reached only when both the ActivityManager lookup and the /proc read fail.
        return null;
    }
}
