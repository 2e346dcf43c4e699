/*
 * Wraps the download mask layer for a video view. It hands the view's stored error to the layer,
 * shows and hides the layer, and forwards button events to the interaction listener. After the
 * core downloads, it replays the current video. The constructor links both sides: the layer
 * reaches this object through setDelegate, and this object reaches the layer's error handling
 * through createView.
 */
package app.pridavia.ui;

import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.util.ObjectUtil;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerDataSource;

import app.masklayer2.AbsPlayerMaskLayer;
import app.masklayer2.MaskLayerListener;
import app.masklayer2.MaskLayerWrapper;

import org.teldetix.video.constants.PlayerStyle;
import org.teldetix.video.mode.PlayData;

/**
 * 下载内核界面
 * 
 *
 */
public class PridaViaDownloadView extends MaskLayerWrapper<PridaViaPlayerHost> implements PridaViaPlayerHost{

    private QYVideoView videoView;
    private MaskLayerListener playerActionListener;
    private PridaViaErrorListener errorListener;

    public PridaViaDownloadView(AbsPlayerMaskLayer view, QYVideoView videoView) {
        this.layer = ObjectUtil.requireNonNull(view, "PridaViaDownloadView cannot be null");
        this.videoView = ObjectUtil.requireNonNull(videoView, "QYVideoView cannot be null");
        // Registering first lets the layer cache this object as both its wrapper and its player
        // host.
        this.layer.setDelegate(this);

        // With PridaViaDownloadLayer this check passes, since its createView returns the layer
        // itself.
        if (this.layer.createView() instanceof PridaViaErrorListener) {
            this.errorListener = (PridaViaErrorListener) this.layer.createView();
        }
    }

    @Override
    public void onLayoutReady() {
        IMaskLayerDataSource dataSource = this.videoView.getMaskLayerDataSource();
        if (errorListener != null) {
            // A PlayerError is preferred over the v2 error. If the data source has neither, no
            // download is started.
            if (dataSource.getPlayerErrorData() != null) {
                errorListener.setPlayerError(dataSource.getPlayerErrorData());
            } else if (dataSource.getPlayerErrorV2Data() != null){
                errorListener.setPlayInfo(dataSource.getPlayerErrorV2Data());
            }
        }
    }

    @Override
    public PridaViaPlayerHost createView() {
        return this;
    }

    @Override
    public void show() {
        if (this.layer != null) {
            // refresh detaches and then reattaches the layer, so calling show while it is visible
            // does not add it twice.
            this.layer.refresh();
        }
    }

    @Override
    public void hide() {
        if (this.layer != null) {
            this.layer.prepareView();
        }
    }

    @Override
    public boolean isShowing() {
        return this.layer != null && this.layer.isDisplayable();
    }

    // ==================== release and events
    @Override
    public void setInteractListener(MaskLayerListener listener) {
        this.playerActionListener = listener;
    }

    @Override
    public void onSeek(int vvEvent) {
        // The layer is hidden before the listener hears of the event, whatever code was sent.
        if (this.layer != null && this.layer.isDisplayable()) {
            this.layer.prepareView();
        }
        if (this.playerActionListener != null) {
            this.playerActionListener.onInteractChanged(vvEvent);
        }
    }

    @Override
    public void release() {
        if (this.layer != null) {
            this.layer.prepareView();
        }

        // 释放监听器
        if (this.errorListener != null) {
            // Lets the layer unregister its download callback.
            this.errorListener.release();
        }
    }

    // ==================== PridaViaPlayerHost
    @Override
    public void replay() {
        // Nothing to replay without a video view or current player info.
        if (videoView == null || videoView.getNullablePlayerInfo() == null) {
            return;
        }

        if (this.layer != null && this.layer.isDisplayable()) {
            this.layer.prepareView();
        }
        // 重播
        PlayerInfo playerInfo = videoView.getNullablePlayerInfo();
        PlayData.Builder builder = new PlayData.Builder();

        PlayerExtraInfo extraInfo = playerInfo.getExtraInfo();
        // The new play data reuses the current ids, ctype and statistics. Without extra info the
        // address is empty and its type is 0.
        builder.albumId(PlayerInfoUtils.getAlbumId(playerInfo))
                .tvId(PlayerInfoUtils.getTvId(playerInfo))
                .ctype(playerInfo.getAlbumInfo().getCtype())
                .playAddr(extraInfo == null ? "" : extraInfo.getPlayAddress())
                .playAddressType(extraInfo == null ? 0 : extraInfo.getPlayAddressType())
                .playerStatistics(playerInfo.getStatistics());
        videoView.doPlay(builder.build());
    }

    @Override
    public PlayerStyle getPlayerStyle() {
        // May return null; the layer then treats the host as not simple, so it reloads and
        // replays.
        return this.videoView != null ? this.videoView.getPlayStyle() : null;
    }
}
