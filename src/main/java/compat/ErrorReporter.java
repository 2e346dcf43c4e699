package compat;

import org.velreren.basecore.utils.ExceptionUtils;

/** Reports exceptions of the plug-in IPC. */
public class ErrorReporter {

    public static void log(Throwable e) {
        ExceptionUtils.printStackTrace("PluginIPC", e);
    }

    /** Logs the exception; when rethrow is set it is thrown on as an unchecked exception. */
    public static void report(Throwable e, boolean rethrow) {
        log(e);
        if (rethrow) {
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        }
    }
}
