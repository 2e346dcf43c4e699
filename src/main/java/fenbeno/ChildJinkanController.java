/*
 * Adapts a mask layer to the wrapper interface. The constructor stores the layer and video view
 * and registers itself as the layer's delegate, so taps in the layer come back through onSeek and
 * go on to the listener set by setInteractListener. show and hide only call the layer's refresh
 * and prepareView. release also detaches a displayed layer and drops the listener and the video
 * view.
 */
package fenbeno;

import com.iqiyi.video.qyplayersdk.util.ObjectUtil;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;

import app.masklayer2.AbsPlayerMaskLayer;
import app.masklayer2.MaskLayerListener;
import app.masklayer2.MaskLayerWrapper;

public class ChildJinkanController extends MaskLayerWrapper<ChildJinkanController> {

    private QYVideoView videoView;
    private MaskLayerListener presenter;

    public ChildJinkanController(AbsPlayerMaskLayer maskLayer, QYVideoView videoView) {
        this.layer = ObjectUtil.requireNonNull(maskLayer, "View cannot be null");
        this.videoView = ObjectUtil.requireNonNull(videoView, "QYVideoView cannot be null");
        layer.setDelegate(this);
    }

    @Override
    public void onSeek(int seat) {
        // Needs setInteractListener to have run first, and release sets the listener back to null.
        presenter.onInteractChanged(seat);
    }

    @Override
    public ChildJinkanController createView() {
        return this;
    }

    @Override
    public void onLayoutReady() {

    }

    @Override
    public void setInteractListener(MaskLayerListener l) {
        this.presenter = l;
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
        if (layer != null && layer.isDisplayable()) {
            layer.prepareView();
        }
        presenter = null;
        videoView = null;
    }

    @Override
    public void show() {
        if (layer != null) {
            layer.refresh();
        }
    }
}
