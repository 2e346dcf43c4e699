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
        /** The page's height in client heights (the adapter's page width, 1 for a full page). */
        public float heightFactor;
        /** Kept while a scroll that started far from it runs, so it is not destroyed midway. */
        public boolean scrolling;
    }
}
