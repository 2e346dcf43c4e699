/*
 * Base presenter that forwards screen-size, parent-switch and picture-in-picture calls to its
 * maskLayer and leaves the other presenter callbacks as empty defaults. maskLayer is not assigned
 * in this class, so each forwarding method does nothing until a subclass sets it.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public abstract class AbsPlayerMaskPresenter<T> implements IMaskLayerPresenter {

    protected AbsPlayerMaskLayer maskLayer;

    @Override
    public void show() {

    }

    @Override
    public void onScreenSizeChanged(boolean isFullScreen, int widthFull, int heightFull) {
        if (maskLayer != null) {
            maskLayer.onScreenSizeChanged(isFullScreen, widthFull, heightFull);
        }
    }

    /**
     * Reports no immersion for any view, and reports not showing, whatever state the layer holds.
     */
    @Override
    public boolean isEnableImmersive(View view) {
        return false;
    }

    @Override
    public boolean isShowing() {
        return false;
    }

    @Override
    public void hide() {

    }

    @Override
    public void setClickListener(IMaskLayerEventClickListener iMaskLayerEventClickListener) {

    }

    @Override
    public void release() {

    }

    @Override
    public void onClickEventWithParam(int type, Bundle bundle) {

    }

    @Override
    public void onClickEvent(int type) {

    }

    @Override
    public void renderWithData() {

    }

    public abstract T getIPresenter();

    /**
     * 切换父容器
     *
     * @param parent
     */
    @Override
    public void updateParentView(ViewGroup parent, RelativeLayout maskLayerContainer) {
        // The layer returns at once when the parent is unchanged, so repeated calls with the same
        // parent are harmless.
        if (maskLayer != null) {
            maskLayer.updateParentView(parent, maskLayerContainer);
        }
    }

    @Override
    public void onInPipShow() {
       if (maskLayer != null) {
           maskLayer.onInPipShow();
       }
    }

    @Override
    public void renderPipView() {
        if (maskLayer != null) {
            maskLayer.renderPipView();
        }
    }

    @Override
    public void onOutPipShow() {
        if (maskLayer != null) {
            maskLayer.onOutPipShow();
        }
    }

    /**
     * Forwards to the layer's hidePipView(), which removes the PiP tip only while it is attached.
     */
    @Override
    public void hidenPipView() {
        if (maskLayer != null) {
            maskLayer.hidePipView();
        }
    }

}
