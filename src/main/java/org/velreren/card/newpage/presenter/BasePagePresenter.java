/*
 * Fetches a Page over the network and passes it to subclasses to build. requestData prebuilds the
 * URL and creates a request whose cache mode, parser, cache duration and retry count come from
 * overridable hooks keyed by the original URL. The outcome reaches an IQueryCallBack as either an
 * exception or a page. loadLayoutAsync resolves a CssLayout for a result's page, then calls the
 * subclass's buildCardModels with that layout and the same result.
 */
package org.velreren.card.newpage.presenter;

import android.content.Context;

import com.velreren.baselib.utils.StringUtils;

import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.layout.CssLayout;
import org.velreren.basecard.v3.layout.LayoutLoader;
import org.velreren.basecard.v3.parser.gson.Parser;
import org.velreren.basecard.v3.request.bean.RequestResult;
import org.velreren.card.newpage.config.BasePageConfig;
import org.velreren.card.newpage.contract.IPageContract;
import org.velreren.card.newpage.tools.PageTools;
import org.velreren.card.page.utils.PaopaoPageUtils;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.exception.HttpException;

public abstract class BasePagePresenter implements IPageContract.IPresenter {

    public abstract void buildCardModels(CssLayout layout, RequestResult<Page> requestResult);

    public abstract long getCacheDuration(String url);

    public abstract BasePageConfig getPageConfig();

    private void checkLayout(Page page) {
        // Loads layouts only when the page, its page base and a non-empty latest_layouts string
        // are all present.
        if (page != null && page.pageBase != null
                && !StringUtils.isEmpty(page.pageBase.latest_layouts)) {
            LayoutLoader.loadLayout(page.pageBase.latest_layouts);
        }
    }

    private Request<Page> createRequest(String url, Request.CACHE_MODE cacheMode,
                                        IResponseConvert<Page> iResponseConvert, String refresh,
                                        long expiredTime, int tryCount) {
        // The unbuilt URL passed as refresh is both the cache key given with the cache mode and
        // the request tag, while the prebuilt URL is what is fetched.
        Request request = new Request.Builder<Page>().url(url).cacheMode(cacheMode, refresh, expiredTime)
                                                     .parser(iResponseConvert).maxRetry(tryCount).tag(refresh)
                                                     .build(Page.class);
        request.setModule("home");
        return request;
    }

    public Request.CACHE_MODE getCacheMode(String url) {
        // The URL is ignored; the config is asked with an expiry of -1, which BasePageConfig
        // answers with ONLY_NET.
        return getPageConfig().getCacheMode(-1L);
    }

    public int getCardSize(Page page) {
        return PaopaoPageUtils.getCardSize(page);
    }

    public IResponseConvert<Page> getParser(String url) {
        return new Parser<>(Page.class);
    }

    public int getTryCount(String url) {
        // Default value handed to maxRetry; subclasses can override it per URL.
        return 1;
    }

    public void loadLayoutAsync(RequestResult<Page> result) {
        LayoutLoader.loadLayoutAsync(result.page, new IQueryCallBack<CssLayout>() {
            // The exception argument is not checked, so buildCardModels receives whatever layout
            // is delivered.
            public void onResult(Exception e, CssLayout data) {
                BasePagePresenter.this.buildCardModels(data, result);
            }
        });
    }

    public void requestData(Context context, final RequestResult<Page> requestResult,
                            final IQueryCallBack<Page> callBack) {
        // The request's own URL keys every hook, the cache entry and the tag; only the network
        // fetch uses the prebuilt form from PageTools.
        final String refresh = requestResult.url;

        String url = PageTools.preBuildUrl(context, refresh);
        IResponseConvert<Page> parser = getParser(refresh);
        createRequest(url, getCacheMode(refresh), parser, refresh, getCacheDuration(refresh),
                getTryCount(refresh)).sendRequest(new IHttpCallback<Page>() {

            @Override
            public void onErrorResponse(HttpException e) {
                // The callback gets exactly one of an exception or a page, with the other null.
                callBack.onResult(e, null);
            }

            @Override
            public void onResponse(Page response) {
                callBack.onResult(null, response);
            }

        });
    }
}
