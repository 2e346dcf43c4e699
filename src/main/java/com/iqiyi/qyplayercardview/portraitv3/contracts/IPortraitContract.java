/*
 * Declares a portrait playback page split into three roles. The view renders card view models,
 * feeds, toolbar buttons, ads and comments. The data presenter loads, retries, paginates and
 * releases. The action presenter handles block plays, ad clicks and pingbacks, panels and button
 * clicks. The view is given both presenters through two setPresenter overloads, and many action
 * methods share names and parameters with view methods.
 */
package com.iqiyi.qyplayercardview.portraitv3.contracts;

import androidx.annotation.StringRes;
import android.view.View;

import com.iqiyi.qyplayercardview.commonview.LoadingView;
import com.iqiyi.qyplayercardview.negativefeedback.CupidFeedBackClickData;
import com.iqiyi.qyplayercardview.portraitv3.model.feed.VoicePlayManagerV3;
import com.iqiyi.qyplayercardview.util.CardV3InternalName;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidTransmitData;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerPriveMexParams;

import java.util.List;

import org.velreren.basecard.common.viewmodel.IViewModelHolder;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.event.EventData;

public interface IPortraitContract {

	/**
	 * Any implementation must also provide the methods of
	 * VoicePlayManagerV3.IBaseLinePlayerInvoker.
	 */
	interface IView extends VoicePlayManagerV3.IBaseLinePlayerInvoker{
		void updatePlayerCard(List<? extends IViewModelHolder> cardViewModelList);

		void updateDownloadIconView();

		void clearFeed(boolean isNext);

		void initFeeds(final boolean firstTime);

		void stopRefreshView();

		void stopRefreshView(@StringRes int stringRes);

		void setProgressViewState(LoadingView.LOAD_STATE stateCode);

		boolean broadcastEvent(int eventID, Object saveOld);

		void showH5Half(boolean forcehalf, Object data);

		void updateCollectBtn();

		void clickCollectBtn();

		void clickDownloadBtn();

		void clickShareBtn();

		void clickCommentBtn();

		void clickMoreBtn();

		void updatePartialRefreshViewData(List<CardV3InternalName> cardV3InternalNameList, List<? extends IViewModelHolder> cardViewModelList);

		void updatePartViewData(String dispatachType, int blockPartPosition, List<? extends IViewModelHolder> viewModelList);

		void finishCurrentPage();

		void reSetCupPageId();

		void sendBlockItemShowPingback(List<Block> blockList);

        /**
         * One view holds both presenter roles; the compiler picks the overload by the argument's
         * static type.
         */
        void setPresenter(IActionPresenter presenter);

        void setPresenter(IPresenter presenter);

		void updateFullEpisodeData(Page page);

        /**
         * Returns boolean here, while IActionPresenter.play with the same parameter returns void.
         */
        boolean play(Block focusBlock);

		void initPaoPaoTabView();

		void updatePaoPaoTabViewOnVideoChange();


		void showCommonWebviewAD(CupidTransmitData transmitData);

		void showFeedbackView(View view, CupidFeedBackClickData feedBackClickData, String adsPingbackStr);

		void notifyUpdateNextComments(List<? extends IViewModelHolder> viewModelList);

		void updateTopCommentView();

		void updateCacheFlag(int currentCacheFlag, int isCollecting);
	}

	interface IPresenter {

		void updateRewardCard();

		void showPlayBonusToast();

		/**
		 * Takes a Card here, while the view method of the same name takes view model holders.
		 */
		void notifyUpdateNextComments(Card card);

		void release();

		void reTryLoad();

		void loadMoreData();
	}

	/**
	 * Its showH5Half, showFeedbackView, button click, finishCurrentPage and reSetCupPageId methods
	 * take the same parameters as the like-named IView methods.
	 */
	interface IActionPresenter {
		void play(Block focusBlock);

		void handlePortraitAdClick(PlayerPriveMexParams data, String url);

		void sendPingbackADStart(EventData eventData);

		void sendPingbackADLoad(EventData eventData);

		void sendPingbackADCreativeLoading(EventData eventData);

		/**
		 * Overloads the ad click handler above: that one takes PlayerPriveMexParams with a URL,
		 * this one takes raw event data.
		 */
		void handlePortraitAdClick(EventData eventData);

		void showPanel(String type, EventData eventData);

		void setNeedRefreshAll(boolean needRefreshAll);

		void showVVGraph(View currentView, EventData eventData);

		void showH5Half(boolean forcehalf, Object url);

		void showFeedbackView(View v, CupidFeedBackClickData adFeedBackInfo, String adTunnelData);

		void setCurrentCardName(CardV3InternalName currentCardName);

		void updateCollectBtn();

		void updateDownloadIconStatus();

		void clickCollectBtn();

		void clickDownloadBtn();

		void clickShareBtn();

		void clickCommentBtn();

		void clickMoreBtn();

		void finishCurrentPage();

		void reSetCupPageId();

		String getRequestUrl();
	}
}
