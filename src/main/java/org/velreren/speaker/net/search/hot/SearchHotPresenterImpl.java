/*
 * Runs the hot search request and turns the result into a plain list of query strings for the
 * view. Loading is shown before the request. A null or empty result becomes a server error, and a
 * failure hides loading and reports a network error. On success the queries go to the view and
 * loading is then hidden. The request view is optional and each use is null-checked, while the
 * data view is required by the constructor.
 */
package org.velreren.speaker.net.search.hot;

import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.velreren.speaker.LogUtils;
import org.velreren.speaker.net.ICallback;
import org.velreren.speaker.net.IRequestView;
import org.velreren.speaker.net.search.bean.SearchHot;

public class SearchHotPresenterImpl implements ISearchHotPresenter {
    private final String TAG = "SearchHot";
    private ISearchHotDataCallback mView;
    private IRequestView mRequestView;
    private ISearchHotInteractor mInteractor;

    public SearchHotPresenterImpl(ISearchHotDataCallback view, IRequestView requestView) {
        if (view == null) {
            throw new NullPointerException("view");
        }

        this.mView = view;
        this.mRequestView = requestView;

        mInteractor = new SearchHotInteractorImpl();
    }

    @Override
    public void searchHot() {
        if (mRequestView != null) {
            mRequestView.onShowLoading();
        }

        mInteractor.request(new ICallback<SearchHot>() {
            @Override
            public void onDataCallback(SearchHot data) {
                if (data == null || StringUtils.isEmptyList(data.getData())) {
                    if (mRequestView != null) {
                        mRequestView.onServerError();
                    }
                    return;
                }
                // Order is kept: the query of the i-th entry becomes the i-th string, so three
                // entries give a three-string list.
                List<String> hot = new ArrayList<String>();
               for (SearchHot.DataBean db : data.getData()) {
                   hot.add(db.getQuery());
               }
               mView.onHotChanged(hot);
                if (mRequestView != null) {
                    mRequestView.onHideLoading();
                }
            }

            @Override
            public void onDataCallbackError(String error) {
                LogUtils.i(TAG, error);
                if (mRequestView != null) {
                    mRequestView.onHideLoading();
                    mRequestView.onNetworkError(error.toString());
                }
            }
        });
    }
}
