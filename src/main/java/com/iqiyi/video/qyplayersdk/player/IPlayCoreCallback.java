package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.debug.IDebugInfoStatistics;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;
import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorV2;

/**
 * What the player core reports back to the player, and what it asks of it.
 */
public interface IPlayCoreCallback {
    IDebugInfoStatistics getNonNullDebugInfoStatistics();
    PlayerInfo getNullablePlayerInfo();
    IScheduledAsyncTask getScheduledAsyncTask();
    void onAdCallback(int type, String data);
    void onAdPrepared();
    void onAudioTrackChange(boolean changeFinished, MctoPlayerAudioTrackLanguage fromLanguage, MctoPlayerAudioTrackLanguage toLanguage);
    void onBufferingUpdate(boolean isBuffering);
    void onCompletion();
    void onEpisodeMessage(int type, String data);
    void onError(PlayerError error);
    void onErrorV2(PlayerErrorV2 error);
    void onGotAudioData(int type, byte[] data, int size, double timestamp, double duration);
    void onGotCommonUserData(int type, byte[] data, int size, String extra);
    void onInitFinish();
    void onLiveStreamCallback(int command, String status);
    void onMovieStart();
    void onMpsCompleted();
    void onPrepared();
    void onQYPlayerCallback(int command, String data);
    void onRateChange(boolean isChanged, int fromRate, int toRate);
    void onReleaseFinish();
    void onSeekComplete(long targetMsec);
    void onSendPingback(int type, long value);
    void onSetDataSourceFinish();
    void onShowSubtitle(String text);
    void onSnapShot(byte[] data, int width, int height, int fourCC);
    void onSubtitleChanged(int language);
    void onSurfaceChanged();
    void onSurfaceCreate();
    void onSurfaceDestroy();
    void onTrialWatching(int type, long startTime, long endTime, String data);
    void onVideoSizeChanged(int width, int height);
}
