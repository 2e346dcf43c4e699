/*
 * Prefixes each message with the current time and queues it on the shared LogFileWriter as a
 * LogItem of the type returned by getDlnaLogType(). Any exception is only reported through
 * DebugLog.
 */
package app.log4;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.velreren.android.corejar.debug.DebugLog;

public class LogWriter {

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

    private static void writeLine(String line) {
        try {
            String dataString = dateFormat.format(new Date());
            StringBuilder sb = new StringBuilder();
            // An empty line still queues an item, just with empty text.
            if (!TextUtils.isEmpty(line)) {
                sb.append(dataString + "--" + line + "\n");
            }

            // 交给日志写入器
            LogFileWriter writer = LogFileWriter.INSTANCE;
            writer.addLogItem(new LogItem(writer.getDlnaLogType(), sb.toString()));
        } catch (Exception e) {
            DebugLog.e("Exception", e.getMessage());
        }

    }

    /**
     * Tag and message are joined by one space, e.g. tag "Net" and msg "up" give "Net up".
     */
    public static void log(String tag, String msg) {
        writeLine(tag + " " + msg);
    }
}
