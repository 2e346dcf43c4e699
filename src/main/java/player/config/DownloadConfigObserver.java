/*
 * Receives the download section when this observer is registered and whenever that section
 * changes.
 */
package player.config;

import com.iqiyi.video.qyplayersdk.model.QYPlayerDownloadConfig;

public interface DownloadConfigObserver {

    /**
     * 下载配置项有修改时通知
     *
     * @param qyPlayerConfig 播放器配置项
     */
    void notifyConfigChanged(QYPlayerDownloadConfig qyPlayerConfig);
}
