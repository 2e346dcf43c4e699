/*
 * Adapts a gesture-tip mask layer to the wrapper API. The constructor registers this object as the
 * layer's delegate, so seeks from the layer reach onSeek, which forwards them to the listener set
 * by setInteractListener. show, hide and isShowing map to the layer's refresh, prepareView and
 * isDisplayable.
 */
package gesture.view;

import com.iqiyi.video.qyplayersdk.util.ObjectUtil;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;

import app.masklayer2.AbsPlayerMaskLayer;
import app.masklayer2.MaskLayerListener;
import app.masklayer2.MaskLayerWrapper;

public class GestureTipPresenter extends MaskLayerWrapper<GestureTipPresenterApi> implements GestureTipPresenterApi {

    private QYVideoView videoView;

    private MaskLayerListener callback;

    public GestureTipPresenter(AbsPlayerMaskLayer layer, QYVideoView v) {
        this.layer = ObjectUtil.requireNonNull(layer, "SportButInfoView cannot be null");
        this.videoView = ObjectUtil.requireNonNull(v, "QYVideoView cannot be null");

        this.layer.setDelegate(this);
    }

    @Override
    public void onLayoutReady() {

    }

    @Override
    public void onSeek(int time) {
        // callback is null until setInteractListener runs and again after release, so a seek at
        // either time throws NullPointerException.
        callback.onInteractChanged(time);
    }

    @Override
    public GestureTipPresenterApi createView() {
        return this;
    }

    @Override
    public void setInteractListener(MaskLayerListener callback) {
        this.callback = callback;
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
        if (layer != null) {
            return layer.isDisplayable();
        }
        return false;
    }

    @Override
    public void release() {
        if (layer != null) {
            AbsPlayerMaskLayer maskLayer = layer;
            // Detaches the layer's view only if it is attached, then drops the listener and the
            // video view.
            if (maskLayer.isDisplayable()) {
                layer.prepareView();
            }
        }
        callback = null;
        videoView = null;
    }
}
