// Stand-in for the native file logger's manager: opens a plain text log file in the given folder (no mmap cache, no compression).
package com.velreren.xlog;

import java.io.File;
import java.util.ArrayList;

public class QyXlogManager {

    private static volatile boolean sReady;
    private static volatile File sLogDir;
    private static volatile int sLogLevel;
    private static volatile boolean sConsoleLogOpen;

    private QyXlogManager() {
    }

    /**
     * Makes the log and cache folders and opens today's log file there.
     *
     * @return 0 on success, -1 when the parameters are missing or the file can't be opened
     */
    public static synchronized int init(QyXlogParameters params) {
        if (params == null || params.getLogPath() == null) {
            return -1;
        }
        File logDir = new File(params.getLogPath());
        if (params.getCachePath() != null) {
            new File(params.getCachePath()).mkdirs();
        }
        if (!logDir.isDirectory() && !logDir.mkdirs()) {
            return -1;
        }
        String prefix = params.getNamePrefix() != null ? params.getNamePrefix() : "LOG";
        if (!NativeLibrary.open(new File(logDir, prefix + ".log"))) {
            return -1;
        }
        sLogDir = logDir;
        sReady = true;
        return 0;
    }

    public static boolean isReady() {
        return sReady;
    }

    public static synchronized void closeLog() {
        sReady = false;
        NativeLibrary.close();
    }

    /** Lines below this level (0 verbose .. 5 fatal) are not written. */
    public static void setLogLevel(int level) {
        sLogLevel = level;
    }

    static int getLogLevel() {
        return sLogLevel;
    }

    /** Whether written lines also go to the Android log. */
    public static void setConsoleLogOpen(boolean open) {
        sConsoleLogOpen = open;
    }

    static boolean isConsoleLogOpen() {
        return sConsoleLogOpen;
    }

    /**
     * Paths of the log files whose names start with prefix (all of them for a null prefix). The
     * files are not kept per module, so module does not narrow the list.
     */
    public static ArrayList<String> getLogList(int module, String prefix) {
        ArrayList<String> result = new ArrayList<>();
        File dir = sLogDir;
        File[] files = dir != null ? dir.listFiles() : null;
        if (files == null) {
            return result;
        }
        for (File file : files) {
            if (file.isFile() && (prefix == null || file.getName().startsWith(prefix))) {
                result.add(file.getAbsolutePath());
            }
        }
        return result;
    }
}
