package com.iqiyi.video.qyplayersdk.core.impl;

import android.content.Context;
import android.view.Surface;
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
import com.iqiyi.video.qyplayersdk.player.IPlayCoreCallback;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;
import java.util.List;
import org.teldetix.video.mode.PlayerRate;

/**
 * Base of the player cores the SDK can drive (the pridavia core). It keeps the context and the
 * callback into the player, and the shared state of slide skipping; every playback operation is
 * left to the concrete core.
 */
public abstract class AbstractPlayerCore {

    protected final Context mContext;
    protected final IPlayCoreCallback mCoreCallback;
    /** Whether titles and trailers are skipped, as last set through {@link #skipSlide(boolean)}. */
    protected boolean mSkipSlide;

    public AbstractPlayerCore(Context context, IPlayCoreCallback coreCallback) {
        this.mContext = context;
        this.mCoreCallback = coreCallback;
    }

    public void skipSlide(boolean skip) {
        this.mSkipSlide = skip;
    }

    /** A core without a queued next movie cannot start one. */
    public boolean startNextMovie() {
        return false;
    }

    /** No water mark is known until the concrete core has read the movie. */
    public VideoWaterMarkInfo getWaterMarkInfo() {
        return null;
    }

    public abstract void buildPlayer(PlayerSetting playerSetting, MctoPlayerUserInfo userInfo);
    public abstract boolean canPauseOrStart();
    public abstract void capturePicture();
    public abstract void changeAudioTrack(AudioTrack audioTrack);
    public abstract void changeRate(BigCoreBitRate rate);
    public abstract void changeSubtitle(Subtitle subtitle);
    public abstract void changeVideoSpeed(int speed);
    public abstract void clearSavePosition();
    public abstract int getAdsTimeLength();
    public abstract List<PlayerRate> getAllBitRates();
    public abstract AudioTrackInfo getAudioTrackInfo();
    public abstract int getBufferLength();
    public abstract AudioTrack getCurrentAudioTrack();
    public abstract BigCoreBitRate getCurrentBitRate();
    public abstract long getCurrentPosition();
    public abstract long getDuration();
    public abstract long getEPGServerTime();
    public abstract List<PlayerRate> getLiveDolbyList();
    public abstract String getMovieJSON();
    public abstract int getScaleType();
    public abstract SubtitleInfo getSubtitleInfo();
    public abstract QYVideoInfo getVideoInfo();
    public abstract int[] getVipTypes();
    public abstract String invokeQYPlayerAdCommand(int command, String args);
    public abstract String invokeQYPlayerCommand(int command, String args);
    public abstract boolean isHdcpLimit();
    public abstract boolean isSupportAudioMode();
    public abstract boolean isSupportDolbyForLive();
    public abstract void login(MctoPlayerUserInfo loginInfo);
    public abstract void logout();
    public abstract void onCoreSurfaceChanged(Surface surface, int format, int width, int height);
    public abstract void onCoreSurfaceCreated(Surface surface, int width, int height);
    public abstract void onCoreSurfaceDestroy();
    public abstract void pause();
    public abstract void release();
    public abstract void releaseCacheData();
    public abstract void releaseCoreCallback();
    public abstract void resetInterceptor();
    public abstract void seekTo(long msec);
    public abstract void setLiveMessage(int type, String data);
    public abstract void setMute(int status);
    public abstract void setMuteWithIntercept(int status);
    public abstract void setNextMovieInfo(QYPlayerMovie movie);
    public abstract void setSurface(Surface surface);
    public abstract void setVideoPath(QYPlayerMovie playerMovie);
    public abstract void setVideoSize(int screenWidth, int screenHeight, int fullScreenWidth, int fullScreenHeight, boolean isFullScreen);
    public abstract void setVolume(int leftVolume, int rightVolume);
    public abstract void start();
    public abstract void startLoad();
    public abstract void stop();
    public abstract void stopLoad();
    public abstract AudioTrack switchAudioMode(int mode);
    public abstract void updatePlayerCtrlConfig(QYPlayerControlConfig controlConfig);
}
