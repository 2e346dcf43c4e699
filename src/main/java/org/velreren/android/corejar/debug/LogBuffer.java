package org.velreren.android.corejar.debug;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Locale;

/**
 * In-memory ring of recent log lines; the oldest line goes once logSize is reached.
 */
public class LogBuffer {

    public volatile boolean enabled = true;
    public volatile int logSize;

    private final ArrayDeque<String> lines = new ArrayDeque<>();
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);

    public LogBuffer(int logSize) {
        this.logSize = logSize;
    }

    public void log(String tag, String level, String msg) {
        if (!enabled || logSize <= 0) {
            return;
        }
        synchronized (this) {
            String line = timeFormat.format(new Date()) + " " + level + "/" + tag + ": " + msg;
            while (lines.size() >= logSize) {
                lines.pollFirst();
            }
            lines.addLast(line);
        }
    }

    public void append(String tag, String level, String msg) {
        log(tag, level, msg);
    }

    @Override
    public synchronized String toString() {
        StringBuilder sb = new StringBuilder();
        for (String line : lines) {
            sb.append(line).append('\n');
        }
        return sb.toString();
    }
}
