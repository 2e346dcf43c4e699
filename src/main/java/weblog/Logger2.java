package weblog;

import org.velreren.android.corejar.debug.DebugLog;

/** The web container's log lines: the tag, then the parts of the message, through the debug log. */
public class Logger2 {

    private Logger2() {
    }

    public static void log(String tag, Object... msg) {
        DebugLog.log(tag, msg);
    }
}
