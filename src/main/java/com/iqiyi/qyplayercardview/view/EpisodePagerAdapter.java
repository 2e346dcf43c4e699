package com.iqiyi.qyplayercardview.view;

/**
 * Marks the pager adapters of the episode pages. An EpisodeViewPager whose adapter is one fits
 * its width to the screen when its height is AT_MOST.
 */
public interface EpisodePagerAdapter {
}
