/*
 * Builder for duration reports, stamped with T_VALUE_DURATION. Card statistics contribute their
 * click action and type as well as the base card fields. From a block list, only the first block's
 * query string and fields are used. Instances come from a private pool of five through acquire().
 */
package org.velreren.android.analytics.card.v3.statistics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pools;

import java.util.List;

import org.velreren.basecard.v3.data.statistics.BlockStatistics;
import org.velreren.basecard.v3.data.statistics.CardStatistics;
import org.velreren.basecard.v3.pingback.reporter.PingbackUtils;

public class DurationStatisticsModelBuilder extends CardV3StatisticsModelBuilder<DurationStatisticsModelBuilder> {

    private static final Pools.Pool<DurationStatisticsModelBuilder> BUILDER_POOL = new Pools.SynchronizedPool<>(5);

    private DurationStatisticsModelBuilder() {
        super();
    }

    /**
     * A pooled builder is reused when available; otherwise a new one is created. In both cases
     * init() attaches a model from the shared model pool.
     */
    public static DurationStatisticsModelBuilder acquire() {
        DurationStatisticsModelBuilder builder = BUILDER_POOL.acquire();
        if (builder == null) {
            builder = new DurationStatisticsModelBuilder();
        }
        builder.init();
        return builder;
    }

    @Override
    protected String getT() {
        return T_VALUE_DURATION;
    }

    @NonNull
    @Override
    protected DurationStatisticsModelBuilder getSelf() {
        return getDurationSelf();
    }

    @NonNull
    protected DurationStatisticsModelBuilder getDurationSelf() {
        return this;
    }


    @NonNull
    @Override
    protected Pools.Pool<DurationStatisticsModelBuilder> getBuilderPool() {
        return BUILDER_POOL;
    }

    /**
     * The click fields are written before super runs, and the base card overload never writes
     * r_usract or r_type, so these values survive it.
     */
    @Override
    public DurationStatisticsModelBuilder initWith(int section, @Nullable CardStatistics statistics) {
        if (statistics != null) {
            if (!PingbackUtils.isEmpty(statistics.r_click_usract)) {
                pingbackModel.r_usract = statistics.r_click_usract;
            }
            if (!PingbackUtils.isEmpty(statistics.r_click_type)) {
                pingbackModel.r_type = statistics.r_click_type;
            }
        }
        return super.initWith(section, statistics);
    }

    /**
     * Only element 0 is read, and a null first block leaves the model unchanged. The base
     * query-string acceptance stays false here, because this class does not override
     * acceptsStatistics.
     */
    @Override
    public DurationStatisticsModelBuilder initWith(@NonNull List<? extends BlockStatistics> blockList) {
        if (blockList == null || blockList.isEmpty()) {
            return this;
        }
        BlockStatistics blockStatistics = blockList.get(0);
        if (blockStatistics != null) {
            addQueryString(blockStatistics);
            copyBlockFields(pingbackModel, blockStatistics);
        }
        return super.initWith(blockList);
    }


}
