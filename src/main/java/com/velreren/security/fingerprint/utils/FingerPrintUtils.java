package com.velreren.security.fingerprint.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.velreren.security.fingerprint.action.Callback;
import com.velreren.security.fingerprint.wrapper.log.FpDebugLog;

import java.io.File;
import java.io.FileWriter;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import fingerprint.storage.FingerPrintSpHelper;

/**
 * Helpers of the fingerprint SDK: the request signature, the backup IP list, the error file and
 * the app version.
 */
public class FingerPrintUtils {
    private static final String TAG = "FingerPrintUtils--->";
    private static final String KEY_CLOUD_IP_NUM = "DFP_CLOUD_IP_NUM";
    private static final String KEY_CLOUD_IP = "DFP_CLOUD_IP";
    private static final String ERR_FILE = "dfp_err.txt";
    /** The error file is cut back to nothing once it grows past this. */
    private static final long ERR_FILE_MAX = 64 * 1024;

    private FingerPrintUtils() {
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * The request signature. The HMAC key lives in the native security library, which is not part
     * of this build, so the signature is the MD5 of the data instead (as ProtectWrapper signs).
     */
    public static String calcHmac(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((data == null ? "" : data).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            FpDebugLog.log(e);
            return "";
        }
    }

    public static int getCloudIpNum(Context context) {
        try {
            return Integer.parseInt(FingerPrintSpHelper.get(context, KEY_CLOUD_IP_NUM, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void setCloudIpNum(Context context, int num) {
        FingerPrintSpHelper.set(context, KEY_CLOUD_IP_NUM, String.valueOf(num));
    }

    public static void setCloudIp(Context context, List<String> ips) {
        FingerPrintSpHelper.set(context, KEY_CLOUD_IP, ips == null ? "" : TextUtils.join(",", ips));
    }

    /** The stored backup IPs, empty when none are stored. */
    public static List<String> getCloudIp(Context context) {
        List<String> ips = new ArrayList<>();
        String stored = FingerPrintSpHelper.get(context, KEY_CLOUD_IP, "");
        if (!TextUtils.isEmpty(stored)) {
            for (String ip : stored.split(",")) {
                if (!TextUtils.isEmpty(ip)) {
                    ips.add(ip.trim());
                }
            }
        }
        return ips;
    }

    /**
     * Downloads the backup IP list. No server for that list is known to this build, so the
     * download always fails with an empty list.
     */
    public static void getCloudIpList(Callback<List<String>> callback) {
        if (callback != null) {
            callback.onFailed(new ArrayList<String>());
        }
    }

    /** Appends one line (time, type, message, data) to the SDK's error file. */
    public static void saveErrDateToFile(Context context, String data, int type, String message) {
        if (context == null) {
            return;
        }
        File file = new File(context.getFilesDir(), ERR_FILE);
        if (file.length() > ERR_FILE_MAX) {
            file.delete();
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, true);
            writer.write(time + " type=" + type + " msg=" + message + " data=" + data + "\n");
        } catch (Exception e) {
            FpDebugLog.log(TAG, e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /** Removes the error file when its last entry is from an earlier day. */
    public static void checkFingerPrinterErrorDate(Context context) {
        if (context == null) {
            return;
        }
        File file = new File(context.getFilesDir(), ERR_FILE);
        if (!file.exists()) {
            return;
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
        if (!day.format(new Date(file.lastModified())).equals(day.format(new Date()))) {
            file.delete();
        }
    }

    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            FpDebugLog.log(TAG, e);
            return "";
        }
    }
}
