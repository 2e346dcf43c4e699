/*
 * Shared base for the statistics2 pingback builders: it owns one CardActPingbackModel per use,
 * fills it from card, page, bundle and block statistics, and hands it out through build(). Each
 * subclass supplies the type value, its pool and a typed self reference. Its acquire() calls
 * init() to obtain a fresh model, and this must happen before any initWith call; release() drops
 * the model and returns the builder to its pool. Most fields are written only when the source
 * value is non-empty, so for a field such as bstp the last non-empty source wins. Two static
 * helpers copy block fields, one as comma-joined lists and one from a single block.
 */
package org.velreren.android.analytics.card.v3.statistics2;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pools;

import java.util.Collections;
import java.util.List;

import org.velreren.basecard.v3.data.statistics.BaseStatistics;
import org.velreren.basecard.v3.data.statistics.BlockStatistics;
import org.velreren.basecard.v3.data.statistics.CardActPingbackModel;
import org.velreren.basecard.v3.data.statistics.CardStatistics;
import org.velreren.basecard.v3.data.statistics.EventStatistics;
import org.velreren.basecard.v3.data.statistics.PageStatistics;
import org.velreren.basecard.v3.pingback.reporter.PingbackUtils;

public abstract class CardV3StatisticsModelBuilder2<T extends CardV3StatisticsModelBuilder2> {
    /**
     * The type values that subclasses return from getT(): page show, section show, item show,
     * click and duration.
     */
    public static final String T_VALUE_PAGE_SHOW = "22";

    public static final String T_VALUE_SECTION_SHOW = "21";

    public static final String T_VALUE_ITEM_SHOW = "29";

    public static final String T_VALUE_CLICK  = "20";

    public static final String T_VALUE_DURATION = "30";

    /**
     * Set by init() and cleared by release(), so it is null outside an acquire/release cycle, and
     * initWith calls made then would fail on it.
     */
    protected CardActPingbackModel pingbackModel;

    /**
     * Package-private, so only builders in this package can extend it.
     */
    CardV3StatisticsModelBuilder2() { }

    void init() {
        // The type value is set at once, so it is present even if no initWith call follows.
        pingbackModel = CardActPingbackModel.obtain();
        pingbackModel.t = getT();
    }

    protected abstract String getT();

    protected boolean isPriorityBlock(@Nullable final BaseStatistics statistics) {
        // True only for a BlockStatistics whose pb_prior is exactly "1"; null fails the instanceof
        // test.
        return (statistics instanceof BlockStatistics)
                && "1".equals(statistics.pb_prior);
    }

    void applyQueryString(final BaseStatistics statistics) {
        // Passes pb_str and the priority flag to the model's queryString(); null statistics are
        // skipped.
        if (null != statistics) {
            pingbackModel.queryString(
                    statistics.pb_str,
                    isPriorityBlock(statistics)
            );
        }
    }

    public CardActPingbackModel build() {
        // Returns the live model itself; after release() this is null.
        return pingbackModel;
    }

    public T initWith(final int position, final CardStatistics card) {
        if (null != card) {
            // The query string is applied first, then block and bstp, each only when non-empty.
            applyQueryString(card);
            if (!PingbackUtils.isEmpty(card.block)) {
                pingbackModel.block = card.block;
            }
            if (!PingbackUtils.isEmpty(card.bstp)) {
                pingbackModel.bstp = card.bstp;
            }
        }
        // Written even when card is null, as the 1-based position: position 0 gives "1".
        pingbackModel.c_batch = String.valueOf(position + 1);
        return typedSelf();
    }

    public T initWith(final EventStatistics eventStatistics) {
        // The event goes in as a one-element list, so the subclass's list override decides what is
        // copied from it.
        initWith(Collections.singletonList(eventStatistics));
        return typedSelf();
    }

    /**
     * Does nothing here; subclasses override it, and those that call super get this same builder
     * back.
     */
    public T initWith(final List<? extends BlockStatistics> blockList) {
        return typedSelf();
    }

    public T initWith(final Bundle bundle) {
        pingbackModel.withBundle(bundle);
        return typedSelf();
    }

    public T initWith(final PageStatistics pageStatistics) {
        if (null != pageStatistics) {
            // Each page field overwrites the model only when non-empty, so after the card data, a
            // page replaces the card's bstp only if it has its own.
            applyQueryString(pageStatistics);
            if (!PingbackUtils.isEmpty(pageStatistics.merge_send)) {
                pingbackModel.merge_send = pageStatistics.merge_send;
            }
            if (!PingbackUtils.isEmpty(pageStatistics.pingback_interval)) {
                pingbackModel.pingback_interval = pageStatistics.pingback_interval;
            }
            if (!PingbackUtils.isEmpty(pageStatistics.rpage)) {
                pingbackModel.rpage = pageStatistics.rpage;
            }
            if (!PingbackUtils.isEmpty(pageStatistics.bstp)) {
                pingbackModel.bstp = pageStatistics.bstp;
            }
            if (!PingbackUtils.isEmpty(pageStatistics.s_itype)) {
                pingbackModel.s_itype = pageStatistics.s_itype;
            }
        }
        return typedSelf();
    }

    public void release(final boolean fromPresent) {
        // With fromPresent true the model is released as well; with false, the model from build()
        // stays with the caller and the builder only drops its reference.
        if (fromPresent) {
            if (null != pingbackModel) {
                pingbackModel.release();
            }
        }
        // Cleared before pooling, so a pooled builder holds no model until init() gives it a new
        // one.
        pingbackModel = null;
        try {
            // SimplePool.release throws IllegalStateException for a builder already in the pool,
            // so a repeated release is absorbed; when all five slots are full the builder is
            // simply not kept.
            getPool().release(typedSelf());
        } catch (IllegalStateException ignored) { }
    }

    @NonNull
    protected abstract Pools.Pool<T> getPool();

    /**
     * Returns this typed as T, so chained initWith calls keep the subclass type.
     */
    @NonNull
    protected abstract T typedSelf();

    /**
     * Joins the fields of all blocks into comma-separated values on the model.
     */
    static void joinBlockLists(final CardActPingbackModel targetModel,
                               final List<? extends BlockStatistics> statisticsList) {
        // A null model, or a list that is null or empty, does nothing.
        if (null != targetModel && null != statisticsList && !statisticsList.isEmpty()) {
            final StringBuilder rankBuilder      = new StringBuilder();
            final StringBuilder htBuilder        = new StringBuilder();
            final StringBuilder itemlistBuilder  = new StringBuilder();
            final StringBuilder c1Builder        = new StringBuilder();
            final StringBuilder sourceBuilder    = new StringBuilder();
            final StringBuilder stypeBuilder     = new StringBuilder();
            final StringBuilder reasonidBuilder  = new StringBuilder();
            final StringBuilder r_originlBuilder = new StringBuilder();
            final StringBuilder posteridBuilder  = new StringBuilder();

            final int listSize = statisticsList.size();
            // Every index, including a null block, makes one joinWithComma call per builder, with
            // isLast set only on the final index, so each builder gets exactly listSize calls.
            for (int i = 0; i < listSize; i++) {
                final BlockStatistics blockStatistics = statisticsList.get(i);
                final boolean isLast = (i == (listSize - 1));
                String posteridStr;
                if (null != blockStatistics) {
                    PingbackUtils.joinWithComma(rankBuilder,      blockStatistics.rank,      isLast);
                    PingbackUtils.joinWithComma(htBuilder,        blockStatistics.ht,        isLast);
                    PingbackUtils.joinWithComma(itemlistBuilder,  blockStatistics.itemlist,  isLast);
                    PingbackUtils.joinWithComma(c1Builder,        blockStatistics.c1,        isLast);
                    PingbackUtils.joinWithComma(sourceBuilder,    blockStatistics.r_source,  isLast);
                    PingbackUtils.joinWithComma(stypeBuilder,     blockStatistics.stype,     isLast);
                    PingbackUtils.joinWithComma(reasonidBuilder,  blockStatistics.reasonid,  isLast);
                    PingbackUtils.joinWithComma(r_originlBuilder, blockStatistics.r_originl, isLast);
                    posteridStr = blockStatistics.posterid;
                } else {
                    // A null block still adds an empty value to every field and keeps the
                    // per-block call count.
                    PingbackUtils.joinWithComma(rankBuilder,      "", isLast);
                    PingbackUtils.joinWithComma(htBuilder,        "", isLast);
                    PingbackUtils.joinWithComma(itemlistBuilder,  "", isLast);
                    PingbackUtils.joinWithComma(c1Builder,        "", isLast);
                    PingbackUtils.joinWithComma(sourceBuilder,    "", isLast);
                    PingbackUtils.joinWithComma(stypeBuilder,     "", isLast);
                    PingbackUtils.joinWithComma(reasonidBuilder,  "", isLast);
                    PingbackUtils.joinWithComma(r_originlBuilder, "", isLast);
                    posteridStr = "";
                }
                PingbackUtils.joinWithComma(posteridBuilder, posteridStr, isLast);
            }

            // A joined field is stored only when isSuccessfulJoined accepts it for listSize
            // entries; otherwise the model keeps its earlier value.
            if (PingbackUtils.isSuccessfulJoined(rankBuilder, listSize)) {
                targetModel.rank = rankBuilder.toString();
            }
            if (PingbackUtils.isSuccessfulJoined(htBuilder, listSize)) {
                targetModel.ht = htBuilder.toString();
            }
            if (PingbackUtils.isSuccessfulJoined(itemlistBuilder, listSize)) {
                targetModel.itemlist = itemlistBuilder.toString();
            }
            // c1 is also skipped when the model already has a c1 key, so a value set earlier is
            // never replaced here, unlike the other eight fields.
            if (PingbackUtils.isSuccessfulJoined(c1Builder, listSize)
                    && !targetModel.containsKey("c1")) {
                targetModel.c1 = c1Builder.toString();
            }
            if (PingbackUtils.isSuccessfulJoined(sourceBuilder, listSize)) {
                targetModel.r_source = sourceBuilder.toString();
            }
            if (PingbackUtils.isSuccessfulJoined(stypeBuilder, listSize)) {
                targetModel.stype = stypeBuilder.toString();
            }
            if (PingbackUtils.isSuccessfulJoined(reasonidBuilder, listSize)) {
                targetModel.reasonid = reasonidBuilder.toString();
            }
            if (PingbackUtils.isSuccessfulJoined(r_originlBuilder, listSize)) {
                targetModel.r_originl = r_originlBuilder.toString();
            }
            if (PingbackUtils.isSuccessfulJoined(posteridBuilder, listSize)) {
                targetModel.posterid = posteridBuilder.toString();
            }
        }
    }

    /**
     * Copies fifteen fields from one block, each only when non-empty; blockStatistics is read
     * without a null check, so callers test it first.
     */
    static void copyBlockFields(final CardActPingbackModel targetModel,
                                final BlockStatistics blockStatistics) {
        if (!PingbackUtils.isEmpty(blockStatistics.bstp)) {
            targetModel.bstp = blockStatistics.bstp;
        }
        if (!PingbackUtils.isEmpty(blockStatistics.s_itype)) {
            targetModel.s_itype = blockStatistics.s_itype;
        }
        if (!PingbackUtils.isEmpty(blockStatistics.rseat)) {
            targetModel.rseat = blockStatistics.rseat;
        }
        if (!PingbackUtils.isEmpty(blockStatistics.rank)) {
            targetModel.rank = blockStatistics.rank;
        }
        if (!PingbackUtils.isEmpty(blockStatistics.ht)) {
            targetModel.ht  = blockStatistics.ht;
        }
        if (!PingbackUtils.isEmpty(blockStatistics.s_site)) {
            targetModel.s_site  = blockStatistics.s_site;
        }
        if (!PingbackUtils.isEmpty(blockStatistics.stype)) {
            targetModel.stype = blockStatistics.stype;
        }
        if (!PingbackUtils.isEmpty(blockStatistics.s_target)) {
            targetModel.s_target = blockStatistics.s_target;
        }
        if (!PingbackUtils.isEmpty(blockStatistics.r)) {
            targetModel.r = blockStatistics.r;
        }
        if (!PingbackUtils.isEmpty(blockStatistics.r_source)) {
            targetModel.r_source = blockStatistics.r_source;
        }
        if (!PingbackUtils.isEmpty(blockStatistics.s_ptype)) {
            targetModel.s_ptype = blockStatistics.s_ptype;
        }
        // Unlike joinBlockLists, this overwrites a c1 already on the model.
        if (!PingbackUtils.isEmpty(blockStatistics.c1)) {
            targetModel.c1 = blockStatistics.c1;
        }
        if (!PingbackUtils.isEmpty(blockStatistics.reasonid)) {
            targetModel.reasonid = blockStatistics.reasonid;
        }
        if (!PingbackUtils.isEmpty(blockStatistics.r_originl)) {
            targetModel.r_originl = blockStatistics.r_originl;
        }
        if (!PingbackUtils.isEmpty(blockStatistics.posterid)) {
            targetModel.posterid = blockStatistics.posterid;
        }
    }
}
