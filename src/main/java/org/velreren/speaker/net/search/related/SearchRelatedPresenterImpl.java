/*
 * Requests suggestions for a key and turns a successful SearchRelated into a list of names for the
 * view. Every delivered response first hides loading. A null result or a code other than "A00000"
 * then becomes a data error, and a transport or parse failure becomes a network error. The request
 * view is optional and null-checked at each use, while the view passed in is required. Unlike the
 * hot search presenter, searchRelated never shows loading itself.
 */
package org.velreren.speaker.net.search.related;

import java.util.ArrayList;
import java.util.List;

import org.velreren.speaker.LogUtils;
import org.velreren.speaker.net.ICallback;
import org.velreren.speaker.net.IRequestView;
import org.velreren.speaker.net.search.bean.SearchRelated;
import org.velreren.speaker.net.search.bean.SearchRelatedName;

public class SearchRelatedPresenterImpl implements ISearchRelatedPresenter {
    private final String TAG = "SearchRelate";
    private ISearchRelatedDataCallback mView;
    private IRequestView mRequestView;
    private ISearchRelatedInteractor mInteractor;

    public SearchRelatedPresenterImpl(ISearchRelatedDataCallback view, IRequestView requestView) {
        if (view == null) {
            throw new NullPointerException("view");
        }
        this.mView = view;
        this.mRequestView = requestView;
        mInteractor = new SearchRelatedInteractorImpl();
    }

    @Override
    public void searchRelated(String key) {
        mInteractor.request(key, new ICallback<SearchRelated>() {
            @Override
            public void onDataCallback(SearchRelated data) {
                // Hidden before any branch, so every delivered response, good or bad, ends the
                // loading state.
                if (mRequestView != null) {
                    mRequestView.onHideLoading();
                }
                // An empty body yields null data, reported as a data error.
                if (data == null) {
                    if (mRequestView != null) {
                        mRequestView.onDataError();
                    }
                    return;
                }
                // "A00000" is the only code accepted as success; any other code is logged and
                // reported as a data error.
                if (!data.getCode().equals("A00000")) {
                    LogUtils.i(TAG, "request related error code:" + data.getCode());
                    if (mRequestView != null) {
                        mRequestView.onDataError();
                    }
                } else {
                    LogUtils.i(TAG, "request related ok");
                    List<String> related = new ArrayList<String>();
                    // Names are copied in server order, e.g. two suggestion entries give a
                    // two-string list.
                    for (SearchRelatedName d : data.getData()) {
                        related.add(d.getName());
                    }
                    mView.onRelatedChanged(related);
                }
            }

            @Override
            public void onDataCallbackError(String error) {
                LogUtils.i(TAG, "request related error:" + error);
                if (mRequestView != null) {
                    mRequestView.onHideLoading();
                    mRequestView.onNetworkError(error.toString());
                }
            }
        });
    }
}
