/*
 * Captures one log entry, timestamped when it is constructed rather than when it is formatted, and
 * renders it as one text line.
 */
package app.debug;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogRecord {
    /**
     * Static formatter shared by every record.
     */
    private static SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyMMdd-HH:mm:ss.SSS", Locale.getDefault());
    private char level;
    private String tag;
    private long processId;
    private long threadId;
    private String threadName;
    private String message;
    private Date timestamp;
    private Throwable throwable;


    LogRecord(char level, String tag, String threadName, long processId,
              long threadId, String message, Throwable throwable) {
        this.timestamp = new Date();
        this.level = level;
        this.tag = tag;
        this.message = message;
        this.throwable = throwable;
        this.threadName = threadName;
        this.processId = processId;
        this.threadId = threadId;
    }

    /**
     * Emits the yyMMdd-HH:mm:ss.SSS timestamp, then processId-threadId, level/tag and the message,
     * ending in a newline. For example, pid 12, thread 34, level E, tag Net and message down end
     * in "12-34 E/Net down".
     */
    public String format() {
        StringBuilder sb = new StringBuilder(256);
        sb.append(dateFormat.format(this.timestamp))
          .append(" " + this.processId + "-" + this.threadId)
                .append(" " + this.level + "/" + this.tag)
                .append(" " + this.message)
                .append("\n");
        return sb.toString();
    }
}
