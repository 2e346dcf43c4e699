/*
 * Presenter that holds a mask layer and maps show, hide and release onto the layer's refresh and
 * prepareView, with isShowing reading the layer's attached state. The constructor registers the
 * presenter as the layer's delegate. Button codes from the layer then reach whatever listener
 * setInteractListener stored.
 */
package app.player.panel;

import com.iqiyi.video.qyplayersdk.util.ObjectUtil;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;

import app.masklayer2.AbsPlayerMaskLayer;
import app.masklayer2.MaskLayerListener;
import app.masklayer2.MaskLayerWrapper;

public class AudioAlertPresenter extends MaskLayerWrapper<AudioAlertContract> implements AudioAlertContract {
    private QYVideoView videoView;
    private MaskLayerListener panel;

    public AudioAlertPresenter(AbsPlayerMaskLayer view,
            QYVideoView qyVideoView) {
        // Both arguments are required. After the layer is stored, the presenter registers itself
        // as the layer's delegate so the layer's click handlers can call onSeek.
        layer = ObjectUtil.requireNonNull(view, "View cannot be null");
        videoView = ObjectUtil.requireNonNull(qyVideoView, "QYVideoView cannot be null");
        layer.setDelegate(this);
    }

    @Override
    public void setInteractListener(MaskLayerListener listener) {
        panel = listener;
    }

    @Override
    public void onSeek(int type) {
        // Forwards the code unchanged, so setInteractListener must have been called before the
        // first click.
        panel.onInteractChanged(type);
    }

    @Override
    public AudioAlertContract createView() {
        return this;
    }

    @Override
    public void onLayoutReady() {
    }

    @Override
    public void show() {
        if (layer != null) {
            layer.refresh();
        }
    }

    @Override
    public void hide() {
        if (layer != null) {
            layer.prepareView();
        }
    }

    @Override
    public void release() {
        // Detaches the layer only if it is showing, then drops the listener and video view
        // references.
        if (layer != null && layer.isDisplayable()) {
            layer.prepareView();
        }
        panel = null;
        videoView = null;
    }

    @Override
    public boolean isShowing() {
        if (layer != null) {
            return layer.isDisplayable();
        }
        return false;
    }
}
