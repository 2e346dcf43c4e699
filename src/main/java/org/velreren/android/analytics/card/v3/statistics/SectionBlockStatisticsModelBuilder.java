/*
 * Builds section-show pingback models with the type value "21" from a card and its blocks, and
 * reuses builders through a pool that keeps up to five idle instances. A caller gets a builder
 * from acquire(), then passes the card and its position to initWith(int, CardStatistics) and the
 * block data to initWith(List). Each of these methods writes onto the shared pingbackModel and
 * then calls the CardV3StatisticsModelBuilder version. Only the first block of a list is read, and
 * its s_docids replaces any value that came from the card.
 */
package org.velreren.android.analytics.card.v3.statistics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pools;

import java.util.Collections;
import java.util.List;

import org.velreren.basecard.v3.data.statistics.BaseStatistics;
import org.velreren.basecard.v3.data.statistics.BlockStatistics;
import org.velreren.basecard.v3.data.statistics.CardStatistics;
import org.velreren.basecard.v3.pingback.reporter.PingbackUtils;

public class SectionBlockStatisticsModelBuilder extends
        CardV3StatisticsModelBuilder<SectionBlockStatisticsModelBuilder> {

    /**
     * SynchronizedPool locks acquire and release, so builders can be taken and returned from
     * several threads.
     */
    private static final Pools.Pool<SectionBlockStatisticsModelBuilder> BUILDER_POOL;

    static {
        BUILDER_POOL = new Pools.SynchronizedPool<>(5);
    }

    /**
     * Reuses an idle pooled builder or creates a new one, and runs init() on either before
     * returning it.
     */
    public static SectionBlockStatisticsModelBuilder acquire() {
        SectionBlockStatisticsModelBuilder builder = BUILDER_POOL.acquire();
        if (null == builder) {
            builder = new SectionBlockStatisticsModelBuilder();
        }
        builder.init();
        return builder;
    }

    /**
     * Private, so instances come only through acquire() and the pool.
     */
    private SectionBlockStatisticsModelBuilder() { }

    @Override
    protected String getT() {
        // The same "21" value that the statistics2 builders name T_VALUE_SECTION_SHOW.
        return "21";
    }

    @Override
    protected boolean acceptsStatistics(@Nullable final BaseStatistics statistics) {
        // A null argument or any type other than BlockStatistics is rejected.
        return (null != statistics) && (statistics instanceof BlockStatistics);
    }

    @Override
    public SectionBlockStatisticsModelBuilder initWith(final int position, final CardStatistics card) {
        if (null != card) {
            // Position 0 takes the card's own r_show_usract; any other position is sent as its
            // 1-based index, so position 3 gives "4".
            pingbackModel.r_usract = (position == 0)
                    ? card.r_show_usract
                    : String.valueOf(position + 1);
            pingbackModel.r_type = card.r_show_type;
            // Each of these three fields is copied only when the card's value is non-empty, so a
            // value already on the model survives a blank card field.
            if (!PingbackUtils.isEmpty(card.bstp)) {
                pingbackModel.bstp = card.bstp;
            }
            if (!PingbackUtils.isEmpty(card.s_itype)) {
                pingbackModel.s_itype = card.s_itype;
            }
            if (!PingbackUtils.isEmpty(card.s_docids)) {
                pingbackModel.s_docids = card.s_docids;
            }
        }
        // The base method is reached even when card is null.
        return super.initWith(position, card);
    }

    @Override
    public SectionBlockStatisticsModelBuilder initWith(
            final List<? extends BlockStatistics> blockList) {
        // A null or empty list leaves the model untouched and skips the base call.
        if (null != blockList && !blockList.isEmpty()) {
            // Only the first block is read; the rest of the list reaches only the base call.
            final BlockStatistics blockStatistics = blockList.get(0);
            if (null != blockStatistics) {
                addQueryString(blockStatistics);
                // Wraps the block as a one-element list so the multi-block fill runs on this block
                // alone.
                fillModelFromBlocks(pingbackModel, Collections.singletonList(blockStatistics));
                // Unlike the card path, this assignment has no guard: the block's s_docids
                // replaces the card's value even when it is null or empty.
                pingbackModel.s_docids = blockStatistics.s_docids;
            }
            // Reached even when the first block is null, so the base method still gets the full
            // list.
            return super.initWith(blockList);
        }
        return this;
    }

    @NonNull
    @Override
    protected Pools.Pool<SectionBlockStatisticsModelBuilder> getBuilderPool() {
        return BUILDER_POOL;
    }

    @NonNull
    @Override
    protected SectionBlockStatisticsModelBuilder getSelf() {
        return asSectionBlockBuilder();
    }

    @NonNull
    protected SectionBlockStatisticsModelBuilder asSectionBlockBuilder() {
        return this;
    }
}
