package org.velreren.android.corejar.debug;

/**
 * LogBuffer of the default size; callers resize it through logSize.
 */
public class CircularLogBuffer extends LogBuffer {

    public CircularLogBuffer() {
        super(DebugLog.DEFAULT_LOG_SIZE);
    }
}
