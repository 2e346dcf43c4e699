/*
 * Handles external event 4 when its payload is HotPlayVideoChangeData, after the base class has
 * seen the event. It first marks every row model as changed, then posts a horizontal-scroll
 * message using the position and card id carried in the payload. Unlike sibling cards, nothing is
 * read from a card data manager.
 */
package com.iqiyi.qyplayercardview.cardv3;

import android.text.TextUtils;

import com.iqiyi.qyplayercardview.event.IExternalEventConstants;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.eventbus.CardEventBusManager;
import org.velreren.basecard.v3.eventbus.HorizontalScrollRowModelMessageEvent;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;

public class HotPlayCollectionCardV3 extends PortraitPlayLogicCardV3 {
    public HotPlayCollectionCardV3(Card card, PageBase page) {
        super(card, page);
    }

    @Override
    public boolean onExternalEvent(int what, Object extraObj) {
        super.onExternalEvent(what, extraObj);
        switch (what) {
            // video changed
            case 4:
                // A null card ends handling early with false, the same result the normal path
                // returns.
                if (mCard == null) {
                    return false;
                }
                if (extraObj instanceof IExternalEventConstants.HotPlayVideoChangeData) {
                    // 给所有的rowModel设置数据已经改变的标志
                    for (AbsRowModel model : mModelList) {
                        // Rows are flagged even when no message is posted below, for example when
                        // the payload's cardId is empty.
                        model.setModelDataChanged(true);
                    }

                    IExternalEventConstants.HotPlayVideoChangeData data = (IExternalEventConstants.HotPlayVideoChangeData) extraObj;
                    int position = data.position;
                    String cardId = data.cardId;

                    // Example: cardId "" or position -1 posts nothing; a non-empty cardId with
                    // position 2 posts a message carrying position 2 and that id.
                    if (!TextUtils.isEmpty(data.cardId) && position >= 0) {
                        CardEventBusManager.getInstance().post(new HorizontalScrollRowModelMessageEvent()
                                .setPosition(position).
                                        setAction("NOTIFY_CARD_DATA_CHANGE_AND_SCROLL").
                                        setRelatedId(cardId));
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }
}
