package org.velreren.basecore.card.video.event;

import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecore.card.model.item._ITEM;

/**
 * A card video event of the v2 cards: the element is the card item, whose click event the event
 * runs unless a custom event id was set.
 */
public class CardV2VideoEventData extends CardVideoEventData {

    private boolean mHasCustomEventId;
    private int mCustomEventId;

    /** The click event of the item the video is on, or null. */
    public Object getEvent() {
        Object element = getElement();
        return element instanceof _ITEM ? ((_ITEM) element).click_event : null;
    }

    public boolean hasCustomEventId() {
        return mHasCustomEventId;
    }

    public int getCustomEventId() {
        return mCustomEventId;
    }

    public void setCustomEventId(int customEventId) {
        mCustomEventId = customEventId;
        mHasCustomEventId = true;
    }
}
