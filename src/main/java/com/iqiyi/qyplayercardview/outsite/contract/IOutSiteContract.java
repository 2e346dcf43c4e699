/*
 * Declares the two halves of a presenter–view contract for a card feed. The presenter side builds
 * cards from data, requests the first part and further pages, holds the request URL and can be
 * released. The view side receives what the presenter decides: load state, refresh stop, clearing,
 * added or updated rows, title and guide changes, and show pingbacks. Neither side is implemented
 * here.
 */
package com.iqiyi.qyplayercardview.outsite.contract;

import androidx.annotation.StringRes;
import android.view.View;

import com.iqiyi.qyplayercardview.commonview.LoadingView;
import com.iqiyi.qyplayercardview.negativefeedback.CupidFeedBackClickData;
import com.iqiyi.qyplayercardview.portraitv3.presenter.IPanelPresenter;

import java.util.List;

import org.velreren.basecard.common.viewmodel.IViewModelHolder;
import org.velreren.basecard.v3.ad.ICardAdsClient;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;

public interface IOutSiteContract {
    interface IOutSitePresenter {
        void buildCard(Card card);
        void handleEmptyAdCard(List<AbsRowModel> cellModels);
        void release();
        void loadMoreData();
        void requestFirstPart();
        void hideGudieDelay();
        void setFloatPresenter(IPanelPresenter panelPresenter);
        /**
         * Paired with getRequestUrl, so the address for later page requests can be set once and
         * read back.
         */
        void setRequestUrl(String requestUrl);
        String getRequestUrl();
    }

    interface IOutSiteView {
        void initFeeds();
        void showLoadState(LoadingView.LOAD_STATE state);
        void stopRefreshView();
        void stopRefreshView(@StringRes int temp);
        void notifyDataChanged();
        void clearFeed(boolean needShowAfter);
        void notifyCardRefresh(Block block);
        void onVideoChange(Block model);
        void updateTitle(String title);
        void updateBottomPaoPaoGuid(boolean show);
        void sendBlockItemShowPingback(List<Block> blocks);
        void sendPingbackFromThirdParty();
        void addNextComments(List<? extends IViewModelHolder> viewModelHolders);
        void updatePlayCards(List<? extends IViewModelHolder> viewModelHolders);
        void updatePlayCards(List<? extends IViewModelHolder> viewModelHolders, int offset);
        ICardAdsClient getAdsClient();
        void showFeedbackView(View view, CupidFeedBackClickData feedBackClickData, String blockEventId);
    }
}
