package player.tip;

import com.iqiyi.video.qyplayersdk.util.ObjectUtil;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;

import app.masklayer2.AbsPlayerMaskLayer;
import app.masklayer2.MaskLayerListener;
import app.masklayer2.MaskLayerWrapper;

/** Presenter of the simple tip layer: shows and hides it, and passes its back tap on. */
public class TipPresenter extends MaskLayerWrapper<TipPresenter> {

    private QYVideoView videoView;
    private MaskLayerListener callback;

    public TipPresenter(AbsPlayerMaskLayer layer, QYVideoView videoView) {
        this.layer = ObjectUtil.requireNonNull(layer, "TipView cannot be null");
        this.videoView = ObjectUtil.requireNonNull(videoView, "QYVideoView cannot be null");
        this.layer.setDelegate(this);
    }

    @Override
    public TipPresenter createView() {
        return this;
    }

    @Override
    public void setInteractListener(MaskLayerListener callback) {
        this.callback = callback;
    }

    @Override
    public void onSeek(int action) {
        if (callback != null) {
            callback.onInteractChanged(action);
        }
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
    public boolean isShowing() {
        return layer != null && layer.isDisplayable();
    }

    @Override
    public void release() {
        if (layer != null && layer.isDisplayable()) {
            layer.prepareView();
        }
        callback = null;
        videoView = null;
    }
}
