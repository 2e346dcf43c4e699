/*
 * Declares a web view panel whose presenter opens it from ad transmit data or card event data, and
 * whose view receives its presenter, shows, hides, reports showing and releases.
 */
package com.iqiyi.qyplayercardview.portraitv3.contracts;

import com.iqiyi.qyplayercardview.portraitv3.presenter.IPanelLogicPresenter;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidTransmitData;

import org.velreren.basecard.v3.event.EventData;

public interface IWebViewContracts {

	public interface IView {
		void setPresenter(IPresenter presenter);

		void show();

		void hide();

		void release();

		boolean isShowing();
	}

	public interface IPresenter extends IPanelLogicPresenter {

		void showPanel(CupidTransmitData transmitData);

		void showPanel(EventData eventData);
	}
}
