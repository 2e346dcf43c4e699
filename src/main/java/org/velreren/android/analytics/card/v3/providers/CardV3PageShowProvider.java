/*
 * Builds a page-show record for a Page, but only when the page has statistics and
 * CardV3StatisticUtils.shouldSendShowPingback allows it. Duration is reported as "rtime" and a
 * refresh type as a small JSON "ext" value. Subclasses reuse these protected fields and may
 * override the build step.
 */
package org.velreren.android.analytics.card.v3.providers;

import android.os.Bundle;
import androidx.annotation.NonNull;

import org.velreren.android.analytics.annotations.StatisticsGetter;
import org.velreren.android.analytics.card.v3.CardV3StatisticsAssembler;
import org.velreren.android.analytics.card.v3.PingbackExtra;
import org.velreren.android.analytics.providers.AbstractStatisticsProvider;
import org.velreren.android.analytics.statistics.IStatistics;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.utils.CardV3StatisticUtils;

/**
 * 卡片页面展示，有数据就投递
 */

public class CardV3PageShowProvider extends AbstractStatisticsProvider
{
    protected Page mPage;
    protected long mDuration;
    /**
     * 0 或 -1 时不投递 isrefresh
     */
    protected int mRefreshType;

    public CardV3PageShowProvider(Page page, long duration)
    {
        this(page, duration, null);
    }

    public CardV3PageShowProvider(Page page, long duration, PingbackExtra pingbackExtra)
    {
        // Refresh type 0 means "ext" is never sent by the shorter constructors.
        this(page, duration, pingbackExtra, 0);
    }

    public CardV3PageShowProvider(Page page, long duration, PingbackExtra pingbackExtra,int refreshType)
    {
        mPage = page;
        mDuration = duration;

        if((pingbackExtra != null) && !pingbackExtra.getValues().isEmpty())
        {
            mBundle = new Bundle(pingbackExtra.getValues());
        }
        mRefreshType = refreshType;
    }

    @Override
    protected IStatistics buildStatistics(@NonNull Bundle extraBundle)
    {
        // Assumes mPage is not null; the page-show path here has no null check, unlike the
        // duration subclass.
        if (((mPage.getStatistics()) == null) || !CardV3StatisticUtils.shouldSendShowPingback(mPage))
        {
            return null;
        }
        return CardV3StatisticsAssembler.buildPageShowFromPage(mPage, extraBundle);
    }

    @StatisticsGetter(name = "rtime")
    public String getRtime()
    {
        // Only positive durations are sent; 0 or a negative value omits "rtime".
        return (mDuration > 0) ? (String.valueOf(mDuration)) : null;
    }

    @StatisticsGetter(name = "ext")
    public String getExt()
    {
        if (mRefreshType != 0 && mRefreshType != -1) {
            // For example, a refresh type of 2 yields {"isrefresh":"2"}; 0 and -1 return null, so
            // the key is left out.
            return "{\"isrefresh\":\"" + mRefreshType + "\"}";
        }
        return null;
    }
}
