/*
 * Assembles statistics (pingback) models for page show, section or card show, block group show,
 * events and durations from card v3 page, card, block and event data. Most public builders follow
 * the same path: when CardV3StatisticUtils.isSendOldPingback allows it, they obtain a model
 * builder with acquire(), feed it page, card, block and event statistics plus the extra Bundle,
 * then build it and release it. When isSendNewPingback allows it, they ask
 * CardV3StatisticsAssembler2 for a CardActPingbackModel, and attach merges the two results. If
 * filling a builder throws, the builder is released with true, the failure is reported with a JSON
 * snapshot of the inputs, and null is returned. Holder-based paths first flatten visible row
 * models into blocks.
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

import org.json.JSONException;
import org.json.JSONStringer;
import org.velreren.android.analytics.card.v3.statistics.DurationStatisticsModelBuilder;
import org.velreren.android.analytics.card.v3.statistics.EventStatisticsModelBuilder;
import org.velreren.android.analytics.card.v3.statistics.PageStatisticsModelBuilder;
import org.velreren.android.analytics.card.v3.statistics.SectionBlockStatisticsModelBuilder;
import org.velreren.android.analytics.card.v3.statistics.SectionStatisticsModelBuilder;
import org.velreren.android.analytics.statistics.IStatistics;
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
import org.velreren.basecard.v3.data.statistics.PingbackModel;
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

public class CardV3StatisticsAssembler {
    private static final String TAG = "CardV3StatisticsAssembler";
    /**
     * Prepended to every "from" tag by reportAssembleException, so a failure in
     * buildSectionShowFromBlock is reported under
     * "cardv3pingback_assembler_section_show_from_block".
     */
    private static final String BIZ_EXCEPTION_TAG_PREFIX = "cardv3pingback_assembler_";
    /**
     * 用于处理新老pingback切换
     */
    public static final String PINGBACK_SWITCH_KEY = "pingback_switch";
    public static final String PINGBACK_SWITCH_OLD = "0";                            //老统计
    public static final String PINGBACK_SWITCH_NEW = "1";                            //新统计
    public static final String PINGBACK_SWITCH_BOTH = "2";                            //新老统计都有


    /**
     * Every member is static, so the private constructor keeps the class from being instantiated.
     */
    private CardV3StatisticsAssembler() {

    }
    /**
     * Produces the description string attached to exception reports, with keys "page", "card",
     * "events", "blocks" and "bundle", each written only when present. Every value is the toString
     * of the getter, or the String.valueOf of the bundle entry, so the JSON holds strings and not
     * nested statistics.
     */
    static String buildStatisticsJson(IStatisticsGetter.IPageStatisticsGetter pageGetter,
                                      IStatisticsGetter.ICardStatisticsGetter cardGetter,
                                      List<? extends IStatisticsGetter.IBlockStatisticsGetter> blockGetters,
                                      List<? extends IStatisticsGetter.IEventStatisticsGetter> eventGetters,
                                      Bundle bundle) {
        // With no card getter given, the card is taken from the first block, and only when that
        // block is a real Block instance.
        if ( cardGetter == null && blockGetters != null && !blockGetters.isEmpty() ) {
            IStatisticsGetter.IBlockStatisticsGetter blockGetter = blockGetters.get(0);
            if ( blockGetter != null && blockGetter instanceof Block ) {
                cardGetter = ((Block) blockGetter).card;
            }
        }
        // When the card is a Card, its own page replaces any pageGetter passed in, so the reported
        // page always matches the card.
        if ( cardGetter != null && cardGetter instanceof Card ) {
            Card c = (Card) cardGetter;
            pageGetter = c.page;
        }

        JSONStringer json = new JSONStringer();
        try {
            json.object();
            if ( pageGetter != null ) {
                json.key("page").value(pageGetter.toString());
            }
            if ( cardGetter != null ) {
                json.key("card").value(cardGetter.toString());
            }
            // Events are written before blocks, and an empty or null collection adds no key at
            // all.
            appendCollection(json, "events", eventGetters);
            appendCollection(json, "blocks", blockGetters);
            // Bundle values go through String.valueOf, so a null value is written as the text
            // "null" and does not cause an exception.
            if ( bundle != null ) {
                json.key("bundle").object();
                for (String key : bundle.keySet()) {
                    json.key(key).value(String.valueOf(bundle.get(key)));
                }
                json.endObject();
            }
            json.endObject();
        } catch (JSONException e) {
            // A JSON failure is only logged here, and the method still returns json.toString().
            CardLog.i(TAG, e);
        }
        return json.toString();
    }

    /**
     * Writes name: {"size": n, "array": [...]}, where size counts every element but the array
     * skips nulls. For example, a list [a, null, b] gives size 3 and an array with two strings.
     */
    private static void appendCollection(@NonNull JSONStringer json, String name, Collection collection) throws JSONException {
        if ( collection != null && !collection.isEmpty() ) {
            json.key(name).object();
            json.key("size").value(collection.size());
            json.key("array").array();
            for (Object obj : collection) {
                if ( obj != null ) {
                    json.value(obj.toString());
                }
            }
            json.endArray();
            json.endObject();
        }
    }

    /**
     * 把新统计模型挂到老统计模型上，老统计模型为空时直接返回新统计模型
     */
    @Nullable
    private static IStatistics attach(@Nullable PingbackModel currentPingbackModel, @Nullable CardActPingbackModel newPingbackModel) {
        // When no old-style model was built, the new model is returned on its own. It may itself
        // be null, so both absent yields null.
        if (currentPingbackModel == null) {
            return newPingbackModel;
        }
        // The new model, even when null, rides on the old one, so callers that edit the result
        // also have to reach getAttachedStatistics().
        currentPingbackModel.setAttachedStatistics(newPingbackModel);
        return currentPingbackModel;
    }

    /**
     * Builds one section-show model for a group of blocks with batch index 0 and tags it as a
     * block show. Returns null when the list is empty or no card can be found. The card defaults
     * to the first block's card.
     */
    @Nullable
    public static IStatistics buildBlockGroupShow(List<Block> blockList, @Nullable Card card, Bundle extraPageData) {
        if ( CollectionUtils.isNullOrEmpty(blockList)) {
            return null;
        }
        if ( card == null ) {
            // Only the first block is consulted for the card. Blocks further on are not checked
            // for belonging to the same card.
            card = blockList.get(0).card;
        }
        if ( card == null )
            return null;

        // sendNewPingback is false here, so null blocks in the list are not kept as placeholders
        // inside buildSectionShowInternal.
        IStatistics statistics = buildSectionShowInternal(blockList, card, card.page, 0, extraPageData, "block_show", false);
        // The type code is overwritten on the old model and on its attached new model as well,
        // because callers get only the outer object back.
        if ( statistics instanceof PingbackModel) {
            PingbackModel pingbackModel = (PingbackModel) statistics;
            pingbackModel.t = "29";//block_show
            if ( pingbackModel.getAttachedStatistics() != null ) {
                pingbackModel.getAttachedStatistics().t = "29";//block_show
            }
        }else  if ( statistics instanceof CardActPingbackModel) {
            CardActPingbackModel pingbackModel = (CardActPingbackModel) statistics;
            pingbackModel.t = "29";//block_show
        }
        return statistics;
    }

    /**
     * Returns null without a page or page statistics. Card, block and event are optional, and each
     * is added to the builder only when non-null.
     */
    @Nullable
    public static IStatistics buildDurationStatistics(Page p, Card c, Block b, Event e, Bundle extraPageData) {

        PingbackModel statisticsModel = null;
        CardActPingbackModel cardStatisticsModel = null;

        if (p == null || p.getStatistics() == null) {
            return null;
        }

        // The old model is built only when the page statistics and the extra Bundle enable old
        // pingbacks. Otherwise statisticsModel stays null and only a new-style model can come
        // back.
        if ( CardV3StatisticUtils.isSendOldPingback(p.getStatistics(), extraPageData ) ) {
            DurationStatisticsModelBuilder builder = null;

            try {
                builder = DurationStatisticsModelBuilder.acquire();
                builder.initWith(p.getStatistics());
                if ( c != null ) {
                    builder.initWith(0, c.getStatistics());
                }
                if ( b != null ) {
                    // Block and event statistics are each passed in as one-element lists.
                    builder.initWith(Collections.singletonList(b.getStatistics()));
                }
                if ( e != null ) {
                    builder.initWith(Collections.singletonList(e.getStatistics()));
                }
                // The extra Bundle is added last, after page, card, block and event data have gone
                // in.
                builder.initWith(extraPageData);
            } catch (Exception ex) {
                if ( DebugLog.isDebug() ) {
                    DebugLog.e(TAG, "Failed to send Page Duration pingback.", ex);
                }
                // The builder is released with true on failure, versus false after a successful
                // build. It may still be null if acquire() itself threw.
                if ( builder != null ) {
                    builder.release(true);
                }
                // The block and event are wrapped in single-element lists only when present, so
                // the JSON report leaves out "blocks" or "events" when they were null.
                reportAssembleException(ex, "page_duration", p, c,
                        (b == null ? null : Collections.singletonList(b)),
                        (e == null ? null : Collections.singletonList(e)),
                        extraPageData);
                return null;
            }

            // build() must run before release(false). Releasing first would hand the builder back
            // before its model was taken.
            statisticsModel = builder.build();
            builder.release(false);
        }

        // Whether the new model is built depends only on the page statistics and the Bundle, not
        // on whether the old model was built.
        if ( isSendNewPingback(p, statisticsModel, extraPageData) ) {
            cardStatisticsModel = CardV3StatisticsAssembler2.buildDurationStatistics(p, c, b, e, extraPageData);
        }

        return attach(statisticsModel, cardStatisticsModel);
    }

    /**
     * Convenience overload that always allows the new-style model. Its decision then rests on the
     * page switch alone.
     */
    @Nullable
    public static IStatistics buildEventStatistics(int batchIndex,
                                                   @Nullable IStatisticsGetter.IPageStatisticsGetter pageStatistics,
                                                   @Nullable IStatisticsGetter.ICardStatisticsGetter cardStatistics,
                                                   @Nullable IStatisticsGetter.IBlockStatisticsGetter blockStatistics,
                                                   @Nullable IStatisticsGetter.IEventStatisticsGetter eventStatistics,
                                                   @Nullable Bundle extraPageData) {
        return buildEventStatistics(batchIndex, pageStatistics, cardStatistics, blockStatistics, eventStatistics, extraPageData, true);
    }

    /**
     * Builds a click or event pingback from any mix of getters. Returns null only when all five
     * inputs are null, and each present input is fed to the builder separately.
     */
    @Nullable
    public static IStatistics buildEventStatistics(int batchIndex,
                                                   @Nullable IStatisticsGetter.IPageStatisticsGetter pageStatistics,
                                                   @Nullable IStatisticsGetter.ICardStatisticsGetter cardStatistics,
                                                   @Nullable IStatisticsGetter.IBlockStatisticsGetter blockStatistics,
                                                   @Nullable IStatisticsGetter.IEventStatisticsGetter eventStatistics,
                                                   @Nullable Bundle extraPageData,
                                                   boolean sendNewPingback) {
        if (    pageStatistics == null
                && cardStatistics == null
                && blockStatistics == null
                && eventStatistics == null
                && extraPageData == null) {

            return null;
        }
        PingbackModel pingbackModel = null;
        CardActPingbackModel cardActPingbackModel = null;
        // Without page statistics the old model is still built. With a page, the page switch and
        // Bundle decide whether to build it.
        boolean checkPreviewPingback = ( pageStatistics == null || CardV3StatisticUtils.isSendOldPingback(pageStatistics.getStatistics(), extraPageData ) );

        if ( checkPreviewPingback ) {
            EventStatisticsModelBuilder builder = null;
            try {
                builder = EventStatisticsModelBuilder.acquire();
                if (pageStatistics != null) {
                    builder.initWith(pageStatistics.getStatistics());
                }
                if (cardStatistics != null) {
                    builder.initWith(batchIndex, cardStatistics.getStatistics());
                }
                if (blockStatistics != null) {
                    builder.initWith(Collections.singletonList(blockStatistics.getStatistics()));
                }
                if (eventStatistics != null) {
                    builder.initWith(eventStatistics.getStatistics());
                }
                if (extraPageData != null) {
                    builder.initWith(extraPageData);
                }

            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    DebugLog.e(TAG, "Failed to build event pingback.", e);
                }
                if (builder != null) {
                    builder.release(true);
                }

                reportAssembleException(e, "event-statistics",
                        pageStatistics,
                        cardStatistics,
                        (blockStatistics == null ? null : Collections.singletonList(blockStatistics)),
                        (eventStatistics == null ? null : Collections.singletonList(eventStatistics)),
                        extraPageData);
                return null;
            }

            pingbackModel = builder.build();

            builder.release(false);
        }

        // Both the caller's flag and the page switch must allow the new model. A null page always
        // disables it, because isSendNewPingback needs page statistics.
        if ( sendNewPingback && isSendNewPingback(pageStatistics, pingbackModel, extraPageData) ) {
            cardActPingbackModel = CardV3StatisticsAssembler2.buildEventStatistics(batchIndex, pageStatistics, cardStatistics, blockStatistics, eventStatistics, extraPageData);
        }

        return attach(pingbackModel, cardActPingbackModel);
    }


    /**
     * This overload passes sendNewPingback as false, unlike the getter overload above, so only the
     * old-style model (when enabled) comes back.
     */
    @Nullable
    public static IStatistics buildEventStatisticsFromEventData(int batchIndex, EventData eventData, Bundle extraPageData) {
        return buildEventStatisticsFromEventData(batchIndex, eventData, extraPageData, false);
    }

    /**
     * Resolves page, card and block from the event data before delegating. An element found in the
     * event data takes priority over a block looked up directly.
     */
    @Nullable
    public static IStatistics buildEventStatisticsFromEventData(int batchIndex, EventData eventData, Bundle extraPageData,boolean sendNewPingback) {
        if ( eventData == null )
            return null;

        Element element = CardDataUtils.getElement(eventData);
        Page p;
        Block b;
        Card c;
        // With no element, a block is required and must belong to a card. Otherwise nothing is
        // built.
        if ( element == null ) {
            b = CardDataUtils.getBlock(eventData);
            if ( b == null )
                return null;

            c = b.card;
            if ( c == null )
                return null;

            p = c.page;
        }else {
            // An element with no item produces an event-only pingback, because page, card and
            // block all stay null.
            if ( element.item == null ) {
                p = null;
                c = null;
                b = null;
            }else {

                //noinspection unchecked
                b = (Block) element.item;
                c = b.card;
                if ( c == null )
                    return null;

                p = c.page;
            }
        }

        // The event is always taken from the EventData, even when page, card and block were all
        // left null.
        return buildEventStatistics(batchIndex,
                p, c, b, eventData.getEvent(), extraPageData, sendNewPingback);
    }

    @Nullable
    public static IStatistics buildEventStatisticsFromEventData(EventData eventData, Bundle extraPageData) {
        CardModelHolder holder = CardDataUtils.getCardModelHolder(eventData);
        // The batch index comes from the card model holder linked to the event data, and defaults
        // to 0 when there is no holder.
        int batchIndex = ( holder == null ? 0 : holder.getBatchIndex() );
        return buildEventStatisticsFromEventData(batchIndex, eventData, extraPageData);
    }

    /**
     * Skips the old-style path entirely and builds only through CardV3StatisticsAssembler2.
     */
    @Nullable
    public static IStatistics buildEventStatisticsFromEventDataNew(EventData eventData, Bundle extraPageData) {
        return CardV3StatisticsAssembler2.buildEventStatisticsFromEventData(eventData, extraPageData);
    }
    /**
     * Reuses the holder's section-show model and turns it into a feed-duration record. For a
     * visible duration of 1500, t becomes "30" and btime becomes "1500".
     */
    @Nullable
    public static IStatistics buildFeedDurationFromCardHolder(@NonNull CardModelHolder holder, @Nullable Bundle extraPageData) {
        // A zero or negative visible duration means the card was not on screen long enough to
        // report, so null is returned after logging.
        if (holder.getVisibleDuration() <=0) {
            DebugLog.i(TAG, "buildFeedDurationFromCardHolder:  ", String.valueOf(holder.getVisibleDuration()));
            return null;
        }
        IStatistics sectionShowModel = buildSectionShowFromHolder(holder, extraPageData);
        // Type and btime are copied onto the attached new model as well, since it travels inside
        // the old model.
        if ( sectionShowModel instanceof PingbackModel) {
            PingbackModel pingbackModel = (PingbackModel) sectionShowModel;
            ((PingbackModel) sectionShowModel).t = "30";//feed_duration
            pingbackModel.btime = String.valueOf(holder.getVisibleDuration());
            if ( pingbackModel.getAttachedStatistics() != null ) {
                ((PingbackModel) sectionShowModel).getAttachedStatistics().t = "30";//feed_duration
                ((PingbackModel) sectionShowModel).getAttachedStatistics().btime = String.valueOf(holder.getVisibleDuration());
            }
        }else if ( sectionShowModel instanceof CardActPingbackModel) {
            CardActPingbackModel pingbackModel = (CardActPingbackModel) sectionShowModel;
            ((CardActPingbackModel) sectionShowModel).t = "30";//feed_duration
            pingbackModel.btime = String.valueOf(holder.getVisibleDuration());
        }

        return sectionShowModel;
    }

    /**
     * Records durationTime as the string extra "rtime" and then retags the duration model with the
     * caller's type. A null Bundle is replaced by a fresh one.
     */
    public static IStatistics buildPageDuration(String type,long durationTime, @NonNull Page page, @Nullable Card card, Bundle extraPageData) {
        if (extraPageData == null) {
            extraPageData = new Bundle();
        }
        // The caller's own Bundle is modified, so a reused Bundle keeps this "rtime" value
        // afterwards.
        extraPageData.putString("rtime", String.valueOf(durationTime));
        IStatistics pageDurationModel = buildDurationStatistics(page, card,
                null, null, extraPageData);
        // The type is applied to both models for the same reason as in buildBlockGroupShow.
        if ( pageDurationModel instanceof PingbackModel) {
            PingbackModel pingbackModel = (PingbackModel) pageDurationModel;
            pingbackModel.t = type;
            if ( pingbackModel.getAttachedStatistics() != null ) {
                pingbackModel.getAttachedStatistics().t = type;
            }
        }else if ( pageDurationModel instanceof CardActPingbackModel) {
            CardActPingbackModel pingbackModel = (CardActPingbackModel) pageDurationModel;
            pingbackModel.t = type;
        }
        return pageDurationModel;

    }
    /**
     * Same as buildPageDuration, but with no card given it falls back to the page's first card so
     * the duration carries card info.
     */
    public static IStatistics buildPageDurationWithCardInfo(String type, long durationTime, @NonNull Page page, Card card, Bundle extraPageData) {
        if (card == null && page.cardList != null && !page.cardList.isEmpty()) {
            card = page.cardList.get(0);
        }
        return buildPageDuration(type, durationTime, page, card, extraPageData);
    }

    /**
     * Builds the page-show model from page statistics plus extra data. Returns null when the page
     * or its statistics are missing.
     */
    @Nullable
    public static IStatistics buildPageShowFromPage(IStatisticsGetter.IPageStatisticsGetter pageGetter, Bundle extraData) {

        PingbackModel pingbackModel = null;
        CardActPingbackModel cardStatisticsModel = null;

        if (pageGetter == null || pageGetter.getStatistics() == null) {
            return null;
        }

        if ( CardV3StatisticUtils.isSendOldPingback(pageGetter.getStatistics(), extraData ) ) {
            PageStatisticsModelBuilder builder = null;

            try {
                builder = PageStatisticsModelBuilder.acquire();
                // Both calls are chained on one builder, so an exception from either one lands in
                // the same cleanup and report path.
                builder.initWith(pageGetter.getStatistics())
                        .initWith(extraData);

            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    DebugLog.e(TAG, "Failed to send Page show pingback.", e);
                }
                if (builder != null) {
                    builder.release(true);
                }

                reportAssembleException(e, "page_show", pageGetter, null, null, null, extraData);
                return null;
            }

            pingbackModel = builder.build();
            builder.release(false);
        }

        // Whether the new model is built does not depend on whether the old model was built.
        if ( isSendNewPingback(pageGetter, pingbackModel, extraData) ) {
            cardStatisticsModel = CardV3StatisticsAssembler2.buildPageShowFromPage(pageGetter, extraData);
        }

        return attach(pingbackModel, cardStatisticsModel);
    }

    /**
     * Builds a section-show model for one block. The block must sit inside a card that has
     * statistics and a page that has statistics, otherwise it returns null.
     */
    public static IStatistics buildSectionShowFromBlock(Block block, int batchIndex, Bundle extraPageData) {
        PingbackModel pingbackModel = null;
        CardActPingbackModel cardStatisticsModel = null;

        if ( block == null || block.card == null || block.card.page == null )
            return null;

        CardStatistics cardStatistics = block.card.getStatistics();
        if ( cardStatistics == null )
            return null;

        Page page = block.card.page;
        PageStatistics pageStatistics = page.getStatistics();
        if ( pageStatistics == null ) {
            return null;
        }

        if ( CardV3StatisticUtils.isSendOldPingback(pageStatistics, extraPageData ) ) {
            // The block's click event statistics go into the builder together with the block's own
            // statistics, so a section show carries the click data.
            EventStatistics clickEventStatistics = block.getClickEventStatistics();

            SectionBlockStatisticsModelBuilder builder = null;

            try {
                builder = SectionBlockStatisticsModelBuilder.acquire();
                builder.initWith(pageStatistics)
                        .initWith(batchIndex, cardStatistics)
                        .initWith(clickEventStatistics)
                        .initWith(Collections.singletonList(block.getStatistics()))
                        .initWith(extraPageData);
            } catch (Exception e) {
                if ( DebugLog.isDebug() ) {
                    DebugLog.e(TAG, "Failed to send Card show pingback.", e);
                }
                if ( builder != null ) {
                    builder.release(true);
                }

                // The report wraps block.getClickEvent(), the event itself, rather than its
                // statistics, as the single event entry.
                reportAssembleException(e, "section_show_from_block", page, block.card,
                        Collections.singletonList(block), Collections.singletonList(block.getClickEvent()),
                        extraPageData);
                return null;
            }

            pingbackModel = builder.build();
            builder.release(false);
        }
        // The batch index passed to the new model is the caller's value, which is not clamped
        // here.
        if ( isSendNewPingback(pageStatistics, pingbackModel, extraPageData) ) {
            cardStatisticsModel = CardV3StatisticsAssembler2.buildSectionShowFromBlock(block, batchIndex, extraPageData);
        }
        return attach(pingbackModel, cardStatisticsModel);
    }

    /**
     * Uses the card of the first non-null block, and returns null when every block is null or that
     * block has no card.
     */
    @Nullable
    public static IStatistics buildSectionShowFromBlockList(@NonNull List<Block> blockList, int batchIndex, Bundle extraPageData,boolean sendNewPingback) {
        Card card = null;
        for ( Block b : blockList ) {
            if ( b != null ) {
                card = b.card;
                break;
            }
        }
        if ( card == null )
            return null;

        // The list is passed through whole, including null entries, which buildSectionShowInternal
        // keeps as placeholders when sendNewPingback is true.
        return buildSectionShowInternal(blockList, card, card.page, batchIndex, extraPageData, "blocklist", sendNewPingback);
    }

    @Nullable
    public static IStatistics buildSectionShowFromCard(@NonNull Card card, int batchIndex, int limitIndex, int limitCount, Bundle extraPageData) {
        return buildSectionShowFromCard(card, null, batchIndex, limitIndex, limitCount, extraPageData);
    }

    /**
     * Builds a card show from the card's blocks, optionally limited to a window of them. A null
     * page falls back to card.page.
     */
    @Nullable
    public static IStatistics buildSectionShowFromCard(@NonNull Card card, @Nullable Page page, int batchIndex, int limitIndex, int limitCount, Bundle extraPageData) {

        if ( page == null ) {
            page = card.page;
        }

        // A negative limitIndex or a non-positive limitCount selects all blocks.
        List<Block> blockList = getBlockList(card , limitIndex, limitCount);

        return buildSectionShowInternal(blockList, card, page, batchIndex, extraPageData, "card",
                false);
    }

    /**
     * Like the card variant, but takes the blocks from the holder's visible section rows and uses
     * the holder's page and batch index.
     */
    @Nullable
    public static IStatistics buildSectionShowFromHolder(CardModelHolder holder, int limitIndex, int limitCount, Bundle extraPageData) {
        if ( holder == null || holder.getCard() == null ) {
            return null;
        }

        List<Block> blockList = getBlockList(holder , limitIndex, limitCount);

        // 29类型卡片只有一个223类型block时不发送
        if(holder.getCard().card_Type==29&&blockList.size()==1&&blockList.get(0).block_type==223){
            return  null;
        }

        // holder.getPageBase() is used as the page getter, so it overrides the card's own page
        // inside buildSectionShowInternal.
        return buildSectionShowInternal(blockList, holder.getCard(), holder.getPageBase(), holder.getBatchIndex(), extraPageData, "holder",
                false);
    }

    @Nullable
    public static IStatistics buildSectionShowFromHolder(CardModelHolder holder,Bundle extraPageData){
        // Passing -1 for both limits disables windowing, so all visible blocks are reported.
        return buildSectionShowFromHolder(holder,-1,-1,extraPageData);
    }

    /**
     * Shared core of every section-show path. It needs card statistics and page statistics. Page
     * statistics come from pageGetter when it is given, otherwise from card.page, and a missing
     * one means null is returned.
     */
    @Nullable
    private static IStatistics buildSectionShowInternal(@NonNull List<Block> visibleBlockList, @NonNull Card card, @Nullable IStatisticsGetter.IPageStatisticsGetter pageGetter, int batchIndex, @Nullable Bundle extraPageData, String from, boolean sendNewPingback) {
        PingbackModel pingbackModel = null;
        CardActPingbackModel cardActPingbackModel = null;
        CardStatistics cardStatistics = card.getStatistics();
        if ( cardStatistics == null ) {
            return null;
        }
        // page starts as card.page and is replaced by pageGetter when one is given, so reports and
        // the new model see the same page that supplied pageStatistics.
        IStatisticsGetter.IPageStatisticsGetter page = card.page;

        PageStatistics pageStatistics = null;
        if ( pageGetter != null ) {
            pageStatistics = pageGetter.getStatistics();
            page = pageGetter;
        }else if ( page != null ) {
            pageStatistics = page.getStatistics();
        }
        if ( pageStatistics == null ) {
            return null;
        }

        // A negative batch index is clamped to 0. For example, -1 is sent as 0.
        if ( batchIndex < 0 ) {
            batchIndex = 0;
        }
        if ( CardV3StatisticUtils.isSendOldPingback(pageStatistics, extraPageData ) ) {
            List blockStatisticsList = new ArrayList<>();
            List eventStatisticsList = new ArrayList<>();
            for ( Block b : visibleBlockList) {

                // When sendNewPingback is set, null blocks keep their slot as null in both lists,
                // so positions still line up with the visible block list.
                if (sendNewPingback && b == null) {
                    blockStatisticsList.add(null);
                    eventStatisticsList.add(null);
                    continue;
                }

                // Only blocks that pass shouldSendShowPingback are counted, and a click event is
                // added only when one exists. The two lists can therefore differ in length.
                if ( CardV3StatisticUtils.shouldSendShowPingback(b) ) {
                    blockStatisticsList.add(b.getStatistics());
                    if (b.getClickEventStatistics() != null) {
                        eventStatisticsList.add(b.getClickEventStatistics());
                    }
                }

            }

            SectionStatisticsModelBuilder builder = null;

            try {
                builder = SectionStatisticsModelBuilder.acquire();
                // Event statistics go into the builder before block statistics.
                builder.initWith(pageStatistics)
                        .initWith(batchIndex, cardStatistics)
                        .initWith(eventStatisticsList)
                        .initWith(blockStatisticsList)
                        .initWith(extraPageData);

            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    DebugLog.e(TAG, "Failed to send Card show pingback.", e);
                }
                if (builder != null) {
                    builder.release(true);
                }

                // The tag suffix records the caller, so a holder call is reported as
                // "section_show_from_holder" under the prefix.
                reportAssembleException(e, "section_show_from_" + from, page, card, visibleBlockList, null, extraPageData);
                return null;
            }

            pingbackModel = builder.build();
            builder.release(false);
        }

        // The new model receives the full visible block list and the resolved page, not the
        // filtered statistics lists.
        if ( isSendNewPingback(pageStatistics, pingbackModel, extraPageData) ) {
            cardActPingbackModel = CardV3StatisticsAssembler2.buildCardShowPingback(visibleBlockList, card, page, batchIndex, extraPageData, from, sendNewPingback);
        }
        return attach(pingbackModel, cardActPingbackModel);
    }

    /**
     * Returns card.blockList itself, or a view of part of it. Changes to the returned list reach
     * the card.
     */
    @NonNull
    private static List<Block> getBlockList(@NonNull Card card , int limitIndex, int limitCount ) {
        List<Block> blockList = card.blockList;
        if ( blockList == null || blockList.isEmpty() ) {
            blockList = Collections.emptyList();
            return blockList;
        }

        // For 5 blocks, limitIndex 3 and limitCount 4, endIndex 7 is clamped to 5, which gives
        // blocks 3 and 4. Only the end is clamped, so limitIndex must lie within the list.
        if ( limitIndex >= 0 && limitCount > 0 ) {
            int endIndex = limitIndex + limitCount;
            int size = blockList.size();
            if ( endIndex > size ) {
                endIndex = size;
            }
            blockList = blockList.subList(limitIndex, endIndex);
        }
        return blockList;
    }


    /**
     * Flattens the holder's visible section rows into their blocks in row order, skipping null
     * models and null blocks, and then applies the same window as the card variant.
     */
    @NonNull
    private static List<Block> getBlockList(@NonNull CardModelHolder holder, int limitIndex, int limitCount) {
        List<AbsRowModel> dataList = holder.getShowSectionRows();
        if (CollectionUtils.isNullOrEmpty(dataList)) {
            return Collections.emptyList();
        }

        List<Block> total = new ArrayList<>();
        for (AbsRowModel rowModel : dataList) {
            List<AbsBlockModel> models = getBlockModels(rowModel);
            if (CollectionUtils.isNullOrEmpty(models)) {
                continue;
            }
            for (AbsBlockModel model : models) {
                if (model == null) {
                    continue;
                }
                Block block = model.getBlock();
                if (block != null) {
                    total.add(block);
                }
            }
        }


        // The window is counted over the flattened blocks, not over rows, so one row can be split
        // by the limits.
        if ( limitIndex >= 0 && limitCount > 0 ) {
            int endIndex = limitIndex + limitCount;
            int size = total.size();
            if ( endIndex > size ) {
                endIndex = size;
            }
            total = total.subList(limitIndex, endIndex);
        }
        return total;
    }

    /**
     * Collects block models from a row: plain block rows give their list directly, and combined
     * rows are walked recursively. Any other row type gives an empty list.
     */
    private static List<AbsBlockModel> getBlockModels(AbsRowModel rowModel) {
        if (rowModel instanceof AbsRowModelBlock) {
            return ((AbsRowModelBlock) rowModel).getBlockModelList();
        }
        if (rowModel instanceof CombinedRowModel) {
            List<AbsRowModel> rowList = ((CombinedRowModel) rowModel).getRowList();
            if (CollectionUtils.isNullOrEmpty(rowList)) {
                return Collections.emptyList();
            }
            // A combined row with a single child is unwrapped without checking
            // manualCardShowPingback on that child.
            if (rowList.size() == 1) {
                return getBlockModels(rowList.get(0));
            }
            List<AbsBlockModel> total = new ArrayList<>();
            for (AbsRowModel childRow : rowList) {
                // With several children, a child that handles its own card-show pingback is left
                // out, so its blocks are not reported twice.
                if(childRow.manualCardShowPingback()){
                    continue;
                }
                total.addAll(getBlockModels(childRow));
            }
            return total;
        }
        return Collections.emptyList();
    }

    /**
     * Section-show counterpart of the getter-based buildEventStatistics. It builds with
     * SectionStatisticsModelBuilder and feeds event and block statistics as one-element lists.
     */
    @Nullable
    public static IStatistics buildSectionShowWithRawStatistics(int batchIndex,
                                                                @Nullable IStatisticsGetter.IPageStatisticsGetter pageStatistics,
                                                                @Nullable IStatisticsGetter.ICardStatisticsGetter cardStatistics,
                                                                @Nullable IStatisticsGetter.IBlockStatisticsGetter blockStatistics,
                                                                @Nullable IStatisticsGetter.IEventStatisticsGetter eventStatistics,
                                                                @Nullable Bundle extraPageData) {
        if (    pageStatistics == null
                && cardStatistics == null
                && blockStatistics == null
                && eventStatistics == null
                && extraPageData == null) {
            return null;
        }

        PingbackModel pingbackModel = null;
        CardActPingbackModel cardActPingbackModel = null;
        // A missing page does not stop the old model from being built. Only the page switch can
        // turn it off.
        boolean checkPreviewPingback = (pageStatistics == null || CardV3StatisticUtils.isSendOldPingback(pageStatistics.getStatistics(), extraPageData));

        if ( checkPreviewPingback ) {
            SectionStatisticsModelBuilder builder = null;
            try {
                builder = SectionStatisticsModelBuilder.acquire();
                if (pageStatistics != null) {
                    builder.initWith(pageStatistics.getStatistics());
                }
                if (cardStatistics != null) {
                    builder.initWith(batchIndex, cardStatistics.getStatistics());
                }
                if (eventStatistics != null) {
                    builder.initWith(Collections.singletonList(eventStatistics.getStatistics()));
                }
                if (blockStatistics != null) {
                    builder.initWith(Collections.singletonList(blockStatistics.getStatistics()));
                }
                if (extraPageData != null) {
                    builder.initWith(extraPageData);
                }
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    DebugLog.e(TAG, "Failed to build section show pingback.", e);
                }
                if (builder != null) {
                    builder.release(true);
                }

                // Reported under the "card-statistics" tag, which keeps these failures apart from
                // event failures.
                reportAssembleException(e, "card-statistics",
                        pageStatistics,
                        cardStatistics,
                        (blockStatistics == null ? null : Collections.singletonList(blockStatistics)),
                        (eventStatistics == null ? null : Collections.singletonList(eventStatistics)),
                        extraPageData
                );
                return null;
            }
            pingbackModel = builder.build();
            builder.release(false);
        }

        // Unlike buildEventStatistics, this method has no caller flag, so the new model depends
        // only on the page and its switch.
        if ( isSendNewPingback(pageStatistics, pingbackModel, extraPageData) ) {
            cardActPingbackModel = CardV3StatisticsAssembler2.buildSectionShowWithRawStatistics(batchIndex, pageStatistics, cardStatistics, blockStatistics, eventStatistics, extraPageData);
        }

        return attach(pingbackModel, cardActPingbackModel);
    }

    /**
     * 根据新老统计的开关，判断是否统计新数据
     */
    private static boolean isSendNewPingback(@Nullable IStatisticsGetter.IPageStatisticsGetter pageStatistics, PingbackModel pingbackModel, Bundle extraPageData) {
        return pageStatistics != null && CardV3StatisticUtils.isSendNewPingback(pageStatistics.getStatistics(), extraPageData);
    }

    /**
     * Same check for callers that already hold a PageStatistics value.
     */
    private static boolean isSendNewPingback(@Nullable PageStatistics pageStatistics, PingbackModel pingbackModel, Bundle extraPageData){
        return pageStatistics != null && CardV3StatisticUtils.isSendNewPingback(pageStatistics, extraPageData);
    }

    /**
     * Adds BIZ_EXCEPTION_TAG_PREFIX to the caller's tag and forwards the failure to the shared
     * reporter.
     */
    private static void reportAssembleException(Throwable t, String from,
                                                IStatisticsGetter.IPageStatisticsGetter pageGetter,
                                                IStatisticsGetter.ICardStatisticsGetter cardGetter,
                                                List<? extends IStatisticsGetter.IBlockStatisticsGetter> blockGetters,
                                                List<? extends IStatisticsGetter.IEventStatisticsGetter> eventGetters,
                                                Bundle extraData) {
        reportCardV3StatisticsAssembleException(t, BIZ_EXCEPTION_TAG_PREFIX + from, pageGetter, cardGetter, blockGetters, eventGetters, extraData);
    }

    /**
     * 统一CardV3StatisticsAssembler中catch的异常处理
     */
    public static void reportCardV3StatisticsAssembleException(Throwable t, String from,
                                                               IStatisticsGetter.IPageStatisticsGetter pageGetter,
                                                               IStatisticsGetter.ICardStatisticsGetter cardGetter,
                                                               List<? extends IStatisticsGetter.IBlockStatisticsGetter> blockGetters,
                                                               List<? extends IStatisticsGetter.IEventStatisticsGetter> eventGetters,
                                                               Bundle extraData) {
        if ( CardContext.isDebug() ) {
            CardLog.e(TAG, t);
        }
        // An empty tag is replaced so that the toLowerCase call below has a value to work on.
        if ( TextUtils.isEmpty(from) ) {
            from = "unknown_tag";
        }

        // The snapshot is built before the try block, and its own JSON errors are already handled
        // inside buildStatisticsJson.
        String statisticsJson = buildStatisticsJson(pageGetter, cardGetter, blockGetters, eventGetters, extraData);

        try {
            CardV3DataExceptionBuilder builder = new CardV3DataExceptionBuilder("analytics");
            // The tag is lowercased and auto-appending of tags is turned off, so the tag stays
            // exactly as given. The second setThrowable argument is true only when a throwable is
            // present.
            builder.enableAutoAppendTag(false)
                    .setLevel(1)
                    .setDesc(statisticsJson)
                    .setTag(from.toLowerCase())
                    .setThrowable(t, t != null)
                    .setProportion(50, 100);
            CardV3ExceptionHandler.report(builder);
        } catch (Exception e) {
            CardLog.i(TAG, e);
        }

    }


}
