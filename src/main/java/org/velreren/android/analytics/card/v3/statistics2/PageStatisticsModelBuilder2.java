/*
 * Builds page-show pingback models with the type value "22" from pooled builders obtained through
 * acquire(). The page override writes s_il when the page has a non-empty value and then passes the
 * page to the base method. The base method applies the query string and copies the remaining page
 * fields.
 */
package org.velreren.android.analytics.card.v3.statistics2;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import org.velreren.basecard.v3.data.statistics.PageStatistics;
import org.velreren.basecard.v3.pingback.reporter.PingbackUtils;

public class PageStatisticsModelBuilder2 extends CardV3StatisticsModelBuilder2<PageStatisticsModelBuilder2> {

    /**
     * Keeps up to five idle builders under a lock.
     */
    private static final Pools.Pool<PageStatisticsModelBuilder2> BUILDER_POOL
            = new Pools.SynchronizedPool<>(5);

    public static PageStatisticsModelBuilder2 acquire() {
        PageStatisticsModelBuilder2 builder = BUILDER_POOL.acquire();
        if (null == builder) {
            builder = new PageStatisticsModelBuilder2();
        }
        builder.init();
        return builder;
    }

    private PageStatisticsModelBuilder2() { }

    @Override
    protected String getT() {
        return T_VALUE_PAGE_SHOW;
    }

    @Override
    public PageStatisticsModelBuilder2 initWith(final PageStatistics pageStatistics) {
        // A null page skips s_il here and is then passed to super, which also skips null.
        if (null != pageStatistics && !PingbackUtils.isEmpty(pageStatistics.s_il)) {
            pingbackModel.s_il = pageStatistics.s_il;
        }
        // The base adds the query string, merge_send, pingback_interval, rpage, bstp and s_itype.
        return super.initWith(pageStatistics);
    }

    @NonNull
    @Override
    protected Pools.Pool<PageStatisticsModelBuilder2> getPool() {
        return BUILDER_POOL;
    }

    @NonNull
    @Override
    protected PageStatisticsModelBuilder2 typedSelf() {
        return asPageBuilder();
    }

    @NonNull
    protected PageStatisticsModelBuilder2 asPageBuilder() {
        return this;
    }
}
