/*
 * Contract for the star-segment playback feature: a movie-start hook, release, forced layout
 * refresh, an enable check, and forwarding of seek-bar progress changes.
 */
package player.lannedor;

import android.widget.SeekBar;

import com.iqiyi.video.qyplayersdk.player.listener.IOnMovieStartListener;

/**
 * 对外提供的仅看TA相关功能接口
 */
public interface LanneDorControl extends IOnMovieStartListener {

    void release();
    /**
     * 强制刷新“只看他”布局位置
     */
    void refreshLanneDor();

    /**
     * 是否使能“只看他”功能
     */
    boolean isLanneDorEnabled();

    void onProgressChangedFromSeekBar(SeekBar seekBar, int progressFromUser, boolean fromUser);

}
