/*
 * Builds section-show pingback models with the type value "21" from a card and all of its blocks,
 * taking builders from a five-slot pool through acquire(). initWith(int, CardStatistics) writes
 * the card-level fields and then calls CardV3StatisticsModelBuilder. initWith(List) merges every
 * block into the shared pingbackModel. Unlike the block-level section builder, it neither reads a
 * query string nor calls the base list method.
 */
package org.velreren.android.analytics.card.v3.statistics;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.List;

import org.velreren.basecard.v3.data.statistics.BlockStatistics;
import org.velreren.basecard.v3.data.statistics.CardStatistics;
import org.velreren.basecard.v3.pingback.reporter.PingbackUtils;

public class SectionStatisticsModelBuilder extends
        CardV3StatisticsModelBuilder<SectionStatisticsModelBuilder> {

    /**
     * Keeps up to five idle builders, and its lock lets them be returned from any thread.
     */
    private static final Pools.Pool<SectionStatisticsModelBuilder> BUILDER_POOL
            = new Pools.SynchronizedPool<>(5);

    public static SectionStatisticsModelBuilder acquire() {
        SectionStatisticsModelBuilder builder = BUILDER_POOL.acquire();
        if (null == builder) {
            builder = new SectionStatisticsModelBuilder();
        }
        // init() runs for both recycled and new builders before the caller sees them.
        builder.init();
        return builder;
    }

    private SectionStatisticsModelBuilder() { }

    @Override
    protected String getT() {
        return "21";
    }

    @Override
    public SectionStatisticsModelBuilder initWith(final int position, final CardStatistics card) {
        if (null != card) {
            // Position 0 uses the card's r_show_usract; position n sends "n+1", so position 0
            // never appears as "1".
            pingbackModel.r_usract = (position == 0)
                    ? card.r_show_usract
                    : String.valueOf(position + 1);
            pingbackModel.r_type = card.r_show_type;
            // These card fields overwrite the model only when they are non-empty.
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
        return super.initWith(position, card);
    }

    @Override
    public SectionStatisticsModelBuilder initWith(final List<? extends BlockStatistics> blockList) {
        if (null != blockList && !blockList.isEmpty()) {
            // Passes the whole list, so every block contributes and not only the first.
            fillModelFromBlocks(pingbackModel, blockList);
        }
        // Returns without calling the base list method, even for a non-empty list.
        return this;
    }

    @NonNull
    @Override
    protected Pools.Pool<SectionStatisticsModelBuilder> getBuilderPool() {
        return BUILDER_POOL;
    }

    @NonNull
    @Override
    protected SectionStatisticsModelBuilder getSelf() {
        return asSectionBuilder();
    }

    @NonNull
    protected SectionStatisticsModelBuilder asSectionBuilder() {
        return this;
    }
}
