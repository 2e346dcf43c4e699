package org.velreren.basecard.v3.video.pingback;

import android.os.Bundle;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;

/**
 * Pingbacks of feed videos.
 */
public final class CardFeedVideoPingbackUtil {

    private static final String TAG = "CardFeedVideoPingbackUtil";

    /** Where a video went on to the next one by itself. */
    public enum ContinuePlaySource {
        DEFAULT,
        FOCUS_CARD
    }

    private CardFeedVideoPingbackUtil() {
    }

    /** The player went on to the video of the event data by itself: its continue-play pingback. */
    public static void onContinuePlay(EventData eventData, Bundle extras, ContinuePlaySource source) {
        if (eventData == null) {
            return;
        }
        CardLog.d(TAG, "continue play from ", source);
        CardV3PingbackHelper.sendContinuePlayPingback(eventData, extras);
    }
}
