package org.velreren.speaker.shortvideo.viewpager;

/**
 * What the vertical pagers keep for each page.
 */
public class BaseVerticalViewPager {

    private BaseVerticalViewPager() {
    }

    /**
     * A page: its position in the adapter and its offset in pages from the top.
     */
    public static class ItemInfo {
        public Object object;
        public int position;
        public float offset;
    }
}
