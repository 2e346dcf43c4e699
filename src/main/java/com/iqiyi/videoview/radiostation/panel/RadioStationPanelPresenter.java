/*
 * Drives the radio station control panel. It inflates the panel view into the given container,
 * owns a handler for auto-hide and the sleep timer, and places a right side panel manager in the
 * container's parent. View events arrive here and are routed to the handler, the video model or
 * the parent presenter. Next or previous playback reads the shared episode list from the data
 * controller, marks the chosen item current, plays it and asks the parent to refresh its list.
 * Among the lifecycle callbacks, only destroy does anything.
 */
package com.iqiyi.videoview.radiostation.panel;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.videoview.R;
import com.iqiyi.videoview.bottomtip.bean.IPanelPieceBean;
import com.iqiyi.videoview.module.audiomode.PlayerSleepTimer;
import com.iqiyi.videoview.panelservice.RightPanelManager;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.iqiyi.videoview.playerpresenter.IControlParentPresenter;
import com.iqiyi.videoview.radiostation.DataHelperUtils;
import com.iqiyi.videoview.radiostation.RadioStationDataController;
import com.iqiyi.videoview.radiostation.video.IRadioStationContract;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;
import org.velreren.basecore.card.model.item._B;

public class RadioStationPanelPresenter implements IRadioStationPanelContract.IPresenter{

    private IRadioStationContract.Presenter     mParent;
    private IVideoPlayerModel                   mVideoViewModel;
    private RightPanelManager               mRightPresenter;

    private Activity                            mActivity;
    private ViewGroup                           mPanelContainer;

    private PanelControllerHandler              mPanelHandler;
    private IRadioStationPanelContract.IView    mPanelView;

    public RadioStationPanelPresenter(Activity activity, IRadioStationContract.Presenter parent, IVideoPlayerModel videoModel, ViewGroup container) {
        mActivity = activity;
        mParent = parent;
        mVideoViewModel = videoModel;
        mPanelContainer = container;

        // The view is built before the handler, and the parent must also implement
        // IControlParentPresenter, or the cast below throws.
        initRadioStationPanelView(mPanelContainer);
        mPanelHandler = new PanelControllerHandler(this);

        mRightPresenter =  new RightPanelManager(mActivity,  mVideoViewModel, (IControlParentPresenter) mParent);

        mRightPresenter.initContainView((ViewGroup) mPanelContainer.getParent());
    }

    /**
     * Inflates only once. The layout fills the container in both directions.
     */
    private void initRadioStationPanelView(ViewGroup container) {
        if (mPanelView != null) {
            return;
        }

        // Inflated without a root, so the full-size layout params are applied when the view is
        // added to the container.
        View radioStationLayout = mActivity.getLayoutInflater().inflate(R.layout.radio_station_control_layout, null);
        container.addView(radioStationLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        mPanelView = new RadioStationPanelView(mActivity, (ViewGroup) radioStationLayout);
        mPanelView.setPresenter(this);
    }
    @Override
    public void onActivityCreate() {

    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onActivityStop() {

    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityDestroy() {
        if (mPanelHandler != null) {
            // Drops pending hide and countdown messages so no tick reaches the presenter after
            // destroy.
            mPanelHandler.removeCallbacksAndMessages(null);
        }
    }

    public IRadioStationPanelContract.IView getPanelView() {
        return mPanelView;
    }

    @Override
    public void showRightPanel(int panelType) {
        if (mRightPresenter != null) {
            mRightPresenter.showPanel(panelType, true);
        }
        if (mPanelHandler != null) {
            mPanelHandler.onRightPanelShow();//右侧面板显示后 隐藏跟随操作
        }
    }

    @Override
    public void showOrHideControlPanel() {

        // In half screen the panel is only ever shown. In full screen, an open right panel is
        // closed instead of toggling; otherwise the panel toggles, and auto-hide is scheduled if
        // it is now shown or cancelled if it is now hidden.
        if (mPanelView.isHalfScreen()) {
            mPanelView.onControllerViewShow(true);
            return;
        }
        if(mRightPresenter.isRightPanelShow()) {
            mRightPresenter.hidePanel(true);
            return;
        }
        mPanelView.onControllerViewShow(mPanelView.isShowControlPanel() ? false : true);

        if (mPanelHandler != null) {
            mPanelHandler.onShowOrHidePanelController(mPanelView.isShowControlPanel());
        }
    }

    @Override
    public void changeCodeRates() {
        if (mPanelView == null) {
            return;
        }
        BitRateInfo bitRateInfo = getCurrentCodeRates();
        PlayerRate playerRate = bitRateInfo.getCurrentBitRate();
        mPanelView.onCodeRateChanged(playerRate);
    }

    /**
     * While a rate change is in progress the target rate is shown; once it finishes, the current
     * rate from the video model replaces it.
     */
    public void changeCodeView(IPanelPieceBean.IBottomTipsChangeRate pieceBean){
        if (mPanelView instanceof RadioStationPanelView) {
            if (pieceBean.isRateChanging())
                ((RadioStationPanelView) mPanelView).showCodeView(pieceBean.getTargetRate());
            else
                ((RadioStationPanelView) mPanelView).hideCodeView(getCurrentCodeRates().getCurrentBitRate());
        }
    }

    @Override
    public BitRateInfo getCurrentCodeRates() {
        if(mVideoViewModel == null) {
            return null;
        }
        return mVideoViewModel.getCurrentCodeRates();
    }

    @Override
    public void onResizeVideoView(boolean isFullScreen) {//半屏切换至全屏，自动隐藏；全屏切换至半屏，禁止自动隐藏
        // Resizes are ignored while the parent is loading.
        if(mParent.isLoading()) {
            return;
        }
        // When isFullScreen is true the pending auto-hide is cancelled; when it is false, one is
        // scheduled after 3 s.
        if (isFullScreen) {
            mPanelHandler.onResizeVideoViewToHalf();
        } else {
            mPanelHandler.onResizeVideoViewToFull();
        }

        if(mPanelView != null) {
            mPanelView.onVideoViewResize(isFullScreen);
        }

        if(mParent != null) {
            mParent.resizeVideoView(isFullScreen);
        }
    }

    @Override
    public void hideRightPanel(int panelType) {
        // panelType is unused: closing any right panel restarts the 3 s auto-hide.
        if (mPanelHandler != null) {
            mPanelHandler.onRightPanelHiden();
        }
    }

    @Override
    public void showOrHideBufferTip(boolean toShow) {
    }

    @Override
    public void destroyVideoPlayer() {

    }

    @Override
    public void onVolumeSeekEnd() {
        if(mPanelHandler != null) {
            mPanelHandler.onVolumeSeekEnd();
        }
    }

    @Override
    public void onTimerSelectedEvent(PlayerSleepTimer.TimerType type) {
        if(mPanelHandler == null) {
            return;
        }

        mPanelHandler.resetTimerEvent(type);

        // With NO, the handler stops the countdown without a final tick, so the display is reset
        // to 0 here. Other types show their first value after one second.
        if(type == PlayerSleepTimer.TimerType.NO) {
            mPanelView.onTimerCountEvent(0);
        }
    }

    @Override
    public void onTimerCount(long duration) {
        if(mPanelView == null || mParent == null) {
            return;
        }
        // Each tick goes both to the panel view and to the parent presenter.
        mPanelView.onTimerCountEvent(duration);
        mParent.onTimerCountEvent(duration);
    }

    @Override
    public void hideBottomTips() {
    }

    @Override
    public void playNextVideo() {
        // At the end of the list getNextB returns the last item, so that item is played again.
        _B b = RadioStationDataController.getInstance().getNextB();
        if (b == null || mVideoViewModel == null || mParent == null ) {
            return;
        }
        PlayData playData = DataHelperUtils.extractPlayData(b);
        // The item is marked current before playing so that the next getNextB or getPrevB call and
        // the list refresh both use it.
        RadioStationDataController.getInstance().setCurrentBItem(b);
        mVideoViewModel.doPlay(playData);
        mParent.updateListView();
    }

    @Override
    public void playPreVideo() {
        // At the start of the list getPrevB returns the first item, and with no match it returns
        // the last.
        _B b = RadioStationDataController.getInstance().getPrevB();
        if (b == null || mVideoViewModel == null || mParent == null ) {
            return;
        }
        PlayData playData = DataHelperUtils.extractPlayData(b);
        RadioStationDataController.getInstance().setCurrentBItem(b);
        mVideoViewModel.doPlay(playData);
        mParent.updateListView();
    }
}
