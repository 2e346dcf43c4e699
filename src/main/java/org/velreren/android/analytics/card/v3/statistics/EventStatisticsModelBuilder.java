/*
 * Builder for click reports, stamped with T_VALUE_CLICK. It is the only builder shown whose
 * acceptsStatistics returns true, for EventStatistics, which changes how the query string is
 * applied. Card statistics add the click action and type, and a block list uses only its first
 * block. An EventStatistics is turned into a one-element block list after its click action is
 * copied.
 */
package org.velreren.android.analytics.card.v3.statistics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pools;

import java.util.List;

import org.velreren.basecard.v3.data.statistics.BaseStatistics;
import org.velreren.basecard.v3.data.statistics.BlockStatistics;
import org.velreren.basecard.v3.data.statistics.CardStatistics;
import org.velreren.basecard.v3.data.statistics.EventStatistics;
import org.velreren.basecard.v3.pingback.reporter.PingbackUtils;

public class EventStatisticsModelBuilder extends CardV3StatisticsModelBuilder<EventStatisticsModelBuilder> {

    private static final Pools.Pool<EventStatisticsModelBuilder> BUILDER_POOL = new Pools.SynchronizedPool<>(5);


    private EventStatisticsModelBuilder() {
        super();
    }

    public static EventStatisticsModelBuilder acquire() {
        EventStatisticsModelBuilder builder = BUILDER_POOL.acquire();
        if (builder == null) {
            builder = new EventStatisticsModelBuilder();
        }
        builder.init();
        return builder;
    }

    /**
     * Only EventStatistics gets true here, so card and page statistics still pass false to
     * withQueryString.
     */
    @Override
    protected boolean acceptsStatistics(@Nullable BaseStatistics statistics) {
        return statistics instanceof EventStatistics;
    }

    @Override
    protected String getT() {
        return T_VALUE_CLICK;
    }

    @NonNull
    @Override
    protected EventStatisticsModelBuilder getSelf() {
        return getEventSelf();
    }

    @NonNull
    protected EventStatisticsModelBuilder getEventSelf() {
        return this;
    }


    @NonNull
    @Override
    protected Pools.Pool<EventStatisticsModelBuilder> getBuilderPool() {
        return BUILDER_POOL;
    }

    @Override
    public EventStatisticsModelBuilder initWith(int section, @Nullable CardStatistics statistics) {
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
     * Only element 0 is used, and the method returns this directly rather than calling the base
     * no-op.
     */
    @Override
    public EventStatisticsModelBuilder initWith(@NonNull List<? extends BlockStatistics> blockList) {
        if (blockList == null || blockList.isEmpty()) {
            return this;
        }
        BlockStatistics blockStatistics = blockList.get(0);
        if (blockStatistics != null) {
            addQueryString(blockStatistics);
            copyBlockFields(pingbackModel, blockStatistics);
        }
        return this;
    }

    /**
     * r_usract is set first; super then wraps the event in a singleton list, and dispatch reaches
     * this class's list overload. There the same event supplies the query string, passed with
     * true, and all its block fields, which may overwrite other fields but not r_usract.
     */
    @Override
    public EventStatisticsModelBuilder initWith(@Nullable EventStatistics eventStatistics) {
        if (eventStatistics != null) {
            if (!PingbackUtils.isEmpty(eventStatistics.r_click_usract)) {
                pingbackModel.r_usract = eventStatistics.r_click_usract;
            }
        }
        return super.initWith(eventStatistics);
    }
}
