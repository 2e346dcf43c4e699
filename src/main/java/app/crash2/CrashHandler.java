/*
 * Installs a process-wide uncaught-exception handler. It writes the crash stack trace through
 * BiLogger, then hands the same thread and exception to the default handler that was set before
 * install.
 */
package app.crash2;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

import utils.BiLogger;

/**
 * 崩溃日志 - 拦截 UncaughtException
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static String TAG = "BICrashHandler";
    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static CrashHandler INSTANCE = new CrashHandler();

    private CrashHandler() {
    }

    private void logCrash(Throwable throwable) {
        BiLogger.logDebug(TAG, "Construct java crash log");

        // The stack trace is rendered into a string through a PrintWriter over a StringWriter, so
        // it can be logged as one message.
        final StringWriter result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        throwable.printStackTrace(printWriter);
        printWriter.close();
        String errorLog = result.toString();

        String bodyString = "";
        bodyString += errorLog;

        BiLogger.logObject(TAG, "崩溃信息  = " + bodyString);
    }

    private static synchronized CrashHandler getInstance() {
        return INSTANCE;
    }

    private boolean handleCrash(Throwable throwable) {
        if (throwable == null) return false;

        logCrash(throwable);

        return true;
    }

    public static void install(Context context) {
        CrashHandler.getInstance().registerHandler(context);
    }

    public void registerHandler(Context context) {
        // The previous default is saved before it is replaced so that uncaughtException can pass
        // the crash on. If there was no default, it stays null and only logging happens.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        handleCrash(e);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }
}
