/*
 * Orders log levels by Android's priority constants, from VERBOSE up to ASSERT.
 */
package app.debug;

import android.util.Log;

public enum LogLevel {
    V(Log.VERBOSE),
    D(Log.DEBUG),
    I(Log.INFO),
    W(Log.WARN),
    E(Log.ERROR),
    WTF(Log.ASSERT);
    final int priority;

    LogLevel(int priority) {
        this.priority = priority;
    }

    /**
     * True when level is at or above this one. For example, I.isEnabledFor(W) holds because 5 >=
     * 4, but W.isEnabledFor(D) fails because 3 < 5.
     */
    boolean isEnabledFor(LogLevel level) {
        return level.priority >= priority;
    }
}
