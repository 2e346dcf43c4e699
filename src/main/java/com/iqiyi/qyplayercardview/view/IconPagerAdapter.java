package com.iqiyi.qyplayercardview.view;

/**
 * Meant to sit beside a PagerAdapter. getCount() returns the same page count.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at <code>index</code> in the adapter.
     */
    int getIconResId(int index);

    // From PagerAdapter
    int getCount();
}
