package org.velreren.basecard.common.video.player.impl;

/**
 * Lets a page keep a card video playing once when the page pauses (e.g. while it jumps to a
 * page that continues the video).
 */
public interface CardVideoPauseIntercepter {

    /** True to keep playing this time. */
    boolean interceptOnPause();
}
