package org.velreren.android.card.video;

import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.v3.adapter.ICardAdapter;

/**
 * Controls the video playing in the cards of a card page, through the page adapter's card video
 * manager. Each call does nothing when the page has no current player.
 */
public class CardVideoHelper {

    private CardVideoHelper() {
    }

    /** Pauses the current card video. */
    public static void pauseVideo(ICardAdapter adapter) {
        ICardVideoPlayer player = getCurrentPlayer(adapter);
        if (player != null) {
            player.pause();
        }
    }

    /** True while the current card video is playing (started and not paused). */
    public static boolean isVideoPlaying(ICardAdapter adapter) {
        ICardVideoPlayer player = getCurrentPlayer(adapter);
        return player != null && player.isStarted() && !player.isPaused();
    }

    /** Stops the current card video; it does not start again by itself when the page resumes. */
    public static void stopVideo(ICardAdapter adapter) {
        ICardVideoPlayer player = getCurrentPlayer(adapter);
        if (player != null) {
            player.interrupt(true);
        }
    }

    private static ICardVideoPlayer getCurrentPlayer(ICardAdapter adapter) {
        if (adapter == null) {
            return null;
        }
        ICardVideoManager manager = adapter.getCardVideoManager();
        return manager != null ? manager.getCurrentPlayer() : null;
    }
}
