/*
 * Reports how long a page was viewed. getPingbackables runs first: it checks that the adapter
 * supports page session ids and that a page config exists, stores the session id and lifecycle
 * duration in fields, and picks at most one Page. createProvider then reads those stored fields,
 * together with the bstp value given at construction, to build the duration provider. By default
 * the policy is repeatable and is reset after event code 1002.
 */
package org.velreren.android.analytics.card.v3.collectors;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;

import org.velreren.android.analytics.card.v3.PageShowData;
import org.velreren.android.analytics.card.v3.PingbackExtra;
import org.velreren.android.analytics.card.v3.providers.CardV3PageDurationProvider;
import org.velreren.android.analytics.collectors.SimpleStatisticsCollector;
import org.velreren.android.analytics.eventdata.AnalyticsEventData;
import org.velreren.android.analytics.eventdata.EventParameter;
import org.velreren.android.analytics.eventdata.LifecycleEventParameter;
import org.velreren.android.analytics.pingback.PingbackOptions;
import org.velreren.android.analytics.policy.RepeatablePolicy;
import org.velreren.android.analytics.providers.IStatisticsProvider;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.viewmodel.IViewModel;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.page.ICardV3Page;
import org.velreren.basecard.v3.utils.CardV3StatisticUtils;

/**
 * 页面时长统计收集器。
 * <p>统计页面影响因素如下：</p>
 * <ul>
 *     <li>适配器是否允许页面session id，以及页面配置是否存在。
 *     否则不进行统计。</li>
 * </ul>
 */
public class DurationCollector extends SimpleStatisticsCollector<Page> {
    private final ICardV3Page mUIPage;
    private final String mBstp;
    /**
     * Set by getPingbackables and read by createProvider; it stays null until a collection gets
     * past the adapter and config checks.
     */
    private String mUuid = null;
    /**
     * The duration in milliseconds that user remains in this page.
     */
    private long mStayedTimeMillis = 0L;

    public DurationCollector(ICardV3Page uiPage, String bstp) {
        super();
        mUIPage = uiPage;
        mBstp = bstp;
    }

    /**
     * Take the {@link Page} from the first cached page or from the adapter's models.
     *
     * @return null if no {@link Page} can be found.
     */
    @Nullable
    private Page collectFirstPage() {
        // The cached first page wins. Otherwise the adapter's whole model list, not only the
        // visible rows, is scanned, and the first model that maps to a Page is used. The adapter
        // must be non-null here, which getPingbackables checks before calling this.
        Page ret = mUIPage.getFirstCachePage();
        if (ret == null) {
            List<? extends IViewModel> modelList = mUIPage.getCardAdapter().getModelList();
            if (!CollectionUtils.isNullOrEmpty(modelList)) {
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

    @NonNull
    @Override
    protected List<Page> getPingbackables(int category, @Nullable AnalyticsEventData data, @Nullable EventParameter eventObject) {
        ICardAdapter adapter = mUIPage.getCardAdapter();
        // If any of these checks fails, the list is empty, so no provider is built and no duration
        // is reported for this event.
        if (adapter == null || !adapter.isPageSessionIdEnabled() || mUIPage.getPageConfig() == null) {
            return Collections.emptyList();
        }

        mUuid = adapter.getPageSessionId();
        // For any other event parameter, the duration from the last lifecycle event is kept and
        // reported again.
        if (eventObject instanceof LifecycleEventParameter) {
            mStayedTimeMillis = ((LifecycleEventParameter) eventObject).getDuration();
        }

        Page ret = null;
        if (data != null) {
            PageShowData dat = data.get(PageShowData.class);
            if (dat != null) {
                ret = dat.page;
            }
        }

        // An event without PageShowData, or with a null page, falls back to the cached or
        // model-derived page.
        if (ret == null) {
            ret = collectFirstPage();
        }

        // The list holds at most one page, so a single duration provider is made per collection.
        return ret != null ? Collections.singletonList(ret) : Collections.<Page>emptyList();
    }

    @Override
    public IStatisticsProvider createProvider(@NonNull Page data, Bundle reserved) {
        ICardAdapter adapter = mUIPage.getCardAdapter();
        PingbackExtra extra = null;
        if (adapter != null) {
            extra = adapter.getPingbackExtras();
        }
        return new CardV3PageDurationProvider(data, mStayedTimeMillis, mUuid, mBstp, extra);
    }

    @Nullable
    @Override
    protected PingbackOptions getDefaultOptions() {
        // RepeatablePolicy lets the same page report a duration on each qualifying event, unlike
        // the one-shot card collectors.
        return new PingbackOptions.Builder()
                .setPolicy(new RepeatablePolicy())
                .resetAfter(1002)
                .build();
    }
}
