/*
 * Reports whether the implementing object holds a video.
 */
package org.velreren.basecard.common.video.player.abs;

public interface IVideoDataContainer {
    boolean hasVideo();
}
