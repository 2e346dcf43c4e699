/*
 * Presenter side of a mask layer. It binds a panel and a video view, and registers itself as the
 * panel's delegate. It maps show, hide and isShowing onto the panel's refresh, prepareView and
 * isDisplayable, so showing means the panel's layout is attached to its parent. Clicks on the
 * panel come back through onSeek and are passed on to the interact listener.
 */
package app.tennis;

import com.iqiyi.video.qyplayersdk.util.ObjectUtil;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;

import app.masklayer2.AbsPlayerMaskLayer;
import app.masklayer2.MaskLayerListener;
import app.masklayer2.MaskLayerWrapper;

public class TennisInfoPresenter extends MaskLayerWrapper<TennisInfoListener> implements TennisInfoListener {
    private MaskLayerListener listener;
    private QYVideoView videoView;

    public TennisInfoPresenter(final AbsPlayerMaskLayer panel, final QYVideoView videoView) {
        this.layer = ObjectUtil.requireNonNull(panel, "TennisInfoView cannot be null");
        this.videoView = ObjectUtil.requireNonNull(videoView, "QYVideoView cannot be null");
        // Registering here is what lets the panel's click handlers reach onSeek on this object.
        layer.setDelegate(this);
    }

    @Override
    public TennisInfoListener createView() {
        return this;
    }

    @Override
    public void setInteractListener(MaskLayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLayoutReady() {

    }

    @Override
    public void onSeek(final int type) {
        // The listener has to be set through setInteractListener before the panel reports a click;
        // release sets it back to null.
        listener.onInteractChanged(type);
    }

    @Override
    public void show() {
        if (null != layer) {
            layer.refresh();
        }
    }

    @Override
    public void hide() {
        if (null != layer) {
            layer.prepareView();
        }
    }

    @Override
    public boolean isShowing() {
        return null != layer && layer.isDisplayable();
    }


    @Override
    public void release() {
        // The panel is detached only while it is currently attached; the references are cleared
        // either way.
        if (null != layer && layer.isDisplayable()) {
            layer.prepareView();
        }
        listener = null;
        videoView = null;
    }
}
