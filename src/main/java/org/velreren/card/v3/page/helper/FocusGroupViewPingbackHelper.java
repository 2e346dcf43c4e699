/*
 * Event bus subscriber that sends show pingbacks when a focus-group row moves its focus to another
 * block. Events from other adapters are dropped. For its own adapter it first reports Cupid shows
 * for the focused block and, when the row has an empty ad block, for blocks passed over between
 * the previous and current focus. It then stores the focus index on the card holder and sends one
 * card or block show pingback per holder, guarded by the holder's pingback cache flag.
 */
package org.velreren.card.v3.page.helper;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.ad.CupidDataUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.eventbus.FocusGroupViewMessageEvent;
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModelBlock;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class FocusGroupViewPingbackHelper {

    private static final String TAG = "FocusGroupViewPingbackHelper";

    private ICardAdapter mCardAdapter;

    FocusGroupViewPingbackHelper(ICardAdapter adapter) {
        this.mCardAdapter = adapter;
    }

    /**
     * Delivered on the main thread; only events whose adapter is this helper's own instance,
     * compared by reference, are handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleFocusGroupEventBusMessage(FocusGroupViewMessageEvent messageEvent) {
        ICardAdapter cardAdapter = messageEvent.getCardAdapter();
        if (cardAdapter != mCardAdapter) {
            return;
        }
        AbsRowModelBlock rowModel = messageEvent.getRowModel();
        if (rowModel == null) {
            return;
        }
        CardModelHolder cardHolder = rowModel.getCardHolder();
        if (cardHolder == null) {
            return;
        }
        int currentPosition = messageEvent.getCurrentPosition();
        AbsBlockModel currentBlockModel = messageEvent.getCurrentBlockModel();
        Card card = cardHolder.getCard();
        Block block = currentBlockModel == null ? null : currentBlockModel.getBlock();
        // Cupid handling runs before the pingback-cache check, so it repeats on every focus
        // change, while the show pingback below is sent at most once per holder.
        handleBlockAd(block, card, currentPosition, messageEvent.getPrevPosition(), rowModel, cardAdapter);
        cardHolder.setBatchIndex(currentPosition);
        if (cardHolder.getPingbackCache()) return; // already pinged, ignore
        CardLog.d(TAG, "Sending focus pingback at ", currentPosition);
        if (block != null) {
            // With a focused block, only that block is sent; otherwise the whole card holder is.
            CardV3PingbackHelper.sendBlockShowSectionAsCard(CardContext.getContext(), currentPosition, Collections.singletonList(block), null, false);
        } else {
            CardV3PingbackHelper.sendCardShowSection(CardContext.getContext(), cardAdapter, cardHolder, currentPosition, 1, null);
        }
        cardHolder.setPingbackCache(true);
    }

    /**
     * Works with two lists: models, the row's block data indexed by prevPosition and
     * currentPosition, and card.blockList, the card's own list; positions are translated through
     * indexOf before walking card.blockList.
     */
    private void handleBlockAd(Block block, Card card, int currentPosition,
                               int prevPosition, AbsRowModelBlock listModel,
                               ICardAdapter cardAdapter) {
        if (block == null) return;
        if (CupidDataUtils.isPriveMex(block) && !CupidDataUtils.isCupidBlockShow(block)) { // Pingback for current block
            CardV3PingbackHelper.onBlockCupidShow(cardAdapter, block);
        }
        if (prevPosition != currentPosition && listModel.hasEmptyAdBlock()) { // Pingback for blocks between prev and current
            int originBlockCount = CollectionUtils.size(card.blockList);
            if (prevPosition < 0) return; // Previously no blocks, abort
            if (originBlockCount <= 0) return;
            if (currentPosition >= originBlockCount) return;
            List models = listModel.getBlockData();
            Block previousBlock = (Block) models.get(prevPosition);
            int originPrevPosition = card.blockList.indexOf(previousBlock);
            int originCurrentPosition = card.blockList.indexOf(block);
            int step = -1;
            if (originCurrentPosition == -1) return;
            if (originPrevPosition == -1) return;
            int blockCount = CollectionUtils.size(models);
            // Wrap detection comes before the plain comparison, so going from 0 to blockCount - 1
            // counts as one step backwards rather than a jump forward.
            if (prevPosition == 0 && currentPosition == blockCount - 1) {
                // Wrapped from first to last
                step = -1;
            } else if (currentPosition == 0 && prevPosition == blockCount - 1) {
                // Wrapped from last to first
                step = 1;
            } else if (prevPosition < currentPosition) {
                // Moved forward
                step = 1;
            } else {
                step = -1;
            }
            DebugLog.d(TAG, "handleBlockAd - ", "originPrevPosition: ", originPrevPosition, ", originBlockCount: ", originBlockCount, ", step: ", step);
            // The walk starts one step past the previous block and stops on reaching the current
            // one, so only blocks strictly between them are checked. Example: with 5 blocks,
            // originPrev 3, originCurrent 1 and step 1, it visits 4 and then 0. Because
            // originCurrentPosition is a valid index and each step moves by one with wrap-around,
            // it is reached within originBlockCount steps.
            for (int p = loop(originPrevPosition, originBlockCount, step); p != originCurrentPosition; p = loop(p, originBlockCount, step)) {
                Block b = card.blockList.get(p);
                if (CupidDataUtils.isPriveMex(b) && !CupidDataUtils.isCupidBlockShow(b)) {
                    CardV3PingbackHelper.onBlockCupidShow(cardAdapter, b);
                }
            }
        }
    }

    /**
     * Moves position by step and wraps it into 0..length-1: loop(4, 5, 1) is 0 and loop(0, 5, -1)
     * is 4.
     */
    private static int loop(int position, int length, int step) {
        position += step;
        if (position >= length) {
            position = 0;
        } else if (position <= -1) {
            position = length - 1;
        }
        return position;
    }

}
