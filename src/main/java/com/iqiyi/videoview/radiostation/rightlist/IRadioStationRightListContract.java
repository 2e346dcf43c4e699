/*
 * Declares the presenter contract for the radio station side list, adding a callback that takes
 * the clicked item model.
 */
package com.iqiyi.videoview.radiostation.rightlist;

import com.iqiyi.videoview.panelservice.IRightPanelCommonPresenter;

import org.velreren.basecore.card.model.item._B;

public interface IRadioStationRightListContract {
    interface IPresenter extends IRightPanelCommonPresenter {
        void onItemClickEvent(_B model);
    }
}
