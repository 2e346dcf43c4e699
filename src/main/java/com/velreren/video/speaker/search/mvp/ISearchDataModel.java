/*
 * Search data operations: each request takes a query or paging values plus a callback for its
 * result, and five of the six also take the asking view. Views arrive only as a WeakReference, so
 * an implementation must check get() for null before touching one.
 */
package com.velreren.video.speaker.search.mvp;

import com.velreren.video.speaker.search.callback.ISearchEpisodeDataCallback;
import com.velreren.video.speaker.search.callback.ISearchHotDataCallback;
import com.velreren.video.speaker.search.callback.ISearchRelatedKeyCallback;
import com.velreren.video.speaker.search.callback.ISearchResultDataCallback;

import java.lang.ref.WeakReference;

public interface ISearchDataModel {
    void doSearch(String query, ISearchResultDataCallback callback, WeakReference<ISearchView> weakRef);
    void requestEpisodeData(String query, ISearchEpisodeDataCallback callback, WeakReference<IEpisodeView> weakRef);
    void requestRelatedKeyWords(String query, ISearchRelatedKeyCallback callback);
    void requestSearchHotKeyWord(ISearchHotDataCallback callback, WeakReference<ISearchView> weakRef);
    /**
     * Paging is driven by the request URL and the next-page value rather than the original query.
     */
    void requestNextSearchPage(String url, String nextPage, ISearchResultDataCallback callback, WeakReference<ISearchView> weakRef);
    // 按 tag 请求搜索意图结果
    void requestSearchIntentResultByTag(String query,String name,String tag, ISearchResultDataCallback callback, WeakReference<ISearchView> weakRef);
}
