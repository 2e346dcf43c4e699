/*
 * Connects a search view to SearchResultInteractorImpl. searchResult shows loading, issues the
 * request, and then sorts the reply. A reply whose code is "100000" sends its data list to the
 * view. Any other code, and any transport or parse error, goes to the request view's onDataError.
 */
package org.velreren.speaker.net.search.result;

import org.velreren.speaker.LogUtils;
import org.velreren.speaker.net.ICallback;
import org.velreren.speaker.net.IRequestView;
import org.velreren.speaker.net.search.bean.SearchResult;

public class SearchResultPresenterImpl implements ISearchResultPresenter {

    private ISearchResultDataCallback mView;
    private ISearchResultInteractor mInteractor;
    private IRequestView mRequestView;
    private final String TAG = "SearchResult";

    /**
     * Only the data view is null-checked; the request view is stored as given and is used on every
     * search.
     */
    public SearchResultPresenterImpl(ISearchResultDataCallback view, IRequestView requestView) {
        if (view == null) {
            throw new NullPointerException("view");
        }
        mView = view;
        mRequestView = requestView;
        mInteractor = new SearchResultInteractorImpl();
    }

    @Override
    public void searchResult(String key) {
        //show loading
        mRequestView.onShowLoading();
        mInteractor.request(key, new ICallback<SearchResult>() {
            @Override
            public void onDataCallback(SearchResult data) {
                mRequestView.onHideLoading();
                // Loading is hidden once any parsed reply arrives, before its code is checked. A
                // reply with code "100001", for example, takes the onDataError branch.
                String code = data.getCode();
                if (!code.equals("100000")) {
                    LogUtils.i(TAG, "request result error code:" + code);
                    mRequestView.onDataError();
                } else {
                    LogUtils.i(TAG, "request result ok");
                    mView.onSearchResultChanged(data.getData());
                }
            }

            @Override
            public void onDataCallbackError(String error) {
                LogUtils.i(TAG, "request result error:" + error);
                mRequestView.onDataError();
            }
        });
    }
}
