/*
 * Handles clicks on the network-tip mask layer. Each click is first reported to the component
 * listener under layer code 101, then sent by id to back handling, the data-plan order page or
 * continued playback. Continuing playback checks the current network and clears the repository's
 * tip flag. It logs mobile-play events to a file on a background job and then either restarts the
 * player or rebuilds play data, with a one-second guard against repeated taps. On mobile networks
 * a delayed toast follows, and a click with parameters can also send a show-settings message to
 * the my-main module.
 */
package com.iqiyi.videoview.masklayer;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.cupid.util.WebviewTool;
import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.util.VideoTrafficUtil;
import com.iqiyi.videoview.data.INetworkTipRepository;
import com.iqiyi.videoview.player.IMaskLayerComponentListener;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.iqiyi.videoview.util.QyVideoViewNetDataToastUtil;
import com.iqiyi.videoview.util.RequestParamFactory;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.utils.ui.ScreenTool;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.player.QYAPPStatus;
import org.teldetix.video.statistics.QYPlayerSDKPingBackTool;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.pridavia.DLController;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.mymain.exbean.MyMainExBean;

public class MaskLayerNetworkClickEventListener extends MaskLayerBasicClickEventListener {

    /**
     * Wall-clock time in ms of the last continue-play that passed the one-second guard. It starts
     * at 0, so the first tap always passes.
     */
    private long lastClick;
    private INetworkTipRepository mNetworkTipRepository;

    public MaskLayerNetworkClickEventListener(Context context, IVideoPlayerModel videoPlayerModel,
            IMaskLayerComponentListener maskLayerComponentClickListener) {
        super(context, videoPlayerModel, maskLayerComponentClickListener);
        // The repository is looked up once here, and the model is dereferenced, so a null model
        // fails at construction.
        mNetworkTipRepository = videoPlayerModel.getNetWorkTipRepository();
    }

    @Override
    public void onClickEvent(int id) {
        if (mMaskLayerComponentClickListener != null) {
            mMaskLayerComponentClickListener.onComponentClickEvent(101, id);
        }

        // Ids 10 and 27 share the continue-play path; ids not listed below are only reported
        // above.
        switch (id) {
            case 1:
                handleBackEvent();
                break;
            case 9:
                processNetworkBuyFlux();
                break;
            case 10:
            case 27:
                processNetworkPlayVideo();
                break;
            case 8:
                processNetworkPlayerCloseOrMainEvent();
                break;
            case 26:
                switchToAudio();
                break;
        }
    }

    @Override
    public void onClickEventWithParam(int id, Bundle data) {
        // Only id 10 is handled, and any other id is dropped without reaching the component
        // listener. The click runs as a plain click first, so playback resumes before any settings
        // are sent.
        if (id == 10) {
            onClickEvent(id);
            if (data != null) {
                boolean switchBtnStatus = data.getBoolean("swtichBtnStatus", false);
                // With the bundle flag set, the show-settings message goes to the my-main module
                // and the app status is marked to show the hide-layer toast; a null bundle or a
                // false flag skips both.
                if (switchBtnStatus) {
                    saveNetLayerShowSettings();
                    QYAPPStatus.getInstance().setNeedShowHideNetLayerToast(true);
                }
            }
        }
    }

    private void processNetworkBuyFlux() {
        // The pingback is sent before the page opens, so it is recorded even if getting the URL or
        // opening the webview throws; such exceptions are printed and swallowed.
        QYPlayerSDKPingBackTool.onStatisticNetDataSizeClickBuyNetData(ScreenTool.isLandScape(mContext));
        try {
            final String orderUrl = VideoTrafficUtil.getInstance().getFlowOrderPageUrlForPlayer("player");
            WebviewTool.openWebviewContainer(mContext, orderUrl, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击播放-网络提示层
     */
    private void processNetworkPlayVideo() {
        // Only Wi-Fi or a mobile network goes on; with any other status the tap does nothing here.
        NetworkStatus networkStatus = NetWorkTypeUtils.getNetworkStatus(mContext);
        if (networkStatus == NetworkStatus.WIFI || NetWorkTypeUtils.isMobileNetwork(networkStatus)) {
            if (networkStatus != NetworkStatus.WIFI) {
                mobilePlayEventSaveToFile("PanelMsgLayerImplNetwork >>> The player is showing mobile network tips now ,and User has clicked continue to play !");
            }
            if (ScreenTool.isLandScape(mContext)) {
                QYPlayerSDKPingBackTool.onStatisticNetDataSizeClickPlay(true);
            } else {
                QYPlayerSDKPingBackTool.onStatisticNetDataSizeClickPlay(false);
            }
            // The tip flag is cleared on each qualifying tap, even one that the one-second guard
            // in continueToPlay later drops.
            mNetworkTipRepository.setNeedShowNetLayerTip(false);
            if (NetWorkTypeUtils.isMobileNetwork(networkStatus)) {
                QYAPPStatus.getInstance().setShowMobileTrafficTip(true);
            }
            // is3G is true for any mobile network, not just 3G, and false on Wi-Fi.
            boolean is3G = NetWorkTypeUtils.isMobileNetwork(networkStatus);
            continueToPlay(is3G);
            // The toast is still scheduled when continueToPlay returned early because of the
            // guard.
            showToastAfterPlay(networkStatus);
        }
    }

    private void showToastAfterPlay(NetworkStatus networkStatus) {
        // Without an activity no toast is posted. On mobile the toast runs on the activity's main
        // looper after 2000 ms, and the model is checked again at the moment the runnable runs.
        if (mActivity != null) {
            Handler handler = new Handler(mActivity.getMainLooper());
            if (NetWorkTypeUtils.isMobileNetwork(networkStatus)) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mVideoPlayerModel != null) {
                            QyVideoViewNetDataToastUtil.getInstance().showNetDataToastWhenPlayVideo(mActivity,
                                                                                                    mVideoPlayerModel,
                                                                                                    2, true);
                        }
                    }
                }, 2000);
            }
        }
    }

    private void processNetworkPlayerCloseOrMainEvent() {
    }

    private void switchToAudio() {
    }

    private void continueToPlay(boolean is3G) {
        // Debounce: a tap within 1000 ms of the last accepted one is ignored. For example, taps at
        // t=5000 and t=5600 give 600 < 1000, so the second returns here, and lastClick changes
        // only for accepted taps.
        if (System.currentTimeMillis() - lastClick < 1000) {
            return;
        }
        lastClick = System.currentTimeMillis();
        BaseState curState = (BaseState) mVideoPlayerModel.getCurrentState();
        // On Wi-Fi the repository is told to ignore mobile status.
        if (!is3G) {
            mNetworkTipRepository.setNeedIgnoreMobileStatus(true);
        }
        DebugLog.v("qiyippsplay", "3G/wifi", "点击重试  is3G = ", is3G);
        // The file entry is written when playing on mobile at or after preparation, or at or after
        // stopped on any network.
        if ((is3G && curState.isOnOrAfterPrepared()) || (curState.isOnOrAfterStopped())) {
            mobilePlayEventSaveToFile("PanelMsgLayerImplNetwork >>> The player is now playing in not wifi state !");
        }
        // A player that is prepared or stopped is restarted with a user request parameter; an
        // earlier state needs a fresh play request built by continuePlay.
        if (curState.isOnOrAfterPrepared() || curState.isOnOrAfterStopped()) {
            mVideoPlayerModel.start(RequestParamFactory.userRequestParam());
        } else {
            continuePlay();
        }
    }

    private void continuePlay() {
        // Play data is rebuilt only when either DLController check passes; otherwise, or with no
        // current player info, nothing is started.
        if (DLController.getInstance().checkIsPridaVia() || DLController.getInstance().checkIsSimplifiedPridaVia()) {
            PlayerInfo mCurrentInfo = mVideoPlayerModel.getCurrentPlayerInfo();
            if (mCurrentInfo == null) {
                return;
            }
            PlayData.Builder builder = new PlayData.Builder();

            PlayerExtraInfo playerExtraInfo = mCurrentInfo.getExtraInfo();

            PlayerStatistics playerStatistics = mCurrentInfo.getStatistics();
            PlayerStatistics.Builder statisticsBuilder;
            // Statistics go through a builder seeded with copyFrom from the existing ones when
            // present, else through an empty builder.
            if (playerStatistics != null) {
                statisticsBuilder = new PlayerStatistics.Builder().copyFrom(playerStatistics);
            } else {
                statisticsBuilder = new PlayerStatistics.Builder();
            }
            PlayerStatistics statistics = statisticsBuilder.build();
            // Missing extra info falls back to an empty address, address type 0 and play source 0.
            // Segment videos get the extend parameter cut_video=1, and others get an empty string.
            builder.albumId(PlayerInfoUtils.getAlbumId(mCurrentInfo))
                    .tvId(PlayerInfoUtils.getTvId(mCurrentInfo))
                    .ctype(mCurrentInfo.getAlbumInfo().getCtype())
                    .playAddr(playerExtraInfo == null ? "" : playerExtraInfo.getPlayAddress())
                    .playAddressType(playerExtraInfo == null ? 0 : playerExtraInfo.getPlayAddressType())
                    .playerStatistics(statistics)
                    .playSource(playerExtraInfo != null ? playerExtraInfo.getCupidSource() : 0)
                    .extendParam(PlayerInfoUtils.isSegmentVideo(mCurrentInfo) ? "cut_video=1" : "");
            QYPlayerControlConfig controlConfig = new QYPlayerControlConfig.Builder().build();
            new QYPlayerConfig.Builder().controlConfig(controlConfig);
            mVideoPlayerModel.doPlay(builder.build());
        }
    }

    private void mobilePlayEventSaveToFile(final String mobilePlayEvent) {
        // Writing is handed to JobManagerUtils under the tag mobilePlayEventSaveToFile, and any
        // exception inside is printed and swallowed.
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd:hh:mm:ss");
                    String curTime = dateFormat.format(new Date());
                    StringBuilder contentBuilder = new StringBuilder();
                    // Each entry is one line, "<time>--<event>". An empty event still calls the
                    // file writer, with an empty string.
                    if (!TextUtils.isEmpty(mobilePlayEvent)) {
                        contentBuilder.append(curTime + "--" + mobilePlayEvent + "\n");
                    }
                    FileUtils.mobilePlayEventToFile(mContext, contentBuilder.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "mobilePlayEventSaveToFile");
    }

    public void saveNetLayerShowSettings() {
        ICommunication mMymainComunication = ModuleManager.getInstance().getMyMainModule();
        // Message code 115 to the my-main module carries switch_state=true and the current time in
        // ms under timestamp.
        MyMainExBean exbeanClose = new MyMainExBean(115);
        Bundle bundle = new Bundle();
        bundle.putBoolean("switch_state", true);
        bundle.putLong("timestamp", System.currentTimeMillis());
        exbeanClose.mBundle = bundle;

        mMymainComunication.sendDataToModule(exbeanClose);
    }

    @Override
    protected void handleBackEvent() {
        super.handleBackEvent();
    }
}
