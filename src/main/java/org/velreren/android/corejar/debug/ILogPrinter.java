package org.velreren.android.corejar.debug;

/**
 * Prints log messages; NormalLogger prints through android.util.Log.
 */
public interface ILogPrinter {

    void d(String tag, String message, Object... args);

    void e(String tag, String message, Object... args);

    void e(Throwable t, String tag, String message, Object... args);

    DebugSettings getSettings();

    void i(String tag, String message, Object... args);

    ILogPrinter t(int depth);

    void v(String tag, String message, Object... args);

    void w(String tag, String message, Object... args);

    void wtf(String tag, String message, Object... args);
}
