/*
 * Chooses the pages to report in a page-show pingback for an ICardV3Page. doCollect takes the page
 * carried by the event, falls back to the first page in the page's cache or adapter models, and
 * can instead collect every distinct page among the visible rows. While collecting, it stores the
 * stay duration and refresh type in fields. createProvider passes them into a
 * CardPageDataProvider, and onCollectionDone clears them, so these three calls share
 * per-collection state. Subclasses override the shouldCollect hooks to choose the sources, and
 * createOptions picks the sending policy from the page config.
 */
package com.velreren.video.speaker.home.card;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.velreren.android.analytics.card.v3.PingbackExtras;
import org.velreren.android.analytics.card.v3.provider.CardPageDataProvider;
import org.velreren.android.analytics.collector.PingbackCollector;
import org.velreren.android.analytics.event.DurationEventInfo;
import org.velreren.android.analytics.event.EventData;
import org.velreren.android.analytics.event.EventInfo;
import org.velreren.android.analytics.options.CollectorOptions;
import org.velreren.basecard.common.viewmodel.CardModel;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.page.BasePageConfig;
import org.velreren.basecard.v3.page.ICardV3Page;
import org.velreren.basecard.v3.utils.CardV3StatisticUtils;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;

/**
 * 用于收集具备{@link ICardV3Page}结构的页面pingback数据
 */
public abstract class AbstractV3PageShowCollector<T extends ICardV3Page> extends PingbackCollector<Page> {
    
    /**
     * Set by updatePageDuration only for a DurationEventInfo on a config that sends PV on leave;
     * otherwise it stays 0.
     */
    private long mStayedTimeMillis = 0L;
    /**
     * Copied from the PageShowData of the last collected event and reset to 0 by onCollectionDone.
     */
    private int mRefreshType = 0;
    
    protected T mUIPage;

    public AbstractV3PageShowCollector(@NonNull T page) {
        mUIPage = page;
    }

    /**
     * When the config asks for refreshPV, events of type 2001 are always sent and attached;
     * otherwise the default policy applies. The options use event type 1002 in both cases.
     */
    @Override
    protected CollectorOptions createOptions(String pageName) {
        BasePageConfig config = mUIPage.getPageConfig();
        org.velreren.android.analytics.policy.PingbackPolicy pingbackPolicy;
        if(config != null && config.refreshPV()) {
            pingbackPolicy = new AlwaysSentOnEventPolicy(true, 2001);
        } else {
            pingbackPolicy = new org.velreren.android.analytics.policy.PingbackPolicy();
        }

        return new CollectorOptions.Builder()
                .setPolicy(pingbackPolicy)
                .setEventType(1002)
                .build();
    }

    /**
     * 是否需要采集首页cache的数据
     */
    protected boolean shouldCollectCachedPage() {
        return true;
    }

    /**
     * 是否需要采集当前事件触发时附带的Page信息
     */
    protected boolean shouldCollectEventPage(int eventId, @Nullable EventData data, @NonNull EventInfo info) {
        return true;
    }

    /**
     * 是否需要采集当前事件触发后，首页第一个含有page原始数据的model的page信息
     */
    protected boolean shouldCollectFirstPage(int eventId, @Nullable EventData data, @NonNull EventInfo info) {
        return true;
    }

    /**
     * 是否需要采集当前事件触发后，屏幕可见页内所有含有page原始数据的model的page信息
     */
    protected boolean shouldCollectVisiblePages(int eventId, @Nullable EventData data, @NonNull EventInfo info) {
        return false;
    }

    /**
     * Returns the page from a PageShowData attached to the event, such as the ones sent by
     * AbstractBaseV3Page.bindViewData. Returns null when no event data or no PageShowData is
     * present.
     */
    @Nullable
    private Page collectEventPage(@Nullable EventData eventData) {
        if (eventData != null) {
            PageShowData showData = eventData.get(PageShowData.class);
            if(showData != null) {
                return showData.page;
            }
        }
        return null;
    }

    /**
     * A cached first page wins; otherwise the first model in adapter order that yields a page is
     * used. Example: models A (no page), B (page P1), C (page P2) give P1. Returns null when the
     * list is empty or no model yields a page. The adapter is read without a null check, which
     * doCollect has already done.
     */
    @Nullable
    private Page collectFirstPage() {
        Page retVal = null;
        if(shouldCollectCachedPage()) {
            retVal = mUIPage.getFirstCachePage();
        }
        if(retVal == null) {
            List<CardModel> models = mUIPage.getCardAdapter().getModelList();
            if(CollectionUtils.isNullOrEmpty(models)) {
                return retVal;
            }
            for (CardModel model : models) {
                Page page = CardV3StatisticUtils.getPageFromViewModel(model);
                if(page != null) {
                    retVal = page;
                    break;
                }
            }
        }
        return retVal;
    }

    @NonNull
    @Override
    protected List<Page> doCollect(int eventId, @Nullable EventData eventData, @NonNull EventInfo eventInfo) {
        // Without a config, an attached activity and an adapter, nothing is reported and the
        // stored fields are left as they are.
        BasePageConfig config = mUIPage.getPageConfig();
        if(config == null
                || mUIPage.getActivity() == null
                || mUIPage.getCardAdapter() == null) {
            return Collections.emptyList();
        }
        updatePageDuration(config, eventInfo);
        
        Page eventPage = null;
        if(shouldCollectEventPage(eventId, eventData, eventInfo)) {
            eventPage = collectEventPage(eventData);
        }
        if(eventPage == null && shouldCollectFirstPage(eventId, eventData, eventInfo)) {
            eventPage = collectFirstPage();
        }

        // The refresh type is recorded whichever page source is used, and it stays until
        // onCollectionDone.
        if(eventData != null) {
            PageShowData showData = eventData.get(PageShowData.class);
            if(showData != null) {
                mRefreshType = showData.refreshType;
            }
        }

        // By default at most one page is reported, and an empty list means nothing is sent.
        if(!shouldCollectVisiblePages(eventId, eventData, eventInfo)) {
            if(eventPage != null) {
                return Collections.singletonList(eventPage);
            }
            return Collections.emptyList();
        }

        // Visible mode ignores eventPage and reads the rows between the first and last visible
        // positions. Duplicates are dropped by equals while first-seen order is kept; for example,
        // rows with pages P1, P1, P2 give [P1, P2].
        List<Page> retVal = new ArrayList<>();
        List<AbsRowModel> modelList = mUIPage.getCardAdapter().getVisibleModelList(mUIPage.getAdapterFirstVisiblePosition(),
                mUIPage.getAdapterLastVisiblePosition());
        if(CollectionUtils.isNullOrEmpty(modelList)) {
            return retVal;
        }
        for (AbsRowModel model : modelList) {
            Page page = CardV3StatisticUtils.getPageFromViewModel(model);
            if(page != null && !retVal.contains(page)) {
                retVal.add(page);
            }
        }
        return retVal;
    }

    private void updatePageDuration(@NonNull BasePageConfig config, @NonNull EventInfo eventInfo) {
        if(eventInfo instanceof DurationEventInfo && config.sendPVOnLeave()) {
            mStayedTimeMillis = ((DurationEventInfo)eventInfo).getDuration();
        }

    }

    /**
     * Collection is possible only while the page is attached to an activity.
     */
    @Override
    public boolean isReady() {
        return (mUIPage != null && mUIPage.getActivity() != null);
    }

    /**
     * Clears the per-collection values so the next event does not inherit them.
     */
    @Override
    protected void onCollectionDone() {
        mStayedTimeMillis = 0;
        mRefreshType = 0;
    }

    @Override
    public org.velreren.android.analytics.provider.DataProvider createProvider(Page data, @Nullable Bundle extra) {
        // Uses the duration and refresh type that doCollect stored, so it must run before
        // onCollectionDone sets them back to 0. The extras are null when the page has no adapter.
        ICardAdapter adapter = mUIPage.getCardAdapter();
        PingbackExtras pbExtra = adapter != null ? adapter.getPingbackExtras() : null;
        CardPageDataProvider p = new CardPageDataProvider(data, null, mStayedTimeMillis, pbExtra, mRefreshType);
        return p;
    }
    
}
