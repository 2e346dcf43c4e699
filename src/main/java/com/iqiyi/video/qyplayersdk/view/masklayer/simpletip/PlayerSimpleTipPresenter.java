/*
 * Presents the simple tip layer. The constructor requires a non-null layer and video view and
 * registers itself as the layer's presenter. After that, show and hide pass straight to the layer.
 * Only click code 1 is handled: it hides the layer, stops playback on the video view, then
 * notifies the click listener. Every other code is ignored.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.simpletip;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.util.PreconditionUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerEventClickListener;

public class PlayerSimpleTipPresenter extends AbsPlayerMaskPresenter<PlayerSimpleTipContract.IPresenter> implements PlayerSimpleTipContract.IPresenter {

    private QYVideoView mQYVideoView;

    private IMaskLayerEventClickListener mClickListener;


    public PlayerSimpleTipPresenter(@NonNull AbsPlayerMaskLayer maskLayer, QYVideoView videoView) {
        this.maskLayer = PreconditionUtils.requireNonNull(maskLayer, "PlayerSimpleTipView cannot be null");
        this.mQYVideoView = PreconditionUtils.requireNonNull(videoView, "QYVideoVIew cannot be null");
        this.maskLayer.setPresenter(this);
    }

    @Override
    public PlayerSimpleTipContract.IPresenter getIPresenter() {
        return this;
    }

    @Override
    public boolean isShowing() {
        // Reads maskLayer without a null check, relying on the constructor having required it to
        // be non-null.
        return maskLayer.isShowing();
    }

    @Override
    public void onScreenSizeChanged(boolean landscape, int width, int height) {
        // Adds nothing beyond the base handling.
        super.onScreenSizeChanged(landscape, width, height);
    }

    @Override
    public void onClickEvent(int type) {
        if (type == 1) {
            if (maskLayer != null) {
                maskLayer.hide();
            }
            if (mQYVideoView != null) {
                // Playback is stopped before the listener is called, so the listener is told only
                // after playback has ended.
                mQYVideoView.stopPlayback(true);
            }
            if (mClickListener != null) {
                mClickListener.onClickEvent(type);
            }
        }
    }


    @Override
    public void renderWithData() {
        //do nothing
    }

    @Override
    public void show() {
        if(maskLayer != null) {
            maskLayer.show();
        }
    }

    @Override
    public void hide() {
        if(maskLayer != null) {
            maskLayer.hide();
        }
    }


    @Override
    public void setClickListener(IMaskLayerEventClickListener listener) {
        this.mClickListener = listener;
    }

    /**
     * Releases nothing; the click listener and video view stay set.
     */
    @Override
    public void release() {

    }


}
