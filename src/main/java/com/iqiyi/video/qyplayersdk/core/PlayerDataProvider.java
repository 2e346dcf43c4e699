/*
 * Declares queries and setters over the loaded media: audio tracks and languages, rate lists and
 * the current rate, title, session and URL, extra keyed values, JSON data, watermark, subtitle and
 * title-tail information, plus display and lifecycle switches such as mute, touch, surface size
 * and release preparation. It holds no state; each implementing class defines the meaning of
 * indexes, ids and keys.
 */
package com.iqiyi.video.qyplayersdk.core;

import android.util.Pair;

import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.TitleTailInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.VideoWaterMarkInfo;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;
import com.norvabex.player.mctoplayer.MctoPlayerVideostream;

import java.util.List;

import org.teldetix.video.mode.PlayerRate;
import org.json.JSONArray;
import player.model.PlayParams;

public interface PlayerDataProvider {
    void setAudioTrack(AudioTrack track);
    AudioTrack getCurrentAudioTrack();
    void selectAudioTrack(int index);
    List<String> getLanguageList();
    void setCurrentRate(int rate);
    void setExtraParam(int id, String value);
    String queryValue(int id, String key);
    String queryExtra(int id, String defaultValue);
    int getCurrentRateIndex();
    List<PlayerRate> getRateList();
    /**
     * Three rate lists are declared separately and the interface says nothing about how rate,
     * available and supported lists differ, so check the implementation before choosing one.
     */
    List<PlayerRate> getAvailableRates();
    List<PlayerRate> getSupportedRates();
    boolean isSupportAudioMode();
    void prepareRelease();
    void clearState();
    void refreshLayout();
    void setDisplayMode(boolean fullMode, boolean topBottom);
    void setCallback(PlayParams playParams);
    String getSessionId();
    String getTitle();
    int getPlayerState();
    String getCurrentUrl();
    void setTitle(String title);
    void setAutoPlay(boolean autoPlay);
    boolean isMovieLoaded();
    void setUserInfo(MctoPlayerUserInfo userInfo);
    void stopPlayback();
    void clearSurface();
    void setSurfaceSizeValues(Integer width, Integer height);
    Pair<Integer, Integer> getFullScrrenSurfaceLayoutParameter();
    void setFullScreenTopBottomMargin(Pair<Integer, Integer> margins);
    boolean isPaused();
    void setTouchEnabled(boolean enabled);
    Object getWindow();
    long getBufferedPosition();
    boolean isInitialized();
    JSONArray getJsonArrayExtra();
    JSONArray getJsonArrayData();
    VideoWaterMarkInfo getWaterMarkInfo();
    AudioTrackInfo getAudioTrackInfo();
    SubtitleInfo getSubtitleInfo();
    MovieJsonEntity getMovieInfo();
    TitleTailInfo getTitleTailInfo();
    void dismissAd();
    void setMute(boolean mute);
    boolean isPreviewing();
    MctoPlayerVideostream getVideoStream();
    /**
     * Takes an index and the current audio type and returns the matching AudioTrack; whether
     * either is checked against a range is up to the implementation.
     */
    AudioTrack getAudioTrack(int i, int currentAudioType);

    @Deprecated
    void setSubtitle(Subtitle subtitle);
    void resetPlayback();

}
