/*
 * Detail-panel builder that lets through only play_detail_float and play_subscribe_float cards,
 * and of those only cards whose id differs from one fixed id. A filtered card makes build return
 * null before the superclass is asked. createCardModelHolder is routed to builder, which gives
 * play_detail_float a PortraitDetailPanelCardV3. Every other alias, play_subscribe_float included,
 * gets a plain AbstractPlayerCardV3.
 */
package com.iqiyi.qyplayercardview.cardv3;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.iqiyi.qyplayercardview.util.CardV3InternalName;

import org.velreren.basecard.v3.builder.card.SyncCardBuilder;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class PlayerCardDetailPanelBuilder extends SyncCardBuilder {

    private boolean isDisplay(Card card) {
        // A null card is looked up by an empty alias rather than dereferenced at this point.
        CardV3InternalName cardInternalName = CardV3InternalName.valueOfwithDefault(card != null ? card.alias_name : "");

        //过滤卡片
        switch (cardInternalName) {
            case play_detail_float:
            case play_subscribe_float:
                if (TextUtils.equals(card.id, "P:0200040-1")) {//过滤掉没有标题的卡片
                    return false;
                } else {
                    return true;
                }
            default:
                break;
        }

        // Any alias outside the two float cases is hidden from this builder.
        return false;
    }

    @Override
    protected CardModelHolder build(@NonNull Card card, PageBase pageBase,
                                    ICardHelper iCardHelper, ICardMode iCardMode) {
        // Returning null tells the caller that this card produces no holder.
        if (!isDisplay(card)) {
            return null;
        }

        return super.build(card, pageBase, iCardHelper, iCardMode);
    }


    public CardModelHolder builder(Card card, PageBase pageBase) {
        CardV3InternalName cardInternalName = CardV3InternalName.valueOfwithDefault(card != null ? card.alias_name : "");

        switch (cardInternalName) {

            case play_detail_float:
                return new PortraitDetailPanelCardV3(card, pageBase);

            default:
                // play_subscribe_float passes isDisplay but has no dedicated holder, so it lands
                // here.
                return new AbstractPlayerCardV3(card, pageBase);
        }
    }

    @Override
    protected CardModelHolder createCardModelHolder(Card card, PageBase pageBase) {
        return builder(card, pageBase);
    }
}
