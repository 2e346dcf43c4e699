/*
 * Fetches a category page from the network or the local cache and hands the parsed Page to a
 * ResultCallback, and offers helpers that post-process the built card holders. Every fetch goes
 * through createRequest, which sets the cache mode, retry policy, priority and performance
 * callback. Success goes to handleReqResult. Failures go to handleReqError, which first tries a
 * cache-only read of the same url, then the subclass hook for other sources, and only then reports
 * the error. filterBottomCardHolder remembers the last floating bottom card in a field across
 * calls, and setHasFloatCardPlace must be called beforehand to choose whether hidden rows keep
 * their space.
 */
package com.velreren.video.speaker.categorylib.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.video.speaker.categorylib.util.CategoryPageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.velreren.basecard.common.callback.ResultCallback;
import org.velreren.basecard.common.viewmodel.CardModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.exception.statistics.model.CardExStatsReqModel;
import org.velreren.basecard.v3.page.BasePage;
import org.velreren.basecard.v3.request.bean.RequestResult;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.card.page.v3.biztrace.BizTraceHelper;
import org.velreren.net.Request;
import org.velreren.net.cache.CacheHelper;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.exception.HttpException;
import org.velreren.net.performance.PerformanceDataCallback;

public abstract class BasePageV3Presenter {
    /**
     * When true, filterBottomCardHolder hides rows with INVISIBLE so they keep their space; when
     * false it uses GONE so they collapse.
     */
    private boolean mHasFloatCardPlace = false;

    /**
     * Filled by BizTraceHelper.traceBizRequest in preRequestData, and only for pages whose config
     * has a non-empty biz id.
     */
    protected HashSet<RequestResult<Page>> mBizTraceRequests = new HashSet<>();
    protected PageV3ConfigModel mPageConfig;
    /**
     * The most recent holder whose last card had float_type 2, kept between filterBottomCardHolder
     * calls so that a fresh page can hide the previous one.
     */
    private CardModelHolder bottomCardModelHolder;

    public BasePageV3Presenter(PageV3ConfigModel pageConfig) {
        this.mPageConfig = pageConfig;
        loadAllBlocks();
    }

    private void loadAllBlocks() {
    }

    public void setHasFloatCardPlace(boolean hasFloatCardPlace) {
        this.mHasFloatCardPlace = hasFloatCardPlace;
    }

    /**
     * Plain-url path: it uses one retry and passes a null RequestResult to createRequest, so no
     * timing, error extras or failure stats are recorded.
     */
    @Deprecated
    public void requestData(Context context, String url, ResultCallback<Page> callBack) {
        final String requestUrl = mPageConfig.preBuildUrl(context, url);
        final IResponseConvert<Page> pageParser = mPageConfig.getPageParser();
        final String cacheKey = mPageConfig.getCacheKey(url);
        final long expiredMillis = mPageConfig.getExpiredMillis(url);
        // The cache mode comes from the page config and depends on the expiry the config gives for
        // this url.
        Request<Page> request = createRequest(requestUrl, mPageConfig.getCacheMode(expiredMillis), pageParser, cacheKey, expiredMillis, 1, null);
        request.sendRequest(new IHttpCallback<Page>() {

            @Override
            public void onErrorResponse(HttpException httpError) {
                // The cache or other-source fallback may still deliver a page to callBack instead
                // of the error.
                handleReqError(context, request, url, callBack, httpError);
            }

            @Override
            public void onResponse(Page response) {
                handleReqResult(callBack, response);
            }
        });
    }


    /**
     * Main network path: it fills the RequestResult with requestUrl, startTime, endTime, the page
     * id extra and the error, so callers and BizTraceHelper can read timing and failure details.
     */
    public void requestData(Context context, RequestResult<Page> result, ResultCallback<Page> callBack) {
        final RequestResult<Page> requestResult = result;
        final String url = result.url;
        requestResult.requestUrl = mPageConfig.preBuildUrl(context, result);
        // buildUrl reads requestResult.requestUrl, so it must run after the previous assignment;
        // the bundle params are appended to the pre-built url.
        requestResult.requestUrl = buildUrl(context, result);
        final String requestUrl = requestResult.requestUrl;
        final IResponseConvert<Page> pageParser = mPageConfig.getPageParser();
        final String cacheKey = mPageConfig.getCacheKey(url);
        final long expiredMillis = mPageConfig.getExpiredMillis(url);
        Request.CACHE_MODE cacheMode = mPageConfig.getCacheMode(expiredMillis);
        // startTime is set before sending, and endTime is set in both callbacks, so the difference
        // covers the whole request including retries.
        result.startTime = System.currentTimeMillis();
        requestResult.putExtra("KEY_PAGE_ID", mPageConfig.getPageId());
        Request<Page> request = createRequest(requestUrl, cacheMode, pageParser, cacheKey, expiredMillis, 1, result);
        request.sendRequest(new IHttpCallback<Page>() {

            @Override
            public void onErrorResponse(HttpException httpError) {
                requestResult.endTime = System.currentTimeMillis();
                // The errno is stored as a string extra before the fallback runs, so it is present
                // even when a cached page is delivered.
                requestResult.putExtra("KEY_NET_ERROR_CODE", String.valueOf(request.getErrno()));
                requestResult.httpError = httpError;
                // This can deliver a cached page to callBack before the failure stats below are
                // sent.
                handleReqError(context, request, url, callBack, httpError);
                if (httpError != null) {
                    String message = httpError.getMessage();
                    // Only errors whose message contains "gson" also go to CardV3ExceptionHandler,
                    // tagged with the url and "page".
                    if (null != message && message.contains("gson")) {
                        CardV3ExceptionHandler.onException(httpError, url, "page");
                    }
                    // Every non-null error sends a page_req_failed record whose body is the error
                    // message.
                    CardExStatsReqModel.obtain()
                            .setUrl(url).setRepBody(httpError.getMessage())
                            .setExType("page_req_failed")
                            .send();
                }
            }

            @Override
            public void onResponse(Page response) {
                requestResult.endTime = System.currentTimeMillis();
                handleReqResult(callBack, response);
            }
        });
    }

    /**
     * Copies each Bundle entry into an insertion-ordered map, converting values with
     * String.valueOf (a null value becomes "null"), and appends them with
     * StringUtils.appendParams. For example, bundle {a=1} on base "u" gives appendParams("u",
     * {a="1"}). With no bundle, the url is returned unchanged.
     */
    private String buildUrl(Context context, RequestResult<Page> requestResult) {
        HashMap<String, String> requestParams = null;
        Bundle bundle = requestResult.getRequestParams();
        if (null != bundle) {
            requestParams = new LinkedHashMap<>();
            Set<String> keys = bundle.keySet();
            for (String key : keys) {
                Object value = bundle.get(key);
                requestParams.put(key, String.valueOf(value));
            }
            return StringUtils.appendParams(requestResult.requestUrl, requestParams);
        }
        return requestResult.requestUrl;
    }

    /**
     * Cache-only read with zero retries and an expiry of Integer.MAX_VALUE. A failure reaches
     * handleReqError with a null request, so its cache branch cannot fire again: it falls through
     * to hasOthersCache(null) or to reporting the error.
     */
    public void requestDataFromCache(final Context context, String url, final ResultCallback<Page> callBack) {
        final IResponseConvert<Page> pageParser = mPageConfig.getPageParser();
        final String requestUrl = mPageConfig.preBuildUrl(context, url);
        final String cacheKey = mPageConfig.getCacheKey(url);
        Request<Page> request = createRequest(requestUrl, Request.CACHE_MODE.ONLY_CACHE, pageParser, cacheKey, Integer.MAX_VALUE, 0, null);
        request.sendRequest(new IHttpCallback<Page>() {
            @Override
            public void onErrorResponse(HttpException httpError) {
                handleReqError(null, null, null, callBack, httpError);
            }

            @Override
            public void onResponse(Page response) {
                handleReqResult(callBack, response);
            }
        });
    }

    /**
     * Cache-only counterpart of the RequestResult path, with expiry -1 and zero retries. The cache
     * key comes from the raw result.url, as on the network path, so this path reads the entry that
     * path stored.
     */
    public void requestDataFromCache(final Context context, RequestResult<Page> result, final ResultCallback<Page> callBack) {
        final RequestResult<Page> requestResult = result;
        final String url = result.url;
        requestResult.requestUrl = mPageConfig.preBuildUrl(context, result);
        requestResult.requestUrl = buildUrl(context, result);
        final String requestUrl = requestResult.requestUrl;
        final IResponseConvert<Page> pageParser = mPageConfig.getPageParser();
        final String cacheKey = mPageConfig.getCacheKey(url);
        Request<Page> request = createRequest(requestUrl, Request.CACHE_MODE.ONLY_CACHE, pageParser, cacheKey, -1, 0, null);
        request.sendRequest(new IHttpCallback<Page>() {
            @Override
            public void onErrorResponse(HttpException httpError) {

            }

            @Override
            public void onResponse(Page response) {
                handleReqResult(callBack, response);
            }
        });
    }

    /**
     * When CategoryPageUtils.retryHttp() is true, retries go through retryWithHttp and maxRetry is
     * forced to 0; otherwise retryCount is used (1 for network, 0 for cache). The tag is the cache
     * key, and result may be null when it is passed to BizTraceHelper.
     */
    protected Request<Page> createRequest(String requestUrl, Request.CACHE_MODE cacheMode, IResponseConvert<Page> pageParser, String cacheKey, long expiredMillis, int retryCount, final RequestResult<Page> result) {
        Request<Page> request = new Request.Builder<Page>().url(requestUrl).cacheMode(cacheMode, cacheKey, expiredMillis)
                .setEnableAresLongConnect(isEnableAresLongConnect())
                .parser(pageParser).retryWithHttp(CategoryPageUtils.retryHttp()).maxRetry(CategoryPageUtils.retryHttp() ? 0 : retryCount)
                .retryWithScheduleSystem(true).priority(Request.Priority.IMMEDIATE).tag(cacheKey)
                .setRequestPerformanceDataCallback(new PerformanceDataCallback() {
                    @Override
                    public void onRequestEnd(List<HashMap<String, Object>> list) {
                        BizTraceHelper.recordRequestPerformance(result, list);
                    }
                })
                .build(Page.class);
        // Every page request is filed under the "home" module.
        request.setModule("home");
        return request;
    }

    /**
     * The long connection is enabled per page id by the HTTP DNS category check.
     */
    private boolean isEnableAresLongConnect() {
        return CategoryPageUtils.isHttpDnsAbTestCategory(mPageConfig.getPageId());
    }

    /**
     * Passes a null error with the page; subclasses can override this to intercept results.
     */
    protected void handleReqResult(ResultCallback<Page> callBack, Page result) {
        if (callBack != null) {
            callBack.onResult(null, result);
        }
    }

    /**
     * Fallback order: a cache read if enabled, the failed request was not cache-only, and the
     * cache for url is non-empty; otherwise other sources; otherwise the error. Example: a network
     * failure with a cached entry calls the url overload of requestDataFromCache, and if that also
     * fails, req is null and the chain skips to hasOthersCache.
     */
    private void handleReqError(Context ctx, Request<Page> req, String url, ResultCallback<Page> callBack, HttpException e) {
        if (callBack != null) {
            //loadCacheWhenReqError为true，cacheMode不是Request.CACHE_MODE.ONLY_CACHE，这样才使用cacheViewholder兜底
            if (loadCacheWhenReqError() && req != null
                    && req.getCacheMode() != Request.CACHE_MODE.ONLY_CACHE
                    && CacheHelper.getCacheSize(url) > 0) {
                requestDataFromCache(ctx, url, callBack);
            } else if (hasOthersCache(url)) {
                reqeustFromOthers(ctx, url, callBack);
            } else {
                callBack.onResult(e, null);
            }
        }
    }

    /**
     * Subclasses return false to skip the cache fallback in handleReqError.
     */
    protected boolean loadCacheWhenReqError() {
        return true;
    }

    /**
     * With this default of false, reqeustFromOthers is never reached from handleReqError.
     */
    protected boolean hasOthersCache(String url) {
        return false;
    }

    protected void reqeustFromOthers(Context context, String url, ResultCallback<Page> callBack) {

    }

    /**
     * 当view不能刷新数据时，清空结果并设置错误
     */
    protected void preProcessData(ICommonCardV3Contract.IView view, RequestResult<Page> requestResult) {
        // A null view leaves the result untouched; only a view that reports it cannot notify
        // causes the page to be cleared.
        if (null != view && !view.canNotifyDataChanged()) {
            requestResult.page = null;
            requestResult.error = new IllegalStateException("canNotifyDataChanged");
        }
    }

    /**
     * 如果存在标题卡片，则移出并返回全部cardHolder，否则返回null
     */
    protected ArrayList<CardModelHolder> filterTitleCardHolder(List<CardModelHolder> cardModelHolderList) {
        ArrayList<CardModelHolder> titleCardHolder = null;
        if (!StringUtils.isEmpty(cardModelHolderList)) {
            for (CardModelHolder cardModelHolder : cardModelHolderList) {
                Card card = null;
                if (cardModelHolder != null && (card = cardModelHolder.getCard()) != null
                        && (card.card_Type == 1
                        || card.card_Type == 10
                        || card.card_Type == 58)) {
                    // On the first holder with card_Type 1, 10 or 58, the whole list moves, not
                    // just that card. For example, [A(type 2), B(type 10)] returns [A, B] and
                    // leaves the input empty.
                    titleCardHolder = new ArrayList<>();
                    titleCardHolder.addAll(cardModelHolderList);
                    cardModelHolderList.clear();
                    return titleCardHolder;
                }
            }
        }
        return titleCardHolder;
    }

    protected void filterBottomCardHolder(List<CardModelHolder> cardModelHolderList, boolean isLoadMore) {
        if (StringUtils.isEmpty(cardModelHolderList)) {
            return;
        }
        // Only the last holder of the list is checked for a floating bottom card.
        CardModelHolder curCardModelHolder = cardModelHolderList.get(cardModelHolderList.size() - 1);
        if (curCardModelHolder != null && curCardModelHolder.getCard() != null
                && curCardModelHolder.getCard().show_control != null
                && curCardModelHolder.getCard().show_control.float_type == 2) {
            //将bototm_cardmodel隐藏
            List<AbsRowModel> modelList = curCardModelHolder.getModelList();
            for (AbsRowModel cardModel : modelList) {
                if (mHasFloatCardPlace) {
                    cardModel.setVisible(View.INVISIBLE);
                } else {
                    cardModel.setVisible(View.GONE);
                }
            }
            //将上一个的bottomcard模块隐藏
            if (null != bottomCardModelHolder && !isLoadMore) {
                List<AbsRowModel> lastCardModelList = bottomCardModelHolder.getModelList();
                for (AbsRowModel cardModel : lastCardModelList) {
                    if (mHasFloatCardPlace) {
                        cardModel.setVisible(View.INVISIBLE);
                    } else {
                        cardModel.setVisible(View.GONE);
                    }
                }
            }
            // Updated even on load-more, so the next fresh page hides this newest bottom card.
            bottomCardModelHolder = curCardModelHolder;
        }
    }

    public void updatePageCe(ICommonCardV3Contract.IView view) {

    }

    /**
     * Returns 0 for a null page or a null card list.
     */
    protected int getCardSize(Page page) {
        return page != null && page.cardList != null ? page.cardList.size() : 0;
    }

    public CardModelHolder getBottomCardModelHolder() {
        return bottomCardModelHolder;
    }

    /**
     * Does nothing without a biz id; otherwise it copies both biz ids onto the result before
     * registering it for tracing.
     */
    public void preRequestData(RequestResult<Page> requestResult) {
        if (!TextUtils.isEmpty(mPageConfig.getBizId())) {
            requestResult.bizId = mPageConfig.getBizId();
            requestResult.subBizId = mPageConfig.getSubBizId();
            BizTraceHelper.traceBizRequest(requestResult, mBizTraceRequests);
        }
    }

    /**
     * Maps PULL_DOWM_REFRESH to 1 and CLICK_TAB_REFRESH to 3; every other type, and any view that
     * is not a BasePage, gives 0.
     */
    protected int getRequestResultRefreshType(ICommonCardV3Contract.IView view) {
        int requestResultRefreshType = 0;
        if (view instanceof BasePage) {
            BasePage basePage = (BasePage) view;
            BasePage.RefreshType pageRefreshType = basePage.getRefreshType();

            //整个页面刷新:下拉刷新、点击tab的刷新
            switch (pageRefreshType) {
                case PULL_DOWM_REFRESH:
                    //下拉刷新
                    requestResultRefreshType = 1;
                    break;
                case CLICK_TAB_REFRESH:
                    //点击tab刷新
                    requestResultRefreshType = 3;
                    break;
                default:
                    break;
            }

            // Resetting to DEFAULT after reading means the next call returns 0 unless the page
            // sets a refresh type again.
            basePage.setRefreshType(BasePage.RefreshType.DEFAULT);
        }

        return requestResultRefreshType;
    }

    /**
     * Reads rpage from the first holder only, and returns null if any link from holder to
     * statistics is missing.
     */
    protected String getRpage(List<CardModelHolder> cardModelHolders) {
        String rpage = null;
        if (!StringUtils.isEmpty(cardModelHolders)) {
            CardModelHolder cardModelHolder = cardModelHolders.get(0);
            if (cardModelHolder != null && cardModelHolder.getCard() != null && cardModelHolder.getCard().page != null
                    && cardModelHolder.getCard().page.getStatistics() != null) {
                rpage = cardModelHolder.getCard().page.getStatistics().rpage;
            }
        }
        return rpage;
    }
}
