package org.velreren.basecore.card;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecore.card.model.unit.EVENT;

// checks whether a card event is supported by this version
public class CardVersionControl {
    // this is current supported event type
    public static final int CURRENT_SUPPORTED_EVENT_TYPE = 103;
    // this is current supported page id
    public static final int CURRENT_SUPPORTED_PAGE_ID = 42;
    // this is ad type
    public static final int AD_EVENT_TYPE = 9;

    private CardVersionControl() {
    }

    /**
     * Ad events (type AD_EVENT_TYPE) with a page_id are judged by page id only. Every other event,
     * including an ad event without a page_id, is judged by its type.
     */
    public static boolean isSupported(EVENT event) {
        if(event.type == AD_EVENT_TYPE && event.data != null
                && event.data.mAd != null && event.data.mAd.data != null && event.data.mAd.data.page_id != null) {
            try {
                int pageId = Integer.parseInt(event.data.mAd.data.page_id);
                return pageId <= CURRENT_SUPPORTED_PAGE_ID;
            } catch (NumberFormatException e) {
                CardLog.e("CardVersionControl", e);
                // An unparsable page_id is logged and treated as supported rather than hiding the
                // card.
                return true;
            }
        }
        return event.type <= CURRENT_SUPPORTED_EVENT_TYPE;
    }
}
