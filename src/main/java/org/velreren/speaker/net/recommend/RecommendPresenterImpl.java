/*
 * Connects a recommendation view to RecommendInteractorImpl, with refreshData fetching a page and
 * deciding how the outcome is shown. A page reaches the view only when its code is "100000" and
 * its data list is non-empty, after which loading is hidden. Any other page is reported as a
 * server error, and transport or parse failures as network errors carrying the error text.
 */
package org.velreren.speaker.net.recommend;

import com.velreren.baselib.utils.StringUtils;

import org.velreren.speaker.LogUtils;
import org.velreren.speaker.net.ICallback;
import org.velreren.speaker.net.IRequestView;
import org.velreren.speaker.net.recommend.bean.RecommendPage;

public class RecommendPresenterImpl implements IRecommendPresenter {
    private final String TAG = "Recommand";

    private IRecommendView mView;
    private IRequestView mRequestView;
    private IRecommendInteractor mInteractor;

    /**
     * Blocks construction without a view.
     */
    private RecommendPresenterImpl() {
        throw new UnsupportedOperationException("please create with param IRecmmendView");
    }

    /**
     * view must be non-null; requestView is stored as given and must be non-null before
     * refreshData, which calls it without a check.
     */
    public RecommendPresenterImpl(IRecommendView view, IRequestView requestView) {
        if (view == null) {
            throw new NullPointerException("view");
        }

        this.mView = view;
        this.mRequestView = requestView;

        mInteractor = new RecommendInteractorImpl();
    }

    @Override
    public void refreshData(boolean isFirst) {
        // The loading indicator is shown only for the first load; later refreshes update without
        // it.
        if (isFirst) {
            mRequestView.onShowLoading();
        }
        LogUtils.i(TAG,"RecommendPresenterImpl refreshData");
        mInteractor.requestRecommendPage(new ICallback<RecommendPage>() {
            @Override
            public void onDataCallback(RecommendPage recommendPage) {
                LogUtils.i(TAG,"RecommendPresenterImpl request ok ");
                // For example, code "100000" with two channel entries goes to the view, while the
                // same code with an empty or null list counts as a server error.
                if (recommendPage.getCode().equals("100000") && !StringUtils.isEmptyList(recommendPage.getData())) {
                    mView.onDataChanged(recommendPage);
                    mRequestView.onHideLoading();
                } else {
                    mRequestView.onServerError();
                }
            }

            @Override
            public void onDataCallbackError(String error) {
                LogUtils.i(TAG,"RecommendPresenterImpl request error:" + error);
                mRequestView.onNetworkError(error.toString());
            }
        });
    }

    @Override
    public void openChannel(String channelId) {

    }

    @Override
    public void playVideo(String chnnelId, String videoId) {

    }
}
