/*
 * Presents the sport purchase layer. The constructor requires a non-null layer and video view and
 * registers itself on the layer. show and hide delegate to the layer. Every click code from the
 * layer is forwarded unchanged to the click listener. Unlike the ad-block presenter, clicks do not
 * hide the layer here, so the listener decides what happens next. release hides a showing layer
 * and drops both the listener and the video view.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.sportbuyinfo;

import android.view.View;

import com.iqiyi.video.qyplayersdk.util.PreconditionUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerEventClickListener;
import com.velreren.baselib.cutout.ImmersiveCompat;

public class PlayerSportBuyInfoPresenter extends AbsPlayerMaskPresenter<PlayerSportBuyInfoContract.IPresenter> implements PlayerSportBuyInfoContract.IPresenter {
    private QYVideoView mQYVideoView;

    private IMaskLayerEventClickListener mClickListener;

    public PlayerSportBuyInfoPresenter(AbsPlayerMaskLayer maskLayer, QYVideoView videoView) {
        this.maskLayer = PreconditionUtils.requireNonNull(maskLayer, "SportButInfoView cannot be null");
        this.mQYVideoView = PreconditionUtils.requireNonNull(videoView, "QYVideoView cannot be null");
        this.maskLayer.setPresenter(this);
    }

    @Override
    public PlayerSportBuyInfoContract.IPresenter getIPresenter() {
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
        // Reads the video view's config, so this must not be called after release clears
        // mQYVideoView. Both the config flag and ImmersiveCompat must allow immersive mode.
        return mQYVideoView.getPlayerConfig().getFunctionConfig().isEnableImmersive() && ImmersiveCompat.isEnableImmersive(view);
    }


    @Override
    public void onClickEvent(int type) {
        // Requires a listener set through setClickListener; release clears it again.
        mClickListener.onClickEvent(type);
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
    public void setClickListener(IMaskLayerEventClickListener listener) {
        this.mClickListener = listener;
    }

    @Override
    public void release() {
        // Hides only if showing, then clears both references so this presenter no longer holds the
        // listener or the video view.
        if (maskLayer != null && maskLayer.isShowing()) {
            maskLayer.hide();
        }

        mClickListener = null;
        mQYVideoView = null;
    }
}
