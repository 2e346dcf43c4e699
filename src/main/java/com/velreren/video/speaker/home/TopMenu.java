/*
 * Gson-mapped model of the top menu: a list of items, each with a numeric id, a page URL and a
 * title.
 */
package com.velreren.video.speaker.home;

import java.util.ArrayList;

public final class TopMenu {
    /**
     * Starts as an empty list, so a freshly built menu reports size 0 rather than null.
     */
    private ArrayList<MenuItem> items = new ArrayList<>();

    public static final class MenuItem {
        private Integer id;
        private String pageUrl;
        private String title;

        public final Integer getId() {
            return this.id;
        }

        public final String getPageUrl() {
            return this.pageUrl;
        }

        public final String getTitle() {
            return this.title;
        }

        public final void setId(Integer id) {
            this.id = id;
        }

        public final void setPageUrl(String pageUrl) {
            this.pageUrl = pageUrl;
        }

        public final void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Returns the live list, so any change a caller makes alters this menu, including one held by
     * HomeCacheCenter.
     */
    public final ArrayList<MenuItem> getItems() {
        return this.items;
    }

    public final void setItems(ArrayList<MenuItem> items) {
        this.items = items;
    }
}
