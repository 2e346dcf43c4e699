package com.iqiyi.video.qyplayersdk.cupid.view.mraid.view;

import android.os.Build;

/**
 * Android API levels that the MRAID views check against.
 */
public enum VersionCode {
    JELLY_BEAN(16),
    JELLY_BEAN_MR1(17),
    JELLY_BEAN_MR2(18),
    KITKAT(19),
    LOLLIPOP(21),
    CUR_DEVELOPMENT(10000);

    private final int apiLevel;

    VersionCode(int apiLevel) {
        this.apiLevel = apiLevel;
    }

    public int getApiLevel() {
        return apiLevel;
    }

    /** The highest level listed that the device reaches (JELLY_BEAN for older devices). */
    public static VersionCode currentApiLevel() {
        VersionCode result = JELLY_BEAN;
        for (VersionCode code : values()) {
            if (code.apiLevel <= Build.VERSION.SDK_INT) {
                result = code;
            }
        }
        return result;
    }

    public boolean isAtLeast(VersionCode other) {
        return apiLevel >= other.apiLevel;
    }
}
