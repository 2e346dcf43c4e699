package com.iqiyi.video.qyplayersdk.cupid;

import java.util.HashMap;

import lanrevio.AdCooperator;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerPriveMexParams;
import player.data2.VideoMeta;

/**
 * What the player offers to its ad views (roll, pause, content, MRAID ads): the size and place
 * of the player, the ad data and state of the current play, a way to report ad UI events, and
 * the callbacks of the pause ad's audio.
 */
public interface CupidPlayerHost {

    /** Reports an ad UI event (for example 1 click, 2 play, 3 pause, 8 close) with its ad parameters, or null. */
    void adUIEvent(int event, PlayerPriveMexParams params);

    /** The view that coordinates ad overlays over the player. */
    AdCooperator getAdCoreView();

    /** How ads may be shown (1: only where the page allows them). */
    int getAdShowPolicy();

    /** Ad data of the current play, or null. */
    VideoMeta getCupidPlayData();

    /** Page information (channel name, viewport, ...) of the portrait page around the video, or null. */
    HashMap<String, String> getPageInfoFormPortraitVideoByAd();

    int getPlayerWidth();

    int getPlayerHeight();

    int getVideoHeight();

    /** Top of the player band in the portrait page, in pixels. */
    double getPlayerRatio();

    /** Height of the player band in the portrait page, in pixels. */
    double getTopMarginRatio();

    boolean isAdPlaying();

    boolean isPlayerInPipMode();

    void onPauseAdAudioPlayStart();

    void onPauseAdAudioPlayEnd(boolean completed);
}
