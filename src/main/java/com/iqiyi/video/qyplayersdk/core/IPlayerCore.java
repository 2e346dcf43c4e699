package com.iqiyi.video.qyplayersdk.core;

import android.content.Context;
import android.view.Surface;
import android.view.ViewGroup;
import com.iqiyi.video.qyplayersdk.core.data.model.BigCoreBitRate;
import com.iqiyi.video.qyplayersdk.core.data.model.PlayerSetting;
import com.iqiyi.video.qyplayersdk.core.data.model.QYPlayerMovie;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.VideoWaterMarkInfo;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;
import java.util.List;
import org.teldetix.video.mode.PlayerRate;

/**
 * The player core as the SDK drives it: load and play a movie, switch rate/audio/subtitle,
 * surface handling, commands and core queries.
 */
public interface IPlayerCore {

    void buildPlayer(PlayerSetting setting, MctoPlayerUserInfo info);
    void capturePicture();
    void changeAudioTrack(AudioTrack audioTrack);
    void changeRate(BigCoreBitRate bitRate);
    void changeSubtitle(Subtitle subtitle);
    void changeVideoSpeed(int videoSpeed);
    void clearSavePosition();
    int getAdsTimeLength();
    List<PlayerRate> getAllBitRates();
    AudioTrackInfo getAudioTrackInfo();
    int getBufferLength();
    AudioTrack getCurrentAudioTrack();
    BigCoreBitRate getCurrentBitRate();
    long getCurrentPosition();
    long getDuration();
    long getEPGServerTime();
    List<PlayerRate> getLiveDolbyList();
    String getMovieJSON();
    int getScaleType();
    SubtitleInfo getSubtitleInfo();
    int getSurfaceHeight();
    int getSurfaceWidth();
    QYVideoInfo getVideoInfo();
    int[] getVipTypes();
    VideoWaterMarkInfo getWaterMarkInfo();
    String invokeQYPlayerAdCommand(int cmd, String args);
    String invokeQYPlayerCommand(int cmd, String args);
    boolean isHdcpLimit();
    boolean isSupportAudioMode();
    boolean isSupportDolbyForLive();
    void login(MctoPlayerUserInfo userInfo);
    void logout();
    void onCoreSurfaceChanged(Surface surface, int format, int width, int height);
    void onCoreSurfaceCreated(Surface surface, int width, int height);
    void onCoreSurfaceDestroy();
    void pause();
    void release();
    void releaseCacheData();
    void releaseCoreCallback();
    void resetInterceptor();
    void seekTo(long seekTime);
    void setLiveMessage(int duration, String message);
    void setMute(int mute);
    void setMuteWithIntercept(int mute);
    void setNextMovieInfo(QYPlayerMovie playerMovie);
    void setParentView(ViewGroup parent, Context context);
    void setSurface(Surface surface);
    void setVideoPath(QYPlayerMovie movie);
    void setVideoSize(int width, int height, int orientation, int scaleType, boolean resetSurfaceView);
    void setVolume(int left, int right);
    void skipSlide(boolean skip);
    void start();
    void startLoad();
    boolean startNextMovie();
    void stop();
    void stopLoad();
    AudioTrack switchAudioMode(int audioMode);
    void useSameSurfaceTexture(boolean useSype);
    void videoSizeChanged(int width, int height);
}
