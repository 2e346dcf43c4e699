/*
 * Connects a network-tip mask layer to a QYVideoView. The constructor makes this presenter the
 * layer's delegate and, when the layer's view implements NetworkTipListener, keeps that view for
 * audio-mode and layout callbacks. Data-source queries read the video view's player info and
 * return null or false once the view reference is gone. Event code 10 restarts loading after the
 * tip and may record that the tip was shown, and every code is also passed to the
 * MaskLayerListener set through setInteractListener. release drops the layer, view and listeners,
 * so the null-checked calls afterwards do nothing or return defaults.
 */
package player.masklayer;

import android.os.Bundle;

import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.util.ObjectUtil;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerDataSource;
import com.iqiyi.video.qyplayersdk.view.masklayer.MaskLayerDataRepository;

import app.masklayer2.AbsPlayerMaskLayer;
import app.masklayer2.MaskLayerListener;
import app.masklayer2.MaskLayerWrapper;
import app.player.bridge.CommonParameterHelper;

import network.NetworkUtils;

import org.teldetix.video.player.QYAPPStatus;
import org.velreren.android.coreplayer.utils.PlayerTrafficeTool;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;

public class NetworkTipPresenter extends MaskLayerWrapper<NetworkTipDataSource> implements NetworkTipDataSource {

    private QYVideoView videoView;
    private NetworkTipListener actionListener;
    private MaskLayerListener listener;

    public NetworkTipPresenter(AbsPlayerMaskLayer maskLayer, QYVideoView videoView) {
        super();
        this.layer = ObjectUtil.requireNonNull(maskLayer, "PlayerNetworkTipView cannot be null");
        this.videoView = ObjectUtil.requireNonNull(videoView, "QYVideoView cannot ben null");
        this.layer.setDelegate(this);
        // The view is cast only when it implements NetworkTipListener; otherwise actionListener
        // stays null and updateAudioModeTip and onLayoutReady skip it.
        if (this.layer.createView() instanceof NetworkTipListener) {
            this.actionListener = (NetworkTipListener) this.layer.createView();
        }
    }

    /**
     * Example: with arg holding swtichBtnStatus=true, this logs pl_continue_play for the current
     * tvId, or an empty string if there is no view, then restarts loading, saves the show time and
     * sets the hide-net-layer toast flag; with a null arg only the first steps run.
     */
    private void onContinuePlay(Bundle arg) {
        PlayerTrafficeTool.deliverUserActionTrafficeStatistics(
                videoView != null ? PlayerInfoUtils
                        .getTvId(videoView.getNullablePlayerInfo()) : "",
                "pl_continue_play");
        // prepareView is the same call hide() makes, and it runs before startLoading.
        if (layer.isDisplayable()) {
            layer.prepareView();
        }
        startLoading();

        if (arg != null && arg.getBoolean("swtichBtnStatus", false)) {
            recordTipShown();
            QYAPPStatus.getInstance().setNeedShowHideNetLayerToast(true);
        }
    }

    @Override
    public IMaskLayerDataSource getMaskDataSource() {
        if (videoView != null) {
            return videoView.getMaskLayerDataSource();
        }
        return null;
    }

    @Override
    public void notifyTipShown() {
        if (videoView != null) {
            videoView.stopLoad();
        }
    }

    @Override
    public void onSeek(int seekTime) {
        // 10: continue playing
        if (seekTime == 10) {
            // Unlike onEvent, this path neither restores net status nor passes a Bundle, so the
            // saved-settings branch never runs.
            onContinuePlay(null);
        }
        if (listener != null) {
            listener.onInteractChanged(seekTime);
        }
    }

    @Override
    public void onEvent(int event, Bundle arg) {
        // 10: continue playing
        if (event == 10) {
            // The code-15 net status is marked ignored before onContinuePlay restarts loading. The
            // listener below is told of every event, including 10.
            restoreNetStatus();
            onContinuePlay(arg);
        }
        if (listener != null) {
            listener.onInteractEvent(event, arg);
        }
    }

    /**
     * The presenter is its own data source, so the wrapper's view type and this object are the
     * same instance.
     */
    @Override
    public NetworkTipDataSource createView() {
        return this;
    }

    public void recordTipShown() {
        CommonParameterHelper.saveNetLayerShowSettings(true, System.currentTimeMillis());
    }

    public void startLoading() {
        if (videoView != null) {
            videoView.startLoad();
        }
    }

    public void updateAudioModeTip() {
        if (actionListener != null) {
            boolean isSupportAudio = false;
            boolean currentIsAudio = false;
            boolean hasNetWork = false;

            if (videoView != null
                    && videoView.getNullablePlayerInfo() != null
                    && videoView.getNullablePlayerInfo().getVideoInfo() != null
                    && videoView.getNullablePlayerInfo().getVideoInfo().getAudioMode() == 1
                    ) {
                isSupportAudio = true;
            }

            if (videoView != null
                    && videoView.getCurrentAudioMode() == 1) {
                currentIsAudio = true;
            }

            hasNetWork = NetworkUtils.isNetworkConnected(QyContext.getAppContext());
            // The tip flag is true only when all three hold. Example: audio mode 1 in the video
            // info, current audio mode 0 and no connection gives true; the same case with a
            // connection gives false.
            actionListener.onPlaybackChanged(isSupportAudio && !currentIsAudio && !hasNetWork);
            DebugLog.d("PLAY_SDK",
                    "AudioMode : ", " network layer currentIsAudio = ", currentIsAudio,
                    " ; isSupportAudio = ", isSupportAudio,
                    " ; hasNetWork = ", !hasNetWork);
        }
    }

    public void restoreNetStatus() {
        if (videoView != null) {
            // Only a MaskLayerDataRepository exposes a net status; other source types, a null
            // status or one where isCode15 is false are left unchanged.
            if (videoView.getMaskLayerDataSource() instanceof MaskLayerDataRepository) {
                MaskLayerDataRepository maskLayerDataSource = (MaskLayerDataRepository) videoView.getMaskLayerDataSource();
                if (maskLayerDataSource.getmPlayerNetStatus() != null && maskLayerDataSource.getmPlayerNetStatus().isCode15()) {
                    maskLayerDataSource.getmPlayerNetStatus().setIgnored(true);
                }
            }
        }
    }

    @Override
    public void onLayoutReady() {
        // The audio-mode flag is pushed to the listener before its onLayoutReady call.
        updateAudioModeTip();
        if (actionListener != null) {
            actionListener.onLayoutReady();
        }
    }

    @Override
    public void setInteractListener(MaskLayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void hide() {
        if (layer != null) {
            layer.prepareView();
        }
    }

    @Override
    public boolean isForceIgnoreFlow() {
        if (videoView != null) {
            return videoView.isForceIgnoreFlow();
        }
        return false;
    }

    @Override
    public boolean isShowing() {
        if (layer != null) {
            return layer.isDisplayable();
        }
        return false;
    }

    @Override
    public PlayerVideoInfo getVideoInfo() {
        if (videoView != null && videoView.getNullablePlayerInfo() != null) {
            return videoView.getNullablePlayerInfo().getVideoInfo();
        }
        return null;
    }

    @Override
    public void release() {
        if (layer != null) {
            // The layer is released before its reference is dropped; the fields cleared below make
            // the later null-checked calls inert.
            layer.release();
            layer = null;
        }

        actionListener = null;
        videoView = null;
        listener = null;
    }

    @Override
    public void show() {
        if (layer != null) {
            layer.refresh();
        }
    }

    @Override
    public PlayerAlbumInfo getAlbumInfo() {
        if (videoView != null && videoView.getNullablePlayerInfo() != null) {
            return videoView.getNullablePlayerInfo().getAlbumInfo();
        }
        return null;
    }

    @Override
    public boolean isFreeFlowDisabled() {
        if (videoView == null) {
            return false;
        }
        PlayerInfo playerInfo = videoView.getNullablePlayerInfo();
        // Free flow counts as disabled only when the album ctype is 3; a missing view, player info
        // or album gives false.
        return playerInfo != null
                && playerInfo.getAlbumInfo() != null
                && playerInfo.getAlbumInfo().getCtype() == 3;
    }

    @Override
    public void updateLayout(boolean isFullScreen, int left, int top) {
        if (layer != null) {
            layer.updateLayout(isFullScreen, left, top);
        }
    }
}
