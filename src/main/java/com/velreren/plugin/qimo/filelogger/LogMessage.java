/*
 * One log call's data, timestamped on construction and rendered as a single text line for the log
 * file.
 */
package com.velreren.plugin.qimo.filelogger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogMessage
{

    private static final String DATE_PATTERN = "yyMMdd-HH:mm:ss.SSS";
    /**
     * Shared by every message; the pattern gives a two-digit year, month and day, a 24-hour time
     * and milliseconds.
     */
    private static SimpleDateFormat formatter = new SimpleDateFormat(DATE_PATTERN, Locale.getDefault());

    private Date now = null;
    private char level = 'V';
    private String tag = null;
    private String threadName = null;
    private String msg = null;
    private long pid = -1, tid = -1;
    private Throwable thr = null;

    LogMessage(char level, String tag, String threadName,long pid, long tid, String msg,
            Throwable thr)
    {
        super();
        this.now = new Date();
        this.level = level;
        this.tag = tag;
        this.msg = msg;
        this.thr = thr;
        this.threadName = threadName;
        this.pid = pid;
        this.tid = tid;
    }

    /**
     * Builds 'time pid-tid level/tag msg' ending in a newline, so each message fills one line of
     * the file.
     */
    public String getMessage()
    {
        StringBuilder builder = new StringBuilder(256);
        builder.append(formatter.format(now)).append(" " + pid + "-" + tid).
                append(" " + level + "/" + tag).append(" " + msg).append("\n");

        return builder.toString();
    }
}
