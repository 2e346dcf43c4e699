/*
 * Implements Logger3 by forwarding each level method to the matching QyXlog static call. Every
 * logging and flush method first calls initialize(), which acts only while DebugLog.isDebug() is
 * true: it sets the QyXlogManager log level to 1, turns on console output and marks the instance
 * as initialized so the setup runs once. isReady() reports readiness by combining the manager
 * state with whether the native library is loaded.
 */
package app.log4;

import com.velreren.xlog.NativeLibrary;
import com.velreren.xlog.QyXlog;
import com.velreren.xlog.QyXlogManager;

import org.velreren.android.corejar.debug.DebugLog;

import logging.Logger3;

/**
 * Xlog的实现
 *
 */
public class XlogLogger implements Logger3 {
    /**
     * Tries the debug setup at construction. If debug mode is off at that point, each later
     * logging call checks again.
     */
    public XlogLogger() {
        initialize();
    }

    /**
     * Becomes true only after the debug-mode setup has run, and is never reset, so the setup
     * happens at most once per instance.
     */
    private boolean initialized = false;

    private void initialize() {
        if (DebugLog.isDebug() && !initialized) {
            QyXlogManager.setLogLevel(1);
            QyXlogManager.setConsoleLogOpen(true);
            initialized = true;
        }
    }

    /**
     * Returns true unconditionally and does not consult isReady().
     */
    public static boolean isEnabled() {
        return true;
    }

    @Override
    public void warn(String TAG, String MESSAGE, Object... args) {
        initialize();
        QyXlog.w(TAG, MESSAGE, args);
    }

    @Override
    public void info(String TAG, String MESSAGE, Object... args) {
        initialize();
        QyXlog.i(TAG, MESSAGE, args);
    }

    @Override
    public void debug(String TAG, String MESSAGE, Object... args) {
        initialize();
        QyXlog.d(TAG, MESSAGE, args);
    }

    @Override
    public void error(String TAG, String MESSAGE, Object... args) {
        initialize();
        QyXlog.e(TAG, MESSAGE, args);
    }

    @Override
    public void verbose(String TAG, String MESSAGE, Object... args) {
        initialize();
        QyXlog.v(TAG, MESSAGE, args);
    }

    @Override
    public void warn(String TAG, String MESSAGE, String MESSAGE2) {
        initialize();
        QyXlog.w(TAG, MESSAGE, MESSAGE2);
    }

    @Override
    public void flush() {
        initialize();
        QyXlog.flush();
        DebugLog.log("QyXlog", "QyXlog.flush");
    }

    @Override
    public void error(String TAG, String MESSAGE, String MESSAGE2) {
        initialize();
        QyXlog.e(TAG, MESSAGE, MESSAGE2);
    }

    @Override
    public void debug(String TAG, String MESSAGE, String MESSAGE2) {
        initialize();
        QyXlog.d(TAG, MESSAGE, MESSAGE2);
    }

    @Override
    public void info(String TAG, String MESSAGE, String MESSAGE2) {
        initialize();
        QyXlog.i(TAG, MESSAGE, MESSAGE2);
    }

    @Override
    public boolean isReady() {
        // Unlike the logging methods, this does not call initialize().
        boolean isFlag1 = QyXlogManager.isReady();
        boolean isFlag2 = NativeLibrary.isLoaded();

        // Logs a not-ready message at info level when either check fails, then reports ready only
        // if both pass.
        if (!isFlag1 || !isFlag2) {
            DebugLog.i("QyXlog", "Linkage_Not Ready!");
        }

        return isFlag1 && isFlag2;
    }

    @Override
    public void error(String TAG, String MESSAGE, Throwable throwable) {
        initialize();
        QyXlog.e(TAG, MESSAGE, throwable);
    }
}
