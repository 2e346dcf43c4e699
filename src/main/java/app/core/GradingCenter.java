/*
 * Hands out grading configs per feature name, with fluency as the default feature. While the
 * initialized flag is unset, a lookup logs a warning and returns the shared DefaultConfig
 * instance.
 */
package app.core;

import device.grading.DefaultConfig;
import device.grading.GradingConfig;
import device.log.DebugLogger;

public class GradingCenter {

    private static volatile boolean initialized;

    public static GradingConfig getDefaultConfig() {
        return getConfig("fluency");
    }

    /**
     * 获取配置
     *
     * @param feature 功能名称
     * @return 分级配置
     */
    public static GradingConfig getConfig(String feature) {
        if (!initialized) {
            DebugLogger.log("DeviceGrading", "GradingCenter#config GC has not been initialized!");
            return DefaultConfig.getInstance();
        }
        throw new NullPointerException();
    }
}
