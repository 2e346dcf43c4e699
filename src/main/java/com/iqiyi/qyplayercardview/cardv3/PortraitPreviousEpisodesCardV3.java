/*
 * Re-centres the card's horizontal row on the current episode after a video change, and also sets
 * a centre item width. After the base class flags the rows as changed, event 4 with video-change
 * data resolves the card's data manager from its alias name. It then posts a
 * NOTIFY_CARD_DATA_CHANGE_AND_SCROLL request with the current position, the centre width in pixels
 * and the card id.
 */
package com.iqiyi.qyplayercardview.cardv3;

import com.iqiyi.qyplayercardview.event.IExternalEventConstants;
import com.iqiyi.qyplayercardview.repositoryv3.AbstractCardDataMgr;
import com.iqiyi.qyplayercardview.repositoryv3.VideoContentDataV3Entry;
import com.iqiyi.qyplayercardview.util.CardV3InternalName;

import org.teldetix.video.tools.PlayTools;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.eventbus.CardEventBusManager;
import org.velreren.basecard.v3.eventbus.HorizontalScrollRowModelMessageEvent;

public class PortraitPreviousEpisodesCardV3 extends PortraitPlayLogicCardV3 {
    public PortraitPreviousEpisodesCardV3(Card card, PageBase pageBase) {
        super(card, pageBase);
    }

    @Override
    public boolean onExternalEvent(int what, Object arg1) {
        super.onExternalEvent(what, arg1);
        switch (what) {
            case 4:
                if (mCard != null && arg1 instanceof IExternalEventConstants.VideoChangedEventData) {
                    AbstractCardDataMgr cardDataMgr = VideoContentDataV3Entry.getCardDataMgr(CardV3InternalName.valueOf(mCard.alias_name));
                    // Both the manager and its card must exist, since the card's id marks which
                    // row the request is for.
                    if (cardDataMgr != null && cardDataMgr.getCard() != null) {
                        int position = cardDataMgr.getCurrentPosition();
                        // A negative position means no current episode, so no request is sent.
                        if (position >= 0) {
                            CardEventBusManager.getInstance().post(
                                    new HorizontalScrollRowModelMessageEvent()
                                            .setPosition(position)
                                            .setCenterItemWidth(PlayTools.dpTopx(PLAY_OLD_PROGRAM_CENTER_ITEM_WIDTH))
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

    /**
     * Centre item width, in dp, used for the scroll request above.
     */
    public static final int PLAY_OLD_PROGRAM_CENTER_ITEM_WIDTH = 150;
}
