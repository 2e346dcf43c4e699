/*
 * Helpers for the DLNA cast module. They judge a cast device's 4K and HDR support from its upc
 * string, append timestamped log lines to a size-capped file in app storage, keep a toast on
 * screen for a chosen time, and format milliseconds as hh:mm:ss. The ability checks return one of
 * the three ABILITY_ constants and give UNKNOW for a null description or any non-DLNA device type.
 * Logging goes to DebugLog at once, while the file write is queued through JobManagerUtils and
 * runs off the calling thread.
 */
package org.teldetix.video.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.teldetix.video.qimo.businessdata.QimoDevicesDesc;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.qimo.CastDeviceInfo;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;

public class QYDlanModuleUtil {

    /**
     * Results of the ability checks: UNKNOW when nothing can be said, YES or NO once a upc value
     * has been tested.
     */
    public static final int ABILITY_UNKNOW = 0;
    public static final int ABILITY_YES = 1;
    public static final int ABILITY_NO = 2;

    public static final String CONTENT_ABILITY_UNKNOW = "UNKNOW";

    @Retention(RetentionPolicy.SOURCE)
    public @interface Ability {}

    //杜比
    private static final long ABILITY_DOLBY_AUDIO_VALUE = 1;
    //4K
    private static final long ABILITY_4K_VALUE = Long.valueOf(0x002);
    //HDR
    private static final long ABILITY_HDR_VALUE = Long.valueOf(0x004);
    //杜比视界
    private static final long ABILITY_DOLBY_VISION_VALUE = Long.valueOf(0x014);
    //H265
    private static final long ABILITY_H265_VALUE = Long.valueOf(0x00A);

    public static int getDlnaDevice4kAbility(QimoDevicesDesc qimoDevicesDesc) {
        if (qimoDevicesDesc == null) {
            return ABILITY_UNKNOW;
        }

        if(CastDeviceInfo.isDLNADevice(qimoDevicesDesc.type)) {
            String upc = qimoDevicesDesc.getUpc();
            // The literal upc "UNKNOW" yields UNKNOW, while a null or non-numeric upc parses as 0
            // below and therefore yields NO.
            if(TextUtils.equals(CONTENT_ABILITY_UNKNOW, upc)) {
                return ABILITY_UNKNOW;
            }

            long value;
            try {
                value = Long.parseLong(upc);
            } catch (NumberFormatException e) {
                value = 0;
            }

            // The value is reduced modulo ABILITY_H265_VALUE (10) and then masked with the 4K bit
            // (2). For example, upc "12" gives 12 % 10 = 2 and 2 & 2 = 2, so YES; upc "5" gives 5
            // & 2 = 0, so NO.
            if((value%ABILITY_H265_VALUE&ABILITY_4K_VALUE) == ABILITY_4K_VALUE) {
                return ABILITY_YES;
            } else {
                return ABILITY_NO;
            }
        } else {
            return ABILITY_UNKNOW;
        }
    }

    public static int getDlnaDeviceHdrAbility(QimoDevicesDesc qimoDevicesDesc) {
        if (qimoDevicesDesc == null) {
            return ABILITY_UNKNOW;
        }

        if(CastDeviceInfo.isDLNADevice(qimoDevicesDesc.type)) {
            String upc = qimoDevicesDesc.getUpc();
            if(TextUtils.equals(CONTENT_ABILITY_UNKNOW, upc)) {
                return ABILITY_UNKNOW;
            }

            long value;
            try {
                value = Long.parseLong(upc);
            } catch (NumberFormatException e) {
                value = 0;
            }

            // Same steps as the 4K check but masked with the HDR bit (4): upc "14" gives 14 % 10 =
            // 4 and 4 & 4 = 4, so YES.
            if((value%ABILITY_H265_VALUE&ABILITY_HDR_VALUE) == ABILITY_HDR_VALUE) {
                return ABILITY_YES;
            } else {
                return ABILITY_NO;
            }
        } else {
            return ABILITY_UNKNOW;
        }
    }

    //日志输出方法
    private static final int LOG_WRITE_MAX_SIZE = 1024 * 99;
    /**
     * Shared formatter that the queued logging jobs use to timestamp each line.
     */
    private static final SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

    private static void print(final String content) {
        // Formatting and file writing run in a job posted under the name DlnaModulePrint, so the
        // caller never waits on disk I/O; failures inside the job are only logged.
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    String logTime = mSimpleDateFormat.format(new Date());
                    StringBuilder sbForLog = new StringBuilder();
                    // An empty content still opens the file but appends an empty string.
                    if (!TextUtils.isEmpty(content)) {
                        sbForLog.append(logTime).append("--")
                                .append(content)
                                .append("\n");
                    }

                    printToFile(QyContext.sAppContext, sbForLog.toString());
                } catch (Exception e) {
                    DebugLog.e("Exception", e.getMessage());
                }
            }
        }, "DlnaModulePrint");

    }

    /**
     * Logs through DebugLog immediately and queues the same text, prefixed by the tag and a space,
     * for the log file.
     */
    public static void print(String tag, String log) {
        DebugLog.log(tag, log);
        print(tag + " " + log);
    }

    private static void printToFile(Context context, String log) {

        RandomAccessFile raf = null;
        // The path is fixed under the app's files directory, and any missing parent directories
        // are created before the file is opened.
        String logFilePath = context.getFilesDir().getAbsolutePath() + "/app/dlna/dlna.txt";
        try {

            File logFileParent = new File(logFilePath).getParentFile();
            if (logFileParent != null && !logFileParent.exists()) {
                logFileParent.mkdirs();
            }
            raf = new RandomAccessFile(logFilePath, "rw");
            long fileLength = raf.length();
            // Once the file exceeds 99 KB (101376 bytes) it is deleted and the call repeats, so
            // the line starts a fresh file instead of being appended. Because the size check comes
            // before the write, the file can end slightly above the cap.
            if (fileLength > QYDlanModuleUtil.LOG_WRITE_MAX_SIZE) {
                FileUtils.deleteFile(new File(logFilePath));
                printToFile(context, log);
                return;
            }
            // Seeking to the end makes "rw" mode append instead of overwriting from the start.
            raf.seek(fileLength);
            raf.write(log.getBytes("UTF-8"));
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        } finally {
            try {
                if (raf != null) {
                    raf.close();
                }
            } catch (IOException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
    }

    public static void showCustomizeDurationToast(final Toast toast, final int duration) {
        if (toast == null) {
            return;
        }

        // The first timer shows the toast at once and again every 2000 ms, keeping it visible
        // beyond its own length. The second timer fires once after duration milliseconds and
        // cancels both the toast and the repeating timer.
        final Timer show_send_toast_timer = new Timer();
        show_send_toast_timer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.show();
            }
        }, 0, 2000);

        Timer show_duration_send_toast_timer = new Timer();
        show_duration_send_toast_timer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.cancel();
                show_send_toast_timer.cancel();
            }
        }, duration);
    }

    /**
     * 毫秒转时分秒
     * @param millis 毫秒
     * @return
     */
    public static String stringForTime(int millis) {
        // Widens to long so that the long overload does the formatting.
        return stringForTime(millis * 1L);
    }

    public static String stringForTime(long millis) {
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        // Example: 3725000 ms is 3725 s, which gives 01:02:05. Hours are not wrapped, so 90000000
        // ms gives 25:00:00, and fractions of a second are dropped.
        long totalSeconds = millis / 1000;

        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;

        String result = mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
        mFormatter.close();

        return result;
    }
}
