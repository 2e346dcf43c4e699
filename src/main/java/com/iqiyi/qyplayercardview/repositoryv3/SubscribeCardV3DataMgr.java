/*
 * Subscription card data manager. It reads the relation and target id from the click-event data of
 * the first button in the card's first block. Each getter checks the card, block list, block,
 * button list, button, event and data in turn. It returns an empty string at the first missing
 * one.
 */
package com.iqiyi.qyplayercardview.repositoryv3;

import android.content.Context;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;

public class SubscribeCardV3DataMgr extends AbstractCardDataMgr {

    public SubscribeCardV3DataMgr(Context appContext, int contextHashcode) {
        super(appContext, contextHashcode);
    }

    /**
     * Only index 0 of each list is read, and later blocks or buttons are ignored. When data
     * exists, relation is returned as stored, so the result can still be null.
     */
    public String getRelation() {
        if (mCard == null || mCard.blockList == null || mCard.blockList.isEmpty()) {
            return "";
        }
        Block block = mCard.blockList.get(0);

        if (block == null || block.buttonItemList == null || block.buttonItemList.isEmpty()) {
            return "";
        }
        Button button = block.buttonItemList.get(0);
        return button != null
                && button.getClickEvent() != null
                && button.getClickEvent().data != null
                ? button.getClickEvent().data.relation : "";
    }

    /**
     * Follows the same path and fallbacks as getRelation, reading target_id from the same
     * click-event data.
     */
    public String getTargetID() {
        if (mCard == null || mCard.blockList == null || mCard.blockList.isEmpty()) {
            return "";
        }

        Block block = mCard.blockList.get(0);
        if (block == null || block.buttonItemList == null || block.buttonItemList.isEmpty()) {
            return "";
        }
        Button button = block.buttonItemList.get(0);
        return button != null
                && button.getClickEvent() != null
                && button.getClickEvent().data != null
                ? button.getClickEvent().data.target_id : "";

    }

    public void setRewarSuccessdNum() {
    }

}
