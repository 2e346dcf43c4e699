/*
 * Connects the player's business events and play-state changes to a PreloadManager that preloads
 * the next video. The constructor builds the manager and registers two listeners. Movie start,
 * seek completion and entering the playing state recompute the preload timer from the current
 * position and duration, while pause and stop cancel any pending timer. Config changes also
 * trigger a recompute. Most public methods forward to the manager, and release unregisters both
 * listeners and drops the manager's and player's references.
 */
package player.preload;

import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.AdListenerRegistry;
import com.iqiyi.video.qyplayersdk.player.AdPlaybackListener;
import com.iqiyi.video.qyplayersdk.player.BasePlayStateObserver;
import com.iqiyi.video.qyplayersdk.player.BasePlayerBusinessEventObserver;
import com.iqiyi.video.qyplayersdk.player.NextVideoProvider;
import com.iqiyi.video.qyplayersdk.player.PlayStateListener;
import com.iqiyi.video.qyplayersdk.player.PlayStateListenerRegistry;
import com.iqiyi.video.qyplayersdk.player.PlayerInfoHolder;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.Pause;
import com.iqiyi.video.qyplayersdk.player.state.Playing;
import com.iqiyi.video.qyplayersdk.player.state.Stopped;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;

import app.playerlog.PlayerLogger;
import org.teldetix.video.mode.PlayData;
import playback2.VPlayInterceptor;

public final class PreloadControllerImpl implements PreloadController {

    private PreloadManager manager;
    private PlayerInfoHolder player;
    private boolean autoSkipTrailer;
    private AdListenerRegistry playbackController;
    private PlayStateListenerRegistry stateRegistry;

    public PreloadControllerImpl(int playerModel, PlayerInfoHolder playerCore,
                              AdListenerRegistry playbackController, PlayStateListenerRegistry stateRegistry,
                              IPassportAdapter passportAdapter,
                              VPlayInterceptor sysPlayerCallback, VPlayInterceptor playerCallback, String tag) {
        // The initial trailer setting comes from the global default control config;
        // setControlConfig overrides it later.
        this.autoSkipTrailer = QYPlayerControlConfig.getDefault().isAutoSkipTrailer();
        this.player = playerCore;
        manager = new PreloadManager(playerModel, playerCore, playerCore.getController(), passportAdapter,
                sysPlayerCallback, playerCallback, tag);
        this.playbackController = playbackController;
        // playerListener and stateListener are field initializers, which Java runs before the
        // constructor body, so they are already non-null when registered here.
        this.playbackController.addAdListener(playerListener);
        this.stateRegistry = stateRegistry;
        this.stateRegistry.addStateListener(stateListener);

    }

    /**
     * Recomputes the preload schedule from the player's position and the effective duration, and
     * is skipped entirely when the control config asks for hang-up callbacks. With a null player
     * the position is 0 and getPreloadDuration returns 0, which the manager treats as nothing to
     * schedule.
     */
    private void refreshPreload() {
        if (player != null && player.getPlayerConfig() != null && player.getPlayerConfig().getControlConfig().isHangUpCallback()) {
            return;
        }
        long currentPosition = player == null ? 0 : player.getCurrentPosition();
        long duration = getPreloadDuration(); // obtain the correct time for trial watching video
        manager.checkPreloadCondition(currentPosition, duration);
    }

    /**
     * Chooses the end point the preload timer counts toward. With autoSkipTrailer on and a
     * positive trial time, that time wins: a trial time of 360000 against a duration of 2700000
     * makes the preload fire near the end of the trial rather than the end of the video.
     * Otherwise, or with a trial time of 0, the full duration is used.
     */
    private long getPreloadDuration() {
        if (player == null) {
            return 0;
        }
        if (autoSkipTrailer) {
            long trialWatchingTime = PlayerInfoUtils.getTrialerTime(player.getVideoInfo(), player.getCurrentPlayerInfo());
            if (trialWatchingTime > 0) {
                return trialWatchingTime; // autoSkipTrailer 验证
            }
        }
        return player.getDuration();
    }

    @Override
    public void cancel() {
        manager.stopPreload();
    }

    @Override
    public void preload(PlayData currentPlayData, QYPlayerConfig currentPlayerConfig, IVPlay.IVPlayCallback prefetchCallback) {
        if (manager != null) {
            manager.startPreload(currentPlayData, currentPlayerConfig, prefetchCallback);
        }
    }

    @Override
    public PlayData getPlayData() {
        return manager.getPlayData();
    }

    @Override
    public PlayerInfo getPlayerInfo() {
        return manager.getPlayerInfo();
    }

    @Override
    public String getAlbumId() {
        return manager.getAlbumId();
    }

    @Override
    public void setControlConfig(QYPlayerControlConfig controlConfig) {
        // Changing the flag changes which duration getPreloadDuration returns, so the schedule is
        // recomputed straight away.
        autoSkipTrailer = controlConfig.isAutoSkipTrailer();
        refreshPreload();
    }

    @Override
    public void setPlayerCallback(VPlayInterceptor listener) {
        if (manager != null) {
            manager.setPlayerListener(listener);
        }
    }

    @Override
    public void removePlayerCallback(VPlayInterceptor listener) {
        if (manager != null) {
            manager.setListener(listener);
        }
    }

    @Override
    public void setPlayerHelper(NextVideoProvider playerEventListener) {
        manager.setPlayerEventListener(playerEventListener);
    }

    @Override
    public String getTvId() {
        return manager.getTvId();
    }

    @Override
    public QYPlayerConfig getConfig() {
        return manager.getPlayerConfig();
    }

    @Override
    public void reset() {
        refreshPreload();
    }

    @Override
    public boolean reFetch(PlayerInfo currentPlayerInfo, IVPlay.IVPlayCallback callback) {
        if (manager != null && currentPlayerInfo != null) {
            // Returns true only when the manager finds the preloaded data dates from an earlier
            // calendar day and starts a refetch.
            return manager.refreshIfObsolete(currentPlayerInfo, callback);
        }
        return false;
    }

    @Override
    public void setPreloadListener(PreloadConfig preloadConfig) {
        // The config is stored before refreshing. A null or disabled config then cancels any
        // pending timer, and an enabled one schedules with the new delay.
        manager.setPreloadConfig(preloadConfig);
        refreshPreload();
    }

    @Override
    public void recycle() {
        if (manager != null && player != null) {
            // Passes the player's current state code so the manager can swap between the
            // system-core preloader and the other preloader.
            manager.switchStrategy(player.getStateCode());
        }
    }

    @Override
    public void release() {
        // Each listener is removed before its field is nulled, because removal needs the same
        // instance that was added.
        playbackController.removeAdListener(playerListener);
        playbackController = null;
        playerListener = null;
        stateRegistry.removeStateListener(stateListener);
        stateRegistry = null;
        stateListener = null;
        manager.release();
        player = null;
    }

    private AdPlaybackListener playerListener = new BasePlayerBusinessEventObserver() {

        @Override
        protected String getObserverName() {
            return "PreloadController";
        }

        // Accepts the skip request only for modes 1 and 2; any other value returns false.
        @Override
        public boolean onAdSkipRequested(int skipMode) {
            return skipMode == 1 || skipMode == 2;
        }

        @Override
        public void onMovieStart() {
            super.onMovieStart();
            refreshPreload();
        }

        @Override
        public void onSeekComplete() {
            super.onSeekComplete();
            refreshPreload();
        }

    };

    private PlayStateListener stateListener = new BasePlayStateObserver() {

        @Override
        public void onPaused(Pause state) {
            super.onPaused(state);
            manager.cancelPendingPreload(); //cancel preload when pause
        }

        @Override
        public String getObserverName() {
            return "STATE_OBSERVER_PRELOAD";
        }

        @Override
        public boolean handleState(BaseState state) {
            // Accepts only playing, paused, stopped and preload-success states, matching the four
            // state callbacks overridden here.
            return state.isOnPlaying()
                    || state.isOnPaused()
                    || state.isOnStopped()
                    || state.isOnPreloadSuccess();
        }

        @Override
        public void onPlaying(Playing state) {
            super.onPlaying(state);
            refreshPreload();
        }

        @Override
        public void onStopped(Stopped state) {
            super.onStopped(state);
            // A stop cancels the timer just as a pause does, so a stopped video does not trigger a
            // preload later.
            manager.cancelPendingPreload();
        }

        @Override
        public void onPreloadSuccess() {
            super.onPreloadSuccess();
            PlayerLogger.traceArgs("PLAY_SDK", "PreloadController", " onPreloadSuccess clearPreloadData ");
            // Once a preload has succeeded, the pending timer is cancelled and stopPreload clears
            // the strategy's player info and session.
            manager.cancelPendingPreload();
            manager.stopPreload();
        }

    };

}
