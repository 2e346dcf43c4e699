/*
 * Builds pingback models (CardActPingbackModel) for page shows, card section shows, block group
 * shows, events and durations out of page, card, block and event statistics. Each builder method
 * follows the same order: acquire a statistics model builder, feed it statistics through initWith,
 * call build, then release it with false. If any initWith step throws, the builder is released
 * with true and the inputs are reported through reportAssembleException, which turns them into a
 * JSON description. The holder, card, block-list and EventData entry points work out the missing
 * card, page and block list, then hand off to buildCardShowPingback or buildEventStatistics.
 */
package org.velreren.android.analytics.card.v3;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONStringer;
import org.velreren.android.analytics.card.v3.statistics2.DurationStatisticsModelBuilder2;
import org.velreren.android.analytics.card.v3.statistics2.EventStatisticsModelBuilder2;
import org.velreren.android.analytics.card.v3.statistics2.PageStatisticsModelBuilder2;
import org.velreren.android.analytics.card.v3.statistics2.SectionBlockStatisticsModelBuilder2;
import org.velreren.android.analytics.card.v3.statistics2.SectionStatisticsModelBuilder2;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.data.statistics.CardActPingbackModel;
import org.velreren.basecard.v3.data.statistics.CardStatistics;
import org.velreren.basecard.v3.data.statistics.EventStatistics;
import org.velreren.basecard.v3.data.statistics.IStatisticsGetter;
import org.velreren.basecard.v3.data.statistics.PageStatistics;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.exception.CardV3DataExceptionBuilder;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.utils.CardV3StatisticUtils;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModelBlock;
import org.velreren.basecard.v3.viewmodel.row.CombinedRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * A new statistics assembler for CardV3.
 */
class CardV3StatisticsAssembler2 {
    /**
     * reportAssembleException puts this in front of each call site's source name to form the
     * report tag. For example, source "holder" in buildCardShowPingback becomes
     * "cardv3pingback_assembler2_section_show_from_holder".
     */
    private static final String BIZ_EXCEPTION_TAG_PREFIX = "cardv3pingback_assembler2_";
    private static final String TAG = "CardV3StatisticsAssembler";

    /**
     * Every member is static, so the constructor is private and the class is never instantiated.
     */
    private CardV3StatisticsAssembler2() {
    }

    /**
     * simple json of key data
     */
    static String buildStatisticsJson(IStatisticsGetter.IPageStatisticsGetter page,
                                      IStatisticsGetter.ICardStatisticsGetter card,
                                      List<? extends IStatisticsGetter.IBlockStatisticsGetter> blocks,
                                      List<? extends IStatisticsGetter.IEventStatisticsGetter> events,
                                      Bundle extra) {
        // With no card given, the first block's card is used, but only when that block is a Block.
        // Later blocks are not examined.
        if (card == null && blocks != null && !blocks.isEmpty()) {
            IStatisticsGetter.IBlockStatisticsGetter b = blocks.get(0);
            if (b instanceof Block) {
                card = ((Block) b).card;
            }
        }
        // A Card always supplies its own page here, replacing any page passed in, even when
        // card.page is null.
        if (card instanceof Card) {
            page = ((Card) card).page;
        }
        // The result looks like {"page":..,"card":..,"events":{..},"blocks":{..},"bundle":{..}}. A
        // key is left out when its input is null or empty.
        JSONStringer stringer = new JSONStringer();
        try {
            stringer = stringer.object();
            if (page != null) {
                stringer.key("page").value(page.toString());
            }
            if (card != null) {
                stringer.key("card").value(card.toString());
            }
            appendCollection(stringer, "events", events);
            appendCollection(stringer, "blocks", blocks);
            if (extra != null) {
                stringer.key("bundle").object();
                final Set<String> keys = extra.keySet();
                for (String key: keys) {
                    // Bundle values are written with String.valueOf, so a null value becomes the
                    // text "null" rather than a JSON null.
                    stringer.key(key).value(String.valueOf(extra.get(key)));
                }
                stringer.endObject();
            }
            stringer.endObject();
        } catch (JSONException e) {
            // On a JSONException the error is only logged at info level, and the stringer's text
            // is returned as it stands.
            CardLog.i(TAG, e);
        }
        return stringer.toString();
    }

    /**
     * Build Card show pingback from given block list.
     * @param blockList Given block list
     * @param card
     * @param page
     * @param batchIndex
     * @param extraParam
     * @return
     */
    @Nullable
    static CardActPingbackModel buildCardShowPingback(
            @NonNull List<Block> blockList, @NonNull Card card,
            @Nullable IStatisticsGetter.IPageStatisticsGetter page, int batchIndex, @Nullable Bundle extraParam,
            String from, boolean reserveNullBlock) {
        // Returns null when the card has no statistics or no page statistics can be found. A page
        // that is passed in but has no statistics also gives null; there is no fallback to
        // card.page in that case.
        final CardStatistics cs = card.getStatistics();
        if (cs == null) {
            return null;
        }
        final PageStatistics ps;
        if (page != null) {
            ps = page.getStatistics();
        } else if (card.page != null) {
            // The page is reassigned so that the exception report below also carries the card's
            // page.
            page = card.page;
            ps = card.page.getStatistics();
        } else {
            ps = null;
        }
        if (ps == null) {
            return null;
        }
        // A negative batch index is clamped to zero, so -1 becomes 0.
        final int bi = batchIndex < 0 ? 0 : batchIndex;
        final List bss = new ArrayList<>();
        final List ess = new ArrayList<>();
        // With reserveNullBlock, a null block adds a null to both lists so the two lists keep
        // their positions aligned. Other blocks are added only when shouldSendShowPingback accepts
        // them. Their click event statistics are added only when non-null. For example, [A with a
        // click event, null, B without one] gives block stats [a, null, b] and event stats [ea,
        // null].
        for (Block blk: blockList) {
            if (reserveNullBlock && blk == null) {
                bss.add(null);
                ess.add(null);
            } else if (CardV3StatisticUtils.shouldSendShowPingback(blk)) {
                bss.add(blk.getStatistics());
                if (blk.getClickEventStatistics() != null) {
                    ess.add(blk.getClickEventStatistics());
                }
            }
        }
        // The builder is declared outside the try so the catch block can release it when a later
        // initWith fails.
        SectionStatisticsModelBuilder2 builder = null;
        try {
            builder = SectionStatisticsModelBuilder2.acquire();
            // Statistics are fed in this order: page statistics, batch index with card statistics,
            // event list, block list, extras.
            builder.initWith(ps).initWith(bi, cs)
                    .initWith(ess).initWith(bss).initWith(extraParam);
        } catch (Exception ex) {
            if (DebugLog.isDebug()) {
                DebugLog.e(TAG, "Failed to send Card show pingback.", ex);
            }
            if (builder != null) {
                builder.release(true);
            }
            // The report tag is made from the from argument, for example "section_show_from_card".
            reportAssembleException(ex, "section_show_from_" + from, page, card, blockList, null, extraParam);
            return null;
        }
        // build runs before release, because release hands the builder back. The success path
        // passes false, while the failure path above passes true.
        final CardActPingbackModel model = builder.build();
        builder.release(false);
        return model;
    }

    private static void appendCollection(
            @NonNull JSONStringer stringer, String name, Collection collection) throws JSONException {
        // Null or empty collections add no key at all.
        if (collection == null || collection.isEmpty()) {
            return;
        }
        stringer.key(name).object();
        // size counts every entry, including nulls, but the array skips nulls. So three entries
        // with one null give size 3 and an array of 2.
        stringer.key("size").value(collection.size())
                .key("array").array();
        for (Object obj: collection) {
            if (obj != null) {
                stringer.value(obj.toString());
            }
        }
        stringer.endArray().endObject();
    }

    /**
     * @param blocks 所有的 block 列表
     * @return show of block group，非空时为 t=29 的 pingback
     */
    @Nullable
    public static CardActPingbackModel buildBlockGroupShow(List<Block> blocks, @Nullable Card card, @Nullable Bundle bundle) {
        // A missing card is taken from the first block. If there is still no card, the result is
        // null.
        if (CollectionUtils.isNullOrEmpty(blocks)) {
            return null;
        }
        if (card == null) {
            card = blocks.get(0).card;
        }
        if (card == null) {
            return null;
        }
        // The whole list is used with batch index 0 and no null placeholders. The result's t is
        // then set to "29".
        CardActPingbackModel model = buildCardShowPingback(blocks, card, card.page, 0, bundle, "block_show", false);
        if (model != null) {
            model.t = "29";
        }
        return model;
    }

    /**
     * Build Page Statistics Event Pingback
     * @param page
     * @param card
     * @param block
     * @param event
     * @return NullAble
     */
    @Nullable
    public static CardActPingbackModel buildDurationStatistics(
            Page page, Card card, Block block, Event event, Bundle bundle) {
        // Page statistics are required. Card, block and event are each optional, and a missing one
        // is simply skipped.
        if (page == null || page.getStatistics() == null) {
            return null;
        }
        DurationStatisticsModelBuilder2 builder = null;
        try {
            builder = DurationStatisticsModelBuilder2.acquire();
            builder.initWith(page.getStatistics());
            if (card != null) {
                // Duration pingbacks always use batch index 0 for the card, whatever the card's
                // position.
                builder.initWith(0, card.getStatistics());
            }
            if (block != null) {
                // The single block and the single event are each wrapped in a one-element list
                // before being passed to initWith.
                builder.initWith(Collections.singletonList(block.getStatistics()));
            }
            if (event != null) {
                builder.initWith(Collections.singletonList(event.getStatistics()));
            }
            // The bundle is passed on even when it is null.
            builder.initWith(bundle);
        } catch (Exception ex) {
            if (DebugLog.isDebug()) {
                DebugLog.e(TAG, "Failed to send Page Duration pingback.", ex);
            }
            if (builder != null) {
                builder.release(true);
            }
            reportAssembleException(ex, "page_duration", page, card,
                    block == null ? null : Collections.singletonList(block),
                    event == null ? null : Collections.singletonList(event),
                    bundle);
            return null;
        }
        final CardActPingbackModel model = builder.build();
        builder.release(false);
        return model;
    }

    /**
     * Build Event Statistics
     * @param batchIndex
     * @param page NullAble
     * @param card NullAble
     * @param block NullAble
     * @param event NullAble
     * @param appendInfo NullAble
     * @return NullAble
     */
    @Nullable
    public static CardActPingbackModel buildEventStatistics(
            int batchIndex,
            @Nullable IStatisticsGetter.IPageStatisticsGetter page,
            @Nullable IStatisticsGetter.ICardStatisticsGetter card,
            @Nullable IStatisticsGetter.IBlockStatisticsGetter block,
            @Nullable IStatisticsGetter.IEventStatisticsGetter event,
            @Nullable Bundle appendInfo) {
        // Null is returned only when all five inputs are null. Any single non-null input is enough
        // to build a model.
        if (page == null && card == null && block == null && event == null && appendInfo == null) {
            return null;
        }
        EventStatisticsModelBuilder2 builder = null;
        try {
            builder = EventStatisticsModelBuilder2.acquire();
            if (page != null) {
                builder.initWith(page.getStatistics());
            }
            if (card != null) {
                // Unlike the show path, batchIndex is passed through unclamped.
                builder.initWith(batchIndex, card.getStatistics());
            }
            if (block != null) {
                builder.initWith(Collections.singletonList(block.getStatistics()));
            }
            if (event != null) {
                // Event statistics go in as a single value here, while block statistics go in as a
                // one-element list.
                builder.initWith(event.getStatistics());
            }
            if (appendInfo != null) {
                builder.initWith(appendInfo);
            }
        } catch (Exception ex) {
            if (DebugLog.isDebug()) {
                DebugLog.e(TAG, "Failed to build event pingback.", ex);
            }
            if (builder != null) {
                builder.release(true);
            }
            // Failures are tagged "event-statistics" under the common prefix.
            reportAssembleException(ex, "event-statistics", page, card,
                    block == null ? null : Collections.singletonList(block),
                    event == null ? null : Collections.singletonList(event),
                    appendInfo);
            return null;
        }
        final CardActPingbackModel model = builder.build();
        builder.release(false);
        return model;
    }

    /**
     * @return Nullable
     */
    @Nullable
    public static CardActPingbackModel buildEventStatisticsFromEventData(
            int batchIndex, @Nullable EventData eventData, @Nullable Bundle bundle) {
        if (eventData == null) {
            return null;
        }
        Page page = null;
        Card card = null;
        Block block = null;
        // The element is looked up first. Without an element, the event's block must exist and
        // have a card, otherwise the result is null.
        Element element = CardDataUtils.getElement(eventData);
        if (element == null) {
            block = CardDataUtils.getBlock(eventData);
            if (block != null) {
                card = block.card;
                if (card != null) {
                    page = card.page;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } else {
            // An element without an item still produces a pingback. Page, card and block stay
            // null, so only the event and the bundle are used.
            if (element.item == null) {
                // item 为空时不带 page、card、block 信息
            } else {
                // A non-null item is cast to Block and must have a card. The page taken from that
                // card may still be null, which buildEventStatistics accepts.
                block = (Block) element.item;
                card = block.card;
                if (card != null) {
                    page = card.page;
                } else {
                    return null;
                }
            }
        }
        return buildEventStatistics(batchIndex, page, card, block, eventData.getEvent(), bundle);
    }

    public static @Nullable CardActPingbackModel buildEventStatisticsFromEventData(
            EventData eventData, @Nullable Bundle bundle) {
        CardModelHolder cardModelHolder = CardDataUtils.getCardModelHolder(eventData);
        // The batch index comes from the event's card model holder, and is 0 when there is no
        // holder.
        int batchIndex = cardModelHolder != null ? cardModelHolder.getBatchIndex() : 0;
        return buildEventStatisticsFromEventData(batchIndex, eventData, bundle);
    }

    /**
     * Build Card Duration from give holder.
     * @param holder
     * @return 非空时为 t=30 的 pingback
     */
    @Nullable
    public static CardActPingbackModel buildFeedDurationFromCardHolder(
            @NonNull CardModelHolder holder, @Nullable Bundle bundle) {
        // A visible duration of zero or less gives no pingback and only writes a debug log.
        if (holder.getVisibleDuration() <= 0) {
            DebugLog.i(TAG, "buildFeedDurationFromCardHolder:  ",
                    String.valueOf(holder.getVisibleDuration()));
            return null;
        }
        // The section show is built over all of the holder's shown rows. Its t is then set to
        // "30", and btime is set to the duration, so 1500 becomes "1500".
        CardActPingbackModel model = buildSectionShowFromHolder(holder, bundle);
        if (model != null) {
            model.t = "30";
            model.btime = String.valueOf(holder.getVisibleDuration());
        }
        return model;
    }

    /**
     * Build Page Duration
     * @param stayTime 停留时长，写入 rtime
     */
    public static CardActPingbackModel buildPageDuration(
            String t, long stayTime, @NonNull Page page, @Nullable Card card, Bundle bundle) {
        // The caller's bundle is changed in place: rtime is written into it. For example, a
        // stayTime of 3000 gives rtime "3000". A new bundle is created only when none is passed.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("rtime", String.valueOf(stayTime));
        final CardActPingbackModel model = buildDurationStatistics(page, card, null, null, bundle);
        if (model != null) {
            // The caller's t replaces whatever type the duration builder set.
            model.t = t;
        }
        return model;
    }

    /**
     * Build Page Duration with first card info if exists.
     * @param stayTime 停留时长，写入 rtime
     */
    public static CardActPingbackModel buildPageDurationWithCardInfo(
            String t, long stayTime, @NonNull Page page, Card card, Bundle bundle) {
        if (card == null) {
            // When no card is given, the page's first card, if any, supplies the card information.
            if (page.cardList != null && !page.cardList.isEmpty()) {
                card = page.cardList.get(0);
            }
        }
        return buildPageDuration(t, stayTime, page, card, bundle);
    }

    /**
     * 从 page 数据中构建 Page Show Pingback
     * @param page
     * @param extra
     * @return
     */
    @Nullable
    public static CardActPingbackModel buildPageShowFromPage(
            IStatisticsGetter.IPageStatisticsGetter page, Bundle extra) {
        // A page without statistics gives null. Extras are passed to the builder even when null.
        if (page == null || page.getStatistics() == null) {
            return null;
        }
        PageStatisticsModelBuilder2 builder = null;
        try {
            builder = PageStatisticsModelBuilder2.acquire();
            builder.initWith(page.getStatistics()).initWith(extra);
        } catch (Exception ex) {
            if (DebugLog.isDebug()) {
                DebugLog.e(TAG, "Failed to send Page show pingback.", ex);
            }
            if (builder != null) {
                builder.release(true);
            }
            reportAssembleException(ex, "page_show", page, null, null, null, extra);
            return null;
        }
        final CardActPingbackModel model = builder.build();
        builder.release(false);
        return model;
    }

    /**
     * Build Card show pingback from given block
     * @param block Given block
     * @param batchIndex
     * @param extraParams
     * @return
     */
    public static CardActPingbackModel buildSectionShowFromBlock(
            Block block, int batchIndex, Bundle extraParams) {
        // Block, card, page, card statistics and page statistics must all be present, otherwise
        // the result is null.
        if (block == null) {
            return null;
        }
        if (block.card == null) {
            return null;
        }
        final Card card = block.card;
        if (card.page == null) {
            return null;
        }
        final CardStatistics cs = card.getStatistics();
        if (cs == null) {
            return null;
        }
        final PageStatistics ps = card.page.getStatistics();
        if (ps == null) {
            return null;
        }
        // The block's click event statistics may be null and are passed to the builder as they
        // are.
        final EventStatistics es = block.getClickEventStatistics();
        SectionBlockStatisticsModelBuilder2 builder = null;
        try {
            builder = SectionBlockStatisticsModelBuilder2.acquire();
            builder.initWith(ps)
                    .initWith(batchIndex, cs)
                    .initWith(es)
                    .initWith(Collections.singletonList(block.getStatistics()))
                    .initWith(extraParams);
        } catch (Exception ex) {
            if (DebugLog.isDebug()) {
                DebugLog.e(TAG, "Failed to send Card show pingback.", ex);
            }
            if (builder != null) {
                builder.release(true);
            }
            // The report carries the block's click event itself, not its statistics.
            reportAssembleException(ex, "section_show_from_block", card.page, card,
                    Collections.singletonList(block), Collections.singletonList(block.getClickEvent()),
                    extraParams);
            return null;
        }
        final CardActPingbackModel model = builder.build();
        builder.release(false);
        return model;
    }

    /**
     * Build Card show pingback from given block list
     * @param blockList Given block list
     * @param batchIndex
     * @param extraParam
     * @return
     */
    @Nullable
    public static CardActPingbackModel buildSectionShowFromBlockList(
            @NonNull List<Block> blockList, int batchIndex, Bundle extraParam, boolean reserveNullBlock) {
        Card card = null;
        // The card comes from the first non-null block. A list that is empty or all null gives
        // null.
        for (Block blk: blockList) {
            if (blk != null) {
                card = blk.card;
                break;
            }
        }
        if (card == null) {
            return null;
        }
        // The page is always the card's own page. reserveNullBlock is passed through so null
        // blocks keep their positions.
        return buildCardShowPingback(blockList, card, card.page, batchIndex, extraParam, "blocklist", reserveNullBlock);
    }

    /**
     * Build Card show pingback from given card.
     * @param card Given card.
     * @param batchIndex
     * @param start
     * @param count
     * @param extraParam
     * @return
     */
    @Nullable
    public static CardActPingbackModel buildSectionShowFromCard(
            @NonNull Card card, int batchIndex, int start, int count, Bundle extraParam) {
        return buildSectionShowFromCard(card, null, batchIndex, start, count, extraParam);
    }

    @Nullable
    public static CardActPingbackModel buildSectionShowFromCard(
            @NonNull Card card, @Nullable Page page, int batchIndex, int start, int count, Bundle extraParam) {
        // A null page falls back to the card's page. getBlockList then slices the card's blocks by
        // start and count.
        if (page == null) {
            page = card.page;
        }
        return buildCardShowPingback(getBlockList(card, start, count), card, page, batchIndex, extraParam, "card", false);
    }

    @Nullable
    public static CardActPingbackModel buildSectionShowFromHolder(
            CardModelHolder modelHolder, int start, int count, Bundle extras) {
        if (modelHolder == null) {
            return null;
        }
        if (modelHolder.getCard() == null) {
            return null;
        }
        List<Block> blockList = getBlockList(modelHolder, start, count);
        // getBlockList drops null blocks, so get(0) here is a real block. A type-29 card whose
        // only block has type 223 sends no show pingback.
        if (modelHolder.getCard().card_Type == 29 
            && blockList.size() == 1 
            && blockList.get(0).block_type == 223) {
            return null;// 只有一个 223 block 的 29 卡不发 pbv
        }else{
            // The holder supplies the page and the batch index. buildCardShowPingback clamps a
            // negative batch index to 0.
            return buildCardShowPingback(blockList, modelHolder.getCard(), modelHolder.getPageBase(),
                    modelHolder.getBatchIndex(), extras, "holder", false);
        }
    }

    @Nullable
    public static CardActPingbackModel buildSectionShowFromHolder(CardModelHolder modelHolder, Bundle extras) {
        // Start and count of -1 turn slicing off, so every block in the holder's shown rows is
        // included.
        return buildSectionShowFromHolder(modelHolder, -1, -1, extras);
    }

    @Nullable
    public static CardActPingbackModel buildSectionShowWithRawStatistics(
            int batchIndex,
            @Nullable IStatisticsGetter.IPageStatisticsGetter page,
            @Nullable IStatisticsGetter.ICardStatisticsGetter card,
            @Nullable IStatisticsGetter.IBlockStatisticsGetter block,
            @Nullable IStatisticsGetter.IEventStatisticsGetter event,
            @Nullable Bundle appendInfo) {
        // Same all-null guard as buildEventStatistics. Here the event statistics are wrapped as a
        // one-element list and fed in before the block list.
        if (page == null && card == null && block == null && event == null && appendInfo == null) {
            return null;
        }
        SectionStatisticsModelBuilder2 builder = null;
        try {
            builder = SectionStatisticsModelBuilder2.acquire();
            if (page != null) {
                builder.initWith(page.getStatistics());
            }
            if (card != null) {
                builder.initWith(batchIndex, card.getStatistics());
            }
            if (event != null) {
                builder.initWith(Collections.singletonList(event.getStatistics()));
            }
            if (block != null) {
                builder.initWith(Collections.singletonList(block.getStatistics()));
            }
            if (appendInfo != null) {
                builder.initWith(appendInfo);
            }
        } catch (Exception ex) {
            if (DebugLog.isDebug()) {
                DebugLog.e(TAG, "Failed to build section show pingback.", ex);
            }
            if (builder != null) {
                builder.release(true);
            }
            // Failures are tagged "card-statistics" under the common prefix.
            reportAssembleException(ex, "card-statistics", page, card,
                    block == null ? null : Collections.singletonList(block),
                    event == null ? null : Collections.singletonList(event),
                    appendInfo);
            return null;
        }
        final CardActPingbackModel model = builder.build();
        builder.release(false);
        return model;
    }

    @NonNull
    private static List<Block> getBlockList(@NonNull Card card, int start, int count) {
        // Slicing applies only when start >= 0 and count > 0, with the end capped at the size.
        // Size 5, start 3 and count 4 give subList(3, 5). The result is card.blockList itself, a
        // view of it, or an empty list when start is at or past the size.
        if (card.blockList == null || card.blockList.isEmpty()) {
            return Collections.emptyList();
        }
        List<Block> subBlockList = card.blockList;
        if (start >= 0 && count > 0) {
            subBlockList = CollectionUtils.subList(subBlockList, start, start + count);
        }
        return subBlockList;
    }

    @NonNull
    private static List<Block> getBlockList(@NonNull CardModelHolder modelHolder, int start, int count) {
        // The holder's shown section rows are flattened into their blocks, with null block models
        // and null blocks skipped. The result is then sliced by start and count using the same
        // rule as the card overload.
        List<AbsRowModel> rowList = modelHolder.getShowSectionRows();
        if (CollectionUtils.isNullOrEmpty(rowList)) {
            return Collections.emptyList();
        }
        List<Block> blockList = new ArrayList<>();
        for (AbsRowModel rowModel: rowList) {
            List<AbsBlockModel> blockModelList = getBlockModels(rowModel);
            if (CollectionUtils.isNullOrEmpty(blockModelList)) {
                continue;
            }
            for (AbsBlockModel blockModel: blockModelList) {
                if (blockModel != null) {
                    Block block = blockModel.getBlock();
                    if (block != null) {
                        blockList.add(block);
                    }
                }
            }
        }
        // Slicing is applied to the flattened list, so start and count are positions among blocks,
        // not among rows.
        if (start >= 0 && count > 0) {
            blockList = CollectionUtils.subList(blockList, start, start + count);
        }
        return blockList;
    }

    /**
     * Block rows give their own block model list, which may be null; callers check for null or
     * empty. Combined rows are searched recursively, and any other row type gives an empty list.
     */
    private static List<AbsBlockModel> getBlockModels(AbsRowModel rowModel) {
        if (rowModel instanceof AbsRowModelBlock) {
            return ((AbsRowModelBlock) rowModel).getBlockModelList();
        }
        // Combined
        if (rowModel instanceof CombinedRowModel) {
            List<AbsRowModel> rowModelList = ((CombinedRowModel) rowModel).getRowList();
            // empty
            if (CollectionUtils.isNullOrEmpty(rowModelList)) {
                return Collections.emptyList();
            }
            // only one
            if (rowModelList.size() == 1) {
                // A lone child row is searched even if it handles its own card show pingback. Only
                // when there are several children are such rows left out. For example, [r1 manual,
                // r2] yields only r2's blocks.
                return getBlockModels(rowModelList.get(0));
            } else {
                // more
                List<AbsBlockModel> blockModelList = new ArrayList<>();
                for (AbsRowModel model: rowModelList) {
                    if (!model.manualCardShowPingback()) {
                        blockModelList.addAll(getBlockModels(model));
                    }
                }
                return blockModelList;
            }
        }
        return Collections.emptyList();
    }

    private static void reportAssembleException(
            Throwable throwable, String from,
            IStatisticsGetter.IPageStatisticsGetter page, IStatisticsGetter.ICardStatisticsGetter card,
            List<? extends IStatisticsGetter.IBlockStatisticsGetter> blocks,
            List<? extends IStatisticsGetter.IEventStatisticsGetter> events,
            Bundle bundle) {
        // The source name becomes a tag by putting BIZ_EXCEPTION_TAG_PREFIX in front of it.
        reportCardV3StatisticsAssembleException(throwable, BIZ_EXCEPTION_TAG_PREFIX + from, page, card, blocks, events, bundle);
    }

    public static void reportCardV3StatisticsAssembleException(
            Throwable throwable, String tag,
            IStatisticsGetter.IPageStatisticsGetter page, IStatisticsGetter.ICardStatisticsGetter card,
            List<? extends IStatisticsGetter.IBlockStatisticsGetter> blocks,
            List<? extends IStatisticsGetter.IEventStatisticsGetter> events,
            Bundle bundle) {
        if (CardContext.isDebug()) {
            // The throwable is logged only in debug builds. Reporting happens in every build.
            CardLog.e(TAG, throwable);
        }
        if (TextUtils.isEmpty(tag)) {
            // A null or empty tag is replaced with "unknown_tag" so that the lowercase call below
            // always has a value.
            tag = "unknown_tag";
        }
        final String desc = buildStatisticsJson(page, card, blocks, events, bundle);
        try {
            CardV3DataExceptionBuilder builder = new CardV3DataExceptionBuilder("analytics");
            // The throwable is attached only when it is non-null, and the tag is sent in
            // lowercase.
            builder.enableAutoAppendTag(false)
                    .setLevel(1)
                    .setDesc(desc)
                    .setTag(tag.toLowerCase())
                    .setThrowable(throwable, throwable != null)
                    .setProportion(50, 100);
            CardV3ExceptionHandler.report(builder);
        } catch (Exception ex) {
            // A failure while reporting is only logged at info level and is not rethrown.
            CardLog.i(TAG, ex);
        }
    }
}
