/*
 * Defines the contract between a card-list page's view and its presenter. IView exposes the
 * pull-to-refresh layout, progress and error display, refresh stopping, binding of request
 * results, a work handler and card replacement. IPresenter covers loading, refresh, load-more,
 * network reconnect, visibility, card deletion, reset, preloading and key handling.
 * IFullCustomView lets a page supply its whole layout and locate each part in it. ILightCustomView
 * supplies only the loading and error layouts.
 */
package com.velreren.video.speaker.categorylib.base;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

import org.velreren.basecard.common.viewmodel.CardModel;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.request.bean.RequestResult;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.widget.ptr.widget.PtrSimpleLayout;
import org.velreren.video.a.aux;
import org.velreren.video.a.con;

public interface ICommonCardV3Contract {
    interface IView extends con<IPresenter> {
        PtrSimpleLayout getPtr();

        Context getContext();

        void showProgressView();

        void hideProgressView();

        void showDataError(Exception e);

        boolean notUpdate();

        /**
         * 刷新列表
         */
        void stopRefreshListView(int delay, boolean isSuccess);

        boolean canNotifyDataChanged();

        /**
         * The stopRefreshListView overloads differ in whether they take a delay and a success
         * flag; the Immediately forms take no delay.
         */
        void stopRefreshListViewImmediately(boolean isSuccess);

        void stopRefreshListView(int delay);

        void stopRefreshListViewImmediately();

        boolean isAdapterEmpty();

        boolean isPageVisible(boolean userVisibleHint);

        void postUIThread(Runnable task);

        /**
         * This overload also passes the RequestResult; the deprecated one below lacks it but takes
         * the same local page, holder and card model arguments.
         */
        void bindViewData(RequestResult<Page> requestResult, boolean isSuccess, boolean pullToRefresh, boolean hasLocalPage, Page localPage, List<CardModelHolder> localCardModelHolderList, List<CardModel> cardModelList);

        @Deprecated
        void bindViewData(boolean isSuccess, boolean pullToRefresh, boolean hasLocalPage, Page localPage, List<CardModelHolder> localCardModelHolderList, List<CardModel> cardModelList);

        void doBeforeRequest(RequestResult<Page> requestResult);

        void doBeforeResult(RequestResult<Page> requestResult);

        Handler getWorkHandler();

        void replaceCard(String listIdenty, List<CardModelHolder> cardModelHolderList);

    }

    interface IPresenter extends aux {
        void loadData(RequestResult<Page> requestResult);

        void onLoadMoreData(boolean userDegrade);

        void onRefreshData();

        void onNetConnected();

        void setUserVisibleHint(boolean userVisibleHint);

        void deleteCard(EventData eventData);

        void resetData();

        boolean triggerPreLoadTask();

        boolean onKeyDown(int keyCode, KeyEvent event);
    }

    /**
     * V ties the ViewGroup type inside the PtrSimpleLayout returned by findPtrLayout to the
     * implementer. Each find method receives the root view and returns one part of it.
     */
    interface IFullCustomView<V extends ViewGroup> {
        int getLayoutId();

        ViewGroup findCardTopView(ViewGroup rootView);

        View findLoadingView(ViewGroup rootView);

        View findErrorView(ViewGroup rootView);

        PtrSimpleLayout<V> findPtrLayout(ViewGroup rootView);

        LinearLayout findCardBottomView(ViewGroup rootView);
    }

    /**
     * Lighter option than IFullCustomView: it gives only layout ids for the loading and error
     * states, not a whole page layout.
     */
    interface ILightCustomView {
        int getLoadingLayoutId();

        int getErrorLayoutId();
    }
}
