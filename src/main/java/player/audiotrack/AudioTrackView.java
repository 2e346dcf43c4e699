package player.audiotrack;

import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;

import player.panel2.PanelPresenter;

/**
 * Implemented by AudioTrackPresenter. The panel uses it to read and switch tracks.
 */
public interface AudioTrackView extends PanelPresenter {

    /**
     * 获取播放器当前的音轨信息
     */
    AudioTrackInfo getAudioTrackInfo();

    /**
     *  切换音轨
     */
    void selectAudioTrack(AudioTrack track);
}
