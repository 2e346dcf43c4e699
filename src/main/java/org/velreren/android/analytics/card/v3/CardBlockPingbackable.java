/*
 * Adapts a card holder to IPingbackable in one of two modes chosen at construction. In card mode,
 * attach info and batch index come from the card holder and visitRow collects nothing. In block
 * mode, visitRow gathers newly visible blocks into blockList and marks each one seen for a stats
 * key. getAttach then returns a stub that never reports anything as sent.
 */
package org.velreren.android.analytics.card.v3;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.analytics.pingback.IPingbackable;
import org.velreren.android.analytics.pingback.PingbackAttachInfo;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.pingback.IVisibleBlocksCollector;
import org.velreren.basecard.v3.utils.CardV3StatisticUtils;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.BottomBannerRowModel;
import org.velreren.basecard.v3.viewmodel.row.DividerRowModel;
import org.velreren.basecard.v3.viewmodel.row.TopBannerRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * Class that read real visible block data from card row component
 */
public class CardBlockPingbackable implements IPingbackable {

    /**
     * Card model holder
     */
    public final CardModelHolder cardHolder;
    /**
     * If program go to collect view card or block
     */
    public final boolean collectCard;
    /**
     * Visible Block list
     */
    public List<Block> blockList = new ArrayList<>();

    public CardBlockPingbackable(@NonNull CardModelHolder cardHolder) {
        this.cardHolder = cardHolder;
        // The mode is fixed here: the card is collected as a whole only when its section show is
        // not sent per item.
        collectCard = !CardV3StatisticUtils.sendSectionShowByItem(cardHolder.getCard());
    }

    @Override
    public void attach(PingbackAttachInfo attach) {
        // In block mode the attach info is dropped, because getAttach returns the stub instead.
        if (collectCard) {
            cardHolder.attach(attach);
        }
    }

    @Nullable
    @Override
    public PingbackAttachInfo getAttach() {
        if (collectCard) {
            return cardHolder.getAttach();
        }

        // The stub always answers false to isSent, so block-mode reporting is never blocked by
        // sent state.
        return mAttach;
    }

    @Override
    public int getPingbackBatchIndex() {
        // Block mode always reports batch index 0.
        return collectCard ? cardHolder.getPingbackBatchIndex() : 0;
    }

    /**
     * visit row to find out the visibility fo every blocks
     */
    public void visitRow(@Nullable AbsRowModel rowModel, String statsKey) {
        // Rows are skipped in card mode, when they cannot list their visible blocks, and for top
        // banners, bottom banners and dividers.
        if (rowModel == null ||
                rowModel.getCardHolder() == null ||
                collectCard ||
                !(rowModel instanceof IVisibleBlocksCollector) ||
                rowModel instanceof TopBannerRowModel ||
                rowModel instanceof BottomBannerRowModel ||
                rowModel instanceof DividerRowModel) {
            return;
        }

        IVisibleBlocksCollector collector = (IVisibleBlocksCollector) rowModel;
        final List<Block> visibleBlocks = collector.getVisibleBlocks();
        // A null block list is treated as empty.
        final int visibleSize = visibleBlocks == null ? 0 : visibleBlocks.size();
        if (visibleSize <= 0) {
            return;
        }

        Block block;
        for (int i = 0; i < visibleSize; i++) {
            block = visibleBlocks.get(i);
            // The seen flag is kept per statsKey, so a second visit with the same key adds
            // nothing, while a different key adds the block again. blockList is never cleared in
            // this class and keeps growing across calls.
            if (!block.isSeen(statsKey)) {
                block.setSeen(statsKey, true);
                blockList.add(block);
            }
        }
    }

    /**
     * Every method is a no-op or returns false, and setSent is ignored.
     */
    private final PingbackAttachInfo mAttach = new PingbackAttachInfo() {
        @Override
        public synchronized boolean isSent(@Nullable String tag) {
            return false;
        }

        @Override
        public synchronized void setSent(@Nullable String tag) {}

        @Override
        public synchronized boolean isSent(@Nullable String tag, int row) {
            return false;
        }

        @Override
        public synchronized boolean isSent() {
            return false;
        }

        @Override
        public synchronized void setSent(@Nullable String tag, int row) {}

        @Override
        public synchronized void reset(@Nullable String tag) {

        }
    };
}
