package org.velreren.card.newpage.contract;

import android.content.Context;
import android.os.Bundle;

import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.request.bean.RequestResult;

/**
 * A card page (the view) and the presenter that loads its data.
 */
public interface IPageContract {

    interface IView {
        Context getContext();

        void setPresenter(IPresenter presenter);

        void bindViewData(RequestResult<Page> result);

        void appendViewData(RequestResult<Page> result);

        void handleDataError(boolean refresh, Exception error, Bundle bundle);

        void toggleLoadViewVisibility(boolean isVisible);

        void toggleErrorViewVisibility(boolean isVisible);

        boolean isAdapterEmpty();

        boolean isPageVisible();

        void checkUpdateData();

        void runOnUIThread(Runnable runnable);
    }

    interface IPresenter {
        void loadData(RequestResult<Page> result);

        void onLoadMoreData(boolean isFirstPage);

        void onRefreshData();

        /** Runs a prepared load of the next page; false when none is waiting. */
        boolean triggerPreLoadTask();
    }
}
