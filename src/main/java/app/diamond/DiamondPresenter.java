/*
 * Controls a diamond mask layer: it links itself as the layer's delegate on construction, forwards
 * the layer's click commands to a MaskLayerListener, and maps show, hide and isShowing onto the
 * layer's refresh, prepareView and isDisplayable. release detaches a showing layer and drops the
 * listener and video view, while the layer reference stays.
 */
package app.diamond;

import app.masklayer2.AbsPlayerMaskLayer;
import app.masklayer2.MaskLayerListener;
import app.masklayer2.MaskLayerWrapper;

import com.iqiyi.video.qyplayersdk.util.ObjectUtil;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;

public class DiamondPresenter extends MaskLayerWrapper<DiamondPanelController> implements DiamondPanelController {

    private MaskLayerListener listener;

    private QYVideoView videoView;

    public DiamondPresenter(AbsPlayerMaskLayer view, QYVideoView videoView) {

        // Both arguments are checked for null before the layer is linked back to this controller.
        this.layer = ObjectUtil.requireNonNull(view, "View cannot be null");
        this.videoView = ObjectUtil.requireNonNull(videoView, "QYVideoView cannot be null");
        // From here the layer's buttons call this object's onSeek.
        this.layer.setDelegate(this);

    }

    @Override
    public void onSeek(int cmd) {
        // Requires setInteractListener beforehand and no release since; the command value passes
        // through unchanged.
        this.listener.onInteractChanged(cmd);
    }

    @Override
    public void onLayoutReady() {
    }

    @Override
    public DiamondPanelController createView() {
        return this;
    }

    @Override
    public void setInteractListener(MaskLayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void hide() {
        if (this.layer != null) {
            this.layer.prepareView();
        }

    }

    @Override
    public boolean isShowing() {
        if (this.layer != null) {
            return this.layer.isDisplayable();
        }
        return false;
    }

    @Override
    public void release() {
        if (this.layer != null) {
            // Only a layer that is still attached gets detached.
            if (this.layer.isDisplayable()) {
                this.layer.prepareView();
            }
        }

        this.listener = null;
        this.videoView = null;
    }

    @Override
    public void show() {
        if (this.layer != null) {
            this.layer.refresh();
        }
    }
}
