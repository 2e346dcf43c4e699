/*
 * Supplies xlog settings. The log and cache directories sit under the app's internal files dir,
 * and the file name prefix comes from the current process name. The name is read from
 * /proc/<pid>/cmdline and cut down to its last segment, so each process of the app writes logs
 * under its own prefix.
 */
package com.velreren.video.speaker.init.xlog;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.xlog.QyXlogParameters;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class QyVideoXlogParameters implements QyXlogParameters {

    private static final String DEFAULT_LOG_CACHE_PATH_SUFFIX = "/xlog_cache";
    private static final String DEFAULT_LOG_PATH_SUFFIX = "/xlog";

    private static final String TAG = "QyVideoXlogParameters";

    private Context mContext;

    public QyVideoXlogParameters(Context context) {
        mContext = context;
    }

    @Override
    public String getLogPath() {
        // Example: a files dir of /data/data/pkg/files gives /data/data/pkg/files/xlog; the cache
        // path differs only by the xlog_cache suffix.
        return mContext.getFilesDir() + DEFAULT_LOG_PATH_SUFFIX;
    }

    @Override
    public String getCachePath() {
        return mContext.getFilesDir() + DEFAULT_LOG_CACHE_PATH_SUFFIX;
    }

    @Override
    public String getNamePrefix() {
        // Returns null when the process name cannot be read, for example after an IO error.
        String processName = getProcessName();
        if (!TextUtils.isEmpty(processName)) {
            return makePrefixFromProcessName(processName);
        }

        return null;
    }

    /**
     * 获取当前的进程名称
     */
    private static String getProcessName() {
        // ISO-8859-1 maps each byte to one char, so the name is copied byte for byte. The loop
        // stops at the first NUL, which ends the first cmdline argument, or at end of stream (-1).
        // An IO error leaves whatever was read so far.
        StringBuilder processName = new StringBuilder();
        BufferedReader bufferedReader = null;

        try {
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + android.os.Process.myPid() + "/cmdline"), "iso-8859-1"));
            int c;
            while ((c = bufferedReader.read()) > 0) {
                processName.append((char) c);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return processName.toString();
    }

    /**
     * 根据进程名称，生成日志文件名前缀
     *
     * @param processName 进程名称
     * @return 日志文件名前缀
     */
    private static String makePrefixFromProcessName(String processName) {
        if (TextUtils.isEmpty(processName)) {
            return null;
        }

        // Example: "com.sample.player:remote" becomes "player:remote", then "remote", then
        // "REMOTE". The main process "com.sample.player" becomes "PLAYER". A name with no dot is
        // kept whole, because lastIndexOf returns -1 and +1 makes it 0.
        String processNameTmp = processName.substring(processName.lastIndexOf(".") + 1);
        if (processNameTmp.contains(":")) {
            processNameTmp = processNameTmp.substring(processNameTmp.lastIndexOf(":") + 1);
        }

        return processNameTmp.toUpperCase();
    }


}
