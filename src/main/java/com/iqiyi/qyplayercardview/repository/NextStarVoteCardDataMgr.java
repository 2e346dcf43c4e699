/*
 * Keeps the base card handling unchanged and adds only a check of whether a card is currently
 * held.
 */
package com.iqiyi.qyplayercardview.repository;

import android.content.Context;

import org.velreren.basecore.card.model.Card;

public class NextStarVoteCardDataMgr extends AbsPlayerCardDataMgr {

    public NextStarVoteCardDataMgr(Context context, int windowMode) {
        super(context, windowMode);
    }

    @Override
    public void initWithCard(String vid, String rTime, Card card) {
        super.initWithCard(vid, rTime, card);
    }

    /**
     * Returns true whenever mCard is non-null; no card content is inspected.
     */
    public boolean isShowVoteIcon() {
        return mCard != null;
    }
}
