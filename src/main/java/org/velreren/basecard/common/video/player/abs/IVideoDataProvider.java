package org.velreren.basecard.common.video.player.abs;

/**
 * A view model that may hold a video.
 */
public interface IVideoDataProvider {

    boolean hasVideo();
}
