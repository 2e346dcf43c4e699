/*
 * Declares a playlist panel with the same view shape as IPanelType1Contracts, minus the adapter
 * and data-manager methods. Its presenter opens the panel, enters an RN page for a chosen block
 * and sends show and scroll pingbacks.
 */
package com.iqiyi.qyplayercardview.portraitv3.contracts;

import com.iqiyi.qyplayercardview.portraitv3.presenter.IPanelLogicPresenter;

import java.util.List;

import org.velreren.basecard.v3.data.component.Block;

public interface IPlaylistPanelContracts {

	public interface IView {
		boolean isReleased();

		boolean isShowing();

		void setPanelTitle(String titleText);

		// 展示页面
		void show();

		void show(List<Block> data);

		// 隐藏页面
		void hide();

		void setPresenter(IPresenter presenter);

		void release();

		boolean onExternalEvent(int event, Object data);
	}

	public interface IPresenter extends IPanelLogicPresenter {

		void showPanel();

		void enterRNPage(Block focusBlock);

		void sendCardShowPingback();

		void sendScrollPingback(boolean isSlideScroll);
	}

}
