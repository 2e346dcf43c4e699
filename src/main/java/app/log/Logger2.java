package app.log;

import org.velreren.android.corejar.debug.DebugLog;

/** Module log: each line goes to the debug log under the module's name, prefixed with the tag. */
public final class Logger2 {

    private Logger2() {
    }

    public static void log(String module, String tag, String msg) {
        DebugLog.log(module, "[", tag, "] ", msg);
    }

    public static void logArgs(String module, String tag, Object... args) {
        Object[] parts = new Object[args.length + 3];
        parts[0] = "[";
        parts[1] = tag;
        parts[2] = "] ";
        System.arraycopy(args, 0, parts, 3, args.length);
        DebugLog.log(module, parts);
    }
}
