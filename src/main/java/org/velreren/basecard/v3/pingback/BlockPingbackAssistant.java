/*
 * Tracks which content blocks have been shown and dispatches block-show pingbacks through a
 * PingbackDispatcher fetched when attached to an adapter. Blocks enter through either
 * collectBlocks overload and are marked seen under this assistant's name, so each is handled once
 * per name. Each card's statistics control then routes the block: sent at once as a section show,
 * buffered per card until onCardCollectionDone, or buffered until send is called with an exit-like
 * reason. Every send runs as a background job after copying the data it needs, so buffers can be
 * cleared right after. onAttachToAdapter must run first; before it, or after detachAdapter, sends
 * are skipped.
 */
package org.velreren.basecard.v3.pingback;

import android.os.Bundle;

import com.iqiyi.card.pingback.PingbackDispatcher;
import com.iqiyi.card.pingback.utils.PingbackHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.statistics.StatisticsControl;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModelBlock;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.jobquequ.JobManagerUtils;

public class BlockPingbackAssistant {
    private static final String DEFAULT_NAME = "default-name";
    private static final String TAG = "BlockPingbackAssistant";
    /**
     * Blocks waiting for send with EXIT, SWITCH or UNKNOWN; the linked set keeps arrival order and
     * drops duplicates. Guarded by synchronizing on the set itself.
     */
    private final LinkedHashSet<Block> mSeenBlocksAll = new LinkedHashSet();
    /**
     * Blocks whose card asks for merged sending; onCardCollectionDone flushes and empties it.
     * Guarded by its own monitor.
     */
    private final LinkedHashSet<Block> mSeenBlocksInCard = new LinkedHashSet();
    private PingbackDispatcher mPingbackDispatcher = null;
    /**
     * Key for Block.isSeen and setSeen, so assistants with different names keep separate seen
     * state on the same block.
     */
    private String mName;
    /**
     * Makes the seen check-and-set in collectBlocks(AbsRowModel) atomic, so two concurrent callers
     * cannot both pingback one block.
     */
    private final Object mLock = new Object();
    /**
     * Only reported by isStarted; no collect or send path reads it.
     */
    private boolean mIsStarted;

    public BlockPingbackAssistant() {
        this("default-name", false);
    }

    public BlockPingbackAssistant(String name, boolean isStarted) {
        this.mName = name;
        this.mIsStarted = isStarted;
        if (isStarted) {
            DebugLog.i("BlockPingbackAssistant", new Object[]{"BlockPingback started: ", name});
        }

    }

    private void clearSet(Collection<Block> collection) {
        if (collection != null && !collection.isEmpty()) {
            collection.clear();
        }

    }

    /**
     * With block_show_pingback 2 a section show is sent at once. With 1 and block_send_time not 0,
     * the block goes to the per-card buffer when merging applies, else it is sent at once.
     * Anything else, such as 1 with block_send_time 0 or any other value, goes to mSeenBlocksAll.
     * A block lacking its card, statistics or control is dropped silently.
     */
    private void doPingback(Block block, Bundle bundle) {
        if (block != null && block.card != null && block.card.cardStatistics != null && block.card.cardStatistics.statistics_control != null) {
            Card card = block.card;
            StatisticsControl control = block.card.cardStatistics.statistics_control;
            if (this.isNewBlockShow(card, control)) {
                this.sendBlockSectionShowPingback(block, bundle);
            } else if (this.isLegacyBlockShow(card, control) && !this.shouldSendOnExit(card, control)) {
                if (this.shouldMergeBlocks(card, control)) {
                    synchronized(this.mSeenBlocksInCard) {
                        this.mSeenBlocksInCard.add(block);
                    }
                } else {
                    this.sendBlockSectionShowPingback(block, bundle);
                }
            } else {
                synchronized(this.mSeenBlocksAll) {
                    this.mSeenBlocksAll.add(block);
                }
            }

        }
    }

    /**
     * Keeps blocks whose show is enabled and whose card allows block shows, grouped by card with
     * input order kept inside each list; [a1, b1, a2] gives {A: [a1, a2], B: [b1]}. An empty input
     * returns null, but input that is entirely filtered out returns an empty map, so the caller
     * checks both.
     */
    private static Map<Card, ArrayList<Block>> groupBlocksByCard(List<Block> blocks) {
        HashMap result = new HashMap(4);
        if (blocks.isEmpty()) {
            return null;
        } else {
            Iterator iterator = blocks.iterator();

            while(true) {
                Block block;
                Card card;
                do {
                    do {
                        if (!iterator.hasNext()) {
                            return result;
                        }

                        block = (Block)iterator.next();
                        card = block.card;
                    } while(!PingbackHelper.isBlockShowEnabled(block));
                } while(!PingbackHelper.shouldSendBlockShow(card));

                ArrayList cardBlocks = (ArrayList)result.get(card);
                if (cardBlocks == null) {
                    cardBlocks = new ArrayList();
                    result.put(card, cardBlocks);
                }

                cardBlocks.add(block);
            }
        }
    }

    private void handleBlockPingback(final Block block, final Bundle arguments) {
        if (PingbackHelper.isBlockShowEnabled(block)) {
            doPingback(block, arguments);
        }

    }

    /**
     * The dispatcher is read before posting, so a later detachAdapter cannot null it inside the
     * job.
     */
    private void sendBlockSectionShowPingback(Block block, final Bundle extras) {
        if (this.mPingbackDispatcher != null && block != null) {
            final PingbackDispatcher dispatcher = this.mPingbackDispatcher;
            JobManagerUtils.post(new Runnable() {
                public void run() {
                    dispatcher.sendBlockSectionShow(0, block, extras);
                }
            }, "BlockPingbackAssistant");
        }

    }

    private void sendBlockShowPingback(Collection<Block> blocks, Bundle extras) {
        if (this.mPingbackDispatcher != null && blocks != null && !blocks.isEmpty()) {
            // Copied before posting because onCardCollectionDone clears the source set right after
            // this returns, while the job runs later.
            final List arrayBlocks = new ArrayList(blocks);
            final Bundle finalExtras = extras;
            final PingbackDispatcher dispatcher = this.mPingbackDispatcher;
            JobManagerUtils.post(new Runnable() {
                public void run() {
                    Map map = BlockPingbackAssistant.groupBlocksByCard(arrayBlocks);
                    if (map != null && !map.isEmpty()) {
                        Bundle bundle = finalExtras;
                        if (bundle == null) {
                            bundle = new Bundle();
                        }

                        // The same bundle, with this key added, goes to every card; a caller's
                        // bundle is modified in place.
                        bundle.putString("t", "29");
                        Iterator iterator = map.entrySet().iterator();

                        while(iterator.hasNext()) {
                            Map.Entry entry = (Map.Entry)iterator.next();
                            dispatcher.sendCardBlocksShow(0, (Card)entry.getKey(), (List)entry.getValue(), bundle);
                        }
                    }

                }
            }, "BlockPingbackAssistant");
        }

    }

    /**
     * Empties only the exit buffer; the per-card buffer is emptied by onCardCollectionDone.
     */
    public void clear() {
        synchronized(this.mSeenBlocksAll) {
            this.clearSet(this.mSeenBlocksAll);
        }

    }

    /**
     * Skips blocks already seen under mName. The seen flag is set after doPingback, and unlike the
     * row-model overload this path takes no lock.
     */
    public void collectBlocks(Collection<Block> blocks, Bundle bundle) {
        if (blocks != null && !blocks.isEmpty()) {
            Iterator iterator = blocks.iterator();

            while(iterator.hasNext()) {
                Block block = (Block)iterator.next();
                if (this.shouldCollectBlocks(block.card) && PingbackHelper.isBlockShowEnabled(block) && !block.isSeen(this.mName)) {
                    this.doPingback(block, bundle);
                    block.setSeen(this.mName, true);
                }
            }

        }
    }

    /**
     * Handles only block row models that leave card shows automatic, whose card passes
     * validateCard, allows block shows and does not report section shows per item.
     */
    public void collectBlocks(AbsRowModel model, Bundle bundle) {
        if (model instanceof AbsRowModelBlock) {
            if (!model.manualCardShowPingback()) {
                CardModelHolder cardHolder = model.getCardHolder();
                if (cardHolder != null) {
                    Card card = cardHolder.getCard();
                    if (this.validateCard(card)) {
                        boolean shouldCollect = PingbackHelper.shouldSendBlockShow(card) && this.shouldCollectBlocks(card);
                        if (shouldCollect) {
                            List blockModels = ((AbsRowModelBlock)model).getVisibleBlockModels();
                            int count = blockModels == null ? 0 : blockModels.size();
                            if (count > 0) {
                                // Iterates a copy, sized before copying, so changes to the model's
                                // own list during the loop cannot disturb it.
                                blockModels = new ArrayList(blockModels);

                                for(int i = 0; i < count; ++i) {
                                    AbsBlockModel blockModel = (AbsBlockModel)blockModels.get(i);
                                    if (blockModel != null) {
                                        Block block = blockModel.getBlock();
                                        // The block is claimed for this name while holding the
                                        // lock; the pingback itself runs outside it.
                                        synchronized(this.mLock) {
                                            if (!block.isSeen(this.mName)) {
                                                block.setSeen(this.mName, true);
                                            } else {
                                                continue;
                                            }
                                        }

                                        // The per-block enable check happens here, after marking,
                                        // so a disabled block is still marked seen and is not
                                        // retried.
                                        this.handleBlockPingback(block, bundle);
                                    }
                                }

                            }
                        }
                    }
                }
            }
        }
    }

    public void detachAdapter(ICardAdapter adapter) {
        this.mPingbackDispatcher = null;
    }

    protected boolean isLegacyBlockShow(Card card, StatisticsControl control) {
        return control != null && control.block_show_pingback == 1;
    }

    protected boolean isNewBlockShow(Card card, StatisticsControl control) {
        return control != null && control.block_show_pingback == 2;
    }

    public boolean isStarted() {
        return this.mIsStarted;
    }

    /**
     * Every send path does nothing until this stores a dispatcher from the adapter's card context.
     */
    public void onAttachToAdapter(ICardAdapter adapter) {
        this.mPingbackDispatcher = (PingbackDispatcher)adapter.getCardContext().getService("pingback-dispatcher-service");
    }

    public void onCardCollectionDone(Bundle bundle) {
        synchronized(this.mSeenBlocksInCard) {
            if (!this.mSeenBlocksInCard.isEmpty()) {
                // Common parameters go in first, so a key also present in the caller's bundle ends
                // up with the caller's value.
                Bundle params = new Bundle();
                PingbackHelper.putCommonParams(params);
                if (bundle != null) {
                    params.putAll(bundle);
                }

                this.sendBlockShowPingback(this.mSeenBlocksInCard, params);
                // Safe to clear at once because sendBlockShowPingback has already copied the set.
                this.mSeenBlocksInCard.clear();
            }

        }
    }

    /**
     * EXIT, SWITCH and UNKNOWN send the exit buffer and then clear it; REAL_TIME and STOP neither
     * send nor clear, leaving blocks buffered for a later exit-like reason. The per-card buffer is
     * never touched here.
     */
    public void send(BlockPingbackAssistant.SendReason reason) {
        boolean shouldSend = false;
        boolean shouldClear = true;
        switch(reason) {
            case EXIT:
            case SWITCH:
            case UNKNOWN:
                shouldSend = true;
                break;
            case REAL_TIME:
            case STOP:
                shouldClear = false;
                break;
            default:
                return;
        }

        if (shouldSend) {
            // Held while sendBlockShowPingback copies the set, so no add interleaves with the
            // copy; clear then takes the same lock.
            synchronized(this.mSeenBlocksAll) {
                Bundle bundle = new Bundle();
                PingbackHelper.putCommonParams(bundle);
                this.sendBlockShowPingback(this.mSeenBlocksAll, bundle);
            }
        }

        if (shouldClear) {
            this.clear();
        }

    }

    /**
     * False when the card reports section shows per item, which keeps its blocks out of both
     * collectBlocks paths.
     */
    protected boolean shouldCollectBlocks(Card card) {
        return !PingbackHelper.sendSectionShowByItem(card);
    }

    /**
     * With this class's shouldSendOnExit, doPingback reaches this only when block_send_time is not
     * 0, so there the result depends on block_merge_send being 1.
     */
    protected boolean shouldMergeBlocks(Card card, StatisticsControl control) {
        return control != null && (control.block_send_time == 0 || control.block_merge_send == 1);
    }

    protected boolean shouldSendOnExit(Card card, StatisticsControl control) {
        return control != null && control.block_send_time == 0;
    }

    public void start() {
        DebugLog.i("BlockPingbackAssistant", new Object[]{"BlockPingback started: ", this.mName});
        this.mIsStarted = true;
    }

    protected boolean validateCard(Card card) {
        return card != null;
    }

    /**
     * Passed to send; decides whether the exit buffer is flushed and cleared.
     */
    public static enum SendReason {
        EXIT,
        STOP,
        SWITCH,
        REAL_TIME,
        UNKNOWN;
    }
}
