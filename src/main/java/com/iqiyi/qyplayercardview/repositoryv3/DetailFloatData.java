package com.iqiyi.qyplayercardview.repositoryv3;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;

/**
 * What the video detail float panel shows of the play_detail_float cards: the title is the first
 * meta text of the first left block of the top banner of the first card that has one ("" when
 * there is none or no manager).
 */
public class DetailFloatData {
    private final FloatDetailCardV3DataMgr mDataMgr;

    public DetailFloatData(FloatDetailCardV3DataMgr dataMgr) {
        mDataMgr = dataMgr;
    }

    public String getTitle() {
        if (mDataMgr == null || mDataMgr.getCards() == null) {
            return "";
        }
        for (Card card : mDataMgr.getCards()) {
            if (card == null || card.topBanner == null || card.topBanner.leftBlockList == null
                    || card.topBanner.leftBlockList.isEmpty()) {
                continue;
            }
            Block block = card.topBanner.leftBlockList.get(0);
            if (block != null && block.metaItemList != null && !block.metaItemList.isEmpty()
                    && block.metaItemList.get(0) != null && block.metaItemList.get(0).text != null) {
                return block.metaItemList.get(0).text;
            }
        }
        return "";
    }
}
