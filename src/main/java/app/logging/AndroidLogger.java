/*
 * Forwards each log level to the matching android.util.Log call, using the filter argument as the
 * tag and dropping the module argument. Fatal has no separate Android level, so it is written at
 * error priority; flush does nothing.
 */
package app.logging;

import android.util.Log;

public class AndroidLogger implements LogSink {
    @Override
    public void verbose(String module, String filter, String message) {
        android.util.Log.v(filter, message);
    }

    @Override
    public void debug(String module, String operationName, String message) {
        Log.d(operationName, message);
    }

    @Override
    public void info(String module, String operationName, String message) {
        Log.i(operationName, message);
    }

    @Override
    public void warn(String module, String operationName, String message) {
        Log.w(operationName, message);
    }

    @Override
    public void error(String module, String operationName, String message) {
        Log.e(operationName, message);
    }

    @Override
    public void fatal(String module, String filter, String message) {
        Log.e(filter, message);
    }

    @Override
    public void flush() {

    }
}
