/*
 * Runs keyword searches and hot-word requests through presenter objects, wrapping each caller
 * callback in one of its own. Search results are stored before they are forwarded, so
 * getSearchDataList returns the last delivered list until release() or a later result replaces it.
 * Hot-word data is forwarded without being kept.
 */
package com.velreren.video.speaker.search;

import com.velreren.baselib.utils.StringUtils;

import java.util.List;

import org.velreren.speaker.LogUtils;
import org.velreren.speaker.net.SearchRequestView;
import org.velreren.speaker.net.VideoBean;
import org.velreren.speaker.net.search.hot.HotChangeCallback;
import org.velreren.speaker.net.search.bean.SearchHotData;
import org.velreren.speaker.net.search.result.SearchPresenter;
import org.velreren.speaker.net.search.result.SearchResultCallback;
import org.velreren.speaker.net.search.result.SearchResultPresenter;
import org.velreren.speaker.net.search.hot.SearchHotRequest;

/**
 * 搜索数据控制器， 集合搜索结果， 热词变化
 */

public class SearchDataController {
    private static final String TAG = "Search";
    private SearchPresenter mSearchResultPresenter;
    private List<VideoBean> mSearchDataList;

    public void getSearchData(String key, SearchRequestView wrapper, final SearchResultCallback searchResultDataCallback){
        LogUtils.i(TAG, "search : " + key);
        // A new presenter replaces the old one even when the key is empty, so an empty key sends
        // no request and leaves the previous results in place.
        mSearchResultPresenter = new SearchResultPresenter(new SearchResultCallback() {
            @Override
            public void onSearchResultChanged(List<VideoBean> data) {
                // Storing the list first lets the caller's callback read getSearchDataList() and
                // get this same list.
                setData(data);
                searchResultDataCallback.onSearchResultChanged(data);
            }
        }, wrapper);
        if (StringUtils.isEmpty(key)) {
            return;
        }
        mSearchResultPresenter.search(key);
    }

    public List<VideoBean> getSearchDataList(){
        return mSearchDataList;
    }

    public void getSearchHot(SearchRequestView wrapper, final HotChangeCallback iSearchView){
        LogUtils.i(TAG, "getSearchHot");
        SearchHotRequest presenter = new SearchHotRequest(new HotChangeCallback() {
            @Override
            public void onHotChanged(List<SearchHotData.HotTab> data) {
                iSearchView.onHotChanged(data);
            }
        }, wrapper);
        presenter.execute();
    }
    /**
     * Only the stored list is dropped; the latest presenter is still referenced.
     */
    public void release() {
        mSearchDataList = null;
    }

    public void setData(List<VideoBean> data) {
        mSearchDataList = data;
    }
}
