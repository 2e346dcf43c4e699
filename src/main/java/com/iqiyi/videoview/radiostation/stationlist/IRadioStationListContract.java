/*
 * Declares the view and presenter roles for the station card list. The view is handed cards to
 * show and a presenter. The presenter takes list updates, card clicks and release, plus the
 * lifecycle callbacks it inherits from PlayerControl.
 */
package com.iqiyi.videoview.radiostation.stationlist;

import player.core.PlayerControl;

import java.util.List;

import org.velreren.basecore.card.model.item._B;

public interface IRadioStationListContract {

    public interface IView {

        void updateList(List<_B> episodes);

        void setPresenter(IRadioStationListContract.IPresenter presenter);

    }

    public interface IPresenter extends PlayerControl{

        void showOrHideBufferTip(boolean show);

        void onListDataUpdate(List<_B> episodes);

        void onItemClickEvent(_B bizDataModel);

        void release();

    }
}
