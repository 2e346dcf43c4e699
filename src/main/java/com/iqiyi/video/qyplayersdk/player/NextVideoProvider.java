/*
 * Supplies what plays next: play data picked by an int argument or by album and tv id, the next tv
 * id, and the next video's config.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;

import org.teldetix.video.mode.PlayData;

public interface NextVideoProvider {
    PlayData getNextVideoInfo(int value);

    PlayData retrieveNextLocalEpisodeVideo(String albumid, String tvId);

    String fetchNextTvId();

    QYPlayerConfig fetchNextVideoConfig();
}
