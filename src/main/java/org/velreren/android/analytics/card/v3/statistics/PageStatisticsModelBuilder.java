/*
 * Builder for page-show reports, stamped with T_VALUE_PAGE_SHOW. Beyond the base page fields, it
 * copies s_docids from PageStatistics. Instances come from a private pool of five through
 * acquire(), which also gives each one a model from the shared pool.
 */
package org.velreren.android.analytics.card.v3.statistics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pools;

import org.velreren.basecard.v3.data.statistics.PageStatistics;
import org.velreren.basecard.v3.pingback.reporter.PingbackUtils;

public class PageStatisticsModelBuilder extends CardV3StatisticsModelBuilder<PageStatisticsModelBuilder> {

    private static final Pools.Pool<PageStatisticsModelBuilder> BUILDER_POOL = new Pools.SynchronizedPool<>(5);

    private PageStatisticsModelBuilder() {
        super();
    }

    public static PageStatisticsModelBuilder acquire() {
        PageStatisticsModelBuilder builder = BUILDER_POOL.acquire();
        if (builder == null) {
            builder = new PageStatisticsModelBuilder();
        }
        builder.init();
        return builder;
    }

    @Override
    protected String getT() {
        return T_VALUE_PAGE_SHOW;
    }

    @NonNull
    @Override
    protected PageStatisticsModelBuilder getSelf() {
        return getPageSelf();
    }

    @NonNull
    protected PageStatisticsModelBuilder getPageSelf() {
        return this;
    }


    @NonNull
    @Override
    protected Pools.Pool<PageStatisticsModelBuilder> getBuilderPool() {
        return BUILDER_POOL;
    }

    /**
     * s_docids is copied only here and only when non-empty. super then applies the query string
     * and the remaining page fields, and a null page is ignored at both levels.
     */
    @Override
    public PageStatisticsModelBuilder initWith(@Nullable PageStatistics eventStatistics) {
        if (eventStatistics != null) {
            if (!PingbackUtils.isEmpty(eventStatistics.s_docids)) {
                pingbackModel.s_docids = eventStatistics.s_docids;
            }
        }
        return super.initWith(eventStatistics);
    }
}
