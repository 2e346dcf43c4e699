/*
 * Drives the pay mask layer over the player, registering itself as the layer's delegate. show()
 * sets up and refreshes the layer before fetching panel data for the current album and episode
 * ids. The asynchronous result, success or failure, calls onBeforeShow and then passes the
 * response, or null on failure, to the layer's renderWithData. hide and release route to
 * prepareView, and release also drops the video view.
 */
package app.talterio.qrpay;

import app.masklayer2.AbsPlayerMaskLayer;
import app.masklayer2.MaskLayerListener;
import app.masklayer2.MaskLayerWrapper;
import app.evdedor.BuyPanelRequest;
import app.vipinfo.ApiResponse;

import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.util.ObjectUtil;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;

import org.velreren.android.corejar.debug.DebugLog;

import callback.ResultCallback;

public class DuanJuPayPresenter extends MaskLayerWrapper {

    protected QYVideoView videoView;
    protected MaskLayerListener listener;

    public DuanJuPayPresenter(AbsPlayerMaskLayer layer, QYVideoView videoView) {
        // layer is inherited from MaskLayerWrapper; both arguments pass through
        // ObjectUtil.requireNonNull before the delegate is set.
        this.layer = ObjectUtil.requireNonNull(layer, "View cannot be null");
        this.videoView = ObjectUtil.requireNonNull(videoView, "QYVideoView cannot be null");
        this.layer.setDelegate(this);
    }

    @Override
    public Object createView() {
        return this;
    }

    @Override
    public void onSeek(int seekTo) {
        // Seek positions are passed on unchanged as interaction changes, and dropped until
        // setInteractListener has been called.
        if (listener != null) {
            listener.onInteractChanged(seekTo);
        }
    }

    private void updatePanel(ApiResponse apiResult) {
        // The layer must be a TalteRioQrPayLayer. After a failed request it receives null.
        if (layer != null) {
            ((TalteRioQrPayLayer) layer).renderWithData(apiResult);
        }
    }

    /**
     * Reads the ids from videoView, so it must run before release clears that field. The callbacks
     * use the layer field as it stands when the response arrives.
     */
    public void requestPanelData() {
        DebugLog.i("{BuyWeiDuanJuPresenter}", "requestPanelData ==== ");
        String tvId = String.valueOf(PlayerInfoUtils.getTvId(videoView.getNullablePlayerInfo()));
        BuyPanelRequest.buildBuyPanelRequest(String.valueOf(PlayerInfoUtils.getAlbumId(videoView.getNullablePlayerInfo())), tvId).sendRequest(new ResultCallback<ApiResponse>() {
            @Override
            public void onFailure(Exception response) {
                layer.onBeforeShow();
                updatePanel(null);
            }

            @Override
            public void onResponse(ApiResponse apiResponse) {
                DebugLog.i("{BuyWeiDuanJuPresenter}", "requestPanelData ==== onResponse ");
                layer.onBeforeShow();
                updatePanel(apiResponse);
            }
        });
    }

    @Override
    public void setInteractListener(MaskLayerListener listener) {
        this.listener = listener;
    }

    public QYVideoView getVideoView() {
        return videoView;
    }

    @Override
    public void hide() {
        if (layer != null) {
            layer.prepareView();
        }
    }

    @Override
    public boolean isShowing() {
        if (layer != null) {
            return layer.isDisplayable();
        }
        return false;
    }

    @Override
    public void release() {
        // Hides only a layer that is currently displayable. Afterwards videoView is null, so
        // requestPanelData can no longer run.
        if (layer != null && layer.isDisplayable()) {
            layer.prepareView();
        }
        videoView = null;
    }

    @Override
    public void show() {
        // Setup and refresh come first so that the layer is ready when the response triggers
        // onBeforeShow and the render.
        if (layer != null) {
            layer.onSetup();
            layer.refresh();
            requestPanelData();
        }
    }

    @Override
    public void updateLayout(boolean isPortrait, int width, int height) {
        super.updateLayout(isPortrait, width, height);
        if (layer != null) {
            layer.updateLayout(isPortrait, width, height);
        }
    }
}
