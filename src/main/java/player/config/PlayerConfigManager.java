/*
 * Single entry point that holds the player's whole configuration. Observers of its ad, control,
 * download, statistics and record sections can subscribe to it. It accepts full or control-only
 * updates and one update listener.
 */
package player.config;

import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;

import config.ConfigUpdateListener;

/**
 * 播放器配置管理器
 */
public interface PlayerConfigManager extends AdConfigRegistrar, ControlConfigRegistrar,
        DownloadConfigRegistrar, StatisticsRegistrar, RecordConfigRegistrar {

    QYPlayerConfig getConfig();

    void setConfig(QYPlayerConfig qyPlayerConfig);

    void clearObservers();

    void setControlConfig(QYPlayerControlConfig playerControlConfig);

    void setConfigUpdateListener(ConfigUpdateListener listener);
}
