package org.velreren.basecore.utils;

import org.velreren.context.QyContext;

/**
 * Performance mode: on low-performance devices work that only serves diagnostics is deferred.
 */
public class PerformanceModeUtils {

    /** True when the main looper's message logging should only be installed on demand. */
    public static boolean optimizeLooper() {
        return PerformanceUtils.isPerformanceLowDevice(QyContext.getAppContext());
    }
}
