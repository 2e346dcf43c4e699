package com.iqiyi.qyplayercardview.portraitv3.contracts;

import com.iqiyi.qyplayercardview.portraitv3.presenter.IPanelLogicPresenter;
import com.iqiyi.qyplayercardview.request.model.bean.PlayerHeatResult;

/**
 * Heat panel contract. The model passes server data to IPresenter.onDataReady, and
 * IView.onDataReady shows it in the card.
 */
public interface IHeatContract {
	interface IView {
		void setPresenter(IPresenter presenter);

		void show();

		void hide(boolean animated);

		void showOrHideLoadingView(boolean show);

		/**
		 * change the state of selected tab.
		 * @param selectedTabIndex 1 -- left tab, 2 -- right tab, 0 -- no tab selected
		 */
		void changeTabState(int selectedTabIndex);

		/**
		 * change the potted line data
		 */
		void switchChartData();

		/**
		 * show view at tabIndex, and hide the other
		 * @param tabIndex 1 -- left tab, 2 -- right tab
		 * @param forced whether ignore the current view state and do the change
		 */
		void showOrHideTab(int tabIndex, boolean forced);

		/**
		 * show the heat card
		 * @param data the data request from server
		 */
		void onDataReady(PlayerHeatResult data);

		void release();
	}

	interface IPresenter extends IPanelLogicPresenter {
		/**
		 * Takes tvId before albumId, but requestHeatData takes albumId first. Swap the arguments
		 * when forwarding from one to the other.
		 */
		void showPanel(String tvId, String albumId);

		void  openHeatDescriptionPage();

		/**
		 * index picks which data set the chart shows.
		 */
		void switchChartDataType(int index);

		void onDataReady(PlayerHeatResult data);

		void jumpToRankPage();

		void hidePanel(boolean animated);

		void  requestHeatData(String albumId, String tvId);
	}
}
