package org.velreren.speaker.bot;

import org.velreren.speaker.util.ScreenUtils;

/** What the pages change when the voice bot runs on the device. */
public final class BotHelper {

    private BotHelper() {
    }

    /** With the voice bot, search is done by voice, so the search button is hidden. */
    public static boolean shouldHideSearch() {
        return ScreenUtils.isZentaFenEnabled();
    }
}
