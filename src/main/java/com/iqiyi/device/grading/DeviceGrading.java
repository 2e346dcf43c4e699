// Stand-in for the device grading SDK (grades the device from server-side rules): no grading here, every config gives its defaults.
package com.iqiyi.device.grading;

import device.grading.DefaultConfig;
import device.grading.GradingConfig;

public final class DeviceGrading {
    private DeviceGrading() {
    }

    /** The grading config of a resource (such as "memory"). */
    public static GradingConfig getConfig(String name) {
        return DefaultConfig.getInstance();
    }

    /** The grading config of a business (such as "fluency"). */
    public static GradingConfig getBizConfig(String name) {
        return DefaultConfig.getInstance();
    }
}
