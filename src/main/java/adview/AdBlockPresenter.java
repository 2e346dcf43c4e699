/*
 * Connects an ad mask layer to the video player. The layer reports back-button and countdown
 * actions through onSeek; this wrapper stops playback for operation 1 and passes every operation
 * to the registered MaskLayerListener. show and hide call the layer's refresh and prepareView,
 * which attach and detach its view, and isShowing follows the layer's displayable flag. The
 * constructor sets the layer's delegate back to this object, so the layer can report actions from
 * then on.
 */
package adview;

import adblock.AdBlockView;
import app.masklayer2.AbsPlayerMaskLayer;
import app.masklayer2.MaskLayerListener;
import app.masklayer2.MaskLayerWrapper;

import com.iqiyi.video.qyplayersdk.util.ObjectUtil;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;

public class AdBlockPresenter extends MaskLayerWrapper<AdBlockView> implements AdBlockView {
    private QYVideoView videoView;
    private AdView countdownView;
    private MaskLayerListener callback;

    public AdBlockPresenter(final AbsPlayerMaskLayer adBlockInfoView, final QYVideoView videoView) {
        this.layer = ObjectUtil.requireNonNull(adBlockInfoView, "AdBlockInfoView cannot be null");
        this.videoView = ObjectUtil.requireNonNull(videoView, "QYVideoView cannot be null");
        this.layer.setDelegate(this);
        // The countdown reference is kept only when the layer's view is an AdView; otherwise
        // onLayoutReady does nothing.
        if (this.layer.createView() instanceof AdView) {
            this.countdownView = (AdView)this.layer.createView();
        }
    }

    @Override
    public void onSeek(final int operationType) {
        // Operation 1 stops playback before the listener hears of it; any other code only reaches
        // the listener.
        if (operationType == 1) {
            this.videoView.stopPlayback(true);
        }
        if (this.callback != null) {
            this.callback.onInteractChanged(operationType);
        }
    }

    @Override
    public AdBlockView createView() {
        return this;
    }

    @Override
    public void onLayoutReady() {
        if (this.countdownView != null) {
            this.countdownView.onLayoutReady();
        }
    }

    @Override
    public void setInteractListener(final MaskLayerListener maskLayerListener) {
        this.callback = maskLayerListener;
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

    @Override
    public void release() {
        if (this.layer != null && this.layer.isDisplayable()) {
            this.layer.prepareView();
        }
        this.callback = null;
    }

    @Override
    public void show() {
        if (this.layer != null) {
            this.layer.refresh();
        }
    }
}
