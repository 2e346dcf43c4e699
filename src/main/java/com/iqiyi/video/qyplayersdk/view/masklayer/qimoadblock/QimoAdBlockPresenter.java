/*
 * Presents the ad-block mask layer. The constructor requires a non-null layer and video view and
 * registers itself as the layer's presenter, so the layer's taps come back here. show and hide
 * pass through to the layer. Every click code from the layer becomes a hide followed by a call to
 * the registered click listener. release hides the layer and drops the listener, after which
 * clicks only hide.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.qimoadblock;

import android.view.View;

import com.iqiyi.video.qyplayersdk.util.PreconditionUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerEventClickListener;
import com.velreren.baselib.cutout.ImmersiveCompat;

public class QimoAdBlockPresenter extends AbsPlayerMaskPresenter<QimoAdBlockContract.IPresenter> implements QimoAdBlockContract.IPresenter {

    private QYVideoView mQYVideoView;


    /**
     * Set only when the layer's view implements the ad-block contract; otherwise it stays null and
     * renderWithData does nothing.
     */
    private QimoAdBlockContract.IView mExpandView;


    private IMaskLayerEventClickListener mListener;

    public QimoAdBlockPresenter(AbsPlayerMaskLayer maskLayer, QYVideoView videoView) {
        this.maskLayer = PreconditionUtils.requireNonNull(maskLayer, "AdBlockInfoView cannot be null");
        this.mQYVideoView = PreconditionUtils.requireNonNull(videoView, "QYVideoView cannot be null");
        this.maskLayer.setPresenter(this);

        if (maskLayer.getIView() instanceof QimoAdBlockContract.IView) {
            mExpandView = (QimoAdBlockContract.IView) maskLayer.getIView();
        }
    }



    @Override
    public QimoAdBlockContract.IPresenter getIPresenter() {
        return this;
    }

    @Override
    public boolean isShowing() {
        if(maskLayer != null) {
            return maskLayer.isShowing();
        }
        return false;
    }

    @Override
    public boolean isEnableImmersive(View view) {
        if (view == null) {
            return false;
        }
        // Both conditions must hold: the player's function config must enable immersive mode, and
        // ImmersiveCompat must accept the given view.
        return mQYVideoView.getPlayerConfig().getFunctionConfig().isEnableImmersive() && ImmersiveCompat.isEnableImmersive(view);
    }

    @Override
    public void onClickEvent(int type) {
        // Hides before notifying, so the listener runs with the layer already removed for either
        // code, 32 or 33.
        if (maskLayer != null) {
            maskLayer.hide();
        }
        if (mListener != null) {
            mListener.onClickEvent(type);
        }
    }


    @Override
    public void renderWithData() {
        if(mExpandView != null) {
            mExpandView.renderWithData();
        }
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
    public void setClickListener(IMaskLayerEventClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void release() {
        // Hides only a showing layer, then clears the listener so later clicks reach no one.
        if (maskLayer != null && maskLayer.isShowing()) {
            maskLayer.hide();
        }
        mListener = null;
    }
}
