package playerconfig;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;

import java.util.HashMap;
import java.util.Map;

import app.config2.BlackDevice;
import app.config2.SdkConfig;
import app.config2.SdkConfigManager;

public class PlayerConfig {
    private static PlayerConfig instance;
    private static Map<String, BlackDevice> configMap;

    private PlayerConfig() {
    }

    /**
     * Loaded lazily. While the cached map is empty it is reloaded from SdkConfigManager on every call.
     * It falls back to an empty map, so it never returns null.
     */
    private Map<String, BlackDevice> getConfigMap() {
        if (CollectionUtils.isMapEmpty(configMap)) {
            SdkConfig config = SdkConfigManager.getInstance().getConfig();
            if (config != null && config.blackDevices != null && !CollectionUtils.isMapEmpty(config.blackDevices.items)) {
                configMap = config.blackDevices.items;
            }
        }

        if (configMap == null) {
            configMap = new HashMap();
        }

        return configMap;
    }

    public static synchronized PlayerConfig getInstance() {
        if (instance == null) {
            instance = new PlayerConfig();
        }

        return instance;
    }

    /**
     * Returns the item's deviceId. Returns "" when the key is absent or maps to null.
     */
    public String getValue(String key) {
        if (getConfigMap().containsKey(key)) {
            BlackDevice item = getConfigMap().get(key);
            if (item != null) {
                return item.deviceId;
            }
        }

        return "";
    }
}
