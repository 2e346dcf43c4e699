/*
 * Declares the view and presenter sides of a card-based detail panel. The view renders either a
 * block list or a card data manager and receives its presenter. The presenter opens the panel,
 * plays a chosen block and sends show, click and scroll pingbacks.
 */
package com.iqiyi.qyplayercardview.portraitv3.contracts;

import com.iqiyi.qyplayercardview.adapter.PortraitV3DetailPanelRecyclerAdapter;
import com.iqiyi.qyplayercardview.portraitv3.presenter.IPanelLogicPresenter;
import com.iqiyi.qyplayercardview.repositoryv3.AbstractCardDataMgr;

import java.util.List;

import org.velreren.basecard.v3.data.component.Block;

/**
 * 竖屏新架构合约接口
 */
public interface IPanelType1Contracts {

	public interface IView {
		boolean isReleased();

		boolean isShowing();

		void setPanelTitle(String titleText);

		// 展示页面
		void show();

		void show(List<Block> data);

		void show(AbstractCardDataMgr dataMgr);

		// 隐藏页面
		void hide();

		void setPresenter(IPresenter presenter);

		void updateAdapter(PortraitV3DetailPanelRecyclerAdapter adapter);

		void release();

		boolean onExternalEvent(int event, Object data);
	}

	public interface IPresenter extends IPanelLogicPresenter {

		void showPanel();

		/**
		 * Returns a boolean, unlike the void play in IPortraitContract.IActionPresenter.
		 */
		boolean play(Block focusBlock);

		void sendCardShowPingback();

		void sendClickPingback(Block focusBlock);

		void sendScrollPingback(boolean isSlideScroll);

		/**
		 * Same signature as IView.updateAdapter, so either side can receive the adapter.
		 */
		void updateAdapter(PortraitV3DetailPanelRecyclerAdapter adapter);
	}

}
