package player.config;

import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;

/**
 * 播放器配置变动通知观察者
 */
public interface StatisticsObserver {

    /**
     * pingback相关配置变化
     *
     * @param config 最终的播放器pingback配置项
     */
    void onStatisticsConfigChanged(QYPlayerStatisticsConfig config);


    /**
     * 播放器配置变化
     *
     * @param config 最终的播放器完整配置项
     */
    void onPlayerConfigChanged(QYPlayerConfig config);
}
