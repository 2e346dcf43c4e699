package org.velreren.android.analytics.card.v3.collectors;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.velreren.android.analytics.card.v3.PageShowData;
import org.velreren.android.analytics.card.v3.PingbackExtra;
import org.velreren.android.analytics.card.v3.policy.AlwaysSentOnEventPolicy;
import org.velreren.android.analytics.card.v3.providers.CardV3PageShowProvider;
import org.velreren.android.analytics.collectors.MultiCategoryStatisticsCollector;
import org.velreren.android.analytics.eventdata.AnalyticsEventData;
import org.velreren.android.analytics.eventdata.EventParameter;
import org.velreren.android.analytics.eventdata.LifecycleEventParameter;
import org.velreren.android.analytics.pingback.PingbackOptions;
import org.velreren.android.analytics.policy.OneShotPolicy;
import org.velreren.android.analytics.providers.IStatisticsProvider;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.viewmodel.IViewModel;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.page.BasePageConfig;
import org.velreren.basecard.v3.page.ICardV3Page;
import org.velreren.basecard.v3.utils.CardV3StatisticUtils;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;

/**
 * 页面PV统计收集器。
 * <p>统计页面影响因素如下：</p>
 * <ul>
 *     <li>页面配置是否允许离开时收集时长，如果允许则从生命周期事件中获取停留时长。</li>
 *     <li>页面配置是否允许刷新PV，这将影响上报策略。</li>
 * </ul>
 */
abstract class AbstractV3PageShowCollector<T extends ICardV3Page> extends MultiCategoryStatisticsCollector<Page> {
    /**
     * Source of the page config, adapter, activity and first cached page. Collection is refused
     * while it or its activity is null.
     */
    protected T mUIPage;
    /**
     * Current refresh type;
     */
    private int mRefreshType = 0;
    /**
     * The duration in milliseconds that user remains in this page.
     */
    private long mStayedTimeMillis = 0L;

    AbstractV3PageShowCollector(T uiPage) {
        super();
        mUIPage = uiPage;
    }

    @Override
    public boolean isReady() {
        // A page whose activity is gone reports not ready, so nothing is collected for it.
        return mUIPage != null && mUIPage.getActivity() != null;
    }

    /**
     * Take the {@link Page} from {@link AnalyticsEventData}.
     *
     * @param data the incoming event data.
     * @return the {@link Page} contained in this event data.
     * Or null if the event data contains none.
     */
    @Nullable
    private Page collectEventPage(AnalyticsEventData data) {
        // Returns null when the event is null or carries no PageShowData.
        Page ret = null;
        if (data != null) {
            PageShowData state = data.get(PageShowData.class);

            if (state != null) {
                ret = state.page;
            }
        }

        return ret;
    }

    /**
     * Take the {@link Page} from the first cached page or from the adapter's models.
     *
     * @return null if no {@link Page} can be found.
     */
    @Nullable
    private Page collectFirstPage() {
        // Precondition: the card adapter is non-null. getPingbackables checks this before any call
        // reaches here.
        Page ret = null;
        // The cached first page wins over the adapter models. Subclasses can turn this off through
        // isFirstCachePageEnabled.
        if (isFirstCachePageEnabled()) {
            ret = mUIPage.getFirstCachePage();
        }

        if (ret == null) {
            List<? extends IViewModel> modelList = mUIPage.getCardAdapter().getModelList();
            if (!CollectionUtils.isNullOrEmpty(modelList)) {
                // Scans all models, not only the visible ones, and keeps the first Page found.
                // Pages of later models are ignored.
                for (IViewModel model : modelList) {
                    Page page = CardV3StatisticUtils.getPageFromViewModel(model);
                    if (page != null) {
                        ret = page;
                        break;
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Whether the first cached page of the UI page may be used.
     *
     * @return true if the first cached page may be used, otherwise false.
     */
    protected boolean isFirstCachePageEnabled() {
        return true;
    }

    /**
     * Allow the page carried by the event to take priority over {@link #collectFirstPage}.
     *
     * @param category    the statistics category.
     * @param data        the event data.
     * @param eventObject the event parameter, may be null.
     * @return true if we allow using the event page, otherwise false.
     */
    protected boolean allowEventPage(int category, @Nullable AnalyticsEventData data, @Nullable EventParameter eventObject) {
        return true;
    }

    /**
     * Allow fallback {@link #collectFirstPage}.
     * If event page is not {@code null} this flag will be ignored
     *
     * @param category    the statistics category.
     * @param data        the event data.
     * @param eventObject the event parameter, may be null.
     * @return true if we allow using first cached page as backup, otherwise false.
     */
    protected boolean allowFirstPageFallback(int category, @Nullable AnalyticsEventData data, @Nullable EventParameter eventObject) {
        return true;
    }

    /**
     * Whether collect visible models segment pages.
     *
     * @param category    the statistics category.
     * @param data        the event data.
     * @param eventObject the event parameter, may be null.
     * @return true if the pages of the visible models are collected instead of a single page.
     */
    protected boolean collectVisibleModels(int category, @Nullable AnalyticsEventData data, @Nullable EventParameter eventObject) {
        return false;
    }

    /**
     * We will update the duration according to lifecycle event parameters
     *
     * @param config the page config
     * @param param  the event parameter.
     */
    private void updatePageDuration(@NonNull BasePageConfig config, EventParameter param) {
        // Duration is taken only when the config sends PV on leave. Otherwise it stays at 0, the
        // value restored after each collection.
        if (param instanceof LifecycleEventParameter && config.sendPVOnLeave()) {
            mStayedTimeMillis = ((LifecycleEventParameter) param).getDuration();
        }
    }

    @Override
    @NonNull
    protected List<Page> getPingbackables(int category, @Nullable AnalyticsEventData data, @Nullable EventParameter eventObject) {
        List<Page> pageList = Collections.emptyList();
        final BasePageConfig config = mUIPage.getPageConfig();
        // With no config, activity or adapter, an empty list is returned. Duration and refresh
        // type are then left untouched.
        if (config == null || mUIPage.getActivity() == null || mUIPage.getCardAdapter() == null) {
            return pageList;
        }

        // Stored in a field because createProvider receives only the Page.
        updatePageDuration(config, eventObject);

        Page ret = null;
        if (allowEventPage(category, data, eventObject)) {
            ret = collectEventPage(data);
        }

        // The fallback runs only when no event page was found. A non-null event page makes
        // allowFirstPageFallback irrelevant.
        if (ret == null && allowFirstPageFallback(category, data, eventObject)) {
            ret = collectFirstPage();
        }

        // The refresh type is read from the event even when the page came from the fallback.
        // Without PageShowData it stays 0.
        if (data != null) {
            PageShowData dat = data.get(PageShowData.class);

            if (dat != null) {
                mRefreshType = dat.refreshType;
            }
        }

        // In visible mode the single page found above is not used. The list holds each distinct
        // Page of the visible rows in order of first appearance. For example, rows giving A, A, B
        // yield [A, B].
        if (collectVisibleModels(category, data, eventObject)) {
            pageList = new ArrayList<>();
            List<AbsRowModel> modelList = mUIPage.getCardAdapter().getVisibleModelList(mUIPage.getAdapterFirstVisiblePosition(), mUIPage.getAdapterLastVisiblePosition());
            if (!CollectionUtils.isNullOrEmpty(modelList)) {
                for (AbsRowModel model : modelList) {
                    Page page = CardV3StatisticUtils.getPageFromViewModel(model);
                    if (page != null && !pageList.contains(page)) {
                        pageList.add(page);
                    }
                }
            }
        } else if (ret != null) {
            // singletonList is immutable, so callers must not add to the result.
            pageList = Collections.singletonList(ret);
        }

        return pageList;
    }

    // After the above actions, we will consider this collection completed, reset all temporary variables here.
    @Override
    protected void onCollectFinished() {
        // Without this reset, a duration or refresh type from one collection would be reported
        // again by the next page-show pingback.
        mStayedTimeMillis = 0L;
        mRefreshType = 0;
    }

    @Nullable
    @Override
    protected PingbackOptions loadPingbackOptions(String cate) {
        // The policy depends on the pageConfig info as follows:
        BasePageConfig config = mUIPage.getPageConfig();
        OneShotPolicy policy;
        // The policy is rebuilt from the current config on each call. A missing config is treated
        // like refreshPV being off.
        if (config == null || !config.refreshPV()) {
            // Shot policy will always be used if PageConfig doesn't allow refreshing PV.
            policy = new OneShotPolicy();
        } else {
            policy = new AlwaysSentOnEventPolicy(true, 2001);
        }
        // Whichever policy is chosen, resetAfter(1002) applies to it.
        return new PingbackOptions.Builder().
                setPolicy(policy).
                resetAfter(1002).build();
    }

    @Override
    public IStatisticsProvider createProvider(@NonNull Page data, Bundle reserved) {
        // The adapter may be null here, in which case the extras are null.
        ICardAdapter adapter = mUIPage.getCardAdapter();
        PingbackExtra extra = null;
        if (adapter != null) {
            extra = adapter.getPingbackExtras();
        }
        // Duration and refresh type are copied as primitives. The provider must be built before
        // onCollectFinished resets them, or it reports 0.
        return new CardV3PageShowProvider(data, mStayedTimeMillis, extra, mRefreshType);
    }

}
