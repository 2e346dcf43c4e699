/*
 * Drives a paged card list: loadData fetches a page URL, the callback sends failures to
 * handleError on the UI thread and successes to handleResult, which loads the CSS layout, builds
 * card models in buildContent and binds them through the view. Pages from refresh requests are
 * stored as first-cache card models, which onCreate binds before any network result arrives. The
 * next-page URL comes from each page's pageBase and is either preloaded in background tasks while
 * the page is visible, or deferred to onResume, onLoadMoreData or triggerPreLoadTask. mSyncRequest
 * tracks in-flight and preload URLs, mPreLoadRunnable parks a finished preload result until it is
 * needed, and mCheckLoadNext marks a preload postponed while the page was hidden.
 */
package com.velreren.video.speaker.categorylib.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.velreren.baselib.net.NetworkUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.video.speaker.R;
import com.velreren.video.speaker.categorylib.util.CategoryPageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.velreren.android.video.PingbackTool;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.deliver.MessageDelivery;
import org.velreren.basecard.common.callback.ResultCallback;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.viewmodel.CardModel;
import org.velreren.basecard.v3.builder.card.ICardBuilder;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.component.ITEM;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.layout.CssLayout;
import org.velreren.basecard.v3.layout.LayoutLoader;
import org.velreren.basecard.v3.page.BasePageConfig;
import org.velreren.basecard.v3.page.SyncRequest;
import org.velreren.basecard.v3.request.bean.RequestResult;
import org.velreren.basecard.v3.style.ThemeCenter;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.task.Task;
import org.velreren.basecore.taskmanager.TaskManager;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.card.page.v3.biztrace.BizTraceHelper;
import org.velreren.card.v3.page.error.NoNetException;
import org.velreren.context.QyContext;
import org.velreren.video.module.deliver.exbean.ClickPingbackNewStatistics;

/**
 * Presenter half of the common card contract; the constructor registers itself with the view and,
 * in preload mode, starts fetching before the page is shown.
 */
public class CommonCardV3Presenter extends BasePageV3Presenter implements ICommonCardV3Contract.IPresenter
{

    /**
     * Holds the same string that isOpenFirstLoadCache uses as its literal preference key.
     */
    public static final String KEY_PAGE_FIRST_LOAD_CACHE = "page_first_load_cache";

    public static final String TAG = "CommonCardV3Presenter";
    protected CardBuilderHelper mCardBuilderHelper;
    protected ICommonCardV3Contract.IView mCommonCardView;
    /**
     * Set by setAndPreLoadNextPage when a next page exists but the page was not visible; onResume
     * reads it once to preload, then clears it, and onDestroy clears it too.
     */
    private boolean mCheckLoadNext;

    /**
     * Records which URLs are being requested and which were started as preloads; loadData only
     * proceeds when canRequest allows the URL, and the callback drops results whose URL is no
     * longer tracked.
     */
    protected SyncRequest mSyncRequest;

    /**
     * Recomputed only on refresh binds, as whether the page had title cards; checkUpdateData skips
     * the empty-adapter reload for such pages.
     */
    protected boolean mIsTabPage;

    /**
     * A preload result whose layout and build are deferred; while non-null, preLoadNextPage starts
     * nothing new, and triggerPreLoadTask posts and clears it.
     */
    private Runnable mPreLoadRunnable;

    public CommonCardV3Presenter(CardBuilderHelper builderHelper, ICommonCardV3Contract.IView view, PageV3ConfigModel pageConfig)
    {
        super(pageConfig);
        mSyncRequest = new SyncRequest();
        mCheckLoadNext = false;
        mCardBuilderHelper = builderHelper;
        mCommonCardView = view;
        mPageConfig = pageConfig;
        mCommonCardView.setPresenter(this);
        // In preload mode the progress and error views stay untouched and buildContent only caches
        // the cards, so onCreate can bind them later from the first cache.
        if (mPageConfig.isPreload())
        {
            checkUpdateData();
        }
    }

    /**
     * Runs on the layout callback: the page is built through the helper, then the card list is
     * processed, cached and bound on the UI thread.
     */
    private void buildContent(CssLayout cssLayout, final RequestResult<Page> requestResult)
    {
        if (DebugLog.isDebug())
        {
            DebugLog.log(TAG, "build content refresh:", requestResult.refresh);
        }
        final long time = System.currentTimeMillis();
        preProcessPage(requestResult);
        mCardBuilderHelper.buildPage((Activity)mCommonCardView.getContext(), cssLayout, requestResult.page, new ICardBuilder.ICardBuildCallback()
        {

            @Override
            public void onBuildResult(final List<CardModelHolder> list)
            {
                BizTraceHelper.onBuildFinished(requestResult, mBizTraceRequests);
                CardLog.i("DynamicBlockModel ", "buildPage:", Long.valueOf(System.currentTimeMillis() - time));
                mCommonCardView.postUIThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        preProcessCardList(requestResult, list);
                        setFirstCache(requestResult, list);
                        // In preload mode the built cards stay only in the first cache; fromCache
                        // is forced false so the bind reports a fresh network result.
                        if (!mPageConfig.isPreload())
                        {
                            requestResult.fromCache = false;
                            notifyBindViewData(requestResult, list);
                        }
                    }
                });
            }
        });
        // Runs as soon as the build has started, not after binding, so the next URL is recorded
        // even in preload mode, where nothing is bound.
        setAndPreLoadNextPage(requestResult, false);
    }

    /**
     * Every in-flight URL gets its query reset before the list is cleared; the data-change flag is
     * cleared even when nothing was in flight.
     */
    private void cancelRequest()
    {
        if (!StringUtils.isEmptyList(mSyncRequest.getRequestingList()))
        {
            for (String s : mSyncRequest.getRequestingList())
            {
                mPageConfig.resetQuery(s);
            }

            mSyncRequest.clearRequestingList();
        }
        mPageConfig.setDataChange(false);
    }

    /**
     * Parks the result instead of building it, so the layout load and build for a preloaded page
     * happen only once triggerPreLoadTask posts the runnable.
     */
    private void createPreLoadTask(final RequestResult<Page> requestResult)
    {
        DebugLog.log("CommonCardV3Presenter", "createPreLoadTask");
        BizTraceHelper.onPreLoadTaskCreated(requestResult, mBizTraceRequests);
        mPreLoadRunnable = new Runnable() {
            @Override
            public void run()
            {
                DebugLog.log("CommonCardV3Presenter", "run PreLoadTask");
                loadLayoutAsync(requestResult);
            }
        };
    }

    /**
     * The first holder's card points to the page the whole cached list came from; returns null for
     * an empty list or a first holder without a card.
     */
    private Page getFirstCachePage(List<CardModelHolder> list)
    {
        if (!StringUtils.isEmptyList(list))
        {
            CardModelHolder cardmodelholder = list.get(0);
            if (cardmodelholder.getCard() != null)
            {
                return cardmodelholder.getCard().page;
            }
        }
        return null;
    }

    /**
     * The default "1" means the first-load cache counts as enabled unless the preference is
     * explicitly set to another value.
     */
    public static boolean isOpenFirstLoadCache()
    {
        return "1".equals(SharedPreferencesFactory.get(QyContext.getAppContext(), "page_first_load_cache", "1"));
    }

    /**
     * Only pages whose page_st counts as variety and whose kv carries rh_version are saved; the
     * version and the current time go under keys derived from page_st.
     */
    private void saveRhVersion(Page page)
    {
        if (page != null && page.pageBase != null && CategoryPageUtils.isVariety(page.pageBase.page_st) && page.getVauleFromKv("rh_version") != null)
        {
            SharedPreferencesFactory.set(QyContext.getAppContext(), CategoryPageUtils.getRhVersionFlag(page.pageBase.page_st), page.getVauleFromKv("rh_version"));
            SharedPreferencesFactory.set(QyContext.getAppContext(), CategoryPageUtils.getUpdateSpanFlag(page.pageBase.page_st), Long.valueOf(System.currentTimeMillis()));
        }
    }

    /**
     * Fires only for pages with the has_tab extra and only for refresh results of type 4, the type
     * checkUpdateData issues, and only when the page carries statistics.
     */
    private void sendAutoRefreshPingback(RequestResult<Page> requestresult)
    {
        if (mPageConfig.getBooleanExtraData("has_tab"))
        {
            if (requestresult.refreshType == 4 && requestresult.refresh && requestresult.page != null && requestresult.page.getStatistics() != null)
            {
                PingbackTool.sendPingback(QyContext.getAppContext(), "20", requestresult.page.getStatistics().rpage, "", "auto_refresh");
                return;
            }
        }
    }

    private void showDataErrorInner(Exception exception)
    {
        if (mCommonCardView != null)
        {
            mCommonCardView.showDataError(exception);
        }
    }

    /**
     * flag is the request's refresh flag, so load-more requests never toggle progress; flag1 true
     * shows it, false hides it, and preload mode suppresses both.
     */
    private void toggleProgressViewInner(boolean flag, boolean flag1)
    {
        if (!mPageConfig.isPreload() && flag)
        {
            ICommonCardV3Contract.IView iview = mCommonCardView;
            if (flag1)
            {
                iview.showProgressView();
                return;
            } else
            {
                iview.hideProgressView();
                return;
            }
        } else
        {
            return;
        }
    }

    /**
     * Subclass hook that onCreate calls when nothing could be bound from the first cache.
     */
    protected void bindDataFromCustomCache()
    {
    }

    public boolean bindViewDataFromFirstCache()
    {
        return bindViewDataFromFirstCache(true);
    }

    /**
     * flag true also handles the next page; in every case the cached list is bound with fromCache
     * and refresh set; returns false, binding nothing, when the list is empty or has no page.
     */
    public boolean bindViewDataFromFirstCache(boolean flag)
    {
        List<CardModelHolder> list = getFirstCache();
        Page page = getFirstCachePage(list);
        if (DebugLog.isDebug())
        {
            DebugLog.log("CommonCardV3Presenter", "bindViewDataFromFirstCache size:", Integer.valueOf(getCardSize(page)));
        }
        if (!StringUtils.isEmptyCollection(list) && page != null)
        {
            RequestResult requestresult;
            if (flag)
            {
                page.setCacheTimestamp(System.currentTimeMillis());
                // If the cache is still fresh, no refresh request will follow to supply the next
                // URL, so it is taken from the cached page; passing true suppresses mCheckLoadNext
                // and is handed to isPageVisible.
                if (!isUpdateNeeded(getRefreshPageUrl()))
                {
                    requestresult = new RequestResult(getRefreshPageUrl());
                    requestresult.page = page;
                    setAndPreLoadNextPage(requestresult, true);
                }
            }
            // fromCache true makes notifyBindViewData pass false as the bind's fresh-data flag;
            // refresh true hides progress and recomputes mIsTabPage.
            requestresult = new RequestResult(getRefreshPageUrl());
            requestresult.fromCache = true;
            requestresult.refresh = true;
            requestresult.page = page;
            notifyBindViewData(requestresult, list);
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Proceeds when a network status is reported or the list is empty, so an empty page still
     * issues a request. It loads when the cache has expired, or when the list is empty and the
     * page is not a tab page.
     */
    protected void checkUpdateData()
    {
        if (NetworkUtils.getNetworkStatus(QyContext.getAppContext()) != null || mCommonCardView.isAdapterEmpty())
        {
            if (isUpdateNeeded(getRefreshPageUrl()) || !mIsTabPage && mCommonCardView.isAdapterEmpty())
            {
                // Clears the tracker first so an earlier entry for the same refresh URL cannot
                // make canRequest reject this load.
                resetRequest();
                loadData(new RequestResult<>(getRefreshPageUrl(), true, 4));
                return;
            }
        }
    }

    /**
     * Subclass hook run on each page result before it is stored, from both the network and the
     * temporary cache; the network path may pass null.
     */
    protected void customUpdatePageData(Page page)
    {
    }

    /**
     * Removes the card owning the clicked element or block from the first cache, so a later cache
     * bind no longer shows it; other event data are ignored.
     */
    @Override
    public void deleteCard(EventData eventdata)
    {
        if (eventdata == null)
        {
            return;
        }
        ITEM item = null;
        Object obj = eventdata.getData();
        if (obj instanceof Element)
        {
            item = ((Element)obj).item;
        } else if (obj instanceof Block)
        {
            item = (Block)obj;
        }
        if (item == null)
        {
            return;
        }
        Card card = item.card;
        if (card != null)
        {
            mPageConfig.deleteFirstCache(card);
        }
    }

    /**
     * Order is page config, then view, then trace, so the view sees the config already updated for
     * this result.
     */
    protected void doBeforeResult(RequestResult<Page> requestresult)
    {
        mPageConfig.afterRequest(requestresult);
        mCommonCardView.doBeforeResult(requestresult);
        BizTraceHelper.onRequestFinished(requestresult);
    }

    /**
     * The card models stored by setFirstCache from the latest refresh result.
     */
    public List<CardModelHolder> getFirstCache()
    {
        return mPageConfig.getCardModels();
    }

    /**
     * Returns an empty string when there is no config, which callers treat as no next page.
     */
    protected String getNextPageUrl()
    {
        if (mPageConfig != null)
        {
            return mPageConfig.getNextUrl();
        } else
        {
            return "";
        }
    }

    protected String getRefreshPageUrl()
    {
        if (mPageConfig != null)
        {
            return mPageConfig.getPageUrl();
        } else
        {
            return "";
        }
    }

    /**
     * In preload mode no UI is touched; the trace records the error in every case.
     */
    protected void handleError(RequestResult<Page> requestresult)
    {
        if (!mPageConfig.isPreload())
        {
            mCommonCardView.hideProgressView();
            mCommonCardView.showDataError(requestresult.error);
        }
        BizTraceHelper.onRequestError(requestresult, mBizTraceRequests);
    }

    /**
     * If the URL is still registered as a preload, the result is parked via createPreLoadTask;
     * otherwise it is built now. If onLoadMoreData already removed the preload entry, the result
     * is built directly. Cache time, page number and rh version are saved on both paths.
     */
    protected void handleResult(RequestResult<Page> requestresult)
    {
        if (DebugLog.isDebug())
        {
            DebugLog.log("CommonCardV3Presenter", "handleResult cardSize:", Integer.valueOf(getCardSize(requestresult.page)));
        }
        if (mSyncRequest.removeInPreLoad(requestresult.url))
        {
            createPreLoadTask(requestresult);
        } else
        {
            loadLayoutAsync(requestresult);
        }
        saveCacheTime(requestresult);
        setPageNum(requestresult.refresh, requestresult.url, requestresult.page);
        saveRhVersion(requestresult.page);
    }

    /**
     * Both the has-next flag and a non-empty next_url are required; either alone counts as the
     * last page.
     */
    protected boolean hasNext(Page page)
    {
        return page != null && page.pageBase != null && page.pageBase.getHasNext() && !StringUtils.isEmpty(page.pageBase.next_url);
    }

    protected boolean isUpdateNeeded(String s)
    {
        return mPageConfig.isUpdateNeeded(s);
    }

    /**
     * Requests that canRequest rejects are dropped silently; accepted ones show progress and
     * register their URL before the request starts.
     */
    @Override
    public void loadData(final RequestResult<Page> requestResult)
    {
        if (mCommonCardView.isAdapterEmpty())
        {
            requestResult.isFirstLoadData = true;
        }
        final String url = requestResult.url;
        final boolean refresh = requestResult.refresh;
        if (mSyncRequest.canRequest(url))
        {
            toggleProgressViewOnUIThread(refresh, true);
            mSyncRequest.addRequestingUrl(url);
            if (DebugLog.isDebug())
            {
                DebugLog.log("CommonCardV3Presenter", "loadData:", url);
            }
            mPageConfig.beforeRequest();
            mCommonCardView.doBeforeRequest(requestResult);
            // For a first refresh of an out-channel page the cached page is read in parallel; see
            // loadDataFromCache for which result wins.
            if (isOpenFirstLoadCache() && mCommonCardView.isAdapterEmpty() && requestResult.refresh && mPageConfig.isOutChannel())
            {
                loadDataFromCache(requestResult);
            }
            preRequestData(requestResult);
            // The callback may run off the UI thread, so view work is posted or routed through the
            // *OnUIThread helpers.
            requestData(mCommonCardView.getContext(), requestResult, new BasePageConfig.PageDataCallBack<Page>(getRefreshPageUrl(), url) {
                @Override
                public void onResult(final Exception exception, final Page page)
                {
                    if (CardLog.isDebug())
                    {
                        if (page != null)
                        {
                            CardLog.d("CommonCardV3Presenter", exception, ThemeCenter.getInstance().getTheme(page.getLayoutName()), "  page ", page);
                        } else
                        {
                            CardLog.d("CommonCardV3Presenter", exception);
                        }
                    }
                    if (page != null)
                    {
                        page.request_url = url;
                    }
                    // Removes the temporary-cache marker a cache result may have set, so
                    // setAndPreLoadNextPage records the next URL from this network result.
                    requestResult.removeExtra("key_from_temp_cache");
                    // Marks a refresh that lands in an empty list, before the result goes to
                    // doBeforeResult and preProcessData.
                    if (requestResult.refresh && mCommonCardView != null && mCommonCardView.isAdapterEmpty())
                    {
                        requestResult.putExtra("KEY_PAGE_EMPTY", "1");
                    }
                    customUpdatePageData(page);
                    requestResult.page = page;
                    requestResult.error = exception;
                    sendAutoRefreshPingback(requestResult);
                    doBeforeResult(requestResult);
                    preProcessData(mCommonCardView, requestResult);
                    sendPageErrorPingback(requestResult);
                    // If the URL is no longer tracked, for example after resetRequest cleared the
                    // tracker, the result is discarded and only the progress view is hidden.
                    if (mSyncRequest.removeInRequesting(url))
                    {
                        // An error or a missing page both count as failure; the error UI is
                        // posted, and a my_wallet page also sends a click pingback.
                        if (requestResult.error != null || requestResult.page == null)
                        {
                            mCommonCardView.postUIThread(new Runnable() {
                                @Override
                                public void run()
                                {
                                    handleError(requestResult);
                                }
                            });
                            if (page != null && page.pageBase != null && StringUtils.equals(page.pageBase.page_t, "my_wallet"))
                            {
                                ClickPingbackNewStatistics clickpingbacknewstatistics = new ClickPingbackNewStatistics();
                                String s;
                                // A cause of type TimeoutException reports "timeout"; any other
                                // error, or one without a cause, reports "net_error".
                                if (exception != null && exception.getCause() != null && (exception.getCause() instanceof TimeoutException))
                                {
                                    s = "timeout";
                                } else
                                {
                                    s = "net_error";
                                }
                                clickpingbacknewstatistics.mcnt = s;
                                clickpingbacknewstatistics.rpage = "my_wallet";
                                clickpingbacknewstatistics.t = "22";
                                MessageDelivery.getInstance().deliver(QyContext.getAppContext(), clickpingbacknewstatistics);
                                return;
                            }
                        } else
                        {
                            // Success is handled on the callback thread; handleResult starts
                            // layout loading asynchronously.
                            handleResult(requestResult);
                            return;
                        }
                    } else
                    {
                        toggleProgressViewOnUIThread(refresh, false);
                        return;
                    }
                }
            });
        }
    }

    /**
     * The cached page is used only while the URL is still in flight. If the network result arrives
     * first, it removes the URL and this page is dropped; if the cache wins, it is built with
     * key_from_temp_cache set and the network result replaces it later.
     */
    public void loadDataFromCache(final RequestResult<Page> requestResult)
    {
        final String url = requestResult.url;
        requestDataFromCache(mCommonCardView.getContext(), requestResult, new ResultCallback<Page>() {
            @Override
            public void onResult(Exception exception, Page page)
            {
                if (page != null && mSyncRequest.hasInRequesting(url))
                {
                    if (DebugLog.isDebug())
                    {
                        DebugLog.log("CommonCardV3Presenter", "requestDataFromCache url=", url);
                    }
                    requestResult.putBooleanExtra("key_from_temp_cache", true);
                    customUpdatePageData(page);
                    requestResult.page = page;
                    requestResult.error = exception;
                    sendAutoRefreshPingback(requestResult);
                    doBeforeResult(requestResult);
                    preProcessData(mCommonCardView, requestResult);
                    handleResult(requestResult);
                }
            }
        });
    }

    /**
     * The layout arrives through a callback, and buildContent receives whatever layout is
     * delivered.
     */
    protected void loadLayoutAsync(final RequestResult<Page> requestresult)
    {
        DebugLog.log("CommonCardV3Presenter", "loadLayoutAsync");
        LayoutLoader.loadLayoutAsync(requestresult.page, new ResultCallback<CssLayout>() {
            @Override
            public void onResult(Exception exception, CssLayout csslayout)
            {
                buildContent(csslayout, requestresult);
            }
        });
    }

    /**
     * Network results are bound with the fresh-data flag true and cache results with false; each
     * bind also fires the first-UI-show task event on the main looper 500 ms later.
     */
    protected void notifyBindViewData(RequestResult<Page> requestresult, List<CardModelHolder> list)
    {
        if (DebugLog.isDebug())
        {
            DebugLog.log("CommonCardV3Presenter", "notifyPageUI");
        }
        boolean flag;
        if (!requestresult.fromCache)
        {
            flag = true;
        } else
        {
            flag = false;
        }
        notifyBindViewData(requestresult, flag, requestresult.refresh, requestresult.page, list);
        (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
            @Override
            public void run()
            {
                TaskManager.getInstance().triggerEvent(R.id.task_main_activity_presentor_first_ui_show);
            }
        }, 500L);
    }

    /**
     * flag says whether data are fresh and flag1 whether this is a refresh; title holders are
     * passed to the view separately from the card view models.
     */
    protected void notifyBindViewData(RequestResult<Page> requestresult, boolean flag, boolean flag1, Page page, List<CardModelHolder> list)
    {
        if (DebugLog.isDebug())
        {
            DebugLog.log("CommonCardV3Presenter", "notifyPageUI");
        }
        if (flag1)
        {
            toggleProgressViewOnUIThread(true, false);
        }
        boolean hasNextPage = hasNext(page);
        ArrayList<CardModelHolder> arraylist = filterTitleCardHolder(list);
        filterBottomCardHolder(list, flag1);
        ArrayList<CardModel> cardModels = CardBuilderHelper.getViewModels(list);
        // mIsTabPage changes only on refresh binds; load-more binds leave it as it was.
        if (flag1)
        {
            boolean hasTitleCards;
            if (!StringUtils.isEmptyList(arraylist))
            {
                hasTitleCards = true;
            } else
            {
                hasTitleCards = false;
            }
            mIsTabPage = hasTitleCards;
        }
        mCommonCardView.bindViewData(requestresult, flag, flag1, hasNextPage, page, arraylist, cardModels);
    }

    /**
     * Preload is switched off first, so the cache bind and later requests update the UI instead of
     * only caching.
     */
    @Override
    public void onCreate(Bundle bundle)
    {
        mPageConfig.setPreload(false);
        if (!bindViewDataFromFirstCache())
        {
            bindDataFromCustomCache();
        }
    }

    public void onCreateView(Bundle bundle)
    {
    }

    /**
     * cancelRequest must run before resetRequest, since it reads the in-flight list that
     * resetRequest clears; reversed, no query would be reset.
     */
    @Override
    public void onDestroy()
    {
        cancelRequest();
        resetRequest();
        mCheckLoadNext = false;
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyevent)
    {
        return false;
    }

    /**
     * With a next URL and no parked preload, a type-2 load starts; if the URL is an in-flight
     * preload, its preload entry is removed so handleResult builds it at once. An empty URL shows
     * the no-more footer, and after a parked preload has been posted the refresh view stops
     * immediately.
     */
    @Override
    public void onLoadMoreData(boolean flag)
    {
        String s = getNextPageUrl();
        if (!StringUtils.isEmpty(s) && !triggerPreLoadTask())
        {
            if (mSyncRequest.canRequest(s))
            {
                loadData(new RequestResult<>(s, false, 2));
            } else if (mSyncRequest.hasInPreload(s))
            {
                if (DebugLog.isDebug())
                {
                    DebugLog.log("CommonCardV3Presenter", "onLoadMoreData convert preload to current nextUrl=", s);
                }
                mSyncRequest.removeInPreLoad(s);
            }
        } else if (!mPageConfig.isPreload())
        {
            if (StringUtils.isEmpty(s))
            {
                mCommonCardView.stopRefreshListView(R.string.pulltorefresh_no_more_has_bottom_line);
            } else
            {
                mCommonCardView.stopRefreshListViewImmediately(true);
            }
        }
    }

    @Override
    public void onNetConnected()
    {
        checkUpdateData();
    }

    @Override
    public void onPause()
    {
        mPageConfig.onPagePause();
        onPauseUserLeave();
    }

    protected void onPauseUserLeave()
    {
        mCommonCardView.isPageVisible(false);
    }

    /**
     * Expired cache time forces later isUpdateNeeded checks to see stale data; with no network a
     * NoNetException is shown.
     */
    @Override
    public void onRefreshData()
    {
        if (NetworkUtils.isNetAvailable(QyContext.getAppContext()))
        {
            resetRequest();
            mPageConfig.invalidCacheTime();
            int i = getRequestResultRefreshType(mCommonCardView);
            loadData(new RequestResult<>(getRefreshPageUrl(), true, i));
            return;
        } else
        {
            showDataErrorOnUIThread(new NoNetException());
            return;
        }
    }

    /**
     * mCheckLoadNext is copied before the background task runs, because the field is cleared at
     * the end of this method.
     */
    @Override
    public void onResume()
    {
        final boolean checkLoadNext = mCheckLoadNext;
        boolean flag = mPageConfig.triggerRefresh();
        if (flag)
        {
            onRefreshData();
        } else
        if (!mCommonCardView.notUpdate())
        {
            (new Task("CommonCardV3Presenter") {
                @Override
                public void doTask()
                {
                    checkUpdateData();
                }
            }).setTaskPriority(100).postAsync();
        }
        (new Task("CommonCardV3Presenter") {
            @Override
            public void doTask()
            {
                // The postponed preload runs only with content on screen, the page visible and the
                // cache still fresh.
                if (checkLoadNext && !mCommonCardView.isAdapterEmpty() && mCommonCardView.isPageVisible(false) && !isUpdateNeeded(getRefreshPageUrl()))
                {
                    preLoadNextPage(getNextPageUrl());
                }
            }
        }).setTaskPriority(100).postAsync();
        mCheckLoadNext = false;
    }

    public void onViewCreated(View view, Bundle bundle)
    {
    }

    /**
     * Nothing starts while a preload result is parked or when there is no URL.
     */
    protected void preLoadNextPage(String s)
    {
        if (mPreLoadRunnable != null || TextUtils.isEmpty(s))
        {
            return;
        }
        DebugLog.log("CommonCardV3Presenter", "preLoadNextPage");
        // A URL already requested normally is not re-registered as a preload, so its result is
        // built directly rather than parked.
        if (!mSyncRequest.hasInRequesting(s))
        {
            mSyncRequest.addPreLoadUrl(s);
        }
        RequestResult<Page> requestresult = new RequestResult<>(s, false, 2);
        requestresult.putExtra("isPreLoad", "1");
        loadData(requestresult);
    }

    /**
     * Subclass hook run on the UI thread before the list is cached and bound.
     */
    protected void preProcessCardList(RequestResult<Page> requestresult, List<CardModelHolder> list)
    {
    }

    /**
     * Subclass hook run before the page is handed to the card builder.
     */
    protected void preProcessPage(RequestResult<Page> requestresult)
    {
    }

    /**
     * Beyond cancelling requests, drops any parked preload and the next URL, so load-more has
     * nothing to continue from.
     */
    @Override
    public void resetData()
    {
        cancelRequest();
        resetRequest();
        mPreLoadRunnable = null;
        if (mPageConfig != null)
        {
            mPageConfig.setNextUrl(null);
        }
    }

    protected void resetRequest()
    {
        mSyncRequest.clear();
    }

    /**
     * With the cacheFirstPage extra only refresh results set an expiry; without it every result
     * sets one for its URL.
     */
    protected void saveCacheTime(RequestResult<Page> requestresult)
    {
        if (requestresult.page != null && requestresult.page.pageBase != null)
        {
            if (!mPageConfig.getBooleanExtraData("cacheFirstPage") || requestresult.refresh)
            {
                mPageConfig.setExpiredTime(requestresult.url, requestresult.page.pageBase);
                return;
            }
        }
    }

    protected void sendPageErrorPingback(RequestResult<Page> requestresult)
    {
    }

    /**
     * flag is passed to isPageVisible and, when true, stops mCheckLoadNext being set;
     * temporary-cache results are skipped because a network result follows.
     */
    protected void setAndPreLoadNextPage(RequestResult<Page> requestresult, boolean flag)
    {
        if (requestresult.page == null || requestresult.page.pageBase == null || requestresult.getBooleanExtra("key_from_temp_cache"))
        {
            return;
        }
        if (DebugLog.isDebug())
        {
            DebugLog.log("CommonCardV3Presenter", "setAndPreLoadNextPage");
        }
        PageBase pagebase = requestresult.page.pageBase;
        // A new page result discards any parked preload of the previous next page.
        mPreLoadRunnable = null;
        if (pagebase.getHasNext() && !StringUtils.isEmpty(pagebase.next_url))
        {
            setNextPageUrl(pagebase.next_url, requestresult.refresh);
            if (mCommonCardView.isPageVisible(flag) && !mPageConfig.isLoadNextAtPageBottom())
            {
                (new Task("CommonCardV3Presenter") {
                    @Override
                    public void doTask()
                    {
                        preLoadNextPage(getNextPageUrl());
                    }
                }).setTaskPriority(100).postAsync();
                return;
            }
            // Hidden page, not bottom mode: the preload waits for onResume.
            if (!mPageConfig.isLoadNextAtPageBottom() && !flag)
            {
                mCheckLoadNext = true;
                return;
            }
        } else
        {
            // A null next URL makes onLoadMoreData show the no-more footer.
            setNextPageUrl(null, false);
            return;
        }
    }

    /**
     * Only refresh results replace the first cache; load-more pages never enter it.
     */
    public void setFirstCache(RequestResult<Page> requestresult, List<CardModelHolder> list)
    {
        if (requestresult.refresh)
        {
            if (DebugLog.isDebug())
            {
                String s = "0";
                if (!StringUtils.isEmptyList(list))
                {
                    s = String.valueOf(list.size());
                }
                DebugLog.log("CommonCardV3Presenter", new Object[] {
                    "setFirstCache:", s
                });
            }
            mPageConfig.setRpage(getRpage(list));
            mPageConfig.setCacheCardModels(list);
        }
    }

    public void setNextPageUrl(String s)
    {
        mPageConfig.setNextUrl(s);
    }

    /**
     * The refresh flag is not used here; both overloads store the URL in the page config.
     */
    public void setNextPageUrl(String s, boolean flag)
    {
        setNextPageUrl(s);
    }

    /**
     * Subclass hook called from handleResult with the refresh flag, URL and page.
     */
    protected void setPageNum(boolean flag, String s, Page page)
    {
    }

    /**
     * Runs in a background task; on becoming visible it rechecks for updates and preloads the next
     * page if content exists and loading is not bottom-triggered.
     */
    @Override
    public void setUserVisibleHint(final boolean flag)
    {
        if (DebugLog.isDebug())
        {
            DebugLog.log("CommonCardV3Presenter", "setUserVisibleHint isPageVisible:", Boolean.valueOf(flag));
        }
        (new Task("CommonCardV3Presenter") {
            @Override
            public void doTask()
            {
                if (!flag)
                {
                    BizTraceHelper.onPageInvisible(mBizTraceRequests);
                }
                if (mCommonCardView.isPageVisible(false))
                {
                    checkUpdateData();
                    if (!mCommonCardView.isAdapterEmpty() && !mPageConfig.isLoadNextAtPageBottom())
                    {
                        preLoadNextPage(getNextPageUrl());
                    }
                }
            }
        }).setTaskPriority(100).postAsync();
    }

    /**
     * On the main thread the error is shown directly, otherwise it is posted; without a view
     * nothing happens.
     */
    protected void showDataErrorOnUIThread(final Exception exception)
    {
        boolean flag;
        if (Looper.getMainLooper() == Looper.myLooper())
        {
            flag = true;
        } else
        {
            flag = false;
        }
        if (flag)
        {
            showDataErrorInner(exception);
            return;
        }
        if (mCommonCardView != null)
        {
            mCommonCardView.postUIThread(new Runnable() {
                @Override
                public void run()
                {
                    showDataErrorInner(exception);
                }
            });
            return;
        } else
        {
            return;
        }
    }

    /**
     * Same thread routing as showDataErrorOnUIThread, for the progress toggle.
     */
    protected void toggleProgressViewOnUIThread(final boolean flag, final boolean flag1)
    {
        boolean flag2;
        if (Looper.getMainLooper() == Looper.myLooper())
        {
            flag2 = true;
        } else
        {
            flag2 = false;
        }
        if (flag2)
        {
            toggleProgressViewInner(flag, flag1);
            return;
        }
        if (mCommonCardView != null)
        {
            mCommonCardView.postUIThread(new Runnable() {
                @Override
                public void run()
                {
                    toggleProgressViewInner(flag, flag1);
                }
            });
            return;
        } else
        {
            return;
        }
    }

    /**
     * Returns true only when a parked preload was posted. In bottom mode it instead starts a
     * tagged load of the next URL without registering it as a preload, so the result is built
     * directly, and returns false.
     */
    @Override
    public boolean triggerPreLoadTask()
    {
        if (!mPageConfig.isLoadNextAtPageBottom())
        {
            if (DebugLog.isDebug())
            {
                DebugLog.log("CommonCardV3Presenter", "triggerPreLoadTask : mPreLoadRunnable=", getNextPageUrl());
            }
            if (mPreLoadRunnable != null)
            {
                (new Handler()).post(mPreLoadRunnable);
                mPreLoadRunnable = null;
                return true;
            }
        } else
        if (mSyncRequest.canRequest(getNextPageUrl()))
        {
            RequestResult<Page> requestresult = new RequestResult<>(getNextPageUrl(), false, 2);
            requestresult.putExtra("isPreLoad", "1");
            loadData(requestresult);
        }
        return false;
    }

}
