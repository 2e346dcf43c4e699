/*
 * Mask layer for the mobile-network tip. Interaction codes arrive through onInteractChanged, which
 * reports them to the listener and dispatches them to close, open the traffic web page, or
 * continue playing. Continue-play checks the current network, writes a timestamped log line on a
 * background job, records an ad click and changes playback options. It then restarts or rebuilds
 * playback through a retry path limited to one run per second, and on mobile it posts a bitrate
 * toast 2000 ms later. onInteractEvent type 10 runs the same continue path and can also notify the
 * my-main module.
 */
package app.mask;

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
import com.iqiyi.videoview.player.IMaskLayerComponentListener;
import com.iqiyi.videoview.util.CellularTipHelper;
import com.iqiyi.videoview.util.RequestParamFactory;

import java.text.SimpleDateFormat;
import java.util.Date;

import playerdata2.PlaybackOptions;
import statistics.AdStatistics;
import fileio.IoUtils;
import app.player.bridge.PlayerTrafficHelper;
import network2.NetworkType;
import network2.NetworkTypeUtils;
import player.core.PlayerModel;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.player.QYAPPStatus;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.pridavia.PridaViaManager;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.mymain.exbean.MyMainExBean;

public class MobileNetworkTipLayer extends BaseMaskLayerComponent {
    /**
     * Fetched from the player model's interact controller at construction. Continue-play sets its
     * seekable flag to false, and retries off mobile set its looping flag to true.
     */
    private PlaybackOptions playbackOptions;
    /**
     * Wall-clock ms of the last retry that ran. retryPlay ignores calls within 1000 ms of it, so a
     * double tap restarts playback once.
     */
    private long lastRetryTime;

    public MobileNetworkTipLayer(Context context, PlayerModel playerModel, IMaskLayerComponentListener iMaskLayerListener) {
        super(context, playerModel, iMaskLayerListener);
        playbackOptions = playerModel.getInteractController();
    }

    @Override
    protected void onClose() {
        super.onClose();
    }

    @Override
    public void onInteractChanged(int i) {
        // Event 22 goes out with the raw code before dispatch, including codes that have no case
        // below.
        if (listener != null) {
            listener.onComponentClickEvent(22, i);
        }
        switch (i) {
            case 1:
                onClose();
                break;
            case 8:
                onEmptyAction();
                break;
            case 9:
                openPlayerWebview();
                break;
            // Codes 10 and 27 take the same continue-play path.
            case 10:
                onContinuePlay();
                break;
            case 26:
                onSkipAction();
                break;
            case 27:
                onContinuePlay();
                break;
        }

    }

    private void onContinuePlay() {
        NetworkType net = NetworkTypeUtils.getNetworkType(context);
        // Only Wi-Fi or a mobile type gets past this check. Any other network type returns without
        // logging, stats or retry.
        if (net != NetworkType.WIFI && !NetworkTypeUtils.isMobileType(net)) {
            return;
        }
        // Wi-Fi and mobile are the only types left here, so the log line is written for mobile
        // only.
        if (net != NetworkType.WIFI) {
            saveMobilePlayEvent("PanelMsgLayerImplNetwork >>> The player is showing mobile network tips now ,and User has clicked continue to play !");
        }
        AdStatistics.recordClick(2);
        playbackOptions.setSeekable(false);
        if (NetworkTypeUtils.isMobileType(net)) {
            QYAPPStatus.getInstance().setShowMobileTrafficTip(1, true);
        }
        // Passes true on mobile, which skips the looping flag. The delayed toast is still
        // scheduled even if retryPlay is throttled.
        retryPlay(NetworkTypeUtils.isMobileType(net));
        scheduleDelayedReload(net);
    }

    private void retryPlay(boolean is3G) {
        // Example: calls at t=5000 and t=5600 ms. The second sees 600 < 1000 and returns, and
        // lastRetryTime stays 5000.
        if (System.currentTimeMillis() - lastRetryTime < 1000) {
            return;
        }
        lastRetryTime = System.currentTimeMillis();
        BaseState stateNow = (BaseState) playerController.getCurrentState();
        if (!is3G) {
            playbackOptions.setLooping(true);
        }
        DebugLog.v("qiyippsplay", "3G/wifi", "点击重试  is3G = ", is3G);
        // && binds tighter than ||, so this logs when on mobile and prepared, or when stopped on
        // any network.
        if (is3G && stateNow.isOnOrAfterPrepared() || stateNow.isOnOrAfterStopped()) {
            saveMobilePlayEvent("PanelMsgLayerImplNetwork >>> The player is now playing in not wifi state !");
        }
        // A prepared or stopped player is started in place. Before that, the current video is
        // rebuilt from its player info and played again.
        if (stateNow.isOnOrAfterPrepared() || stateNow.isOnOrAfterStopped()) {
            playerController.start(RequestParamFactory.userRequestParam());
        } else {
            replayCurrentVideo();// 尚未准备好时重新起播当前视频
        }
    }

    /**
     * 重新起播当前视频
     */
    private void replayCurrentVideo() {
        // 仅在大内核时按当前视频信息重新起播
        if (PridaViaManager.getInstance().isPridaVia()
                || PridaViaManager.getInstance().isSimplifiedPridaVia()) {
            // Nothing happens unless one of the two core modes is active and player info exists.
            PlayerInfo currentPlayInfo = playerController.getCurrentPlayerInfo();
            if (null != currentPlayInfo) {
                PlayData.Builder builder = new PlayData.Builder();
                PlayerExtraInfo extraInfo = currentPlayInfo.getExtraInfo();
                PlayerStatistics playerStatistics = currentPlayInfo.getStatistics();
                // 复制一份统计信息
                playerStatistics = playerStatistics != null ? new PlayerStatistics.Builder().copyFrom(playerStatistics).build()
                        : new PlayerStatistics.Builder().build();
                // When extra info is missing, the play address is empty and the address type and
                // play source are 0. Segment videos get extend parameter cut_video=1, other videos
                // an empty one.
                builder.albumId(PlayerInfoUtils.getAlbumId(currentPlayInfo))
                        .tvId(PlayerInfoUtils.getTvId(currentPlayInfo))
                        .ctype(currentPlayInfo.getAlbumInfo().getCtype())
                        .playAddr(extraInfo == null ? "" : extraInfo.getPlayAddress())
                        .playAddressType(extraInfo == null ? 0 : extraInfo.getPlayAddressType())
                        .playerStatistics(playerStatistics)
                        .playSource(extraInfo != null ? extraInfo.getCupidSource() : 0)
                        .extendParam(PlayerInfoUtils.isSegmentVideo(currentPlayInfo) ? "cut_video=1" : "");
                QYPlayerControlConfig controlConfig = new QYPlayerControlConfig.Builder().build();
                new QYPlayerConfig.Builder().controlConfig(controlConfig);
                playerController.doPlay(builder.build());
            }
        }
    }

    private void saveMobilePlayEvent(final String message) {
        // The write runs as a job named mobilePlayEventSaveToFile, off the caller's thread. An
        // empty message still calls saveToFile, with an empty string.
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    String timeStamp = new SimpleDateFormat(
                            "yyyy-MM-dd:hh:mm:ss").format(new Date());
                    StringBuilder strb = new StringBuilder();
                    if (!TextUtils.isEmpty(message)) {
                        strb.append(timeStamp + "--" + message + "\n");
                    }
                    IoUtils.saveToFile(context, strb.toString());
                } catch (Exception e) {
                    // Debug builds rethrow from inside the job. Other builds print the stack trace
                    // and go on.
                    if (DebugLog.isDebug()) {
                        throw e;
                    } else {
                        e.printStackTrace();
                    }
                }
            }
        }, "mobilePlayEventSaveToFile");
    }

    private void onEmptyAction() {
    }

    private void openPlayerWebview() {
        // Records an ad show under code 2, the same code continue-play uses for its click. It then
        // opens the traffic page URL for the player entry in a web container.
        AdStatistics.recordShow(2);
        try {
            String webviewUrl = PlayerTrafficHelper.getLvJumpUrl("player");
            WebviewTool.openWebviewContainer(context, webviewUrl, null);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    private void scheduleDelayedReload(NetworkType net) {
        // Without an activity nothing is posted. On mobile, a main-looper handler shows the
        // bitrate toast 2000 ms later if the controller is still non-null then.
        if (activity != null) {
            Handler handler = new Handler(activity.getMainLooper());
            if (NetworkTypeUtils.isMobileType(net)) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (playerController != null) {
                            CellularTipHelper.getInstance().showBitRateToast(activity, playerController,
                                    2, true);
                        }
                    }
                }, 2000L);
            }
        }
    }

    private void onSkipAction() {
    }

    @Override
    public void onInteractEvent(int type, Bundle bundle) {
        // Only type 10 is handled. It runs continue-play first; then, if the bundle's switch flag
        // is true, it notifies my-main and sets the hide-net-layer toast flag.
        if (type == 10) {
            onInteractChanged(type);
            if (bundle != null && bundle.getBoolean("swtichBtnStatus", false)) {
                sendSwitchStateToMyMain();
                QYAPPStatus.getInstance().setNeedShowHideNetLayerToast(true);
            }
        }
    }

    public void sendSwitchStateToMyMain() {
        // Sends a bean with action 115 carrying switch_state true and the current time in ms under
        // timestamp.
        ICommunication myMainCommunication = ModuleManager.getInstance().getMyMainModule();
        MyMainExBean myMainExBean = new MyMainExBean(115);
        Bundle bundle = new Bundle();
        bundle.putBoolean("switch_state", true);
        bundle.putLong("timestamp", System.currentTimeMillis());
        myMainExBean.mBundle = bundle;
        myMainCommunication.sendDataToModule(myMainExBean);
    }
}
