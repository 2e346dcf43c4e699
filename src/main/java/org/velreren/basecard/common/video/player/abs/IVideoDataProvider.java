package org.velreren.basecard.common.video.player.abs;

import org.velreren.basecard.common.video.model.CardVideoData;

/**
 * A view model that may hold a video.
 */
public interface IVideoDataProvider {

    boolean hasVideo();

    /** The video the model holds; null when it has none. */
    CardVideoData getVideoData();
}
