// Stand-in for the performance monitor's error reporting: nothing is uploaded, errors go to the debug log.
package apm;

import org.velreren.android.corejar.debug.DebugLog;

/** Reports business errors to the performance monitor; this build keeps them in the debug log. */
public class ApmReporter {
    private static final ApmReporter INSTANCE = new ApmReporter();

    public static ApmReporter getInstance() {
        return INSTANCE;
    }

    public void reportBizError(Throwable throwable, String module, String message, String flag, String from) {
        DebugLog.e("ApmReporter", module, " ", from, " ", flag, " ", message, " ", throwable);
    }
}
