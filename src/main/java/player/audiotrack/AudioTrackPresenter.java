package player.audiotrack;

import android.app.Activity;
import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;

import player.panel2.BasePresenter;
import player.core.PlayerModel;

public class AudioTrackPresenter extends BasePresenter<AudioTrackView> implements AudioTrackView {

    private PlayerModel audioPlayer;

    public AudioTrackPresenter(Activity activity, PlayerModel audioPlayer, ViewGroup container) {
        // The panel is linked back to this presenter straight away, so its callbacks can reach it.
        this.view = new AudioTrackPanel(activity, container);
        this.view.setPresenter(this);
        this.audioPlayer = audioPlayer;
    }

    public void dismiss() {
        if (this.manager != null) {
            manager.hidePanel(true);
        }
    }

    @Override
    public AudioTrackInfo getAudioTrackInfo() {
        // Returns null without a player; the adapter then keeps its previous data.
        if (this.audioPlayer != null) {
            return this.audioPlayer.getAudioTrackInfo();
        }
        return null;
    }

    @Override
    public void selectAudioTrack(AudioTrack track) {
        if (this.audioPlayer != null) {
            audioPlayer.selectAudioTrack(track);
        }
        // The panel is hidden even when there is no player to switch.
        this.dismiss();
    }
}
