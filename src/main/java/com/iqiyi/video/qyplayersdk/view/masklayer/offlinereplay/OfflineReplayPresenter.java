/*
 * Presenter for the offline replay layer. It binds itself to the layer, forwards show, hide and
 * isShowing, and lets the layer read the current player info for its cover image. On a click it
 * hides the layer before forwarding the event code to the registered listener. release hides the
 * layer and drops the listener.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.offlinereplay;

import android.view.View;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.util.PreconditionUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerEventClickListener;
import com.velreren.baselib.cutout.ImmersiveCompat;

public class OfflineReplayPresenter extends AbsPlayerMaskPresenter<OfflineReplayContract.IPresenter>
    implements OfflineReplayContract.IPresenter {

    private QYVideoView mQYVideoView;

    /**
     * Set through setClickListener and cleared by release, after which clicks still hide the layer
     * but reach no listener.
     */
    private IMaskLayerEventClickListener mClickListener;

    public OfflineReplayPresenter(AbsPlayerMaskLayer maskLayer, QYVideoView qyVideoView) {
        this.maskLayer = PreconditionUtils.requireNonNull(maskLayer, "OfflineReplayView cannot be null");
        this.mQYVideoView = PreconditionUtils.requireNonNull(qyVideoView, "QYVideoView cannot be null");
        // Registering here is what lets the layer read getIPresenter and keep this object as its
        // replay presenter.
        this.maskLayer.setPresenter(this);
    }

    @Override
    public void release() {
        if (maskLayer != null) {
            maskLayer.hide();
        }
        mClickListener = null;
    }

    @Override
    public OfflineReplayContract.IPresenter getIPresenter() {
        return this;
    }

    /**
     * 离线缓存view无需渲染数据
     */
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
    public void setClickListener(IMaskLayerEventClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    @Override
    public void onClickEvent(int event) {
        // Hiding first means every click, back or replay, closes the mask before the listener
        // reacts.
        if (maskLayer != null) {
            maskLayer.hide();
        }
        if (mClickListener != null) {
            mClickListener.onClickEvent(event);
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
    public boolean isEnableImmersive(View anchor) {
        if (anchor == null) {
            return false;
        }
        // Both the player's function config and ImmersiveCompat must allow immersive mode for the
        // given anchor.
        return mQYVideoView.getPlayerConfig().getFunctionConfig().isEnableImmersive() && ImmersiveCompat
            .isEnableImmersive(anchor);
    }

    @Override
    public PlayerInfo getNullablePlayerInfo() {
        // Returns null when there is no video view or the view has no player info, and the layer
        // then leaves its cover image unchanged.
        if(mQYVideoView!= null){
            return mQYVideoView.getNullablePlayerInfo();
        }
        return null;
    }
}
