/*
 * Presents the loading mask layer. It forwards show, hide and isShowing to the layer, passes click
 * events on to a registered listener, and answers the immersive query from the player config
 * together with ImmersiveCompat. It has no data of its own to render, so renderWithData does
 * nothing.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playerloading;

import android.view.View;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerEventClickListener;
import com.velreren.baselib.cutout.ImmersiveCompat;

public class PlayerLoadingPresenter extends AbsPlayerMaskPresenter<PlayerLoadingContract.IPresenter>
        implements PlayerLoadingContract.IPresenter {

    private QYVideoView mQYVideoView;
    private IMaskLayerEventClickListener mClickListener;

    /**
     * Neither argument is checked. maskLayer is dereferenced at once, and isEnableImmersive
     * dereferences videoView, so both must be non-null.
     */
    public PlayerLoadingPresenter(AbsPlayerMaskLayer maskLayer, QYVideoView videoView) {
        super();
        this.maskLayer = maskLayer;
        this.mQYVideoView = videoView;
        // The layer keeps this presenter, so the layer's clicks come back through onClickEvent.
        maskLayer.setPresenter(this);
    }

    @Override
    public PlayerLoadingContract.IPresenter getIPresenter() {
        return this;
    }

    @Override
    public void renderWithData() {

    }

    @Override
    public void show() {
        if (maskLayer != null) {
            maskLayer.show();
        }
    }

    @Override
    public void hide() {
        if (maskLayer != null) {
            maskLayer.hide();
        }
    }

    @Override
    public boolean isShowing() {
        if (maskLayer != null) {
            return maskLayer.isShowing();
        }
        return false;
    }

    @Override
    public boolean isEnableImmersive(View view) {
        if (view == null) {
            return false;
        }
        // True only when both the player's function config and ImmersiveCompat allow immersive
        // mode for this view.
        return mQYVideoView.getPlayerConfig().getFunctionConfig().isEnableImmersive() && ImmersiveCompat.isEnableImmersive(view);
    }

    @Override
    public void onClickEvent(int eventId) {
        if (mClickListener != null) {
            mClickListener.onClickEvent(eventId);
        }
    }

    @Override
    public void setClickListener(IMaskLayerEventClickListener onClickListener) {
        mClickListener = onClickListener;
    }

    @Override
    public void release() {
        if (maskLayer != null) {
            maskLayer.hide();
        }
        mClickListener = null;
    }
}
