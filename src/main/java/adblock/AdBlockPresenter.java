/*
 * Connects an ad-block mask layer to the player side. The constructor registers this object as the
 * layer's delegate, so interactions on the layer come back as onSeek calls. Each onSeek call
 * detaches the layer and passes its code to the listener given by setInteractListener. Show, hide
 * and the showing check go to the layer's refresh, prepareView and isDisplayable.
 */
package adblock;

import app.masklayer2.AbsPlayerMaskLayer;
import app.masklayer2.MaskLayerListener;
import app.masklayer2.MaskLayerWrapper;

import com.iqiyi.video.qyplayersdk.util.ObjectUtil;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;

/**
 * 广告遮罩层复合类
 *
 */

public class AdBlockPresenter extends MaskLayerWrapper<AdBlockController> implements AdBlockController {
    private QYVideoView videoView;
    private MaskLayerListener listener;

    private AdBlockView blockView;

    public AdBlockPresenter(AbsPlayerMaskLayer layer, QYVideoView videoView) {
        this.layer = ObjectUtil.requireNonNull(layer, "AdBlockInfoView cannot be null");
        this.videoView = ObjectUtil.requireNonNull(videoView, "QYVideoView cannot be null");
        layer.setDelegate(this);
        // blockView stays null unless the layer's createView returns an AdBlockView, and then
        // onLayoutReady does nothing.
        if (layer.createView() instanceof AdBlockView) {
            blockView = (AdBlockView) layer.createView();
        }
    }

    @Override
    public AdBlockController createView() {
        return this;
    }

    @Override
    public void onLayoutReady() {
        if (blockView != null) {
            blockView.onLayoutReady();
        }
    }

    @Override
    public void setInteractListener(MaskLayerListener listener) {
        this.listener = listener;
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
    public void onSeek(int seekFrom) {
        //先隐藏遮罩层，再通知监听
        if (layer != null) {
            layer.prepareView();
        }
        if (listener != null) {
            listener.onInteractChanged(seekFrom);
        }
    }

    @Override
    public void release() {
        if (layer != null && layer.isDisplayable()) {
            layer.prepareView();
        }
        // After release, a later onSeek still detaches the layer but notifies no one.
        listener = null;
    }

    @Override
    public void show() {
        if (layer != null) {
            layer.refresh();
        }
    }
}
