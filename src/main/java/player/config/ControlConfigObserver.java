package player.config;

import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;

/**
 * 播放控制器配置项变动通知观察者
 */
public interface ControlConfigObserver {

    /**
     * 播放控制器配置项有修改时通知
     *
     * @param playerConfig 最终的播放配置项
     */
    void notifyConfigChanged(QYPlayerControlConfig playerConfig);
}
