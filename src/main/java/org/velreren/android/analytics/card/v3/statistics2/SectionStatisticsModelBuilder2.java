/*
 * Builds section-show pingback models with the type value "21" for a whole card, using pooled
 * builders from acquire(). The card method copies bstp, s_itype and s_il when non-empty and lets
 * the base add the query string, block and c_batch. The list method joins every block's fields
 * into comma-separated values through joinBlockLists. It reads no query string and no s_il from
 * the blocks, and it never calls the base list method.
 */
package org.velreren.android.analytics.card.v3.statistics2;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.List;

import org.velreren.basecard.v3.data.statistics.BlockStatistics;
import org.velreren.basecard.v3.data.statistics.CardStatistics;
import org.velreren.basecard.v3.pingback.reporter.PingbackUtils;

public class SectionStatisticsModelBuilder2 extends CardV3StatisticsModelBuilder2<SectionStatisticsModelBuilder2> {

    /**
     * Holds up to five idle builders; the lock lets them be returned from any thread.
     */
    private static final Pools.Pool<SectionStatisticsModelBuilder2> BUILDER_POOL
            = new Pools.SynchronizedPool<>(5);

    public static SectionStatisticsModelBuilder2 acquire() {
        SectionStatisticsModelBuilder2 builder = BUILDER_POOL.acquire();
        if (null == builder) {
            builder = new SectionStatisticsModelBuilder2();
        }
        builder.init();
        return builder;
    }

    private SectionStatisticsModelBuilder2() { }

    @Override
    protected String getT() {
        return T_VALUE_SECTION_SHOW;
    }

    @Override
    public SectionStatisticsModelBuilder2 initWith(final int position, final CardStatistics card) {
        if (null != card) {
            // Each card field is written only when non-empty, so earlier values survive blank
            // ones.
            if (!PingbackUtils.isEmpty(card.bstp)) {
                pingbackModel.bstp = card.bstp;
            }
            if (!PingbackUtils.isEmpty(card.s_itype)) {
                pingbackModel.s_itype = card.s_itype;
            }
            if (!PingbackUtils.isEmpty(card.s_il)) {
                pingbackModel.s_il = card.s_il;
            }
        }
        return super.initWith(position, card);
    }

    @Override
    public SectionStatisticsModelBuilder2 initWith(final List<? extends BlockStatistics> blockList) {
        if (null != blockList && !blockList.isEmpty()) {
            // Every block, not only the first, contributes one entry per joined field.
            joinBlockLists(pingbackModel, blockList);
        }
        // Also returned for a null or empty list, with the model left unchanged.
        return this;
    }

    @NonNull
    @Override
    protected Pools.Pool<SectionStatisticsModelBuilder2> getPool() {
        return BUILDER_POOL;
    }

    @NonNull
    @Override
    protected SectionStatisticsModelBuilder2 typedSelf() {
        return asSectionBuilder();
    }

    @NonNull
    protected SectionStatisticsModelBuilder2 asSectionBuilder() {
        return this;
    }
}
