/*
 * Keeps a horizontally scrolling card on its current item. The base class first marks every row
 * model as changed. Then event 4, when it carries video-change data, looks up this card's data
 * manager by its alias name. If that works, it posts a NOTIFY_CARD_DATA_CHANGE_AND_SCROLL request
 * with the manager's current position on the card event bus. The method returns false in every
 * case.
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

public class PortraitFocusCardV3 extends PortraitPlayLogicCardV3 {
    public PortraitFocusCardV3(Card card, PageBase pageBase) {
        super(card, pageBase);
    }

    @Override
    public boolean onExternalEvent(int what, Object arg1) {
        // The base call runs first, so the rows are already flagged as changed when the scroll
        // request below is posted.
        super.onExternalEvent(what, arg1);
        switch (what) {
            case 4:
                //保持焦点
                if (mCard != null && arg1 instanceof IExternalEventConstants.VideoChangedEventData) {
                    AbstractCardDataMgr cardDataMgr = VideoContentDataV3Entry.getCardDataMgr(CardV3InternalName.valueOf(mCard.alias_name));
                    if (cardDataMgr != null) {
                        int position = cardDataMgr.getCurrentPosition();
                        // A negative position means there is no current item, so nothing is
                        // posted. getCard() is checked because its id tags the request.
                        if (position >= 0 && cardDataMgr.getCard() != null) {
                            CardEventBusManager.getInstance().post(
                                    new HorizontalScrollRowModelMessageEvent()
                                            .setPosition(position)
                                            .setAction("NOTIFY_CARD_DATA_CHANGE_AND_SCROLL")
                                    .setRelatedId(cardDataMgr.getCard().id)
                            );
                        }
                    }
                }
                break;
        }
        return false;
    }

}
