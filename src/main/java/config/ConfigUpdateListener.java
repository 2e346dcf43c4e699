package config;

import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;

/**
 * Told when the player's config has been replaced.
 */
public interface ConfigUpdateListener {
    void onConfigUpdated(QYPlayerConfig config);
}
