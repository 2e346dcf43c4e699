/*
 * Log levels on Android Log priorities; allows(p) holds when p is at least this level, so W allows
 * E but not D.
 */
package com.velreren.plugin.qimo.filelogger;

import android.util.Log;

public enum LogLevel {
    V(Log.VERBOSE),
    D(Log.DEBUG),
    I(Log.INFO),
    W(Log.WARN),
    E(Log.ERROR),
    WTF(Log.ASSERT);

    final int severity;

    private LogLevel(int severity) {
        this.severity = severity;
    }

    boolean allows(LogLevel priority) {
        return priority.severity >= severity;
    }
}
