/*
 * Shows card data in a four-column staggered grid and ties pingback statistics to the page
 * lifecycle. initViews must call super first so mPtr and mCardAdapter exist; it then sets up the
 * grid, creates the pingback transmitter and block pingback assistant, and gives the adapter an
 * action listener fetcher. bindViewData reports each loaded result to the transmitter twice: at
 * once as a refresh, and again 500 ms later as data ready. onCreate, onPause, onResume and
 * visibility changes go to a PageLifecycleHelper built with this page as its callback.
 * onPageStarted, onPageEnded and onPageRestarted implement that callback: they start or stop the
 * transmitter and assistant and renew the "ce" extra and the session id.
 */
package com.velreren.video.speaker.home.card;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.velreren.baselib.crypto.MD5Utils;
import com.velreren.video.speaker.card.waterfall.WaterFallItemDecoration;
import com.velreren.video.speaker.home.action.ActionFetcher;

import java.util.Random;

import org.velreren.android.analytics.card.v3.CardV3PageTransmitter;
import org.velreren.android.analytics.card.v3.PageShowData;
import org.velreren.android.analytics.card.v3.collectors.CardShowCollector;
import org.velreren.android.analytics.card.v3.collectors.PageShowCollector;
import org.velreren.android.analytics.eventdata.LifecycleEventParameter;
import org.velreren.android.analytics.lifecycle.PageLifecycleCallback;
import org.velreren.android.analytics.lifecycle.PageLifecycleHelper;
import org.velreren.android.card.v3.CardV3ActionContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.action.IActionContext;
import org.velreren.basecard.v3.action.IActionFinder;
import org.velreren.basecard.v3.action.IActionListenerFetcher;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.page.BasePageConfig;
import org.velreren.basecard.v3.page.ICardV3Page;
import org.velreren.basecard.v3.pingback.BlockPingbackAssistant;
import org.velreren.basecard.v3.request.bean.RequestResult;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.widget.ptr.widget.PtrSimpleRecyclerView;
import org.velreren.card.v3.page.error.NoDataException;
import org.velreren.context.QyContext;

public class AbstractBaseV3Page extends org.velreren.card.newpage.BaseV3PageNew implements PageLifecycleCallback, ICardV3Page {

    /**
     * Created lazily by getCardActionContext and then reused for every lookup made through the
     * adapter's fetcher.
     */
    private CardV3ActionContext mActionContext;
    /**
     * Created lazily by getCardActionFinder; one instance serves all lookups.
     */
    private ActionFetcher mActionFinder;
    private StaggeredGridLayoutManager mLayoutManager;
    /**
     * Set in initPingBackTransmitter during initViews. bindViewData checks it for null, but the
     * page callbacks use it directly, so initViews must run before any of them.
     */
    private CardV3PageTransmitter mPingBackEventTransmitter;
    /**
     * Null until initViews; the lifecycle callbacks check it before starting the assistant or
     * sending with it.
     */
    private BlockPingbackAssistant mBlockPingbackAssistant;

    /**
     * Stores the last value given to setVisibleToUser so that isUserVisibleHint can return it.
     */
    private boolean isVisibleToUser;

    private PageLifecycleHelper mLifecycleHelper;

    /**
     * The helper receives this page as its PageLifecycleCallback.
     */
    public AbstractBaseV3Page(@NonNull org.velreren.card.newpage.config.BasePageConfig pageInfo) {
        super(pageInfo);
        mLifecycleHelper = new PageLifecycleHelper(this);
    }

    @Override
    public Activity getActivity() {
        return this.mActivity;
    }

    @Override
    public Page getFirstCachePage() {
        // Always null, so AbstractV3PageShowCollector.collectFirstPage falls back to scanning the
        // adapter's models for a page.
        return null;
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        mLifecycleHelper.onCreate();
    }

    @Override
    public void onPause() {
        super.onPause();
        mLifecycleHelper.onPause();
    }

    @Override
    public void onResume() {
        mLifecycleHelper.onResume();
    }

    @Override
    public void setVisibleToUser(boolean isVisibleToUser) {
        this.isVisibleToUser = isVisibleToUser;
        mLifecycleHelper.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public boolean isUserVisibleHint() {
        return isVisibleToUser;
    }

    protected IActionFinder getCardActionFinder() {
        if (mActionFinder == null) {
            mActionFinder = new ActionFetcher();
        }
        return mActionFinder;
    }

    protected IActionContext getCardActionContext() {
        if (mActionContext == null) {
            mActionContext = new CardV3ActionContext(getContext());
        }
        return mActionContext;
    }


    /**
     * Builds a new assistant on each call and hands it to the adapter, so mCardAdapter must
     * already exist.
     */
    protected void initBlockPingBackAssistant() {
        mBlockPingbackAssistant = new BlockPingbackAssistant();
        mCardAdapter.setBlockPingbackAssistant(mBlockPingbackAssistant);
    }

    /**
     * Installs a fetcher only when the adapter has none, which keeps any fetcher set elsewhere.
     * The anonymous fetcher resolves the context and the finder through the lazy getters on every
     * request.
     */
    protected void initCardEventFinder() {
        if (mCardAdapter.getActionListenerFetcher() == null) {
            mCardAdapter.setActionListenerFetcher(new IActionListenerFetcher() {
                @Override
                public IActionContext obtainActionContext() {
                    return getCardActionContext();
                }

                @Override
                public IActionFinder obtainActionFinder() {
                    return getCardActionFinder();
                }
            });
        }
    }

    /**
     * Bindings are reset first, then taken from getPageConfig, then from the defaults. A page-show
     * collector and a card-show collector are registered under keys 100 and 200. The transmitter
     * then listens to scrolling on mPtr, so mPtr must exist before this runs.
     */
    protected void initPingBackTransmitter() {
        mPingBackEventTransmitter = new CardV3PageTransmitter();
        mPingBackEventTransmitter.resetEventBinding();
        mPingBackEventTransmitter.initEventBindingWithPageConfig(getPageConfig());
        mPingBackEventTransmitter.initDefaultEventBinding();

        mPingBackEventTransmitter.registerCollector(100,
                new PageShowCollector(this));
        mPingBackEventTransmitter.registerCollector(
                200,
                new CardShowCollector(this));

        mPingBackEventTransmitter.bindOnScrollListener(mPtr);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The grid has four spans and scrolls vertically. GAP_HANDLING_NONE keeps RecyclerView
        // from moving items to close gaps between columns.
        mLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);
            }
        };
        mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        WaterFallItemDecoration itemDecoration = new WaterFallItemDecoration();
        itemDecoration.setTopPadding(4, 10);
        // The grid and the decoration apply only when mPtr is a PtrSimpleRecyclerView; any other
        // type keeps its own layout.
        if (mPtr instanceof PtrSimpleRecyclerView) {
            PtrSimpleRecyclerView ptrSimpleRecyclerView = (PtrSimpleRecyclerView) mPtr;
            ptrSimpleRecyclerView.getContentView().addItemDecoration(itemDecoration);
            ptrSimpleRecyclerView.getContentView().setHasFixedSize(true);
            ptrSimpleRecyclerView.getContentView().setLayoutManager(mLayoutManager);
        }

        // This runs after super.initViews so the transmitter can bind to mPtr and the assistant
        // and fetcher can be set on mCardAdapter.
        initPingBackTransmitter();

        initBlockPingBackAssistant();
        initCardEventFinder();
    }

    @Override
    public void bindViewData(RequestResult<Page> data) {
        super.bindViewData(data);
        // The refresh type is computed once, so the immediate report and the delayed report carry
        // the same value.
        int finalRefreshType = calcRefreshTypeForPingback(data);
        if (mPingBackEventTransmitter != null) {
            mPingBackEventTransmitter.onDataRefresh(new PageShowData(
                    data.page, finalRefreshType));
        }


        // The delayed report is posted under the tag "SectionShowPB". The runnable checks the
        // transmitter again because it runs 500 ms later.
        JobManagerUtils.postDelay(new Runnable() {
            @Override
            public void run() {
                if (mPingBackEventTransmitter != null) {
                    mPingBackEventTransmitter.onDataReady(new PageShowData(
                            data.page, finalRefreshType));
                }
            }
        }, 500, "SectionShowPB");

    }


    @Override
    public void onPageStarted() {
        //ce更新在这里更新的话，每次回到页面都会刷新
        updatePageCe();
        // Reached through the lifecycle helper; the transmitter must already have been created by
        // initViews.
        mPingBackEventTransmitter.start();
        mPingBackEventTransmitter.onPageStart(null);

        if (mBlockPingbackAssistant != null) {
            mBlockPingbackAssistant.start();
        }

        // The session id is renewed only when the adapter exists and reports the feature as
        // enabled.
        updatePageSessionId();
    }

    @Override
    public void onPageEnded(long durTime) {
        // The stay duration travels as a LifecycleEventParameter, and the page end is reported
        // before the transmitter stops.
        mPingBackEventTransmitter.onPageEnd(null, LifecycleEventParameter.obtain(durTime));
        mPingBackEventTransmitter.stop();
        if (mBlockPingbackAssistant != null) {
            // Any pending block pingbacks are sent with the reason EXIT.
            mBlockPingbackAssistant.send(BlockPingbackAssistant.SendReason.EXIT);
        }
    }

    @Override
    public void onPageRestarted() {
        // Same steps as onPageStarted, but the transmitter is told about a restart.
        updatePageCe();
        mPingBackEventTransmitter.start();
        mPingBackEventTransmitter.onPageRestart(null);

        if (mBlockPingbackAssistant != null) {
            mBlockPingbackAssistant.start();
        }

        updatePageSessionId();
    }

    /**
     * Only a fresh network refresh produces a non-zero value. refreshType 1 maps to 2, a first
     * load maps to 0, and any other refresh maps to 1. A null, cached or non-refresh result gives
     * 0. Example: fromCache false, refresh true, refreshType 0 and isFirstLoadData false give 1.
     */
    protected int calcRefreshTypeForPingback(RequestResult<Page> data) {
        final int finalRefreshType;
        if (data != null && !data.fromCache && data.refresh) {
            if (data.refreshType == 1) {
                finalRefreshType = 2;
            } else if (data.isFirstLoadData) {
                finalRefreshType = 0;
            } else {
                finalRefreshType = 1;
            }
        } else {
            finalRefreshType = 0;
        }
        return finalRefreshType;
    }

    @Override
    public BasePageConfig getPageConfig() {
        // A new VoiceBasePageConfig is built on every call.
        return new VoiceBasePageConfig();
    }

    @Override
    protected void toggleDataViewVisibility(RequestResult<Page> data) {
        // data must be non-null here, because its modelList decides whether the list view or the
        // error path is shown.
        boolean hasCards = CollectionUtils.sizeGreaterThan(data.modelList, 0);
        if (hasCards) {
            showDataView(data);
        } else {
            // 此处表示page数据为空，该页面数据加载异常
            handleDataError(data.refresh, new NoDataException(data.page), null);
        }
    }

    private void showDataView(RequestResult<Page> data) {
        // Ends the pull-to-refresh state before the list is made visible and the error and loading
        // views are hidden.
        mPtr.stopWithResult("", 200, true);
        mPtr.setVisibility(View.VISIBLE);
        toggleErrorViewVisibility(false);
        toggleLoadViewVisibility(false);
    }

    @Override
    public int getAdapterFirstVisiblePosition() {
        return mPtr.getFirstVisiblePosition();
    }

    @Override
    public int getAdapterLastVisiblePosition() {
        return mPtr.getLastVisiblePosition();
    }

    /**
     * Each call stores a new "ce" pingback extra. It is the MD5 of an id from QyContext joined
     * with the current milliseconds and a random int, so successive calls give different values.
     * Nothing happens while the adapter is null.
     */
    public void updatePageCe() {
        if (getCardAdapter() != null) {
            String pageCe = MD5Utils.md5(QyContext.getQiyiId(QyContext.getAppContext())
                    + String.valueOf(System.currentTimeMillis()) + String.valueOf(new Random
                    ().nextInt()));
            getCardAdapter().putPingbackExtra("ce", pageCe);
        }
    }

    private void updatePageSessionId() {
        if (getCardAdapter() != null && getCardAdapter().isPageSessionIdEnabled()) {
            getCardAdapter().updatePageSessionId();
        }
    }

    /**
     * Gives access to the inherited adapter; AbstractV3PageShowCollector reads models, visible
     * rows and pingback extras through it.
     */
    public ICardAdapter getCardAdapter() {
        return mCardAdapter;
    }
}
