/*
 * Player card for portrait segment comments. It registers as an external event listener but
 * declines every event by returning false, and it adds row view models exactly as its parent
 * AbstractPlayerCardV3 does.
 */
package com.iqiyi.qyplayercardview.cardv3.utils;

import com.iqiyi.qyplayercardview.cardv3.AbstractPlayerCardV3;
import com.iqiyi.qyplayercardview.event.IExternalEventListener;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;

public class PortraitSegmentCommentCardV3 extends AbstractPlayerCardV3 implements IExternalEventListener {
    public PortraitSegmentCommentCardV3(Card card, PageBase pageBase) {
        super(card, pageBase);
    }

    @Override
    public boolean onExternalEvent(int eventType, Object data) {
        return false;
    }

    @Override
    public void addViewModel(AbsRowModel absRowModel) {
        super.addViewModel(absRowModel);
    }
}
