package org.teldetix.video.feedprecache;

/**
 * Helpers for videos handed to the player core's preload list.
 */
public final class PlayerPreloadTool {

    private PlayerPreloadTool() {
    }

    /**
     * The extend info of a preloaded video: the core preloads from after the opening titles,
     * as it will play them (the same "skip_titles" flag the other preload requests carry).
     */
    public static String addSkipTitleExtendInfo() {
        return "{\"skip_titles\":1}";
    }
}
