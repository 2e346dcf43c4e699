/*
 * Danmaku overlay contract bound to a CastController through ViewBinder: callers hand it the
 * player, video view, container and speed config through bindPlayer, push playback events such as
 * start, progress, pause, play, seek and surface resume, and show, hide or release it.
 */
package player.danmaku;

import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.videoview.ViewBinder;

import player.core.PlaySpeedConfig;
import player.core.PlayerModel;

public interface DanmakuView2 extends ViewBinder<CastController> {

    /**
     * 绑定 player
     */
    void bindPlayer(PlayerModel playerModel, QYVideoView qyVideoView, ViewGroup viewGroup,
                    PlaySpeedConfig rate);

    void onMovieStart();

    /**
     * 弹幕是否显示
     */
    boolean isDanmakuVisible();

    /**
     * 播放进度变化
     */
    void onProgressChanged(long realTime);

    /**
     * 正在播放广告
     */
    boolean isPlayingAd();

    /**
     * 暂停
     */
    void onPaused();

    /**
     * 播放中
     */
    void onPlaying();

    /**
     * 拖动播放进度完成
     */
    void onSeekComplete();

    /**
     * 显示弹幕
     */
    void showDanmaku();

    void onResumeSurface();

    /**
     * Receives the PlayerInfo once the details of the current play have been fetched.
     */
    void fetchCurrentPlayDetailSuccess(PlayerInfo playerInfo);

    void releaseView();

    void hideDanmaku();
}
