/*
 * Mutable holder of a title, an index and a URL, read and written through final getters and
 * setters with no checks. The defaults are null, 0 and null.
 */
package com.iqiyi.videoview;

public final class PanelInfo {
    private String title;
    private int index;
    private String url;

    public final String getTitle() {
        return title;
    }

    public final int getIndex() {
        return index;
    }

    public final String getUrl() {
        return url;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final void setUrl(String url) {
        this.url = url;
    }
}
