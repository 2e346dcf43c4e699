/*
 * Sends danmaku errors to ApmReporter and writes log lines to Logger2 under the "DANMAKU"
 * category. Error reports also leave a formatted log line, and every path catches its own
 * exceptions and logs them through DanmakuLog.
 */
package danmaku;

import android.text.TextUtils;

import apm.ApmReporter;
import feedback.Logger2;

public class DanmakuReporter {
    /**
     * Passes content as an argument to "%s", so percent signs inside it are not read as format
     * specifiers; empty content is skipped.
     */
    public static void keepLog(String tag, String content) {
        try {
            if (!TextUtils.isEmpty(content)) {
                Logger2.log("DANMAKU", tag, DanmakuLog.format(null, "%s", content));
            }
        } catch (Exception e) {
            DanmakuLog.error("DMLogReporter", "keepLogToFeedBackFile error:%s", e.getMessage());
        }
    }

    /**
     * Without arguments the format string is logged as written, and skipped if empty; with
     * arguments it is formatted without a caller prefix.
     */
    public static void keepFormattedLog(String tag, String format, Object... args) {
        try {
            if (args == null || args.length <= 0) {
                if (!TextUtils.isEmpty(format)) {
                    Logger2.log("DANMAKU", tag, format);
                }
            } else {
                Logger2.log("DANMAKU", tag, DanmakuLog.format(null, format, args));
            }
        } catch (Exception e) {
            DanmakuLog.error("DMLogReporter", "keepLogToFeedBackFile error:%s", e.getMessage());
        }
    }

    /**
     * Shorthand that reports with flag "6" and an empty origin.
     */
    public static void reportError(Throwable throwable, String tag) {
        reportBizError(throwable, tag, "6", "");
    }

    public static void reportBizError(Throwable throwable, String tag, String flag, String from) {
        try {
            ApmReporter.getInstance().reportBizError(throwable, "danmaku", tag, flag, from);
            // Falls back to "unknown biz error" when there is no throwable or its message is
            // empty, so the log line always has text after the colon.
            String errorMsg = (throwable == null || TextUtils.isEmpty(throwable.getMessage())) ? "unknown biz error" : throwable.getMessage();
            keepFormattedLog(tag, "%s:%s", from, errorMsg);
        } catch (Exception e) {
            DanmakuLog.error("DMLogReporter", "reportBizErrorToApm error:%s", e.getMessage());
        }
    }

}
