/*
 * A lazily created singleton grading config that answers every lookup with a fixed fallback:
 * valueBool without a default gives false, and the other getters return the default passed in.
 */
package device.grading;

import org.velreren.android.corejar.debug.DebugLog;

//设备分级默认档位
public class DefaultConfig implements GradingConfig {
    private static class InstanceHolder {
        private static final DefaultConfig instance = new DefaultConfig();
    }

    public static DefaultConfig getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public String resultKey() {
        DebugLog.log("DeviceGrading", "DefaultConfig#resultKey = ");
        return "";
    }

    @Override
    public boolean valueBool(String key) {
        return false;
    }

    @Override
    public boolean valueBool(String key, boolean defaultValue) {
        return defaultValue;
    }

    @Override
    public int valueInt(String key, int defaultValue) {
        return defaultValue;
    }

    @Override
    public int compareTo(GradingConfig o) {
        // Ordering follows string comparison of resultKey; a null argument sorts before this
        // config, giving 1.
        return o != null ? this.resultKey().compareTo(o.resultKey()) : 1;
    }
}
