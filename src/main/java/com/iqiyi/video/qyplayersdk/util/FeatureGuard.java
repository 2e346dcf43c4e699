/*
 * The gate isFeatureActive returns false, so ensureFeature and assertFeature return without
 * throwing and isEnabled returns false.
 */
package com.iqiyi.video.qyplayersdk.util;

public class FeatureGuard {

    public static void ensureFeature() {
        if (isFeatureActive()) {
            throw null;
        }
    }

    public static void assertFeature(int nonDebugSampleRate) {
        if (isFeatureActive()) {
            throw null;
        }
    }

    public static boolean isEnabled() {
        return isFeatureActive();
    }

    private static boolean isFeatureActive() {
        return false;
    }
}
