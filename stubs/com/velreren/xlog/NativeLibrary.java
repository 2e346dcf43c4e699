// Stand-in for the native file logger's writer: appends plain text lines to the file QyXlogManager opened.
package com.velreren.xlog;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NativeLibrary {

    private static final String[] LEVELS = {"V", "D", "I", "W", "E", "F"};
    private static BufferedWriter sWriter;

    private NativeLibrary() {
    }

    /** The writer is plain Java, so it is always there. */
    public static boolean isLoaded() {
        return true;
    }

    static synchronized boolean open(File file) {
        close();
        try {
            sWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            sWriter = null;
            return false;
        }
    }

    static synchronized void close() {
        if (sWriter != null) {
            try {
                sWriter.close();
            } catch (IOException ignored) {
                // Nothing more to write to.
            }
            sWriter = null;
        }
    }

    /**
     * Writes one line, "time level module/filter: message", at level 0 (verbose) to 5 (fatal).
     */
    public static synchronized void logWrite(int level, String module, String filter, String message) {
        if (level < QyXlogManager.getLogLevel()) {
            return;
        }
        String levelName = level >= 0 && level < LEVELS.length ? LEVELS[level] : String.valueOf(level);
        if (QyXlogManager.isConsoleLogOpen()) {
            Log.println(Math.min(Math.max(level + Log.VERBOSE, Log.VERBOSE), Log.ASSERT), filter, message);
        }
        if (sWriter == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try {
            sWriter.write(time + " " + levelName + " " + module + "/" + filter + ": " + message);
            sWriter.newLine();
        } catch (IOException ignored) {
            // A line that can't be written is lost, as with a full disk.
        }
    }

    public static synchronized void logFlush() {
        if (sWriter != null) {
            try {
                sWriter.flush();
            } catch (IOException ignored) {
                // Nothing to do; the next flush tries again.
            }
        }
    }
}
