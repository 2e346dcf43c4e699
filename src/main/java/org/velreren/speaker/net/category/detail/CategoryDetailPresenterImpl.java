/*
 * Presenter for a channel's video list. getPageData can show loading first, then asks its own
 * CategoryDetailInteractorImpl for one page and routes the reply. A reply counts as usable only if
 * it is non-null, its code is "100000" and it has a non-empty video list. In that case the view
 * gets the whole result, and the request view hides loading and receives the list. Any other reply
 * goes to onServerError, and transport failures go to onNetworkError.
 */
package org.velreren.speaker.net.category.detail;

import com.velreren.baselib.utils.StringUtils;

import org.velreren.speaker.LogUtils;
import org.velreren.speaker.net.ICallback;
import org.velreren.speaker.net.IRequestView;
import org.velreren.speaker.net.category.detail.bean.CategoryDetail;

public class CategoryDetailPresenterImpl implements ICategoryDetailPresenter {
    private final String TAG = "CategoryDetail";
    private ICategoryDetailView mView;
    private ICategoryDetailInteractor mInteractor;
    /**
     * Optional, unlike mView, which the constructor requires, so every use below checks it for
     * null.
     */
    private IRequestView mRequestView ;

    public CategoryDetailPresenterImpl(ICategoryDetailView categoryDetailView,IRequestView requestView) {
        if(categoryDetailView == null) {
            throw new NullPointerException("view");
        }
        this.mView = categoryDetailView;
        this.mRequestView = requestView;
        mInteractor = new CategoryDetailInteractorImpl();
    }

    @Override
    public void getPageData(String channels, String channelId,int pageNum,boolean loadingShow ) {
        LogUtils.i(TAG, "CategoryPresenterImpl refreshData");
        if(loadingShow && mRequestView != null) {
            mRequestView.onShowLoading();
        }
        mInteractor.requestPage(new ICallback<CategoryDetail>() {
                                    @Override
                                    public void onDataCallback(CategoryDetail result) {
                                        LogUtils.i(TAG, "CategoryInteractorImpl request ok ");
                                        // For example, code "100000" with an empty video_list goes
                                        // to onServerError, and so does a null result from a body
                                        // that could not be parsed.
                                        if(result != null && "100000".equals(result.getCode()) && result.getData() != null && !StringUtils.isEmptyList(result.getData().getVideo_list())) {
                                            mView.onDataChanged(result);
                                            if(mRequestView != null) {
                                                mRequestView.onHideLoading();
                                                mRequestView.onDataRefresh(result.getData().getVideo_list());
                                            }
                                            return;
                                        }
                                        if(mRequestView != null) {
                                            mRequestView.onServerError();
                                        }
                                    }

                                    @Override
                                    public void onDataCallbackError(String errorResult) {
                                        LogUtils.i(TAG, "CategoryInteractorImpl request error :" + errorResult);
                                        if(mRequestView != null) {
                                            // errorResult is the VolleyError text passed on by the
                                            // interactor.
                                            mRequestView.onNetworkError(errorResult.toString());
                                        }
                                    }
                                }
                , channels, channelId,pageNum);
    }
}
