/*
 * Writes messages to the Android system log at each level, prefixing each one with the file name
 * and line number of the calling frame found on the current thread's stack. Each level method
 * builds its text through createMessage, which finds that frame with getStackOffset and applies
 * String.format only when arguments were passed. All instances share one static DebugSettings.
 */
package org.velreren.android.corejar.debug;

import android.annotation.SuppressLint;
import android.util.Log;

@SuppressLint("UseLogDirectly")
public class NormalLogger implements ILogPrinter {

    private static final DebugSettings SETTINGS = new DebugSettings();

    private String createMessage(String message, Object... args) {

        StackTraceElement[] traces = Thread.currentThread().getStackTrace();
        int stackIndex = getStackOffset(traces);
        String str = "(" + traces[stackIndex].getFileName() + ":"
                + traces[stackIndex].getLineNumber() + ") " + message;

        // With no arguments the text is returned unformatted. When arguments are given, the
        // location prefix is passed through String.format along with the message.
        if (args.length != 0) {
            str = String.format(str, args);
        }
        return str;
    }

    // First frame past the logging classes themselves
    private int getStackOffset(StackTraceElement[] stacks) {

        // Skips the first three frames, then any frame whose class name contains "Log". This
        // covers this class and any logging wrappers, but a caller class such as LoginActivity is
        // also skipped.
        for (int i = 3; i < stacks.length; i++) {
            if (!stacks[i].getClassName().contains("Log"))
                return i;
        }
        return -1;
    }

    @Override
    public void d(String tag, String message, Object... args) {
        Log.d(tag, createMessage(message, args));
    }

    @Override
    public void e(String tag, String message, Object... args) {
        e(null, tag, message, args);
    }

    @Override
    public void e(Throwable t, String tag, String message, Object... args) {
        Log.e(tag, createMessage(message, args));
    }

    @Override
    public DebugSettings getSettings() {
        return SETTINGS;
    }

    @Override
    public void i(String tag, String message, Object... args) {
        Log.i(tag, createMessage(message, args));
    }

    @Override
    public ILogPrinter t(int depth) {
        return this;
    }

    @Override
    public void v(String tag, String message, Object... args) {
        Log.v(tag, createMessage(message, args));
    }

    @Override
    public void w(String tag, String message, Object... args) {
        Log.w(tag, createMessage(message, args));
    }

    @Override
    public void wtf(String tag, String message, Object... args) {
        Log.wtf(tag, createMessage(message, args));
    }

}
