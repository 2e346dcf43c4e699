/*
 * Wraps a player mask layer so the player can drive it. The constructor makes itself the layer's
 * delegate and, if the layer also implements AppDownloadTipUi, keeps it as the view. onLayoutReady
 * pushes layer data and the current player info into that view. show, hide and release map onto
 * the layer's refresh and prepareView. onSeek hands its number to the listener set last.
 */
package player.downloadtip;

import app.masklayer2.AbsPlayerMaskLayer;
import app.masklayer2.MaskLayerListener;
import app.masklayer2.MaskLayerWrapper;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.util.ObjectUtil;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerDataSource;

public class AppDownloadTipPresenter extends MaskLayerWrapper<AppDownloadTipPresenterApi>
    implements AppDownloadTipPresenterApi {

    private QYVideoView videoView;
    private AppDownloadTipUi view;

    private MaskLayerListener listener;

    public AppDownloadTipPresenter(AbsPlayerMaskLayer presenter, QYVideoView videoView) {
        layer = ObjectUtil.requireNonNull(presenter, "AppDownloadTipPresenter cannot be null");
        this.videoView = ObjectUtil.requireNonNull(videoView, "QYVideoView cannot be null");

        // Registration needs layer already assigned above; the layer's setDelegate calls
        // createView on this wrapper.
        layer.setDelegate(this);
        // Any other layer type leaves view null, so onLayoutReady then does nothing.
        if (presenter instanceof AppDownloadTipUi) {
            this.view = (AppDownloadTipUi) presenter;
        }
    }

    @Override
    public AppDownloadTipPresenterApi createView() {
        return this;
    }

    @Override
    public void onLayoutReady() {
        IMaskLayerDataSource dataSource = videoView.getMaskLayerDataSource();
        if (view != null) {
            view.setLayerData(dataSource.getAppDownloadTipLayerData());

            // May be null; AppDownloadTipView hides its poster in that case.
            PlayerInfo playerInfo = videoView.getNullablePlayerInfo();
            view.updatePlayerInfo(playerInfo);
        }

    }

    @Override
    public void setInteractListener(MaskLayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSeek(int seconds) {
        if (listener != null) {
            listener.onInteractChanged(seconds);
        }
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
        // Detaches like hide, then drops the listener so later onSeek calls do nothing until a new
        // one is set.
        if (layer != null) {
            layer.prepareView();
        }
        listener = null;
    }

    @Override
    public void show() {
        if (layer != null) {
            layer.refresh();
        }
    }
}
