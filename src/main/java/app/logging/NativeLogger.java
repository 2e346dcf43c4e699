/*
 * Routes each severity to NativeLibrary.logWrite with an integer level that rises from 0 for
 * verbose to 5 for fatal, passing module, filter and message unchanged. Every call, flush
 * included, first asks NativeLibrary.isLoaded. When that reports false, the message is dropped
 * here rather than kept for later.
 */
package app.logging;

import com.velreren.xlog.NativeLibrary;

public class NativeLogger implements LogSink {
    @Override
    public void verbose(String module, String filter, String message) {
        if (NativeLibrary.isLoaded())
            NativeLibrary.logWrite(0, module, filter, message);
    }

    @Override
    public void debug(String module, String filter, String message) {
        if (NativeLibrary.isLoaded())
            NativeLibrary.logWrite(1, module, filter, message);
    }

    @Override
    public void info(String module, String filter, String message) {
        if (NativeLibrary.isLoaded())
            NativeLibrary.logWrite(2, module, filter, message);
    }

    @Override
    public void warn(String module, String filter, String message) {
        if (NativeLibrary.isLoaded())
            NativeLibrary.logWrite(3, module, filter, message);
    }

    @Override
    public void error(String module, String filter, String message) {
        if (NativeLibrary.isLoaded())
            NativeLibrary.logWrite(4, module, filter, message);
    }

    @Override
    public void fatal(String module, String filter, String message) {
        if (NativeLibrary.isLoaded())
            NativeLibrary.logWrite(5, module, filter, message);
    }

    @Override
    public void flush() {
        if (NativeLibrary.isLoaded())
        NativeLibrary.logFlush();
    }
}
