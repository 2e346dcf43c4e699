package com.iqiyi.card.pingback;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.card.pingback.getter.IPingbackPageGetter;
import com.velreren.baselib.crypto.MD5Utils;

import java.util.Random;

import org.velreren.android.analytics.card.v3.CardV3PageTransmitter;
import org.velreren.android.analytics.card.v3.PageShowData;
import org.velreren.android.analytics.card.v3.collectors.CardShowCollector;
import org.velreren.android.pingback.PingbackManager;
import org.velreren.basecard.common.service.CardService;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.init.CardPageDelegate;
import org.velreren.basecard.v3.page.BasePageConfig;
import org.velreren.basecard.v3.page.ICardV3Page;
import org.velreren.context.QyContext;

/**
 * The show pingbacks of a card page: the cards shown when the page data is bound or ready and when
 * the list stops scrolling are collected by a card show collector through a page transmitter, and
 * each page view gets its own "ce" value.
 * <p>
 * The page binds the control to its card page delegate and config ({@link #bindPage}), reports the
 * bound data ({@link #onPageBound}) and asks for the show pingbacks once the cards are laid out
 * ({@link #sendShowPingback}).
 */
public class PagePingbackControl implements CardService {

    /** The transmitter event of the card show collector. */
    private static final int EVENT_CARD_SHOW = 200;

    private final ICardV3Page mPage;
    private PingbackManager mPingbackManager;
    private CardShowCollector mCardShowCollector;
    private CardShowCollector mRegisteredCollector;
    private IPingbackPageGetter mPageGetter;
    private CardV3PageTransmitter mTransmitter;
    private View mScrollView;

    public PagePingbackControl(@NonNull ICardV3Page page) {
        mPage = page;
    }

    /** The pingback manager of the page, or null for the default one. */
    public void setPingbackManager(PingbackManager pingbackManager) {
        mPingbackManager = pingbackManager;
    }

    public PingbackManager getPingbackManager() {
        return mPingbackManager;
    }

    /** The collector of the card shows, or null for the default one of the page. */
    public void setCardShowCollector(CardShowCollector cardShowCollector) {
        mCardShowCollector = cardShowCollector;
        if (mTransmitter != null) {
            registerCardShowCollector();
        }
    }

    /** Gives the page data when a show pingback is asked for without one. */
    public void setPageGetter(IPingbackPageGetter pageGetter) {
        mPageGetter = pageGetter;
    }

    /**
     * Binds the control to the page's config (again after a new config): the transmitter events
     * follow the config, and the list of the delegate reports its scroll stops.
     */
    public void bindPage(CardPageDelegate delegate, BasePageConfig pageConfig) {
        if (mTransmitter == null) {
            mTransmitter = new CardV3PageTransmitter();
            registerCardShowCollector();
            mTransmitter.start();
        }
        mTransmitter.resetEventBinding();
        mTransmitter.initEventBindingWithPageConfig(pageConfig);
        mTransmitter.initDefaultEventBinding();
        bindScrollView(delegate);
    }

    /**
     * A new page view: the adapter's pingbacks carry a new "ce" value.
     */
    public void updateCe(CardPageDelegate delegate) {
        ICardAdapter adapter = delegate != null ? delegate.getCardAdapter() : null;
        if (adapter == null) {
            return;
        }
        String pageCe = MD5Utils.md5(QyContext.getQiyiId(QyContext.getAppContext())
                + System.currentTimeMillis() + new Random().nextInt());
        adapter.putPingbackExtra("ce", pageCe);
    }

    /**
     * The page data was bound to the adapter (a refresh of the page).
     */
    public void onPageBound(CardPageDelegate delegate, BasePageConfig pageConfig, Page page, int refreshType) {
        if (mTransmitter == null) {
            bindPage(delegate, pageConfig);
        }
        mTransmitter.onDataRefresh(new PageShowData(page, refreshType));
    }

    /**
     * The cards are laid out: the shows of the visible cards are collected and sent. A null page is
     * taken from the page getter.
     */
    public void sendShowPingback(CardPageDelegate delegate, Page page, int refreshType) {
        if (mTransmitter == null) {
            return;
        }
        bindScrollView(delegate);
        Page pingbackPage = page;
        if (pingbackPage == null && mPageGetter != null) {
            pingbackPage = mPageGetter.getPingbackPage();
        }
        mTransmitter.onDataReady(new PageShowData(pingbackPage, refreshType));
    }

    private void registerCardShowCollector() {
        CardShowCollector collector = mCardShowCollector != null ? mCardShowCollector : new CardShowCollector(mPage);
        if (mRegisteredCollector != null) {
            mTransmitter.unregisterCollector(EVENT_CARD_SHOW, mRegisteredCollector);
        }
        mTransmitter.registerCollector(EVENT_CARD_SHOW, collector);
        mRegisteredCollector = collector;
    }

    private void bindScrollView(CardPageDelegate delegate) {
        View view = delegate != null ? delegate.getView() : null;
        if (view == null || view == mScrollView || !(view instanceof RecyclerView)) {
            return;
        }
        mScrollView = view;
        ((RecyclerView) view).addOnScrollListener(new ScrollIdleListener(mTransmitter));
    }

    /**
     * Reports each scroll stop of the list, with the distance and time of the scroll, so the cards
     * that came into view are collected.
     */
    private static class ScrollIdleListener extends RecyclerView.OnScrollListener {
        private final CardV3PageTransmitter mTransmitter;
        private int mScrollY;
        private long mScrollStartTime = -1;

        ScrollIdleListener(CardV3PageTransmitter transmitter) {
            mTransmitter = transmitter;
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                mScrollY = 0;
                mScrollStartTime = System.currentTimeMillis();
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                long scrollTime = mScrollStartTime > 0 ? System.currentTimeMillis() - mScrollStartTime : 0;
                mTransmitter.onScrollStateIdle(mScrollY, scrollTime);
                mScrollY = 0;
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            mScrollY += dy;
        }
    }
}
