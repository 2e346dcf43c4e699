/*
 * Declares a movie rating panel. The presenter shows it for a rating response, submits and shares
 * the user's rating, and accepts newer responses from outside. The view renders that response, a
 * loading state or sharing content.
 */
package com.iqiyi.qyplayercardview.portraitv3.contracts;

import com.iqiyi.qyplayercardview.portraitv3.presenter.IPanelLogicPresenter;
import com.iqiyi.qyplayercardview.request.MovieRatingInfoRequest;

public interface IRateMovieContracts {

	/**
	 * Share targets as consecutive int codes 0, 1 and 2.
	 */
	int SHARE_TO_PAOPAO = 0;
	int SHARE_TO_WECHAT_FRIEND = 1;
	int SHARE_TO_WECHAT_MOMENT = 2;

	interface IView {
		void show();

		void renderContent(MovieRatingInfoRequest.ResponseBean responseBean);

		void release();

		void showLoading();

		void showSharingContent();

		void hide();
	}

	interface IPresenter extends IPanelLogicPresenter {
		void showPanel(MovieRatingInfoRequest.ResponseBean responseBean);

		@Override
		void hidePanel();

		void submitMyRating(String star, int length);

		void shareMyRating(String channelTag, int shareUrlId, String shareImageUrl, String originalTitle, String mediaContent);

		void notifyOutsideNewBean(MovieRatingInfoRequest.ResponseBean responseBean);
	}

}
