package org.velreren.android.analytics.card.v3.collectors;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.velreren.android.analytics.card.v3.CardBlockPingbackable;
import org.velreren.android.analytics.card.v3.CardShowEventData;
import org.velreren.android.analytics.card.v3.PingbackExtra;
import org.velreren.android.analytics.card.v3.providers.CardV3BlockShowProvider;
import org.velreren.android.analytics.card.v3.providers.CardV3CardShowProvider;
import org.velreren.android.analytics.collectors.SimpleStatisticsCollector;
import org.velreren.android.analytics.eventdata.AnalyticsEventData;
import org.velreren.android.analytics.eventdata.EventParameter;
import org.velreren.android.analytics.eventdata.ScrollEventParameter;
import org.velreren.android.analytics.pingback.PingbackOptions;
import org.velreren.android.analytics.policy.OneShotPolicy;
import org.velreren.android.analytics.providers.IProviderFactory;
import org.velreren.android.analytics.providers.IStatisticsProvider;
import org.velreren.android.analytics.providers.StatisticsProviderCollection;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.ad.ICardAdsClient;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.page.ICardV3Page;
import org.velreren.basecard.v3.utils.CardV3StatisticUtils;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * Collects card and block show statistics of the visible cards.
 * Scroll distance and duration are taken from {@link ScrollEventParameter}.
 */

public class CardBlockShowCollector extends SimpleStatisticsCollector<CardBlockPingbackable> {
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
    public CardBlockShowCollector(@NonNull ICardV3Page page) {
        uiPage = page;
    }

    public CardBlockShowCollector(@NonNull ICardV3Page page, String pingbackName) {
        uiPage = page;
        this.pingbackName = pingbackName;
    }

    /**
     * @param page     the page that contains the cards in interest.
     * @param provider the factory to custom the default statistics provider.
     */
    public CardBlockShowCollector(@NonNull ICardV3Page page, @NonNull IProviderFactory<CardBlockPingbackable> provider) {
        // Passes a null name, so getScene uses the base scene.
        this(page, null, provider);
    }

    public CardBlockShowCollector(@NonNull ICardV3Page page, String pingbackName, @NonNull IProviderFactory<CardBlockPingbackable> provider) {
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

    @Nullable
    private CardBlockPingbackable buildPingbackable(AbsRowModel model) {
        // Applies the same checks as getCardFromViewModel to the same model. A row that passed
        // there also gets a pingbackable here.
        CardBlockPingbackable ret = null;
        // Build Pingbackable object only when it makes sense and CardModelHolder passes filter.
        if (model != null && !model.manualCardShowPingback()) {
            CardModelHolder mh = model.getCardHolder();
            if (acceptCardHolder(mh)) {
                ret = new CardBlockPingbackable(mh);
            }
        }
        return ret;
    }

    // Accepts any non-null card holder by default.
    protected boolean acceptCardHolder(CardModelHolder holder) {
        // Subclasses may narrow this. It is called more than once per row, so it must give the
        // same answer for the same holder.
        return holder != null;
    }

    @NonNull
    @Override
    protected List<CardBlockPingbackable> getPingbackables(int category, @Nullable AnalyticsEventData data, @Nullable EventParameter eventObject) {
        /*
         * The job of this function is to find out all cards that are qualified for pingback.
         * We, for convenience, will traverse through all visible view models
         * and build one pingbackable per card.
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

        // Groups rows by Card, so a card spanning several visible rows yields one pingbackable
        // that visits each row. For example, rows r1 and r2 of card C and r3 of card D give two
        // entries, and C visits r1 and r2.
        HashMap<Card, CardBlockPingbackable> indexer = new HashMap<>();

        List<CardBlockPingbackable> result = new ArrayList<>();
        if (data instanceof CardShowEventData) {
            // An explicit CardShowEventData skips the visible-row scan. Its holder is used without
            // the manual-pingback or acceptCardHolder checks.
            result.add(new CardBlockPingbackable(((CardShowEventData) data).mCardModelHolder));
        } else {
            // We will include all card holders of the visible models into our input list.
            try {
                List<AbsRowModel> list = uiPage.getCardAdapter().getVisibleModelList(uiPage.getAdapterFirstVisiblePosition(), uiPage.getAdapterLastVisiblePosition());
                if (list != null && !list.isEmpty()) {
                    for (AbsRowModel model : list) {
                        CardModelHolder cardHolder = getCardFromViewModel(model);
                        if (cardHolder != null && acceptCardHolder(cardHolder)) {
                            Card card = cardHolder.getCard();
                            CardBlockPingbackable pingbackable;
                            if (!indexer.containsKey(card)) {
                                pingbackable = buildPingbackable(model);
                                result.add(pingbackable);
                                indexer.put(card, pingbackable);
                            } else {
                                pingbackable = indexer.get(card);
                            }

                            if (pingbackable != null) {
                                // The scene is passed per row, so a non-empty pingbackName applies
                                // to every visited row.
                                pingbackable.visitRow(model, getScene());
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
            }
        }

        return result;
    }

    @Override
    public IStatisticsProvider createProvider(
            @NonNull CardBlockPingbackable data,
            Bundle reserved
    ) {
        // With no adapter, both the ads client and the extras are null.
        ICardAdapter adapter = uiPage.getCardAdapter();
        ICardAdsClient client = null;
        PingbackExtra extra = null;
        if (adapter != null) {
            client = adapter.getCardAdsClient();
            extra = adapter.getPingbackExtras();
        }
        IStatisticsProvider provider = null;
        // collectCard takes precedence and reports the whole card with no block providers.
        // Otherwise each block passing shouldSendShowPingback gets its own provider. If none pass,
        // the collection is empty. A null or empty block list yields null.
        if (data.collectCard) {
            provider = new CardV3CardShowProvider(data.cardHolder, client, extra, scrollDistance, mDuration, null);
        } else if (data.blockList != null && !data.blockList.isEmpty()) {
            StatisticsProviderCollection collection = new StatisticsProviderCollection(null);
            for (Block block : data.blockList) {
                if (CardV3StatisticUtils.shouldSendShowPingback(block)) {
                    collection.addProvider(new CardV3BlockShowProvider(block, client, extra, scrollDistance, mDuration));
                }
            }
            provider = collection;
        }
        return provider;
    }

    @Override
    protected void onCollectFinished() {
        // After the above actions, we consider this collection complete. So we reset the scrollDistance.
        scrollDistance = -1;
        // -1 marks "no scroll data", so values from one scroll do not reach later non-scroll
        // collections.
        mDuration = -1;
    }

    @Override
    protected String getScene() {
        // A null or empty name falls back to the base scene.
        return TextUtils.isEmpty(pingbackName) ? super.getScene() : pingbackName;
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
