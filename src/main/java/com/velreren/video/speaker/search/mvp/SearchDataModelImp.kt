/*
 * Builds GET URLs for keyword search, result paging, tag-filtered search, episode lists, keyword
 * suggestions and hot-search tabs, sends them through the Request builder, and passes the parsed
 * results to the caller's callback interfaces. The two keyword searches, the paging request and
 * the episode request share requestSearchData, which turns the HTTP callback into a DataCallback;
 * each wrapper then hides the loading view and reports success or failure. Every public method
 * first checks connectivity and, when offline, shows a toast and returns, so no callback fires in
 * that case. The only shared mutable state is the pending suggestion request, which each new
 * suggestion call cancels before replacing it.
 */
package com.velreren.video.speaker.search.mvp

import app.childmode.ChildModeController
import app.response.GsonResponseConvert
import app.util4.DataCallback
import card.url.UrlBuilder
import com.velreren.video.speaker.galroto.bean.Page
import com.velreren.video.speaker.search.bean.SearchHotData
import com.velreren.video.speaker.search.bean.SearchSuggest
import com.velreren.video.speaker.search.callback.ISearchEpisodeDataCallback
import com.velreren.video.speaker.search.callback.ISearchHotDataCallback
import com.velreren.video.speaker.search.callback.ISearchRelatedKeyCallback
import com.velreren.video.speaker.search.callback.ISearchResultDataCallback
import com.velreren.video.speaker.search.card.SearchCardUtil
import com.velreren.video.speaker.search.parser.SearchDataParser
import network2.NetworkTypeUtils
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.context.QyContext
import org.velreren.net.Request
import org.velreren.net.callback.IHttpCallback
import org.velreren.net.exception.HttpException
import org.velreren.speaker.util.RequestUtils
import org.velreren.speaker.util.VersionUtils
import app.dialog2.ToastHelper
import player.module.SpeakerLog
import user.UserManager
import java.io.UnsupportedEncodingException
import java.lang.ref.WeakReference
import java.net.URLEncoder
import java.util.ArrayList

/**
 * Keeps no view of its own: each call receives the view as a WeakReference, so a response that
 * arrives after the screen is gone only skips the loading calls.
 */
class SearchDataModelImp : ISearchDataModel{
    private val TAG = "SearchDataModelImp"
    private val URL_SEARCH_KEY = "audio_views_search/3.0/search"
    private val defaultHotQueryUrl = "http://search.video.iqiyi.com/q?if=hotQueryNew"
    private val HOME_DEFAULT_KEY_URL = "http://search.video.velreren.com/q?if=defaultQuery"
    /**
     * Base for keyword suggestions; requestRelatedKeyWords adds the whole query string after a
     * "?".
     */
    private val URL_SEARCH_SUGGEST = "http://suggest.video.velreren.com"
    /**
     * Already carries a query string, so requestSearchHotKeyWord continues it with "&" rather than
     * "?".
     */
    private val URL_SEARCH_HOTLIST = "http://search.video.iqiyi.com/q?if=hotList"
    /**
     * Holds the one suggestion request that may be in flight, so that a newer keystroke's request
     * can cancel the older one.
     */
    private var mRelatedKeyWordsRequest: Request<SearchSuggest>? = null

    /**
     * Sends a GET request whose body Gson parses into a Page. A non-null page goes to
     * onDataCallback, while a null page or an HttpException goes to onDataCallbackError. On every
     * path the request is passed to RequestUtils.cancelRequest after the callback has run.
     */
    private fun requestSearchData(url : String, callback : DataCallback<Page>?) {
        val request = Request.Builder<Any>().url(url)
                .parser(GsonResponseConvert(Page::class.java))
                .maxRetry(1).method(Request.Method.GET)
                .build(Page::class.java)
        request.sendRequest(object : IHttpCallback<Page> {
            override fun onErrorResponse(error: HttpException) {
                // The error is reported only when a callback was given; the request is cancelled
                // either way.
                if (callback != null) {
                    error.printStackTrace()
                    callback.onDataCallbackError(error.toString())
                }
                RequestUtils.cancelRequest(request)
            }

            override fun onResponse(page: Page?) {
                if (page != null) {
                    SpeakerLog.info(TAG, "search result:" + page)
                    callback!!.onDataCallback(page)
                } else {
                    SpeakerLog.info(TAG, "search result is null")
                    // A response that parses to null counts as a failure with a fixed message, so
                    // callers see one error path for both cases.
                    callback!!.onDataCallbackError("Result is null")
                }
                RequestUtils.cancelRequest(request)
            }
        })
    }


    /**
     * Runs the first-page keyword search. It shows loading on the view if the view is still alive,
     * builds the search URL and reports the Page with the flag true.
     */
    override fun doSearch(keyWord: String, dataCallBack: ISearchResultDataCallback, reference: WeakReference<ISearchView>?) {
        var keyWord = keyWord
        DebugLog.i(TAG, "doSearch keyWord: $keyWord")
        if (!NetworkTypeUtils.isConnected(QyContext.getAppContext())) {
            ToastHelper.showTextToast(QyContext.getAppContext(), "网络错误，请检查网络后重试！")
            return
        }
        if (reference != null) {
            val view = reference.get()
            view?.onShowLoading()
        }
        try {
            // Encoded before it is used as a query value. For example "a b" becomes "a+b", and
            // each non-ASCII character becomes %XX escapes of its UTF-8 bytes. UTF-8 is a charset
            // every Java platform must support, so the catch keeps the raw keyword only in theory.
            keyWord = URLEncoder.encode(keyWord, "utf-8")
        } catch (e : UnsupportedEncodingException) {
            e.printStackTrace()
        }
        // Yields host + "audio_views_search/3.0/search?keyword=a+b&s_token=a+b&search_type=1" for
        // "a b". The same encoded value fills both keyword and s_token.
        val url = SearchCardUtil.getHostUrl() + URL_SEARCH_KEY
        var builder = StringBuilder(url)
        builder.append("?")
        builder.append("keyword")
        builder.append("=")
        builder.append(keyWord)
        builder.append("&")
        builder.append("s_token")
        builder.append("=")
        builder.append(keyWord)
        builder.append("&")
        builder.append("search_type")
        builder.append("=")
        builder.append(1)

        // Common parameters are added after the search-specific ones, so the query already has its
        // "?" by this point.
        UrlBuilder.appendCommonParams(builder)

        // Both outcomes hide loading before notifying. The true flag passed here is also used by
        // the tag search, while paging passes false.
        requestSearchData(builder.toString(), object : DataCallback<Page> {
            override fun onDataCallbackError(error: String) {
                reference?.get()?.onHideLoading()
                dataCallBack.onSearchResultFailed(error)
            }

            override fun onDataCallback(searchResult: Page) {
                reference?.get()?.onHideLoading()
                dataCallBack.onSearchResultChanged(searchResult, true)
            }
        })
    }

    /**
     * 请求剧集列表
     */
    override fun requestEpisodeData(aid : String, callBack: ISearchEpisodeDataCallback, reference: WeakReference<IEpisodeView>?) {
        if (!NetworkTypeUtils.isConnected(QyContext.getAppContext())) {
            ToastHelper.showTextToast(QyContext.getAppContext(), "网络错误，请检查网络后重试！")
            return
        }
        if (reference != null) {
            val view = reference.get()
            view?.onShowLoading()
        }
        // Gives host +
        // "audio_views_plt/3.0/card_view_v2?page=player_tabs&album_id=<aid>&fake_ids=choose_set&plt_full=1"
        // before the common parameters; aid is inserted as given.
        val url = SearchCardUtil.getHostUrl() + "audio_views_plt/3.0/card_view_v2"
        var builder = StringBuilder(url)
        builder.append("?")
        builder.append("page")
        builder.append("=")
        builder.append("player_tabs")
        builder.append("&")
        builder.append("album_id")
        builder.append("=")
        builder.append(aid)
        builder.append("&")
        builder.append("fake_ids")
        builder.append("=")
        builder.append("choose_set")
        builder.append("&")
        builder.append("plt_full")
        builder.append("=")
        builder.append(1)

        UrlBuilder.appendCommonParams(builder)

        var mUrl = builder.toString()
        DebugLog.i(TAG, "requestEpisodeData url: $mUrl")
        requestSearchData(mUrl, object : DataCallback<Page> {

            // The error string is nullable here and passes straight through, so onFailed may
            // receive null.
            override fun onDataCallbackError(error: String?) {
                reference?.get()?.onHideLoading()
                callBack.onFailed(error?.toString())
            }

            override fun onDataCallback(episodePage: Page) {
                reference?.get()?.onHideLoading()
                callBack.onSuccess(episodePage)
            }
        })
    }

    /**
     * Loads a further page of results from a URL supplied by the caller. Unlike doSearch it does
     * not show loading, but it still hides it when done.
     */
    override fun requestNextSearchPage(nextUrl: String, keyWord: String, dataCallBack: ISearchResultDataCallback, reference: WeakReference<ISearchView>?) {
        if (!NetworkTypeUtils.isConnected(QyContext.getAppContext())) {
            ToastHelper.showTextToast(QyContext.getAppContext(), "网络错误，请检查网络后重试！")
            return
        }
        var builder = StringBuilder(nextUrl)
        // Picks the separator from whether nextUrl already has a query. For example "x?p=2"
        // becomes "x?p=2&keyword=k", while "x" becomes "x?keyword=k". keyWord is appended as
        // passed, without the encoding step the other searches use.
        if (builder.contains("?")) {
            builder.append("&")
        } else {
            builder.append("?")
        }
        builder.append("keyword")
        builder.append("=")
        builder.append(keyWord)
        UrlBuilder.appendCommonParams(builder)

        requestSearchData(builder.toString(), object : DataCallback<Page> {
            override fun onDataCallbackError(error: String) {
                reference?.get()?.onHideLoading()
                dataCallBack.onSearchResultFailed(error)
            }
            override fun onDataCallback(searchResult: Page) {
                reference?.get()?.onHideLoading()
                // The false flag separates this paged result from the first-page results of
                // doSearch and the tag search.
                dataCallBack.onSearchResultChanged(searchResult, false)
            }
        })
    }

    /**
     * Fetches suggestions for a partial keyword. It uses its own request type and parser, and it
     * does not touch any view.
     */
    override fun requestRelatedKeyWords(keyWord: String, callBack: ISearchRelatedKeyCallback) {
        var keyWord = keyWord
        DebugLog.i(TAG, "requestRelatedKeyWords keyWord: $keyWord")
        if (!NetworkTypeUtils.isConnected(QyContext.getAppContext())) {
            ToastHelper.showTextToast(QyContext.getAppContext(), "网络错误，请检查网络后重试！")
            return
        }
        try {
            keyWord = URLEncoder.encode(keyWord, "utf-8")
        } catch (e : UnsupportedEncodingException) {
            e.printStackTrace()
        }
        // The query is assembled by hand with the fixed counts and platform values, the user id,
        // the app version name and the QyContext id. The keyword is the only value encoded.
        val buf = StringBuffer(URL_SEARCH_SUGGEST)
                .append("?")
                .append("if=").append("mobile").append("&")
                .append("key=").append(keyWord).append("&")
                .append("rltnum=").append(20).append("&")
                .append("platform=").append(23).append("&")
                .append("qipu_platform=").append(75).append("&")
                .append("from=").append("homemedia_search").append("&")
                .append("pu=").append(UserManager.getUserId()).append("&")
                .append("version=").append(VersionUtils.getVersionName(QyContext.getAppContext())).append("&")
                .append("pagesize=").append(15).append("&")
                .append("u=").append(QyContext.getQiyiId(QyContext.getAppContext()))
        // Cancels the earlier suggestion request before replacing the field, so a stale response
        // for an older keyword is meant not to reach the callback.
        if (mRelatedKeyWordsRequest != null) {
            mRelatedKeyWordsRequest?.cancel()
        }
        // Automatic parameters are disabled because the query above already carries every field
        // this endpoint receives.
        mRelatedKeyWordsRequest = Request.Builder<Any>().parser(SearchDataParser<SearchSuggest>(SearchSuggest::class.java))
                .url(buf.toString())
                .disableAutoAddParams()
                .maxRetry(1)
                .method(Request.Method.GET)
                .build(SearchSuggest::class.java)

        mRelatedKeyWordsRequest?.sendRequest(object : IHttpCallback<SearchSuggest> {
            override fun onErrorResponse(error: HttpException) {
                DebugLog.i(TAG, "requestRelatedKeyWords: $error")
                callBack.onRelatedKeyFailed("onErrorResponse")
                // The field is read when the callback runs, so this cancels whatever request the
                // field holds at that moment.
                RequestUtils.cancelRequest(mRelatedKeyWordsRequest)
            }

            override fun onResponse(relatedData: SearchSuggest) {
                SpeakerLog.info(TAG, "search related onResponse:" + relatedData)
                callBack.onRelatedKeyWords(relatedData)
                RequestUtils.cancelRequest(mRelatedKeyWordsRequest)
            }
        })
    }

    /**
     * Fetches the hot-search tabs, filters and orders them, and hands the sorted list to the
     * callback.
     */
    override fun requestSearchHotKeyWord(callBack: ISearchHotDataCallback, searchView: WeakReference<ISearchView>?) {
        if (!NetworkTypeUtils.isConnected(QyContext.getAppContext())) {
            ToastHelper.showTextToast(QyContext.getAppContext(), "网络错误，请检查网络后重试！")
            return
        }
        if (searchView != null) {
            val view = searchView.get()
            view?.onShowLoading()
        }
        // Continues the existing query string of URL_SEARCH_HOTLIST with "&", then adds the
        // platform, user, version, page size of 10 and the QyContext id.
        val buf = StringBuffer(URL_SEARCH_HOTLIST).append("&")
                .append("platform=").append(75).append("&")
                .append("from=").append("homemedia_search").append("&")
                .append("pu=").append(UserManager.getUserId()).append("&")
                .append("version=").append(VersionUtils.getVersionName(QyContext.getAppContext())).append("&")
                .append("pagesize=").append(10).append("&")
                .append("u=").append(QyContext.getQiyiId(QyContext.getAppContext()))
        val request = Request.Builder<Any>().url(buf.toString()).parser(SearchDataParser<SearchHotData>(SearchHotData::class.java))
                .disableAutoAddParams().maxRetry(1).method(Request.Method.GET).build(SearchHotData::class.java)
        request.sendRequest(object : IHttpCallback<SearchHotData> {
            override fun onErrorResponse(e: HttpException?) {
                searchView?.get()?.onHideLoading()
                callBack.onDataFailed(e?.toString())
                RequestUtils.cancelRequest(request)
            }

            override fun onResponse(data: SearchHotData?) {
                SpeakerLog.info(TAG, "search Hot onResponse:" + data)
                searchView?.get()?.onHideLoading()
                if (data != null) {
                    // A fresh list collects only the tabs that pass the filter below; a null
                    // hotTabList yields an empty list, which is still reported as a success.
                    val list = ArrayList<SearchHotData.HotTab>()
                    val hotTabList = data.hotTabList
                    if (hotTabList != null) {
                        for (tab in hotTabList) {
                            // child mode only keeps tabs of hot query type 11
                            if (ChildModeController.isChildMode()) {
                                if (tab.hotQueryType == 11) {
                                    list.add(tab)
                                }
                                // The continue skips the name switch, so tabs kept in child mode
                                // keep the order value they were parsed with.
                                continue
                            }
                            // Outside child mode only tabs with one of the listed names survive,
                            // each given a fixed order; else -> continue drops any other name. Two
                            // names share order 1, so their relative position is left to the sort.
                            when (tab.name) {
                                "儿童" -> tab.order = 1
                                "动漫" -> tab.order = 6
                                "少儿" -> tab.order = 1
                                "微剧" -> tab.order = 5
                                "热搜" -> tab.order = 0
                                "电影" -> tab.order = 3
                                "综艺" -> tab.order = 4
                                "电视剧" -> tab.order = 2
                                "纪录片" -> tab.order = 7
                                else -> continue
                            }
                            list.add(tab)
                        }
                    }
                    // Sorts with HotTab's own natural ordering before the list is delivered.
                    list.sort()
                    callBack.onHotChanged(list)
                } else {
                    // A null parse result is the only case reported as a failure from a successful
                    // HTTP response.
                    callBack.onDataFailed("Hot tab list is null")
                }
                RequestUtils.cancelRequest(request)
            }
        })
    }

    /**
     * Same search as doSearch plus filter_tags and an extra raw parameter. It does not show
     * loading, but it hides it on completion.
     */
    override fun requestSearchIntentResultByTag(keyWord: String, filterTag: String, appendParam: String, dataCallBack: ISearchResultDataCallback, reference: WeakReference<ISearchView>?) {
        var keyWord = keyWord
        if (!NetworkTypeUtils.isConnected(QyContext.getAppContext())) {
            ToastHelper.showTextToast(QyContext.getAppContext(), "网络错误，请检查网络后重试！")
            return
        }
        try {
            keyWord = URLEncoder.encode(keyWord, "utf-8")
        } catch (e : UnsupportedEncodingException) {
            e.printStackTrace()
        }

        val url = SearchCardUtil.getHostUrl() + URL_SEARCH_KEY
        var builder = StringBuilder(url)
        builder.append("?")
        builder.append("keyword")
        builder.append("=")
        builder.append(keyWord)
        builder.append("&")
        builder.append("s_token")
        builder.append("=")
        builder.append(keyWord)
        builder.append("&")
        builder.append("filter_tags")
        builder.append("=")
        builder.append(filterTag)
        builder.append("&")
        // Inserted verbatim with no encoding, so appendParam must already be in key=value form.
        // For example "type=2" gives "...&filter_tags=<tag>&type=2". filterTag is likewise
        // appended unencoded.
        builder.append(appendParam)
        UrlBuilder.appendCommonParams(builder)

        requestSearchData(builder.toString(), object : DataCallback<Page> {
            override fun onDataCallbackError(error: String) {
                reference?.get()?.onHideLoading()
                dataCallBack.onSearchResultFailed(error)
            }

            override fun onDataCallback(searchResult: Page) {
                reference?.get()?.onHideLoading()
                // Delivered with true, the same flag as doSearch.
                dataCallBack.onSearchResultChanged(searchResult, true)
            }
        })
    }

}
