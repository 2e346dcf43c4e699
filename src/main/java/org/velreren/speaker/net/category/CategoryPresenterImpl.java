/*
 * Presenter for the category list screen. refreshData shows loading and asks its own
 * CategoryInteractorImpl for the list. It then passes the page to the ICategoryView and hides
 * loading, or reports the error text to the IRequestView. openCategory only logs the id.
 */
package org.velreren.speaker.net.category;

import org.velreren.speaker.LogUtils;
import org.velreren.speaker.net.ICallback;
import org.velreren.speaker.net.IRequestView;

public class CategoryPresenterImpl implements ICategoryPresenter {
    private final String TAG = "Category";
    private ICategoryView mCategoryView;
    private ICategoryInteractor mInteractor;
    private IRequestView mRequestView;

    /**
     * Throws so that the presenter can only be built with both views.
     */
    private CategoryPresenterImpl() {
        throw new UnsupportedOperationException("please create with param ICategoryView");
    }

    /**
     * Both views must be non-null, which lets the callbacks below use them without checks.
     */
    public CategoryPresenterImpl(IRequestView categoryRequestView,ICategoryView category) {
        if(categoryRequestView == null || category == null) {
            throw new NullPointerException("view");
        }
        this.mCategoryView = category;
        this.mRequestView = categoryRequestView;
        mInteractor = new CategoryInteractorImpl();
    }

    @Override
    public void openCategory(String name, String categoryID) {
        LogUtils.d(TAG, "CategoryPresenter click id:" +categoryID);
    }

    @Override
    public void refreshData() {
        mRequestView.onShowLoading();
        LogUtils.i(TAG, "CategoryPresenterImpl refreshData");

        mInteractor.requestCategoryPage(new ICallback<CategoryPage>() {
            @Override
            public void onDataCallback(CategoryPage result) {
                LogUtils.i(TAG, "CategoryInteractorImpl request ok ");
                mCategoryView.onDataChanged(result);
                mRequestView.onHideLoading();
            }

            @Override
            public void onDataCallbackError(String errorResult) {
                LogUtils.i(TAG, "CategoryInteractorImpl request error");
                // errorResult is the VolleyError text passed on by CategoryInteractorImpl.
                mRequestView.onNetworkError(errorResult.toString());
            }
        });
    }
}
