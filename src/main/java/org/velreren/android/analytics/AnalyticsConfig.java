package org.velreren.android.analytics;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Settings of the analytics framework.
 */
public final class AnalyticsConfig {
    private AnalyticsConfig() {
    }

    /** Detailed analytics logs follow the app's debug log switch. */
    public static boolean isDebug() {
        return DebugLog.isDebug();
    }
}
