/*
 * Comment card holder that takes external events but ignores them, always returning false. It adds
 * row models exactly as the base holder does, with no per-row handling.
 */
package com.iqiyi.qyplayercardview.cardv3;

import com.iqiyi.qyplayercardview.event.IExternalEventListener;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;

/**
 * 播放页评论卡片适配器
 */
public class PortraitCommentCardV3 extends AbstractPlayerCardV3 implements IExternalEventListener {

    public PortraitCommentCardV3(Card card, PageBase page) {
        super(card, page);
    }

    @Override
    public void addViewModel(AbsRowModel model) {
        super.addViewModel(model);
    }

    @Override
    public boolean onExternalEvent(int what, Object extraObj) {
        // No external event changes this card, so it never reports one as handled.
        return false;
    }
}
