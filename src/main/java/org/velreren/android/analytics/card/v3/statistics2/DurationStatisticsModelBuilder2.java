/*
 * Builds duration pingback models with the type value "30", from builders reused through a
 * five-slot pool via acquire(). Its list override takes only the first block, applies that block's
 * query string and copies its single-block fields onto the model with the base helper. It then
 * calls the base list method, which adds nothing and returns the same builder.
 */
package org.velreren.android.analytics.card.v3.statistics2;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.List;

import org.velreren.basecard.v3.data.statistics.BlockStatistics;

public class DurationStatisticsModelBuilder2 extends CardV3StatisticsModelBuilder2<DurationStatisticsModelBuilder2> {

    /**
     * Holds up to five idle builders behind a lock.
     */
    private static final Pools.Pool<DurationStatisticsModelBuilder2> BUILDER_POOL
            = new Pools.SynchronizedPool<>(5);

    public static DurationStatisticsModelBuilder2 acquire() {
        DurationStatisticsModelBuilder2 builder = BUILDER_POOL.acquire();
        if (null == builder) {
            builder = new DurationStatisticsModelBuilder2();
        }
        builder.init();
        return builder;
    }

    private DurationStatisticsModelBuilder2() { }

    @Override
    protected String getT() {
        return T_VALUE_DURATION;
    }

    @Override
    public DurationStatisticsModelBuilder2 initWith(final List<? extends BlockStatistics> blockList) {
        // A null or empty list returns without touching the model.
        if (null != blockList && !blockList.isEmpty()) {
            final BlockStatistics blockStatistics = blockList.get(0);
            // A null first block skips the copy but still reaches super.
            if (null != blockStatistics) {
                applyQueryString(blockStatistics);
                copyBlockFields(pingbackModel, blockStatistics);
            }
            return super.initWith(blockList);
        }
        return this;
    }

    @NonNull
    @Override
    protected Pools.Pool<DurationStatisticsModelBuilder2> getPool() {
        return BUILDER_POOL;
    }

    @NonNull
    @Override
    protected DurationStatisticsModelBuilder2 typedSelf() {
        return asDurationBuilder();
    }

    @NonNull
    protected DurationStatisticsModelBuilder2 asDurationBuilder() {
        return this;
    }
}
