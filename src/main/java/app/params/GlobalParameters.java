/*
 * Singleton fallback legacy source for when no real parameter source was configured. Each value it
 * cannot know returns an empty string and files an error report. getContext raises the same
 * one-off monitoring report when PingbackLog is not in debug mode. The contextWarned flag is
 * shared by both paths, so once either path sends the monitoring report, the other does not send
 * it again.
 */
package app.params;

import android.content.Context;

import org.velreren.android.pingback.internal.logger.PingbackLog;
import h00.ErrorLogger;
import monitor.SenderRegistry;

/**
 * The global fallback parameter source. It provides an empty string for the values it cannot know.
 */
public final class GlobalParameters extends LegacyParameters {
    private static final LegacyParameterSource INSTANCE = new GlobalParameters();

    private boolean contextWarned = false;

    private GlobalParameters() {
        // Only be instantialized internally
    }

    public static LegacyParameterSource getInstance() {
        return INSTANCE;
    }

    /**
     * Every call files the error report; only while contextWarned is false does it also send the
     * monitoring event with value 100. It returns "" so getters can return its result directly.
     */
    private String warnContextNotSet() {
        ErrorLogger.report("PingbackManager", new IllegalArgumentException("PingbackContext is NOT SET!"));
        if (!contextWarned) {   // Warn on the first time only.
            SenderRegistry.report("PM_PingbackContext_Uninitialized", "Default PingbackContext is used.", 100);
            contextWarned = true;
        }
        return "";
    }

    @Override
    public Context getContext() {
        // Reuse the warning mechanism
        if (!PingbackLog.isDebug() && !contextWarned) {
            SenderRegistry.report("PM_PingbackContext_Uninitialized", "Default PingbackContext is used.", 100);
            contextWarned = true;
        }
        return ContextHolder.getContext();
    }

    @Override
    public String getDfp() {
        return warnContextNotSet();
    }

    @Override
    public String getMode() {
        return warnContextNotSet();
    }

    @Override
    public String getParamKeyPhone() {
        return warnContextNotSet();
    }

    @Override
    public String getQiyiId() {
        return warnContextNotSet();
    }

    @Override
    public String getQyIdV2() {
        return warnContextNotSet();
    }

    @Override
    public String getUid() {
        return warnContextNotSet();
    }
}
