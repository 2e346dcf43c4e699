/*
 * Detail-panel card that handles external event 4 with a VideoChangedEventData payload after the
 * base class has seen it. It reads the current position from the card data manager registered for
 * its alias. When the position is non-negative and the manager holds a card, it posts a
 * horizontal-scroll message carrying that card's id. The method always returns false.
 */
package com.iqiyi.qyplayercardview.cardv3;

import com.iqiyi.qyplayercardview.event.IExternalEventConstants;
import com.iqiyi.qyplayercardview.repositoryv3.AbstractCardDataMgr;
import com.iqiyi.qyplayercardview.repositoryv3.VideoContentDataV3Entry;
import com.iqiyi.qyplayercardview.util.CardV3InternalName;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.eventbus.CardEventBusManager;
import org.velreren.basecard.v3.eventbus.HorizontalScrollRowModelMessageEvent;

public class PortraitDetailPanelCardV3 extends PortraitPlayLogicCardV3 {
    public PortraitDetailPanelCardV3(Card card, PageBase page) {
        super(card, page);
    }

    @Override
    public boolean onExternalEvent(int what, Object extraObj) {
        // The parent handles every event first; this override only adds the case-4 work.
        super.onExternalEvent(what, extraObj);
        switch (what) {
            // video changed
            case 4:
                if (mCard != null && extraObj instanceof IExternalEventConstants.VideoChangedEventData) {
                    // Plain enum valueOf needs alias_name to match a constant name exactly.
                    CardV3InternalName internalName = CardV3InternalName.valueOf(mCard.alias_name);
                    AbstractCardDataMgr abstractCardDataMgr = VideoContentDataV3Entry.getCardDataMgr(internalName);
                    if (abstractCardDataMgr != null) {
                        int position = abstractCardDataMgr.getCurrentPosition();
                        // Both conditions are needed: a negative position means no current item,
                        // and the manager's card supplies the id the message is tied to; if either
                        // fails, nothing is posted.
                        if (position >= 0 && abstractCardDataMgr.getCard() != null) {
                            String cardId = abstractCardDataMgr.getCard().id;
                            CardEventBusManager.getInstance().post(new HorizontalScrollRowModelMessageEvent()
                                    .setPosition(position).
                                    setAction("NOTIFY_CARD_DATA_CHANGE_AND_SCROLL").
                                    setRelatedId(cardId));
                        }
                    }
                }
                break;
            default:
                break;
        }
        // False is returned whether or not a message was posted.
        return false;
    }
}
