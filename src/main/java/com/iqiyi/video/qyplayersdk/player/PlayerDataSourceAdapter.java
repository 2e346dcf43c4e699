/*
 * Answers PlayerContext queries by reading from a single PlayerController. A first group of
 * getters maps each query to one controller call; many of those map to controller methods with
 * other names. A second group gives the interface's alternative names by calling the first group.
 * A third group derives values such as release, preparation, ad playing and surface state. Some
 * getters guard against a null controller and fall back to null, false, 0, -2 or "", while others
 * dereference it directly. getPlayer creates the PlayerHandler lazily and then hands back the same
 * cached instance.
 */
package com.iqiyi.video.qyplayersdk.player;

import android.util.Pair;

import com.iqiyi.video.qyplayersdk.adapter.IDeviceInfoAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayRecordTimeListener;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.core.PlayerTag;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;
import org.velreren.android.coreplayer.pridavia.PridaViaManager;

import app.player.stats.PlayerEventRecorder;
import playback.duration.PlayerContext;
import player.model.RenderConfig;

public class PlayerDataSourceAdapter implements PlayerContext {
    /**
     * Set by the constructor and never reassigned; it may be null, which only the guarded getters
     * tolerate.
     */
    private PlayerController player;
    /**
     * Filled on the first getPlayer call and reused by every later call.
     */
    private PlayerHandler cachedController;

    public PlayerDataSourceAdapter(PlayerController controllerParam) {
        this.player = controllerParam;
    }

    @Override
    public AudioTrackInfo getAudioTrackInfo() {
        return player != null ? player.getNullableAudioTrackInfo() : null;
    }

    @Override
    public QYVideoInfo getVideoInfo() {
        return player != null ? player.getVideoInfo() : null;
    }

    @Override
    public long getCurrentPosition() {
        // Unguarded, like several getters below; it needs a non-null controller.
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public PlayerInfo getPlayerInfo() {
        return player.getPlayerInfo();
    }

    @Override
    public String getSpeed() {
        return player.getSpeed();
    }

    @Override
    public BaseState getState() {
        return player != null ? player.getCurrentState() : null;
    }

    @Override
    public int getPlayerMode() {
        // Answers with the controller's ad duration.
        return player.getAdDuration();
    }

    @Override
    public PlayerTag getCore() {
        // the core engine is queried but not handed out
        player.getCoreEngine();
        return null;
    }

    @Override
    public boolean isAudioMode() {
        // True only when the controller's audio mode equals 1; any other value, including 0, means
        // false.
        return player.getAudioMode() == 1;
    }

    @Override
    public PlayData getPlayData() {
        return player.getPlayData();
    }

    @Override
    public IPlayRecordTimeListener getRecordTimeListener() {
        return player != null ? player.getRecordTimeListener() : null;
    }

    @Override
    public QYPlayerStatisticsConfig getStatisticsSettings() {
        return player != null ? player.getStatisticsConfig2() : null;
    }

    @Override
    public boolean isPlaying() {
        // True only when the control config exists and its loop-play flag is set; false when
        // either the controller or the config is null.
        QYPlayerControlConfig config = getControlConfig3();
        if (config != null) {
            return config.getLoopPlay();
        }
        return false;
    }

    @Override
    public String getVideoTitle() {
        return player.getSigt();
    }

    @Override
    public IPassportAdapter getPassportAdapter() {
        return player.getPassportAdapter();
    }

    @Override
    public String getSessionId() {
        if (player != null) {
            return player.getVeValue();
        }
        return null;
    }

    @Override
    public Subtitle getCurrentSubtitle() {
        return this.player.getCurrentSubtitle();
    }

    @Override
    public PlayerRate getPlayerRate() {
        return this.player.getCurrentRateFromCore();
    }

    @Override
    public RenderConfig getNetworkInfo() {
        return this.player.getRenderAndPanoramaInfo();
    }

    @Override
    public boolean isAdPlaying() {
        return player != null ? player.isPlayBackground() : false;
    }

    @Override
    public QYPlayerStatisticsConfig getStatisticsConfig() {
        return player != null ? player.getStatisticsConfig2() : null;
    }

    @Override
    public com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig getControlConfig3() {
        return player != null ? player.getControlConfig2() : null;
    }

    @Override
    public BitRateInfo getBitRateInfo() {
        return this.player.getNullableBitRateInfo();
    }

    @Override
    public boolean isSeeking() {
        return player != null ? player.isSupportAutoRate() : false;
    }

    @Override
    public void release() {
        // Saves the play record only; the controller reference and the cached handler are kept.
        if (player != null) {
            player.savePlayerRecord();
        }
    }

    @Override
    public IDeviceInfoAdapter getDeviceInfoAdapter() {
        return player.getDeviceInfoAdapter();
    }

    @Override
    public boolean isFullScreen() {
        // Guards only against a null player config; its control config must be non-null, and the
        // player config is fetched twice.
        return player.getPlayerConfig() != null ? player.getPlayerConfig().getControlConfig().isAutoSkipTitle() : false;
    }

    @Override
    public int getVideoWidth() {
        // Read from the global PridaViaManager instance, independent of this adapter's controller.
        return PridaViaManager.getInstance().getCoreInfo().coreId;
    }

    @Override
    public int getVideoHeight() {
        // With no controller this returns -2, a value apart from any count the controller gives.
        return player != null ? player.getHitsCount() : -2;
    }

    @Override
    public boolean isPreparing() {
        return player != null ? player.isCloseSubTitleShow() : false;
    }

    @Override
    public boolean isCompleted() {
        return player.getPlayerConfig() != null ? player.getPlayerConfig().getControlConfig().isAutoSkipTrailer() : false;
    }

    @Override
    public Pair<Integer, Integer> getVideoSize() {
        return player != null ? player.getRecordedVideoSize() : null;
    }

    @Override
    public QYPlayerConfig getPlayerConfig() {
        return this.player != null ? player.getPlayerConfig() : null;
    }

    @Override
    public int getVideoType() {
        return this.player.getCoreType();
    }

    @Override
    public com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack getCurrentAudioTrack() {
        return this.player.getCurrentAudioTrack();
    }

    @Override
    public PlayerEventRecorder getVideoCallback() {
        return player.getEventTracker();
    }

    @Override
    public MovieJsonEntity getMovieEntity() {
        return player != null ? player.getMovieJsonEntity() : null;
    }

    @Override
    public PlayerHandler getPlayer() {
        // Lazy creation: the first call asks the controller's createTaskScheduler, and later calls
        // return that same handler. This needs a non-null controller on the first call.
        if (cachedController == null) {
            this.cachedController = this.player.createTaskScheduler();
        }
        return cachedController;
    }

    // The interface's other names for the getters above, joined to them.

    @Override
    public MovieJsonEntity getMovieJsonEntity() {
        return getMovieEntity();
    }

    @Override
    public PlayerEventRecorder getEventRecorder() {
        return getVideoCallback();
    }

    @Override
    public PlayerRate getCurrentBitRate() {
        return getPlayerRate();
    }

    @Override
    public RenderConfig getRenderConfig() {
        return getNetworkInfo();
    }

    @Override
    public TaskExecutor getTaskExecutor() {
        // The cached PlayerHandler is returned as the TaskExecutor, so both getters share one
        // instance.
        return getPlayer();
    }

    @Override
    public int getCoreType() {
        return getVideoType();
    }

    @Override
    public QYPlayerStatisticsConfig getCurrentStatisticsConfig() {
        return getStatisticsSettings();
    }

    @Override
    public QYPlayerControlConfig getControlConfig() {
        return getControlConfig3();
    }

    @Override
    public PlayerTag getPlayerTag() {
        // Always null, since getCore returns null after querying the engine.
        return getCore();
    }

    @Override
    public IPlayRecordTimeListener getPlayRecordTimeListener() {
        return getRecordTimeListener();
    }

    @Override
    public String getPlaySessionId() {
        return getSessionId();
    }

    // Read from the controller's state.

    /** The render effect: plain, panorama or VR. */
    @Override
    public int getViewportMode() {
        RenderConfig renderConfig = getRenderConfig();
        // Falls back to 0 when no render config is available.
        return renderConfig != null ? renderConfig.getRenderEffect() : 0;
    }

    @Override
    public boolean isLiveVideo() {
        return PlayerInfoUtils.isLive(getPlayerInfo());
    }

    @Override
    public boolean isOnlineVideo() {
        return PlayerInfoUtils.isOnlineVideo(getPlayerInfo());
    }

    @Override
    public boolean isReleased() {
        BaseState state = getState();
        // A missing state counts as released. getState returns null both with no controller and
        // with no current state.
        return state == null || state.isOnEnd();
    }

    @Override
    public boolean isPrepared() {
        BaseState state = getState();
        // False when there is no state; otherwise the state decides whether preparation has been
        // reached.
        return state != null && state.isOnOrAfterPrepared();
    }

    /** The controller's video type is 3 while the video itself plays, 1, 2 or 4 during an ad. */
    @Override
    public boolean isPlayingAd() {
        return player != null && player.getCurrentVideoType() != 3;
    }

    /** 1 while an ad plays, 0 otherwise. */
    @Override
    public int getAdState() {
        return isPlayingAd() ? 1 : 0;
    }

    @Override
    public String getSourceTag() {
        // Both a missing controller and missing play data give the empty tag.
        PlayData playData = player != null ? player.getPlayData() : null;
        return playData != null ? playData.getTag() : "";
    }

    @Override
    public int getPlayerType() {
        QYPlayerControlConfig config = getControlConfig3();
        // Player type 0 stands in when the control config is unavailable.
        return config != null ? config.getPlayerType() : 0;
    }

    @Override
    public boolean isSurfaceReady() {
        // True only when a controller exists and it has a render view.
        return player != null && player.getRenderView() != null;
    }

    @Override
    public void refreshState() {
        // Does nothing when there is no controller.
        if (player != null) {
            player.refreshPlayInfo();
        }
    }

}
