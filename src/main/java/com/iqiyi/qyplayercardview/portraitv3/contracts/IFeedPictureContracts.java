/*
 * Declares a feed picture panel as a view/presenter pair: the view receives its presenter, shows a
 * PictureParam and hides, while the presenter opens the panel from event data or an item model.
 */
package com.iqiyi.qyplayercardview.portraitv3.contracts;

import com.iqiyi.qyplayercardview.portraitv3.model.feed.PictureParam;
import com.iqiyi.qyplayercardview.portraitv3.presenter.IPanelLogicPresenter;

import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecore.card.model.item._B;

public interface IFeedPictureContracts {
	interface IView {
		void setPresenter(IPresenter presenter);

		void show(PictureParam param);

		void hide();

		boolean isShowing();

		void release();
	}

	interface IPresenter extends IPanelLogicPresenter {

		void showPanel(EventData eventData);

		void showPanel(_B itemModel);

		/**
		 * 点击图片或者全屏按钮调用点击图片全屏放大展示
		 * @param params 图片请求参数数据
		 */
		void browsePictureFullScreen(PictureParam params);
	}
}
