/*
 * Uses the base card handling unchanged, because the initWithCard override only delegates to the
 * base, so card setup is identical.
 */
package com.iqiyi.qyplayercardview.repository;

import android.content.Context;

import org.velreren.basecore.card.model.Card;

public class PortraitPlayHostCardDataMgr extends AbsPlayerCardDataMgr{
    public PortraitPlayHostCardDataMgr(Context context, int windowMode) {
        super(context, windowMode);
    }

    @Override
    public void initWithCard(String vid, String rTime, Card card) {
        super.initWithCard(vid, rTime, card);
    }
}
