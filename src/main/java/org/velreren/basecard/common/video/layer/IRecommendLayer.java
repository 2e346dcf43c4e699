package org.velreren.basecard.common.video.layer;

/**
 * The layer that recommends other videos over a card video.
 */
public interface IRecommendLayer {

    boolean isRecommendShow();
}
