package org.velreren.android.analytics.card.v3.collectors;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.analytics.card.v3.CardShowEventData;
import org.velreren.android.analytics.card.v3.PingbackExtra;
import org.velreren.android.analytics.card.v3.providers.CardV3CardShowProvider;
import org.velreren.android.analytics.collectors.SimpleStatisticsCollector;
import org.velreren.android.analytics.eventdata.AnalyticsEventData;
import org.velreren.android.analytics.eventdata.EventParameter;
import org.velreren.android.analytics.eventdata.ScrollEventParameter;
import org.velreren.android.analytics.pingback.PingbackOptions;
import org.velreren.android.analytics.policy.OneShotPolicy;
import org.velreren.android.analytics.providers.IProviderFactory;
import org.velreren.android.analytics.providers.IStatisticsProvider;
import org.velreren.android.bizexception.SimpleExceptionReporter;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.ad.ICardAdsClient;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.page.ICardV3Page;
import org.velreren.basecard.v3.utils.CardV3StatisticUtils;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * The default card statistics collector.
 * It collects the cards of the visible view models; scroll distance and duration
 * are taken from {@link ScrollEventParameter}.
 */

public class CardShowCollector extends SimpleStatisticsCollector<CardModelHolder> {
    /**
     * Page whose adapter and visible positions drive collection. The constructors take it as
     * non-null.
     */
    protected ICardV3Page uiPage;
    // indicate the scroll distance of this card within current page.
    protected int scrollDistance = -1;
    // indicate the duration that this scroll event continues to run.
    protected long mDuration = -1;
    // Overrides the default scene when not empty.
    protected String pingbackName;

    /**
     * @param page the page that contains the cards in interest.
     */
    public CardShowCollector(@NonNull ICardV3Page page) {
        uiPage = page;
    }

    public CardShowCollector(@NonNull ICardV3Page page, String pingbackName) {
        uiPage = page;
        this.pingbackName = pingbackName;
    }

    /**
     * @param page     the page that contains the cards in interest.
     * @param provider the factory to custom the default statistics provider.
     */
    public CardShowCollector(@NonNull ICardV3Page page, @NonNull IProviderFactory<CardModelHolder> provider) {
        // Passes a null name, so getScene uses the base scene.
        this(page, null, provider);
    }

    public CardShowCollector(@NonNull ICardV3Page page, String pingbackName, @NonNull IProviderFactory<CardModelHolder> provider) {
        super(provider);
        uiPage = page;
        this.pingbackName = pingbackName;
    }

    /**
     * Returns null for a null model, a row that sends its card show manually, or a holder rejected
     * by acceptCardHolder.
     */
    private CardModelHolder getCardFromViewModel(AbsRowModel model) {
        CardModelHolder card = null;
        // Ignore manual card show pingback as it should be taken care by others.
        if (model != null && !model.manualCardShowPingback()) {
            CardModelHolder mh = model.getCardHolder();
            if (acceptCardHolder(mh)) {
                card = mh;
            }
        }

        return card;
    }

    // Accepts any non-null card holder by default.
    protected boolean acceptCardHolder(CardModelHolder holder) {
        return holder != null;
    }

    @NonNull
    @Override
    protected List<CardModelHolder> getPingbackables(int category, @Nullable AnalyticsEventData data, @Nullable EventParameter eventObject) {
        /*
         * The job of this function is to find out all cards that are qualified for pingback.
         * We, for convenience, will traverse through all visible view models,
         * and pick those cards whose sections are not shown by item.
         */
        if (uiPage.getCardAdapter() == null) {
            // Returns a fresh mutable list rather than a shared empty one.
            return new ArrayList<>(1);
        }

        // Scroll values persist until onCollectFinished. Non-scroll events keep the unset value
        // -1.
        if (eventObject instanceof ScrollEventParameter) {
            scrollDistance = ((ScrollEventParameter) eventObject).getDistance();
            mDuration = ((ScrollEventParameter) eventObject).getDuration();
        }

        List<CardModelHolder> result = new ArrayList<>();
        if (data instanceof CardShowEventData) {
            // The explicit holder is added as is, without the null, manual-pingback or section
            // checks.
            result.add(((CardShowEventData) data).mCardModelHolder);
        } else {
            // We will include the card holders of the visible models into our input list.
            try {
                List<AbsRowModel> list = uiPage.getCardAdapter().getVisibleModelList(uiPage.getAdapterFirstVisiblePosition(), uiPage.getAdapterLastVisiblePosition());
                if (list != null && !list.isEmpty()) {
                    for (AbsRowModel model : list) {
                        CardModelHolder cardHolder = getCardFromViewModel(model);
                        if (cardHolder != null) {
                            // Cards for which sendSectionShowByItem is true are skipped here. A
                            // card spanning several visible rows is added once per row, with no
                            // de-duplication in this method.
                            if (!CardV3StatisticUtils.sendSectionShowByItem(cardHolder.getCard())) {
                                result.add(cardHolder);
                            }
                        }
                    }
                }

            } catch (NullPointerException | IndexOutOfBoundsException e) {
                // In order to log only the crash situation.
                if (CardContext.isDebug()) {
                    // Logged only in debug builds. Entries gathered before the exception are still
                    // returned.
                    CardLog.e("QYAnalytics.Tag", e);
                }
                // Wrapped so that a failure while reporting cannot escape getPingbackables. The
                // detail falls back to "unknown-page" when there is no cached page.
                try {
                    Page firstCachePage = uiPage.getFirstCachePage();
                    // Report this exception manually.
                    SimpleExceptionReporter.prepare().setModule("analytics")
                            .setLevel(1)
                            .setTag("cardv3_card_show_collector_failure")
                            .setProportion(100, 100)
                            .setDetail(firstCachePage != null ? firstCachePage.toString(): "unknown-page")
                            .setThrowable(e, true)
                            .report();
                } catch (Exception ignored) {
                }
            }
        }

        return result;
    }

    @Override
    public IStatisticsProvider createProvider(
            @NonNull CardModelHolder data,
            Bundle reserved
    ) {
        ICardAdapter adapter = uiPage.getCardAdapter();
        ICardAdsClient client = null;
        PingbackExtra extra = null;
        if (adapter != null) {
            client = adapter.getCardAdsClient();
            extra = adapter.getPingbackExtras();
        }

        // Scroll values are copied as primitives. The provider must be built before
        // onCollectFinished resets them to -1.
        return new CardV3CardShowProvider(data, client, extra, scrollDistance, mDuration, null);
    }

    @Override
    protected void onCollectFinished() {
        // After the above actions, we consider this collection complete. So we reset the scrollDistance.
        scrollDistance = -1;
        // -1 marks "no scroll data" for the next collection.
        mDuration = -1;
    }

    @Override
    protected String getScene() {
        // A null or empty name falls back to the base scene.
        return TextUtils.isEmpty(pingbackName) ? super.getScene() :pingbackName;
    }

    // We override this method as it has its own default policy.
    @Nullable
    @Override
    protected PingbackOptions getDefaultOptions() {
        // For card show, we want to make sure one card is only counted once.
        return new PingbackOptions.Builder().
                setPolicy(new OneShotPolicy()).build();
    }
}
