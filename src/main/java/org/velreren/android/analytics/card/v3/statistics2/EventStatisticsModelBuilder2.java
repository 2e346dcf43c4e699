/*
 * Builds click pingback models with the type value "20" from pooled builders obtained through
 * acquire(). The base initWith(EventStatistics) wraps the event in a one-element list, which lands
 * in the override here. That override reads only the first entry and applies its query string and
 * single-block fields to the model. Unlike the duration builder, it returns without calling the
 * base list method.
 */
package org.velreren.android.analytics.card.v3.statistics2;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.List;

import org.velreren.basecard.v3.data.statistics.BlockStatistics;

public class EventStatisticsModelBuilder2 extends CardV3StatisticsModelBuilder2<EventStatisticsModelBuilder2> {

    /**
     * Up to five idle builders are kept for reuse, guarded by a lock.
     */
    private static final Pools.Pool<EventStatisticsModelBuilder2> BUILDER_POOL
            = new Pools.SynchronizedPool<>(5);

    public static EventStatisticsModelBuilder2 acquire() {
        EventStatisticsModelBuilder2 builder = BUILDER_POOL.acquire();
        if (null == builder) {
            builder = new EventStatisticsModelBuilder2();
        }
        builder.init();
        return builder;
    }

    private EventStatisticsModelBuilder2() { }

    @Override
    protected String getT() {
        return T_VALUE_CLICK;
    }

    @Override
    public EventStatisticsModelBuilder2 initWith(final List<? extends BlockStatistics> statisticsList) {
        // A null or empty list, or a null first entry, leaves the model unchanged.
        if (null != statisticsList && !statisticsList.isEmpty()) {
            // Only the first entry is read; later entries are ignored.
            final BlockStatistics actStatistics = statisticsList.get(0);
            if (null != actStatistics) {
                applyQueryString(actStatistics);
                copyBlockFields(pingbackModel, actStatistics);
            }
        }
        return this;
    }

    @NonNull
    @Override
    protected Pools.Pool<EventStatisticsModelBuilder2> getPool() {
        return BUILDER_POOL;
    }

    @NonNull
    @Override
    protected EventStatisticsModelBuilder2 typedSelf() {
        return asEventBuilder();
    }

    @NonNull
    protected EventStatisticsModelBuilder2 asEventBuilder() {
        return this;
    }
}
