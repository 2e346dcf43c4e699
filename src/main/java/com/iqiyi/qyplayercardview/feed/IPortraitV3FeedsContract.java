/*
 * Defines the presenter and view contract for the portrait feed area. The presenter requests feed
 * pages, pull refreshes, pause or play changes and publish clicks, and manages a push message
 * subscription. The view shows or appends lists of view model holders and stops its refresh
 * indicator with a message. The view receives its presenter through setPresenter.
 */
package com.iqiyi.qyplayercardview.feed;

import androidx.annotation.StringRes;

import java.util.List;

import org.velreren.basecard.common.viewmodel.IViewModelHolder;

public interface IPortraitV3FeedsContract {
    interface IPresenter {

        void release();

        void registerPaoPaoPushMessage();

        void unregisterPaoPaoPushMessage();

        /**
         * 处理信息流区域请求事件
         *
         * @param isJustFetchDataNoDecode 是否只抓feeds数据，不解析入库
         */
        void requestFeeds(boolean isJustFetchDataNoDecode);

        /**
         * 处理信息流区域请求下一页事件
         */
        void requestNextPageFeeds();

        /**
         * 下拉刷新信息流
         */
        void doPullRefreshFeed(int lastOffset);

        /**
         * 处理信息流区域pause or resume事件
         */
        void onVideoPauseOrPlay(boolean isPaused);

        /**
         * 处理列表流中的发表feed事件
         */
        void handleSendFeedClickEvent();
    }

    interface IView {

        void setPresenter(IPresenter presenter);

        void showFeedCards(List<? extends IViewModelHolder> modelHolderList);

        void addFeedCards(List<? extends IViewModelHolder> modelHolderList);

        void addPaoPaoPublishFakeCards(List<? extends IViewModelHolder> cards, String circleId);

        void doPullRefreshFeed();

        void stopFeedRefreshViewDealy(@StringRes int messageId);

        void stopRefreshView(@StringRes int messageId);

        void dealFeedNetWorkError();

    }
}
