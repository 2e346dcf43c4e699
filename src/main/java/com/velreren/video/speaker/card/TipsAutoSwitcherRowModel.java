/*
 * Row model for a tips row that advances its Block101Model blocks when a matching
 * Block101MessageEvent arrives on the card event bus. Each view holder captures its page id when
 * it is created and compares it with the event's action string. A match calls showNextTips on the
 * row. Both a tip switch and each block binding reset the static
 * TipsPbUtil.mTipsCountForOneRegister counter to zero.
 */
package com.velreren.video.speaker.card;

import android.view.View;

import com.velreren.video.speaker.util.TipsPbUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.velreren.basecard.common.viewmodel.CardEventSubscriber;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.card.v3.eventBus.Block101MessageEvent;

public final class TipsAutoSwitcherRowModel extends CommonRowModel<TipsAutoSwitcherRowModel.ViewHolder> {

    /**
     * An inner class rather than a static one, because the constructor reads the enclosing row
     * model's card holder.
     */
    public final class ViewHolder extends CommonRowModel.ViewHolder {

        private String mPageId;

        public ViewHolder(View itemView) {
            super(itemView);
            CardModelHolder cardHolder = TipsAutoSwitcherRowModel.this.getCardHolder();
            Card card;
            Page page;
            PageBase pageBase;
            // Walks from the card holder to the card, page and pageBase. If any link is null, the
            // id stays null and this holder ignores every Block101MessageEvent.
            mPageId = cardHolder != null && (card = cardHolder.getCard()) != null && (page = card.page) != null
                    && (pageBase = page.pageBase) != null ? pageBase.getPageId() : null;
        }

        // switches the tips only when the event targets this row's page
        @Subscribe
        public final void handleBlock101MessageEvent(Block101MessageEvent blockMessageEvent) {
            // Captured once in the constructor, so a holder keeps that page id even if it is bound
            // again later.
            String pageId = this.mPageId;
            if (pageId != null && blockMessageEvent != null) {
                String eventPageId = blockMessageEvent.getAction();
                if (eventPageId != null && pageId.equals(eventPageId)) {
                    showNextTips();
                }
            }
        }

        /**
         * Returning true opts the holder into the card event bus, which is the route by which
         * handleBlock101MessageEvent is reached.
         */
        @Override
        protected boolean isRegisterCardEventBus() {
            return true;
        }

        @Override
        public void onViewAttachedToWindow(CardEventSubscriber holder) {
            super.onViewAttachedToWindow(holder);
        }

        @Override
        public void onViewDetachedFromWindow(CardEventSubscriber holder) {
            super.onViewDetachedFromWindow(holder);
        }
    }

    /**
     * Resets the shared counter before advancing, then calls showNextTips on every block model
     * that is a Block101Model; other block types are skipped.
     */
    private final void showNextTips() {
        TipsPbUtil.mTipsCountForOneRegister = 0;
        for (AbsBlockModel absBlockModel : mAbsBlockModelList) {
            if (absBlockModel instanceof Block101Model) {
                ((Block101Model) absBlockModel).showNextTips();
            }
        }
    }

    public TipsAutoSwitcherRowModel(
            CardModelHolder cardHolder,
            ICardMode cardMode,
            IBlockBuilderFactory blockBuilderFactory,
            int height, RowModelType rowType,
            List<Block> blocks,
            CardLayout.CardRow row) {
        super(cardHolder, cardMode, blockBuilderFactory, height, rowType, blocks, row);
    }

    @Override
    protected void onBindBlocksViewData(TipsAutoSwitcherRowModel.ViewHolder holder, ICardHelper helper) {
        // The counter is reset only after the parent has bound the blocks.
        super.onBindBlocksViewData(holder, helper);
        TipsPbUtil.mTipsCountForOneRegister = 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }
}
