/*
 * Builds the station list screen and turns its card clicks into playback. The constructor inflates
 * the list layout into the anchor, creates a RadioStationListView over it and links the two, so
 * the view exists as soon as the presenter does. Data flows in through onListDataUpdate to the
 * view. Clicks flow back through onItemClickEvent, which records the chosen card in
 * RadioStationDataController and asks the video model to play it.
 */
package com.iqiyi.videoview.radiostation.stationlist;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.videoview.R;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.iqiyi.videoview.playerpresenter.IControlParentPresenter;
import com.iqiyi.videoview.radiostation.DataHelperUtils;
import com.iqiyi.videoview.radiostation.RadioStationDataController;

import java.util.List;

import org.teldetix.video.mode.PlayData;
import org.velreren.basecore.card.model.item._B;

public class RadioStationListPresenter implements IRadioStationListContract.IPresenter {


    private IRadioStationListContract.IView mView;
    private ViewGroup mAnchorView;
    private IVideoPlayerModel mVideoModel;


    public RadioStationListPresenter(Activity activity,
                                     final IControlParentPresenter parentPresenter,
                                     final IVideoPlayerModel videoModel,
                                     ViewGroup anchorView) {
        mAnchorView = anchorView;
        mVideoModel = videoModel;
        View contentView;
        contentView = activity.getLayoutInflater().inflate(
                R.layout.radio_station_list_layout, null);
        // The layout is inflated without a parent and then added so it fills the anchor, so the
        // anchor must be non-null.
        mAnchorView.addView(contentView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The view is created only after the content is attached. setPresenter completes the
        // two-way link that click callbacks use.
        mView = new RadioStationListView(activity, (ViewGroup) contentView);
        mView.setPresenter(this);
    }

    @Override
    public void onActivityCreate() {

    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityDestroy() {
        release();
    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityStop() {

    }

    @Override
    public void showOrHideBufferTip(boolean show) {

    }

    @Override
    public void onListDataUpdate(List<_B> episodes) {
        if (mView == null) {
            return;
        }
        mView.updateList(episodes);
    }

    @Override
    public void onItemClickEvent(_B bizDataModel) {
        if (mVideoModel == null) {
            return;
        }
        PlayData playData = DataHelperUtils.extractPlayData(bizDataModel);
        //点击事件，记录一下当前播放的bItem
        RadioStationDataController.getInstance().setCurrentBItem(bizDataModel);
        mVideoModel.doPlay(playData);
    }

    @Override
    public void release() {

    }
}
