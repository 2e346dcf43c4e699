/*
 * Episode-selection card that handles external event 4 with a VideoChangedEventData payload after
 * the base class has seen it. It reads the current position and card id from the data manager
 * registered for its alias and posts a horizontal-scroll message. Unlike sibling cards, the
 * message also carries a fixed center-item width, which is passed through unchanged to whoever
 * handles the message. The method always returns false.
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

public class PortraitEpisodesCardV3 extends PortraitPlayLogicCardV3 {

    /**
     * Sent as the message's center-item width on every post from this card; nothing in this class
     * uses the value itself.
     */
    private static final int PLAY_COLLECTION_CENTER_ITEM_WIDTH = 220;

    public PortraitEpisodesCardV3(Card card, PageBase page) {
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
                    // 处理数据缓存
                    CardV3InternalName internalName = CardV3InternalName.valueOf(mCard.alias_name);
                    AbstractCardDataMgr abstractCardDataMgr = VideoContentDataV3Entry.getCardDataMgr(internalName);
                    // The manager and its card are both checked before the position is read, so a
                    // manager without a card posts nothing.
                    if(abstractCardDataMgr != null && abstractCardDataMgr.getCard() != null){
                        int position = abstractCardDataMgr.getCurrentPosition();
                        // For example, position 5 posts a message with position 5, width 220 and
                        // the manager's card id; position -1 posts nothing.
                        if (position >= 0) {
                            String cardId = abstractCardDataMgr.getCard().id;
                            CardEventBusManager.getInstance().post(new HorizontalScrollRowModelMessageEvent()
                                    .setPosition(position)
                                    .setCenterItemWidth(PLAY_COLLECTION_CENTER_ITEM_WIDTH)
                                    .setAction("NOTIFY_CARD_DATA_CHANGE_AND_SCROLL")
                                    .setRelatedId(cardId));
                        }
                    }
                }
                break;
            default:
                break;
        }
        // False is returned even when a message was posted.
        return false;
    }
}
