package feedback;

import org.velreren.android.corejar.debug.DebugLog;

/** Log lines of a module (e.g. "DANMAKU") under a tag. */
public class Logger2 {

    public static void log(String module, String tag, String msg) {
        DebugLog.log(module + "." + tag, msg);
    }
}
