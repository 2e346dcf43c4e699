package com.iqiyi.video.qyplayersdk.cupid.statistics;

/**
 * The pingbacks an ad view of the player sends when it is shown and when its controls are used.
 */
public interface IPlayerStatisticsTool {

    void onStatisticShowLandAd();

    void onStatisticShowPortraitAd(String cid, String aid, String tvId);

    /** A click on the ad content; {@code area} tells which part (for example 2: the skip button). */
    void onStatisticsClickAdContent(boolean isLandscape, int area);

    void onStatisticPlayPauseClick(boolean isLandscape);

    void onStatisticAdVolumeButtonClick(boolean isLandscape, boolean isMute, int from);
}
