/*
 * Static helpers for the download feature. They read and write shared-preference switches, build
 * download URLs and directory paths, append encoded lines to a file and check the state of a
 * DownloadObject. Several methods go through SharedPreferencesFactory with QyContext's application
 * context, so a key that was never saved yields the default passed at that call. The class keeps
 * no state of its own. getAdControl consults isInNoAdPeriod first, and isSettingAllowed delegates
 * to isFlagEnabled.
 */
package com.iqiyi.video.download.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import com.velreren.baselib.utils.ExceptionReporter;
import app.crypto.Base64Util;
import zalmelio.ZalmeLioHelper;
import network2.NetworkTypeUtils;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.DownloadObject;
import app.download4.DownloadPlayerUtils;
import k20.AppDirectory;

public class DownloadUtils {
    public static String appendCommonParams(String url) {
        // The network check runs before the URL checks, so on a non-mobile network even an empty
        // URL is returned as it is.
        if (!NetworkTypeUtils.isMobileNetwork(QyContext.getAppContext())) {
            return url;
        }
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String params = ZalmeLioHelper.getDirectParams2();
        if (TextUtils.isEmpty(params)) {
            return url;
        }
        if (!url.contains("?")) {
            return url + "?" + params;
        }
        if (url.endsWith("?") || url.endsWith("&")) {
            return url + params;
        }
        return url + "&" + params;
    }

    public static boolean isFlagEnabled(Context context, String flagKey) {
        // Only the exact stored string "1" counts as enabled. A missing key reads as "", so it
        // counts as disabled.
        return "1".equals(SharedPreferencesFactory.get(context, flagKey, ""));
    }

    /**
     * Whether the app holds the given storage permission.
     */
    public static boolean checkStoragePermission(Context context, String permission) {
        // Uses checkCallingOrSelfPermission, so during an IPC call the permission of the calling
        // process is checked as well as this app's own.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The new-user type saved in shared preferences, or "" when none was saved.
     */
    public static String getNewUserTypeFromSP() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "new_user_type", "");
    }

    public static boolean isSettingAllowed(Context context) {
        return isFlagEnabled(context, "KEY_SETTING_ALLOW");
    }

    /**
     * Returns true only after the encoded line has been written and flushed. It returns false for
     * an empty line, a null file, a failed file creation or an I/O error while writing.
     */
    public static boolean appendLineToFile(String line, File file) {
        BufferedWriter bufferedWriter = null;
        if (TextUtils.isEmpty(line) || file == null) {
            return false;
        }
        // The file is created first, and the creation result is only logged; if creation throws,
        // the method gives up.
        if (!file.exists()) {
            try {
                DebugLog.log("DownloadUtils", file.getAbsolutePath(), " create file:", Boolean.valueOf(file.createNewFile()));
            } catch (IOException e) {
                ExceptionPrinter.printException(e);
                return false;
            }
        }
        FileOutputStream fileOutputStream = null;
        OutputStreamWriter outputStreamWriter = null;
        try {
            // Opening the stream in append mode keeps earlier records; each call adds one more
            // record at the end.
            fileOutputStream = new FileOutputStream(file, true);
            outputStreamWriter = new OutputStreamWriter(fileOutputStream, "UTF-8");
            bufferedWriter = new BufferedWriter(outputStreamWriter);
            // The line plus a tab and newline is turned into UTF-8 bytes, then Base64Util.encode
            // with flag 2 produces the text that is written. The file therefore holds encoded
            // records, not the plain line.
            bufferedWriter.write(Base64Util.encode((line + "\t\n").getBytes("UTF-8"), 2));
            bufferedWriter.flush();
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e2) {
                    ExceptionPrinter.printException(e2);
                }
            }
            if (outputStreamWriter != null) {
                try {
                    outputStreamWriter.close();
                } catch (IOException e3) {
                    ExceptionPrinter.printException(e3);
                }
            }
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e4) {
                    ExceptionPrinter.printException(e4);
                }
            }
            return true;
        } catch (FileNotFoundException e5) {
            ExceptionPrinter.printException(e5);
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e6) {
                    ExceptionPrinter.printException(e6);
                }
            }
            if (outputStreamWriter != null) {
                try {
                    outputStreamWriter.close();
                } catch (IOException e7) {
                    ExceptionPrinter.printException(e7);
                }
            }
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e8) {
                    ExceptionPrinter.printException(e8);
                }
            }
            return false;
        } catch (IOException e9) {
            ExceptionPrinter.printException(e9);
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e10) {
                    ExceptionPrinter.printException(e10);
                }
            }
            if (outputStreamWriter != null) {
                try {
                    outputStreamWriter.close();
                } catch (IOException e11) {
                    ExceptionPrinter.printException(e11);
                }
            }
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e12) {
                    ExceptionPrinter.printException(e12);
                }
            }
            return false;
        } catch (Throwable th) {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e13) {
                    ExceptionPrinter.printException(e13);
                }
            }
            if (outputStreamWriter != null) {
                try {
                    outputStreamWriter.close();
                } catch (IOException e14) {
                    ExceptionPrinter.printException(e14);
                }
            }
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e15) {
                    ExceptionPrinter.printException(e15);
                }
            }
            throw th;
        }
    }

    public static String getAdControl() {
        // During a sign-in no-ad period the fixed value "4" wins over whatever is stored.
        if (isInNoAdPeriod()) {
            return "4";
        }
        // When nothing is stored, the value is "0".
        String str = SharedPreferencesFactory.get(QyContext.getAppContext(), "KEY_AD_CTRL", "0");
        DebugLog.log("DownloadUtils", "key_ad_ctrl = ", str);
        return str;
    }

    /**
     * Returns null when the root path is empty. The root path is joined without adding a
     * separator, so it must end with one. Example: root "/sdcard/", package "pkg" and vid "42"
     * give "/sdcard/Android/data/pkg/files/app/download/video/42/".
     */
    public static String getDownloadDir(Context context, String vid) {
        String path = AppDirectory.getRootPath(context);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (TextUtils.isEmpty(vid)) {
            // An empty vid yields the shared video directory itself, still ending in "/".
            return path + "Android/data/" + context.getPackageName() + "/files/app/download/video/";
        }
        return path + "Android/data/" + context.getPackageName() + "/files/app/download/video/" + vid + "/";
    }

    public static int withImmutableFlag(int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 (M) upward this bit is ORed into the given flags and all other bits are
            // kept. On older versions the flags pass through unchanged.
            return flags | 67108864;
        }
        return flags;
    }

    /**
     * Null is logged and reported, then rejected. An object marked mNeedDel == 1 is rejected
     * without a report. Any other object is valid if it has a tvId or its status is 2, so a
     * status-2 object with an empty tvId still passes.
     */
    public static boolean isDownloadObjectValid(DownloadObject dObj) {
        if (dObj == null) {
            DebugLog.w("DownloadUtils", "dObj null");
            ExceptionReporter.report(new DownloadException("dObj null"), "dObj null");
            return false;
        } else if (dObj.mNeedDel == 1) {
            DebugLog.w("DownloadUtils", "dObj inValid mNeedDel");
            return false;
        } else {
            if (!TextUtils.isEmpty(dObj.tvId) || dObj.getStatus() == 2) {
                return true;
            }
            DebugLog.w("DownloadUtils", "dObj inValid tvId");
            ExceptionReporter.report(new DownloadException("dObj inValid tvId"), "dObj inValid tvId");
            return false;
        }
    }

    public static boolean isInNoAdPeriod() {
        long noAdBeginTime = SharedPreferencesFactory.get(QyContext.getAppContext(), "sign_in_no_ad_begin_time", -1L);
        long noAdTimeLength = SharedPreferencesFactory.get(QyContext.getAppContext(), "sign_in_no_ad_time_length", -1L);
        long currentTime = System.currentTimeMillis();
        // The window is open at both ends. Example: begin 1000 and length 500 give true only for
        // 1000 < now < 1500. With both keys unsaved, the defaults give begin -1 and end -2, so the
        // result is false.
        if (currentTime <= noAdBeginTime || currentTime >= noAdBeginTime + noAdTimeLength) {
            return false;
        }
        return true;
    }

    /**
     * Maps enum status to the int status: DEFAULT and DOWNLOADING give 0, WAITING gives -1,
     * FINISHED gives 2 and FAILED gives 3. Any other status is left untouched. A null object or a
     * null status throws NullPointerException at the switch.
     */
    public static void normalizeStatus(DownloadObject downloadObject) {
        switch (downloadObject.status) {
            case DEFAULT:
            case DOWNLOADING:
                downloadObject.setStatus(0);
                return;
            case WAITING:
                downloadObject.setStatus(-1);
                return;
            case FINISHED:
                downloadObject.setStatus(2);
                return;
            case FAILED:
                downloadObject.setStatus(3);
                return;
            default:
                return;
        }
    }

    public static void setEnterDownloadToastEnabled(boolean enabled) {
        // The flag goes into the "AutoDownloadConfig" preference file, not the default one.
        SharedPreferencesFactory.set(QyContext.getAppContext(), "KEY_SET_ENTER_DOWNLOAD_TOAST", enabled, "AutoDownloadConfig", true);
    }

    public static boolean isDownloadSupported() {
        return DownloadPlayerUtils.isSupportAudioVividDownload();
    }

    public static boolean isDrmV5Supported() {
    	// The switch defaults to 1, so DRM v5 counts as supported until a different value is
    	// stored.
    	int switchValue = SharedPreferencesFactory.get(QyContext.getAppContext(), "DOWNLOAD_SUPPORT_DRM_V5", 1);
    	if (switchValue != 1) {
    	    DebugLog.e("ADD_DOWNLOAD", "DownloadUtils", " check supportDrmV5. switch closed. switchValue:",
                switchValue, "");
    		return false;
    	}
    	return true;
    }
}
