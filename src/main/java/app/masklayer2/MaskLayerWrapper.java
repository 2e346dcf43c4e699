/*
 * Adapts an AbsPlayerMaskLayer to MaskLayerController by forwarding calls to the layer field. Each
 * call is guarded, so a null layer turns it into a no-op. hide, show, release and
 * setInteractListener do nothing here. The status queries return fixed defaults: not showing, not
 * animating, not blocking, id -1, priority 0 and an empty name. Subclasses override these to
 * report real state. The layer field is never assigned in this class, so a subclass has to set it.
 */
package app.masklayer2;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.model.QYPlayerMaskLayerConfig;

/**
 * T is only the return type of createView.
 */
public abstract class MaskLayerWrapper<T> implements MaskLayerController{
    protected AbsPlayerMaskLayer layer;

    @Override
    public void attachTo(ViewGroup viewGroup, RelativeLayout relativeLayout) {
        AbsPlayerMaskLayer absPlayerMaskLayer = this.layer;
        if (absPlayerMaskLayer != null) {
            absPlayerMaskLayer.attachTo(viewGroup, relativeLayout);
        }
    }

    @Override
    public void hide() {
    }
    
    @Override
    public void hideView() {
        AbsPlayerMaskLayer absPlayerMaskLayer = this.layer;
        if (absPlayerMaskLayer != null) {
            absPlayerMaskLayer.hideView();
        }
    }

    public boolean isOverlay() {
        return false;
    }

    public void onEvent(int i, Bundle bundle) {
    }

    @Override
    public void onInfo(int errorType, String errorMsg) {
        AbsPlayerMaskLayer absPlayerMaskLayer = this.layer;
        if (absPlayerMaskLayer != null) {
            absPlayerMaskLayer.onInfo(errorType, errorMsg);
        }
    }

    @Override
    public void onLayoutReady() {
        AbsPlayerMaskLayer absPlayerMaskLayer = this.layer;
        if (absPlayerMaskLayer != null) {
            absPlayerMaskLayer.onLayoutReady();
        }
    }

    @Override
    public void onPlayerStateChanged(boolean isPlaying, int state) {
        AbsPlayerMaskLayer absPlayerMaskLayer = this.layer;
        if (absPlayerMaskLayer != null) {
            absPlayerMaskLayer.onPlayerStateChanged(isPlaying, state);
        }
    }

    @Override
    public void onScreenSizeChanged(int screenType, int orientation) {
        AbsPlayerMaskLayer absPlayerMaskLayer = this.layer;
        if (absPlayerMaskLayer != null) {
            absPlayerMaskLayer.onScreenSizeChanged(screenType, orientation);
        }
    }

    public void onSeek(int i) {
    }

    @Override
    public void onVideoReady() {
        AbsPlayerMaskLayer absPlayerMaskLayer = this.layer;
        if (absPlayerMaskLayer != null) {
            absPlayerMaskLayer.onVideoReady();
        }
    }

    @Override
    public void refreshView() {
        AbsPlayerMaskLayer absPlayerMaskLayer = this.layer;
        if (absPlayerMaskLayer != null) {
            absPlayerMaskLayer.refreshView();
        }
    }

    @Override
    public void release() {
    }

    /**
     * Replaces the layer's config through configure. Full-screen state that the layer computed at
     * construction is not recomputed.
     */
    public void setConfig(QYPlayerMaskLayerConfig qYPlayerMaskLayerConfig) {
        AbsPlayerMaskLayer absPlayerMaskLayer = this.layer;
        if (absPlayerMaskLayer != null) {
            absPlayerMaskLayer.configure(qYPlayerMaskLayerConfig);
        }
    }

    @Override
    public void setInteractListener(MaskLayerListener maskLayerListener) {
    }

    @Override
    public void show() {
    }

    @Override
    public void showView() {
        AbsPlayerMaskLayer absPlayerMaskLayer = this.layer;
        if (absPlayerMaskLayer != null) {
            absPlayerMaskLayer.showView();
        }
    }

    @Override
    public void updateLayout(boolean showBack, int width, int height) {
        AbsPlayerMaskLayer absPlayerMaskLayer = this.layer;
        if (absPlayerMaskLayer != null) {
            absPlayerMaskLayer.updateLayout(showBack, width, height);
        }
    }

    public abstract T createView();

    public boolean isAnimating() {
        return false;
    }

    public boolean isBlocking() {
        return false;
    }

    /**
     * Always false here, even after showView has attached the layer, because the layer's attached
     * flag is not consulted.
     */
    @Override
    public boolean isShowing() {
        return false;
    }

    /**
     * -1 and 0 are the defaults for a subclass that has no id or priority.
     */
    public int getLayerId() {
        return -1;
    }

    public int getPriority() {
        return 0;
    }

    public String getLayerName() {
        return "";
    }
}
