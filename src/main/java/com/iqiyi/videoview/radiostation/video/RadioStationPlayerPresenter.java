/*
 * Player presenter for the radio station screen, built on the general video player presenter. It
 * registers itself with the shared RadioStationDataController when constructed, then builds a list
 * presenter and a panel presenter in onActivityCreate. After that it routes album data,
 * sleep-timer events, resize requests and bottom tips to those two helpers or to the station view.
 * setVideoStationView has to run before onActivityCreate, because the list presenter is built from
 * that view's list anchor. Four base setup hooks are overridden with empty bodies, so their base
 * versions do not run here.
 */
package com.iqiyi.videoview.radiostation.video;

import android.app.Activity;
import android.widget.Toast;

import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.videoview.bottomtip.bean.IPanelPieceBean;
import com.iqiyi.videoview.module.audiomode.PlayerSleepTimer;
import com.iqiyi.videoview.player.VideoPlayerPresenter;
import com.iqiyi.videoview.radiostation.RadioStationDataController;
import com.iqiyi.videoview.radiostation.panel.RadioStationPanelPresenter;
import com.iqiyi.videoview.radiostation.stationlist.RadioStationListPresenter;

import java.util.List;

import org.teldetix.video.mode.PlayData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.widget.ToastUtils;

/**
 * Radio Station Presenter
 */
public class RadioStationPlayerPresenter extends VideoPlayerPresenter implements IRadioStationContract.Presenter {

    /**
     * Last timer choice accepted by onTimerSelectedEvent, starting at NO; this is what
     * getCurrentTimerType reports.
     */
    private PlayerSleepTimer.TimerType mCurrentType = PlayerSleepTimer.TimerType.NO;
    private RadioStationPanelPresenter mRadioStationPanelPresenter;
    private RadioStationListPresenter mRadioStationListPresenter;
    private IRadioStationContract.IView mRadioStationVideoView;
    private boolean isLoading = false;

    public RadioStationPlayerPresenter(Activity activity, boolean isLandscape) {
        super(activity, isLandscape);

        RadioStationDataController.getInstance().setParentPresenter(this);
    }

    /**
     * Creates the list presenter at most once; later calls return early. It reads the anchor from
     * mRadioStationVideoView, so that view must already be set.
     */
    private void initRadioStationListPresenter() {
        if (mRadioStationListPresenter != null) {
            return;
        }

        mRadioStationListPresenter = new RadioStationListPresenter(mActivity, this, mVideoPlayerModel, mRadioStationVideoView.getListAnchoView());
    }

    private void initRadioStationPanelPresenter() {
        if (mRadioStationPanelPresenter != null) {
            return;
        }

        mRadioStationPanelPresenter = new RadioStationPanelPresenter(mActivity, this, mVideoPlayerModel, mView.getAnchorLandscapeControl());
    }

    /**
     * Finds the episode whose first meta rank equals clickIndex padded to three digits, then hands
     * it to the list presenter as a click. For example, 7 becomes "007", 42 becomes "042" and 123
     * stays "123"; indexes of 1000 or more are compared unpadded. If nothing matches, a short
     * toast is shown and the list presenter is not called.
     */
    public void clickListVideo(int clickIndex) {

        List<_B> currentItems = RadioStationDataController.getInstance().getEpisodes();

        _B model = null;
        for (int i = 0; i < currentItems.size(); i++) {
            String rank = currentItems.get(i).meta.get(0).extra.rank;
            String id = (clickIndex < 10 ? "00" : (clickIndex < 100 ? "0" : "")) + clickIndex;
            if (id.equals(rank)) {
                model = currentItems.get(i);
                break;
            }
        }

        if (model == null) {
            ToastUtils.makeText(mActivity, "未找到", Toast.LENGTH_SHORT).show();
            return;
        }
        mRadioStationListPresenter.onItemClickEvent(model);
    }

    @Override
    public void doPlay(PlayData playData, QYPlayerConfig qyPlayerConfig) {
        // Each doPlay re-runs the data controller's init with the current activity, after the base
        // class has handled playback.
        super.doPlay(playData, qyPlayerConfig);

        RadioStationDataController.getInstance().init(mActivity);
    }

    public RadioStationPanelPresenter getPanelPresenter() {
        return mRadioStationPanelPresenter;
    }

    @Override
    protected void initCommonPanel() {

    }

    @Override
    public void initVRController() {

    }

    @Override
    protected void initPiecePresenter() {
        //空实现
    }

    @Override
    protected void initSubtitlePresenter() {
        //空实现
    }

    @Override
    public PlayerSleepTimer.TimerType getCurrentTimerType() {
        return mCurrentType;
    }

    @Override
    public boolean isLoading() {
        return isLoading;
    }

    /**
     * Builds both helper presenters after the base activity setup; each init method skips the work
     * if its presenter already exists.
     */
    @Override
    public void onActivityCreate() {
        super.onActivityCreate();

        initRadioStationListPresenter();

        initRadioStationPanelPresenter();
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        if (mRadioStationPanelPresenter != null) {
            mRadioStationPanelPresenter.onActivityDestroy();
        }
    }

    /**
     * Data arriving before onActivityCreate has created the list presenter is dropped.
     */
    @Override
    public void onAlbumRequestBack(List currentItems) {
        if (mRadioStationListPresenter == null) {
            return;
        }

        mRadioStationListPresenter.onListDataUpdate(currentItems);
    }

    @Override
    public void onHidingRightPanel(int panelType) {
        super.onHidingRightPanel(panelType);

        if (mRadioStationPanelPresenter == null) {
            return;
        }

        mRadioStationPanelPresenter.hideRightPanel(panelType);
    }

    /**
     * Relies on the panel presenter and station view already existing. After the base start
     * handling, it refreshes the code rates and the view's current-video display.
     */
    @Override
    public void onStartMovie() {
        super.onStartMovie();

        mRadioStationPanelPresenter.changeCodeRates();

        mRadioStationVideoView.updateCurrentVideo();

    }

    /**
     * Finishes the hosting activity once the countdown reaches zero or goes below it; positive
     * counts do nothing here.
     */
    @Override
    public void onTimerCountEvent(long countTime) {
        if (countTime <= 0) {
            mActivity.finish();
        }
    }

    /**
     * If the panel presenter does not exist yet, the selection is dropped and mCurrentType keeps
     * its old value.
     */
    @Override
    public void onTimerSelectedEvent(PlayerSleepTimer.TimerType timerType) {
        if (mRadioStationPanelPresenter == null) {
            return;
        }

        mCurrentType = timerType;
        mRadioStationPanelPresenter.onTimerSelectedEvent(timerType);
    }

    /**
     * The control panel is toggled only on a switch into half screen while not loading. The view
     * is resized in both cases through mView, which must implement the station view contract for
     * the cast to hold.
     */
    @Override
    public void resizeVideoView(boolean isHalfScreen) {
        if (isHalfScreen && !isLoading) {
            mRadioStationPanelPresenter.showOrHideControlPanel();
        }
        ((IRadioStationContract.IView) mView).onResizeVideoView(isHalfScreen);
    }

    @Override
    public void setVideoStationView(IRadioStationContract.IView iView) {
        mRadioStationVideoView = iView;
    }

    @Override
    public void switchControlViewVisibility() {
        if (mRadioStationPanelPresenter == null) {
            return;
        }
        mRadioStationPanelPresenter.showOrHideControlPanel();
    }

    @Override
    public void updateBottomTips(IPanelPieceBean.IBottomTipsBean tipsBean) {
        super.updateBottomTips(tipsBean);

        // The base class sees every tip first; only tips of type 3 that are also change-rate beans
        // reach the panel's code view.
        if (tipsBean.getType() != 3) {
            return;
        }

        if (tipsBean instanceof IPanelPieceBean.IBottomTipsChangeRate) {
            mRadioStationPanelPresenter.changeCodeView((IPanelPieceBean.IBottomTipsChangeRate) tipsBean);
        }
    }

    /**
     * Re-reads the episode list from the data controller and pushes it to the list presenter, if
     * one exists.
     */
    @Override
    public void updateListView() {
        if (mRadioStationListPresenter != null) {
            List<_B> cards = RadioStationDataController.getInstance().getEpisodes();
            mRadioStationListPresenter.onListDataUpdate(cards);
        }
    }
}
