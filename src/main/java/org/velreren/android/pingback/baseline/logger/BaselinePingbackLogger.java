/*
 * Adapts both pingback logger interfaces to DebugLog by forwarding every level, both the throwable
 * and varargs forms, and the debug flag without change. Both interfaces therefore share DebugLog's
 * one debug switch.
 */
package org.velreren.android.pingback.baseline.logger;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.pingback.logger.IPingbackLogger;

public class BaselinePingbackLogger implements IPingbackLogger, i00.PingbackLogger {

    @Override
    public void d(String tag, Object... objects) {
        DebugLog.d(tag, objects);
    }

    @Override
    public void e(String tag, Throwable throwable) {
        DebugLog.e(tag, throwable);
    }

    @Override
    public void e(String tag, Object... objects) {
        DebugLog.e(tag, objects);
    }

    @Override
    public void i(String tag, Object... objects) {
        DebugLog.i(tag, objects);
    }

    @Override
    public boolean isDebug() {
        return DebugLog.isDebug();
    }

    @Override
    public void setDebug(boolean isDebug) {
        // The flag lives in DebugLog, so this setter changes it for every caller of DebugLog, not
        // only pingback code.
        DebugLog.setIsDebug(isDebug);
    }

    @Override
    public void v(String tag, Object... objects) {
        DebugLog.v(tag, objects);
    }

    @Override
    public void w(String tag, Throwable throwable) {
        DebugLog.w(tag, throwable);
    }

    @Override
    public void w(String tag, Object... objects) {
        DebugLog.w(tag, objects);
    }
}
