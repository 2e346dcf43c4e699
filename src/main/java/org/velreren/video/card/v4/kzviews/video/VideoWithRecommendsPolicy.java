/*
 * Behaves like VideoPolicy except that allowRecommends returns false, so code 18 is never in its
 * ability list.
 */
package org.velreren.video.card.v4.kzviews.video;

import org.velreren.basecard.v3.data.element.Video;

public class VideoWithRecommendsPolicy extends VideoPolicy {

    public VideoWithRecommendsPolicy(Video videoData) {
        super(videoData);
    }

    @Override
    protected boolean allowRecommends() {
        return false;
    }
}
