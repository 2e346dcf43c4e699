package org.velreren.android.card.utils;

import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecard.v3.adapter.ICardAdapter;

/**
 * Page lifecycle steps that a card page hands to the parts of its adapter.
 */
public class CardPageHelper {

    private CardPageHelper() {
    }

    /**
     * The page paused: its card video manager pauses the card video it plays.
     */
    public static void onPagePause(ICardAdapter adapter) {
        if (adapter == null) {
            return;
        }
        ICardVideoManager manager = adapter.getCardVideoManager();
        if (manager != null) {
            manager.onPause();
        }
    }
}
