/*
 * Presenter for the unlock mask. The constructor rejects a null layer or video view and registers
 * itself as the layer's presenter. Click events from the layer are only forwarded to an optional
 * outside listener, with no action of its own. Screen size changes are passed down so the layer
 * can resend its pingback. renderWithData is empty, because the layer sets its tip text in
 * initView.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playerunlock;

import android.view.View;

import com.iqiyi.video.qyplayersdk.util.PreconditionUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerEventClickListener;
import com.velreren.baselib.cutout.ImmersiveCompat;

public class PlayerUnlockPresenter extends AbsPlayerMaskPresenter<PlayerUnlockContract.IPresenter> implements PlayerUnlockContract.IPresenter {

    private QYVideoView mQYVideoView;
    private IMaskLayerEventClickListener mClickListener;

    public PlayerUnlockPresenter(AbsPlayerMaskLayer maskLayer, QYVideoView qyVideoView) {
        this.maskLayer = PreconditionUtils.requireNonNull(maskLayer, "SportButInfoView cannot be null");
        this.mQYVideoView = PreconditionUtils.requireNonNull(qyVideoView, "QYVideoView cannot be null");
        // Registration happens here, before the layer's click handlers can fire.
        this.maskLayer.setPresenter(this);
    }

    @Override
    public PlayerUnlockContract.IPresenter getIPresenter() {
        return this;
    }

    @Override
    public void hide() {

        if (maskLayer != null) {
            maskLayer.hide();
        }
    }

    @Override
    public boolean isEnableImmersive(View view) {
        return view != null && mQYVideoView.getPlayerConfig().getFunctionConfig().isEnableImmersive() && ImmersiveCompat.isEnableImmersive(view);
    }

    @Override
    public boolean isShowing() {

        return maskLayer != null ? maskLayer.isShowing() : false;
    }

    @Override
    public void onClickEvent(int eventId) {

        // With no listener set, every click, including unlock, is dropped here.
        if (mClickListener != null) {
            mClickListener.onClickEvent(eventId);
        }
    }

    @Override
    public void onScreenSizeChanged(boolean isFullScreen, int width, int height) {
        // The layer forwards this to its base class and then sends its show pingback.
        if (maskLayer != null) {
            maskLayer.onScreenSizeChanged(isFullScreen, width, height);
        }
    }

    @Override
    public void release() {

        // Hides the layer only if it is showing, then clears both references this presenter holds.
        if (maskLayer != null && maskLayer.isShowing()) {
            maskLayer.hide();
        }

        mClickListener = null;
        mQYVideoView = null;
    }

    @Override
    public void renderWithData() {
    }

    @Override
    public void setClickListener(IMaskLayerEventClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public void show() {

        if (maskLayer != null) {
            maskLayer.show();
        }
    }
}
