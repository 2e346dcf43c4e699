/*
 * Callback through which the config manager pushes current or changed ad settings.
 */
package player.config;

import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;

public interface AdConfigObserver {

    /**
     * 广告配置项有修改时通知
     *
     * @param qyPlayerConfig 播放器配置项
     */
    void notifyConfigChanged(QYPlayerADConfig qyPlayerConfig);
}
