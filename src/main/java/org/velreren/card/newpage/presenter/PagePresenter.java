/*
 * Drives loading and paging of a card page for a view. loadData blocks duplicate in-flight
 * requests through SyncRequest and fetches with requestData. On success, handleResult either
 * defers layout loading into a preload task or starts it at once, then records cache expiry.
 * buildCardModels builds the models and posts them to the handler, which binds them on refresh and
 * appends them otherwise. It also stores the next-page URL in the config, where onLoadMoreData
 * reads it. onRefreshData clears request tracking and the page URL's expiry before reloading.
 */
package org.velreren.card.newpage.presenter;

import android.os.Handler;

import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.StringUtils;

import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.common.http.IHttpRequestCacheTime;
import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.builder.card.ICardBuilder;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.layout.CssLayout;
import org.velreren.basecard.v3.page.PageCache;
import org.velreren.basecard.v3.page.SyncRequest;
import org.velreren.basecard.v3.request.bean.RequestResult;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.card.newpage.config.BasePageConfig;
import org.velreren.card.newpage.contract.IPageContract;
import org.velreren.card.page.CardBuilderHelper;

public class PagePresenter extends BasePagePresenter {
    private BasePageConfig mConfig;
    /**
     * Holds a deferred layout load, created when a result arrives for a URL that SyncRequest had
     * marked as preloading; setAndPreLoadNextPage drops it.
     */
    private Runnable mPreLoadRunnable;
    private IPageContract.IView mView;
    private SyncRequest mSyncRequest;
    private String TAG = "PagePresenter";
    private CardBuilderHelper mCardBuilderHelper;
    private Handler mHandler;

    public PagePresenter(IPageContract.IView view, BasePageConfig config) {
        this.mSyncRequest = new SyncRequest();
        this.mCardBuilderHelper = new CardBuilderHelper();
        // A no-argument Handler binds to the looper of the constructing thread, so the presenter
        // must be created on a looper thread, and view binding later runs there.
        this.mHandler = new Handler();
        this.mView = view;
        this.mConfig = config;
    }

    private void createPreLoadTask(final RequestResult<Page> requestResult) {
        DebugLog.log(this.TAG, "createPreLoadTask");
        this.mPreLoadRunnable = new Runnable() {
            public void run() {
                DebugLog.log(PagePresenter.this.TAG, "run PreLoadTask");
                PagePresenter.this.loadLayoutAsync(requestResult);
            }
        };
    }

    private String getExpiredTimeKey(String refresh) {
        // For example "page1" becomes "page1_expired"; this key stores the expiry duration, while
        // the plain key stores the absolute expiry time.
        return refresh + "_expired";
    }

    private void handleError(RequestResult<Page> requestResult) {
        this.mView.handleDataError(requestResult.refresh, requestResult.error, null);
    }

    private void resetExpiredTime() {
        // With a null cache-time source, -1 is written under both the page URL key and its
        // "_expired" key.
        setExpiredTime(this.mConfig.getPageUrl(), null);
    }

    public void buildCardModels(CssLayout cssLayout, final RequestResult<Page> requestResult) {
        if (DebugLog.isDebug()) {
            DebugLog.log(this.TAG, "build content refresh:", Boolean.valueOf(requestResult.refresh));
        }
        this.mCardBuilderHelper.buildPage(cssLayout, requestResult.page, new ICardBuilder.ICardBuildCallback() {
            public void onBuildResult(final List<CardModelHolder> modelHolders) {
                // Binding is posted so view updates run on the handler's thread and not on
                // whatever thread delivers the build result.
                PagePresenter.this.mHandler.post(new Runnable() {
                    public void run() {
                        requestResult.modelList = modelHolders;
                        // refresh true replaces the view's data; false appends a further page to
                        // it.
                        if (requestResult.refresh) {
                            PagePresenter.this.mView.bindViewData(requestResult);
                        } else {
                            PagePresenter.this.mView.appendViewData(requestResult);
                        }
                    }
                });
            }
        });
        // Runs as soon as buildPage returns, independent of when onBuildResult is delivered.
        setAndPreLoadNextPage(requestResult, false);
    }

    public long getCacheDuration(String refresh) {
        return 0L;
    }

    public BasePageConfig getPageConfig() {
        return this.mConfig;
    }

    protected void handleResult(RequestResult<Page> requestResult) {
        if (DebugLog.isDebug()) {
            DebugLog.log(this.TAG, "handleResult cardSize:", Integer.valueOf(getCardSize(requestResult.page)));
        }
        // When removeInPreLoad returns true, the layout load is only stored in mPreLoadRunnable
        // and not started.
        if (this.mSyncRequest.removeInPreLoad(requestResult.url)) {
            createPreLoadTask(requestResult);
        } else {
            loadLayoutAsync(requestResult);
        }
        // Expiry is recorded on both branches.
        setExpiredTime(requestResult);
    }

    public void loadData(final RequestResult<Page> requestResult) {
        final String url = requestResult.url;
        // When canRequest refuses the URL, nothing happens: no loader is shown and no callback
        // fires.
        if (this.mSyncRequest.canRequest(url)) {
            this.mView.toggleLoadViewVisibility(true);
            this.mSyncRequest.addRequestingUrl(url);
            if (DebugLog.isDebug()) {
                DebugLog.log(this.TAG, "loadData:", url);
            }
            requestData(this.mView.getContext(), requestResult, new IQueryCallBack<Page>() {
                public void onResult(Exception e, Page data) {
                    requestResult.page = data;
                    requestResult.error = e;
                    // A response is handled only while its URL is still tracked as requesting;
                    // otherwise it is dropped and the loader is hidden.
                    if (PagePresenter.this.mSyncRequest.removeInRequesting(url)) {
                        // A null page with no exception is treated as an error too.
                        if (e != null || data == null) {
                            PagePresenter.this.handleError(requestResult);
                        } else {
                            PagePresenter.this.handleResult(requestResult);
                        }
                    } else {
                        PagePresenter.this.mView.toggleLoadViewVisibility(false);
                    }
                }
            });
        }
    }

    public void onLoadMoreData(boolean isFirstPage) {
        // isFirstPage is ignored. The URL is whatever setAndPreLoadNextPage last stored, which is
        // null after the last page.
        loadData(new RequestResult<>(this.mConfig.getNextPageUrl(), false));
    }

    public void onNetConnected() {
    }

    public void onPageCreate() {
    }

    public void onPageDestroy() {
    }

    public void onPageGone() {
    }

    public void onPageVisible() {
    }

    public void onRefreshData() {
        // If no network info is available, no request is made and the error view is shown instead.
        if (NetWorkTypeUtils.getAvailableNetWorkInfo(CardContext.getContext()) != null) {
            resetRequest();
            resetExpiredTime();
            // Passing true as refresh makes buildCardModels bind rather than append.
            RequestResult<Page> requestResult = new RequestResult<>(this.mConfig.getPageUrl(), true);
            requestResult.refreshType = 1;
            loadData(requestResult);
            return;
        }
        this.mView.toggleErrorViewVisibility(true);
    }

    protected void resetRequest() {
        this.mSyncRequest.clear();
    }

    protected void setAndPreLoadNextPage(RequestResult<Page> requestResult, boolean isFirstPage) {
        if (requestResult.page != null && requestResult.page.pageBase != null) {
            if (DebugLog.isDebug()) {
                DebugLog.log(this.TAG, "setAndPreLoadNextPage");
            }
            PageBase pageBase = requestResult.page.pageBase;
            // Any pending preload task is discarded without running.
            if (this.mPreLoadRunnable != null) {
                this.mPreLoadRunnable = null;
            }
            // The next URL is cleared when the page base reports no further page or gives an empty
            // next_url.
            if (!pageBase.getHasNext() || StringUtils.isEmpty(pageBase.next_url)) {
                this.mConfig.setNextPageUrl(null);
            } else {
                this.mConfig.setNextPageUrl(pageBase.next_url);
            }
        }
    }

    public void setExpiredTime(String refresh, IHttpRequestCacheTime httpRequestCacheTime) {
        // Writes happen only when there is no cache-time source or its timestamp is 0; otherwise
        // both keys keep their old values.
        if (httpRequestCacheTime == null || httpRequestCacheTime.getCacheTimestamp() == 0) {
            long expiredTime = -1;
            long expiredDuration = -1;
            if (httpRequestCacheTime != null) {
                // The expire time is treated as minutes, so 5 gives 5*60*1000 = 300000 ms, and
                // expiredTime becomes the current time plus 300000.
                expiredDuration = httpRequestCacheTime.getExpireTime() * 60 * 1000L;
                expiredTime = System.currentTimeMillis() + expiredDuration;
            }
            PageCache.get().setCacheTime(refresh, expiredTime);
            PageCache.get().setCacheTime(getExpiredTimeKey(refresh), expiredDuration);
        }
    }

    protected void setExpiredTime(RequestResult<Page> requestResult) {
        if (requestResult.page != null && requestResult.page.pageBase != null) {
            // The PageBase itself acts as the IHttpRequestCacheTime source.
            setExpiredTime(requestResult.url, requestResult.page.pageBase);
        }
    }

    public boolean triggerPreLoadTask() {
        return false;
    }
}
