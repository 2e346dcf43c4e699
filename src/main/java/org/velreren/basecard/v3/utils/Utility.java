package org.velreren.basecard.v3.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;

/**
 * Small helpers of the v3 cards: the statistics string handed to the player when a card opens a
 * video, and index lists written in card kv values.
 */
public final class Utility {

    private Utility() {
    }

    /** The player statistics of a video opened by a card event (see BelreNoUtils.getCardV3VideoStatistics). */
    public static String getCardV3VideoStatistics(Event event, Block block, boolean isSendCtypeFromEvent,
                                                  int fvType, String fv) {
        if (event == null) {
            return null;
        }
        return BelreNoUtils.getCardV3VideoStatistics(event, block, isSendCtypeFromEvent, fvType, fv);
    }

    /** The same for the event and block of event data. */
    public static String getCardV3VideoStatistics(EventData eventData, boolean isSendCtypeFromEvent, int fvType, String fv) {
        if (eventData == null) {
            return null;
        }
        return getCardV3VideoStatistics(eventData.getEvent(), CardDataUtils.getBlock(eventData),
                isSendCtypeFromEvent, fvType, fv);
    }

    /** "2,5" gives [2, 5]; parts that are not numbers are left out; null for empty text. */
    public static List<Integer> getIndexs(String indexs) {
        if (TextUtils.isEmpty(indexs)) {
            return null;
        }
        List<Integer> result = new ArrayList<>();
        for (String part : indexs.split("[,;:\\-]")) {
            String p = part.trim();
            if (p.isEmpty()) {
                continue;
            }
            try {
                result.add(Integer.parseInt(p));
            } catch (NumberFormatException ignored) {
                // not a number
            }
        }
        return result;
    }
}
