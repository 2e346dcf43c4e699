/*
 * Presenter for the radio station side list. It creates its view in the constructor and links the
 * two together, refreshes the view on panel updates, and turns an item click into playback through
 * the player model. The clicked item is recorded in the shared RadioStationDataController before
 * playback starts.
 */
package com.iqiyi.videoview.radiostation.rightlist;

import android.app.Activity;
import android.view.ViewGroup;

import com.iqiyi.videoview.panelservice.AbsRightPanelCommonPresenter;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.iqiyi.videoview.radiostation.DataHelperUtils;
import com.iqiyi.videoview.radiostation.RadioStationDataController;

import org.teldetix.video.mode.PlayData;
import org.velreren.basecore.card.model.item._B;

public class RadioStationRightListPresenter extends AbsRightPanelCommonPresenter
        implements IRadioStationRightListContract.IPresenter {

    private IVideoPlayerModel mVideoViewModel;

    public RadioStationRightListPresenter(Activity activity, IVideoPlayerModel videoPlayerModel, ViewGroup container) {
        super(activity);
        // The view holds only its container here and inflates nothing until initView runs.
        mView = new RadioStationRightListView(activity, container);
        mView.setPresenter(this);
        mVideoViewModel = videoPlayerModel;
    }

    public void hidePanelWithAnim() {
        if (mPanelManager != null) {
            // Passing true asks the panel manager to hide with animation, and this does nothing
            // while no manager is attached.
            mPanelManager.hidePanel(true);
        }
    }

    @Override
    public void updatePanel() {
        super.updatePanel();
        // super.updatePanel runs before the list reload, and updateView itself returns early while
        // the view has no adapter.
        if (mView != null) {
            mView.updateView();
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();

        if (mView != null) {
            mView.onActivityResume();
        }
    }

    @Override
    public void onItemClickEvent(_B model) {
        // Without a player model the click is dropped entirely, and the current item in the
        // controller stays unchanged.
        if (mVideoViewModel == null) {
            return;
        }

        PlayData playData = DataHelperUtils.extractPlayData(model);
        // Records the clicked item as current before doPlay, the state the controller holds while
        // playback of that item begins.
        RadioStationDataController.getInstance().setCurrentBItem(model);
        mVideoViewModel.doPlay(playData);
    }
}
