/*
 * Receives the play-record section on registration and whenever it changes.
 */
package player.config;

import com.iqiyi.video.qyplayersdk.model.QYPlayerRecordConfig;

public interface RecordConfigObserver {

    void notifyConfigChanged(QYPlayerRecordConfig qyPlayerConfig);
}
