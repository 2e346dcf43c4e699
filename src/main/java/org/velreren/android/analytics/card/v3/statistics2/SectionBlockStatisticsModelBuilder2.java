/*
 * Builds section-show pingback models with the type value "21" for a single block within a card,
 * using pooled builders obtained through acquire(). The card method copies bstp, s_itype and s_il
 * when non-empty, and the base then adds the query string, block and c_batch. The list method uses
 * only the first block: it applies that block's query string, joins its fields as a one-entry list
 * and takes its s_il. Because s_il is set on both paths, calling the card method and then the list
 * method lets a non-empty block s_il win.
 */
package org.velreren.android.analytics.card.v3.statistics2;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.Collections;
import java.util.List;

import org.velreren.basecard.v3.data.statistics.BlockStatistics;
import org.velreren.basecard.v3.data.statistics.CardStatistics;
import org.velreren.basecard.v3.pingback.reporter.PingbackUtils;

public class SectionBlockStatisticsModelBuilder2
        extends CardV3StatisticsModelBuilder2<SectionBlockStatisticsModelBuilder2> {

    /**
     * Up to five idle builders are pooled behind a lock.
     */
    private static final Pools.Pool<SectionBlockStatisticsModelBuilder2> BUILDER_POOL
            = new Pools.SynchronizedPool<>(5);

    public static SectionBlockStatisticsModelBuilder2 acquire() {
        SectionBlockStatisticsModelBuilder2 builder = BUILDER_POOL.acquire();
        if (null == builder) {
            builder = new SectionBlockStatisticsModelBuilder2();
        }
        builder.init();
        return builder;
    }

    private SectionBlockStatisticsModelBuilder2() { }

    @Override
    protected String getT() {
        return T_VALUE_SECTION_SHOW;
    }

    @Override
    public SectionBlockStatisticsModelBuilder2 initWith(final int position, final CardStatistics card) {
        if (null != card) {
            // Each card field overwrites the model only when non-empty.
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
        // The base writes c_batch even when card is null.
        return super.initWith(position, card);
    }

    @Override
    public SectionBlockStatisticsModelBuilder2 initWith(
            final List<? extends BlockStatistics> blockList) {
        // A null or empty list returns at once, and the base method is not called.
        if (null != blockList && !blockList.isEmpty()) {
            // Only the first block is read.
            final BlockStatistics blockStatistics = blockList.get(0);
            if (null != blockStatistics) {
                applyQueryString(blockStatistics);
                // Joining a one-element list writes only this block's values, and a c1 already on
                // the model is kept.
                joinBlockLists(pingbackModel, Collections.singletonList(blockStatistics));
                // s_il overwrites the card's value only when the block has a non-empty one.
                if (!PingbackUtils.isEmpty(blockStatistics.s_il)) {
                    pingbackModel.s_il = blockStatistics.s_il;
                }
            }
            return super.initWith(blockList);
        }
        return this;
    }

    @NonNull
    @Override
    protected Pools.Pool<SectionBlockStatisticsModelBuilder2> getPool() {
        return BUILDER_POOL;
    }

    @NonNull
    @Override
    protected SectionBlockStatisticsModelBuilder2 typedSelf() {
        return asSectionBlockBuilder();
    }

    @NonNull
    protected SectionBlockStatisticsModelBuilder2 asSectionBlockBuilder() {
        return this;
    }
}
