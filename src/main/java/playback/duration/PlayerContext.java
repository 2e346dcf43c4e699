/*
 * Read-only view of a player that feature modules query for the current media, configuration,
 * state and helper adapters. Almost every member is a getter. refreshState and release are the
 * only two that return nothing. In this package, TrafficStatisticsController reads getPlayerInfo
 * and getDuration from it when a move from mobile data to Wi-Fi triggers a delivery pingback.
 * Several members share a return type under different names, such as getStatisticsConfig,
 * getCurrentStatisticsConfig and getStatisticsSettings, or getControlConfig and getControlConfig3.
 * Nothing here states whether they return the same object.
 */
package playback.duration;

import android.util.Pair;

import com.iqiyi.video.qyplayersdk.adapter.IDeviceInfoAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.core.PlayerTag;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerHandler;
import com.iqiyi.video.qyplayersdk.player.TaskExecutor;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayRecordTimeListener;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;

import app.player.stats.PlayerEventRecorder;
import player.model.RenderConfig;

/*
 * 播放器上下文, 供功能模块获取播放器信息
 */
public interface PlayerContext {
    /**
     * TrafficStatisticsController derives the album id, channel, tvId and ht fields of its
     * pingback from this value, and it may pass null through.
     */
    PlayerInfo getPlayerInfo();

    /**
     * Sent unchanged as the duration field of the delivery pingback on a mobile-to-Wi-Fi switch.
     */
    long getDuration();

    String getSpeed();

    /**
     * 获取播放器正在播放的片段模型
     */
    MovieJsonEntity getMovieJsonEntity();

    int getViewportMode();

    boolean isAudioMode();

    PlayerEventRecorder getEventRecorder();

    AudioTrackInfo getAudioTrackInfo();

    Subtitle getCurrentSubtitle();

    AudioTrack getCurrentAudioTrack();

    BitRateInfo getBitRateInfo();

    Pair<Integer, Integer> getVideoSize();

    PlayerRate getCurrentBitRate();

    QYPlayerConfig getPlayerConfig();

    RenderConfig getRenderConfig();

    TaskExecutor getTaskExecutor();

    boolean isLiveVideo();

    boolean isReleased();

    int getCoreType();

    boolean isPlayingAd();

    boolean isOnlineVideo();

    String getPlaySessionId();

    QYPlayerStatisticsConfig getCurrentStatisticsConfig();

    QYPlayerControlConfig getControlConfig();

    BaseState getState();

    PlayerTag getPlayerTag();

    String getSourceTag();

    int getPlayerType();

    boolean isSurfaceReady();

    QYVideoInfo getVideoInfo();

    IDeviceInfoAdapter getDeviceInfoAdapter();

    IPlayRecordTimeListener getPlayRecordTimeListener();

    PlayData getPlayData();

    /**
     * One of the two members here that acts instead of returning a value.
     */
    void refreshState();

    boolean isPrepared();

    long getCurrentPosition();

    int getAdState();

    IPassportAdapter getPassportAdapter();

    QYPlayerStatisticsConfig getStatisticsConfig();

    int getPlayerMode();

    PlayerTag getCore();

    IPlayRecordTimeListener getRecordTimeListener();

    QYPlayerStatisticsConfig getStatisticsSettings();

    boolean isPlaying();

    String getVideoTitle();

    String getSessionId();

    PlayerRate getPlayerRate();

    RenderConfig getNetworkInfo();

    boolean isAdPlaying();

    QYPlayerControlConfig getControlConfig3();

    boolean isSeeking();

    /**
     * The other member that acts; nothing here says whether getters stay usable afterwards, though
     * isReleased lets callers check.
     */
    void release();

    boolean isFullScreen();

    int getVideoWidth();

    int getVideoHeight();

    boolean isPreparing();

    boolean isCompleted();

    int getVideoType();

    PlayerEventRecorder getVideoCallback();

    MovieJsonEntity getMovieEntity();

    PlayerHandler getPlayer();
}
