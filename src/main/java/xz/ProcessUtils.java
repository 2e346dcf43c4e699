package xz;

import android.content.Context;

/** The name of the process the pingback module runs in, read once at init. */
public class ProcessUtils {
    private static volatile String processName = "";

    private ProcessUtils() {
    }

    public static void init(Context context) {
        if (context != null) {
            String name = app.util2.ProcessUtils.getCurrentProcessName(context);
            processName = name != null ? name : "";
        }
    }

    /** "" until init has run. */
    public static String getProcessName() {
        return processName;
    }
}
