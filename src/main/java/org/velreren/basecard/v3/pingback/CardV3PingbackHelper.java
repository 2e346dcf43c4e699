package org.velreren.basecard.v3.pingback;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;

import org.velreren.android.analytics.card.v3.CardV3StatisticsAssembler;
import org.velreren.android.analytics.card.v3.PingbackExtra;
import org.velreren.android.analytics.statistics.IStatistics;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.ad.CupidDataUtils;
import org.velreren.basecard.v3.ad.ICardAdsClient;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.data.statistics.IStatisticsGetter;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.jobquequ.JobManagerUtils;

/**
 * Sends the v3 card pingbacks by hand: clicks, section (card) shows, block shows, page shows and the
 * ad shows of Cupid cards and blocks. The statistics are put together by
 * {@link CardV3StatisticsAssembler} (which follows the page's pingback switch) and sent on the
 * analytics queue, one after another.
 */
public final class CardV3PingbackHelper {

    private static final String TAG = "CardV3PingbackHelper";

    /** The serial queue of the analytics sender. */
    private static final String ANALYTICS_QUEUE = "QYAnalytics.Tag";

    /** The generic click name that callers pass when the event itself tells what was clicked. */
    private static final String CLICK_EVENT = "click_event";

    private CardV3PingbackHelper() {
    }

    // ------------------------------------------------------------------ clicks

    /** A click on a block (or on nothing but the extras, when block is null); page and card come from the block. */
    public static void sendClickPingback(Context context, int batchIndex, Block block, Event event, Bundle extras) {
        Card card = block != null ? block.card : null;
        Page page = card != null ? card.page : null;
        sendClickPingback(context, batchIndex, page, card, block, event, extras);
    }

    /** A click described by its statistics getters; any may be null. */
    public static void sendClickPingback(Context context, int batchIndex,
                                         IStatisticsGetter.IPageStatisticsGetter page,
                                         IStatisticsGetter.ICardStatisticsGetter card,
                                         IStatisticsGetter.IBlockStatisticsGetter block,
                                         IStatisticsGetter.IEventStatisticsGetter event,
                                         Bundle extras) {
        send(CardV3StatisticsAssembler.buildEventStatistics(batchIndex, page, card, block, event, extras));
    }

    public static void sendClickPingback(Context context, String rseat, EventData eventData) {
        sendClickPingback(context, rseat, eventData, eventData != null ? eventData.getOther() : null);
    }

    public static void sendClickPingback(Context context, String rseat, EventData eventData, Bundle extras) {
        sendBatchClickPingback(context, 0, rseat, eventData, extras);
    }

    /**
     * A click on the element/block of the event data. A specific {@code rseat} (not the generic
     * "click_event") goes into the extras as "rseat" unless they hold one already.
     */
    public static void sendBatchClickPingback(Context context, int batchIndex, String rseat, EventData eventData,
                                              Bundle extras) {
        if (eventData == null) {
            return;
        }
        Bundle bundle = extras;
        if (!TextUtils.isEmpty(rseat) && !CLICK_EVENT.equals(rseat)
                && (bundle == null || !bundle.containsKey("rseat"))) {
            bundle = extras != null ? new Bundle(extras) : new Bundle();
            bundle.putString("rseat", rseat);
        }
        send(CardV3StatisticsAssembler.buildEventStatisticsFromEventData(batchIndex, eventData, bundle, true));
    }

    /** The player went on to the next video by itself: a click pingback of that video's event. */
    public static void sendContinuePlayPingback(EventData eventData, Bundle extras) {
        if (eventData == null) {
            return;
        }
        send(CardV3StatisticsAssembler.buildEventStatisticsFromEventData(0, eventData, extras, true));
    }

    // ------------------------------------------------------------------ shows

    /** The page show of a page. */
    public static void sendShowPagePingBack(Context context, Page page, Bundle extras) {
        if (page == null) {
            return;
        }
        send(CardV3StatisticsAssembler.buildPageShowFromPage(page, extras));
    }

    /** A section show described by its statistics getters; any may be null. */
    public static void sendShowPingbackFromGetters(Context context, int batchIndex,
                                                   IStatisticsGetter.IPageStatisticsGetter page,
                                                   IStatisticsGetter.ICardStatisticsGetter card,
                                                   IStatisticsGetter.IBlockStatisticsGetter block,
                                                   IStatisticsGetter.IEventStatisticsGetter event,
                                                   Bundle extras) {
        send(CardV3StatisticsAssembler.buildSectionShowWithRawStatistics(batchIndex, page, card, block, event, extras));
    }

    /**
     * The section show of a card, limited to its blocks from limitIndex on, limitCount of them (-1 and
     * -1 for all).
     */
    public static void sendShowSectionPingback(Context context, int batchIndex, Card card, int limitIndex,
                                               int limitCount, Bundle extras) {
        if (card == null) {
            return;
        }
        send(CardV3StatisticsAssembler.buildSectionShowFromCard(card, batchIndex, limitIndex, limitCount, extras));
    }

    /** The section shows of the cards of an adapter, with the adapter's pingback extras. */
    public static void sendShowSectionPingback(Context context, ICardAdapter adapter, List<CardModelHolder> cards,
                                               Bundle extras) {
        if (cards == null || cards.isEmpty()) {
            return;
        }
        Bundle bundle = withAdapterExtras(adapter, extras);
        for (CardModelHolder holder : cards) {
            if (holder == null || holder.getCard() == null) {
                continue;
            }
            sendCupidCardShow(adapter, holder.getCard());
            send(CardV3StatisticsAssembler.buildSectionShowFromHolder(holder, bundle));
        }
    }

    /** The section show of one card of an adapter, limited as {@link #sendShowSectionPingback(Context, int, Card, int, int, Bundle)}. */
    public static void sendCardShowSection(Context context, ICardAdapter adapter, CardModelHolder holder,
                                           int limitIndex, int limitCount, Bundle extras) {
        if (holder == null || holder.getCard() == null) {
            return;
        }
        sendCupidCardShow(adapter, holder.getCard());
        send(CardV3StatisticsAssembler.buildSectionShowFromHolder(holder, limitIndex, limitCount,
                withAdapterExtras(adapter, extras)));
    }

    /** The section show of a single block. */
    public static void sendBlockSectionShowPingback(Block block, Bundle extras) {
        if (block == null) {
            return;
        }
        send(CardV3StatisticsAssembler.buildSectionShowFromBlock(block, 0, extras));
    }

    /** The shows of some blocks sent as one section show of their card. */
    public static void sendBlockShowSectionAsCard(Context context, int batchIndex, List<Block> blocks, Bundle extras,
                                                  boolean sendNewPingback) {
        if (blocks == null || blocks.isEmpty()) {
            return;
        }
        send(CardV3StatisticsAssembler.buildSectionShowFromBlockList(blocks, batchIndex, extras, sendNewPingback));
    }

    // ------------------------------------------------------------------ ads

    /** Tells the ads client that a Cupid card was shown (once per card). */
    public static void sendCardCupidShowSection(ICardAdsClient adsClient, Card card) {
        if (adsClient == null || card == null || CupidDataUtils.isAdCardShow(card)) {
            return;
        }
        adsClient.onCardShow(card);
    }

    /** Tells the adapter's ads client that a Cupid block was shown (once per block). */
    public static void onBlockCupidShow(ICardAdapter adapter, Block block) {
        if (adapter == null || block == null || !CupidDataUtils.isPriveMex(block)
                || CupidDataUtils.isCupidBlockShow(block)) {
            return;
        }
        ICardAdsClient client = adapter.getCardAdsClient();
        if (client != null) {
            client.onBlockShow(block);
        }
    }

    private static void sendCupidCardShow(ICardAdapter adapter, Card card) {
        if (adapter != null && CupidDataUtils.entireCupidCard(card)) {
            sendCardCupidShowSection(adapter.getCardAdsClient(), card);
        }
    }

    // ------------------------------------------------------------------ sending

    private static Bundle withAdapterExtras(ICardAdapter adapter, Bundle extras) {
        PingbackExtra pingbackExtras = adapter != null ? adapter.getPingbackExtras() : null;
        if (pingbackExtras == null) {
            return extras;
        }
        Bundle bundle = new Bundle();
        if (extras != null) {
            bundle.putAll(extras);
        }
        bundle.putAll(pingbackExtras.toBundle());
        return bundle;
    }

    private static void send(final IStatistics statistics) {
        if (statistics == null) {
            return;
        }
        JobManagerUtils.postSerial(new Runnable() {
            @Override
            public void run() {
                try {
                    statistics.send();
                } catch (RuntimeException e) {
                    CardLog.e(TAG, e);
                }
            }
        }, ANALYTICS_QUEUE);
    }
}
