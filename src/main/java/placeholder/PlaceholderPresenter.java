package placeholder;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;

import app.masklayer2.AbsPlayerMaskLayer;
import app.masklayer2.MaskLayerWrapper;

/** Drives a placeholder layer: it shows and hides with the mask-layer calls and handles nothing else. */
public class PlaceholderPresenter extends MaskLayerWrapper<PlaceholderPresenter> {

    public PlaceholderPresenter(AbsPlayerMaskLayer layer, QYVideoView videoView) {
        this.layer = layer;
        if (layer != null) {
            layer.setDelegate(this);
        }
    }

    @Override
    public PlaceholderPresenter createView() {
        return this;
    }
}
