package com.iqiyi.webcontainer.constants;

/**
 * Entrance labels that pages opening the web container pass with the page, so the container's
 * statistics tell which page and which part of it opened the web page.
 */
public final class WebEntranceConstants {
    /** The page that opened the web page: the category library. */
    public static final String FIRST_ENTRANCE = "category";
    /** The part of the page that opened it: the feedback tip. */
    public static final String SECOND_ENTRANCE = "feedback";

    private WebEntranceConstants() {
    }
}
