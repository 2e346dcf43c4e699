/*
 * Holds one static monitor installed through setMonitor and forwards business exception reports to
 * it; any report made before a monitor is set is dropped.
 */
package org.velreren.video.router.utils;

import androidx.annotation.NonNull;

/**
 * Utils for apm.
 */
public final class APMUtils {
    private static IMonitor sMonitor;

    private APMUtils() {
    }

    /**
     * Report exception.
     */
    public static void reportBizException(Throwable e, String msg) {
        if (sMonitor != null) {
            sMonitor.reportBizException(e, msg);
        }
    }

    public static void setMonitor(@NonNull IMonitor monitor) {
        sMonitor = monitor;
    }

    public interface IMonitor {
        void reportBizException(Throwable e, String msg);
    }
}
