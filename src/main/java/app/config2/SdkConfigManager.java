/*
 * An eagerly created singleton that loads the SDK configuration once, from a JSON string kept in
 * shared preferences, when the class initializes. Callers reach it through getInstance and read
 * the parsed SdkConfig through getConfig. No method here writes the configuration back to storage.
 */
package app.config2;

import android.text.TextUtils;

import com.velreren.vertical.player.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * usage: config配置管理
 */
public class SdkConfigManager {

    private final static SdkConfigManager INSTANCE = new SdkConfigManager();

    private SdkConfig config;
    private Map<String, Long> devices;

    private SdkConfigManager() {
        devices = new HashMap<>();
        String json = SharedPreferencesFactory.get(QyContext.getAppContext(), "sp_key_player_sdk_config_value", "");
        // An empty stored value, or any exception while parsing, falls back to a fresh default
        // SdkConfig, so a broken stored string does not stop the manager from being built.
        if (!TextUtils.isEmpty(json)) {
            try {
                config = JsonUtils.getInstance().fromJson(json, SdkConfig.class);
                loadBlackDevices();
            } catch (Exception e) {
                config = new SdkConfig();
            }
        } else {
            config = new SdkConfig();
        }
    }

    public static SdkConfigManager getInstance() {
        return INSTANCE;
    }

    private void loadBlackDevices() {
        if (config != null && config.timestamps != null) {
            // Copies the stored lastTime into firstTime and records the same value in the devices
            // map under a fixed key.
            config.timestamps.firstTime = config.timestamps.lastTime;
            devices.put("black_devices_list", config.timestamps.lastTime);
        }
    }


    public SdkConfig getConfig() {
        return config;
    }

}
