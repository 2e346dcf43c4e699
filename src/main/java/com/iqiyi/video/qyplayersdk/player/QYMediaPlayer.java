package com.iqiyi.video.qyplayersdk.player;

import android.graphics.Bitmap;

import com.iqiyi.video.qyplayersdk.adapter.IDeviceInfoAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import player.model.RenderConfig;
import com.iqiyi.video.qyplayersdk.debug.IDebugInfoStatistics;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.player.config.IQYPlayerCtrlConfigObserver;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorV2;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;

/**
 * The media player as seen by its helpers (core callback bridge, proxy/preload/statistics
 * invokers, state machine invoker, progress task, error processor). The helpers only hold a
 * reference to it and forward core events through the dispatch* methods; the player itself
 * decides what each event does.
 */
public interface QYMediaPlayer {

    // ---- player core life cycle ----
    void constructPlayerCore();

    void releasePlayerCore();

    void playback(PlayData playData);

    void stopPlayback();

    void onSolveViaCompletion();

    void onStateExited(BaseState state);

    // ---- events coming from the player core ----
    void dispatchInitFinish();

    void dispatchPrepared();

    /** @return true when the preloaded next video took over, so no completion must follow. */
    boolean dispatchPreloadSuccess();

    void dispatchMovieStart();

    void dispatchCompletion();

    void dispatchStopped(BaseState state);

    void dispatchEnd();

    void dispatchReleaseFinish();

    void dispatchReserved();

    void dispatchSeekStarted();

    void dispatchPosition(long position);

    void dispatchBufferingState(boolean isBuffering);

    void dispatchRateChange(boolean isChanged, PlayerRate from, PlayerRate to);

    void dispatchRateSwitching(boolean show);

    void dispatchAudioTrackChange(boolean changeFinished, AudioTrack fromTrack, AudioTrack toTrack);

    void dispatchAudioData(int type, byte[] data, int size, double timestamp, double duration);

    void dispatchGotCommonUserData(int type, byte[] data, int size, String extra);

    void dispatchSubtitle(Subtitle subtitle);

    void dispatchCapturedPicture(Bitmap bitmap);

    void dispatchCustomInfo(String text);

    void dispatchAdCallback(int type, String data);

    void dispatchBusinessEvent(int command, String data);

    void dispatchEpisodeMessage(int type, String data);

    void dispatchPlayerMessage(int command, String status);

    void dispatchOnSendPingback(int type, long value);

    void dispatchTrialWatchingData(int type, long startTime, long endTime, String data);

    void dispatchTrialWatchingEnd();

    void dispatchErrorCallback(PlayerError error);

    void dispatchErrorV2Callback(PlayerErrorV2 error);

    void dispatchErrorString(boolean isCoreError, String data);

    void dispatchOnSurfaceCreate();

    void dispatchOnSurfaceChanged();

    void dispatchOnSurfaceDestroy();

    void notifyVideoSizeChanged(int width, int height);

    // ---- data requests ----
    void dispatchFetchVPlayConditionSuccess(PlayerInfo playerInfo);

    void dispatchFetchVPlayConditionFail(int code, String message);

    void dispatchFetchVPlayInfoSuccess(PlayerInfo playerInfo);

    void dispatchFetchVPlayInfoFail(int code, String message);

    void dispatchPlayerInfo(PlayerInfo playerInfo);

    void dispatchPlayData(PlayData playData);

    // ---- configuration ----
    void updateQYPlayerConfig(QYPlayerConfig config);

    void unregisterCtrlConfigObserver(IQYPlayerCtrlConfigObserver observer);

    // ---- queries ----
    BaseState getCurrentState();

    int getCurrentStateVideoType();

    int getCurrentCoreType();

    long getCurrentPosition();

    long getDuration();

    int getAdDuration();

    PlayerInfo getNullablePlayerInfo();

    BitRateInfo getNullableBitRateInfo();

    QYVideoInfo getVideoInfo();

    RenderConfig getRenderAndPanoramaInfo();

    IDebugInfoStatistics getNonNullDebugInfoStatistics();

    IScheduledAsyncTask getScheduledAsyncTask();

    IDeviceInfoAdapter getDeviceInfoAdapter();

    IPassportAdapter getPassportAdapter();
}
