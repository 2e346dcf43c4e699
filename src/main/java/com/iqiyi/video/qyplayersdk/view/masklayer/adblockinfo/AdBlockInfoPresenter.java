/*
 * Presenter for the ad-blocked mask: it binds itself to the layer, forwards show, hide and render
 * to it, and turns the layer's click events into player actions plus a callback to an outside
 * listener. Event 1 stops playback before it is forwarded. Other codes, such as the countdown's
 * 12, are only forwarded.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.adblockinfo;

import android.view.View;

import com.iqiyi.video.qyplayersdk.util.PreconditionUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerEventClickListener;
import com.velreren.baselib.cutout.ImmersiveCompat;

public class AdBlockInfoPresenter extends AbsPlayerMaskPresenter<AdBlockInfoContract.IPresenter>
        implements AdBlockInfoContract.IPresenter {

    private QYVideoView mQYVideoView;
    private IMaskLayerEventClickListener mListener;
    private AdBlockInfoContract.IView mExpandView;

    public AdBlockInfoPresenter(AbsPlayerMaskLayer playerMaskLayer, QYVideoView qyVideoView) {
        maskLayer = PreconditionUtils.requireNonNull(playerMaskLayer, "AdBlockInfoView cannot be null");
        mQYVideoView = PreconditionUtils.requireNonNull(qyVideoView, "QYVideoView cannot be null");
        // Registering here gives the layer its mPresenter, which both its back button and its
        // countdown call.
        maskLayer.setPresenter(this);
        // mExpandView stays null if the layer does not implement the ad-block view contract, and
        // renderWithData then does nothing.
        if (maskLayer.getIView() instanceof AdBlockInfoContract.IView) {
            mExpandView = (AdBlockInfoContract.IView) maskLayer.getIView();
        }
    }

    @Override
    public AdBlockInfoContract.IPresenter getIPresenter() {
        return this;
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
    public void renderWithData() {
        if (mExpandView != null) {
            mExpandView.renderWithData();
        }
    }

    @Override
    public void setClickListener(final IMaskLayerEventClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClickEvent(int eventType) {
        // 1: back button clicked
        if (eventType == 1) {
            // Playback stops before the listener hears the event, so the listener sees a stopped
            // player.
            mQYVideoView.stopPlayback(true);
        }
        if(mListener != null) {
            mListener.onClickEvent(eventType);
        }
    }

    @Override
    public void release() {
        if (maskLayer != null && maskLayer.isShowing()) {
            maskLayer.hide();
        }
        // After release, event 1 still stops playback but reaches no listener.
        mListener = null;
    }

    @Override
    public void continuePlay() {
        // Hides only a layer that is showing, then resumes the video view.
        if (maskLayer != null && maskLayer.isShowing()) {
            maskLayer.hide();
        }
        if (mQYVideoView != null) {
            mQYVideoView.start();
        }
    }

    @Override
    public boolean isEnableImmersive(View mPlayerLayerView) {
        if (null == mPlayerLayerView) {
            return false;
        }
        // Both the player's function config flag and ImmersiveCompat's check on the given view
        // must be true; a null view is refused first.
        return ((mQYVideoView.getPlayerConfig().getFunctionConfig().isEnableImmersive()
                && ImmersiveCompat.isEnableImmersive(mPlayerLayerView)));
    }

    @Override
    public boolean isShowing() {
        if (maskLayer != null) {
            return maskLayer.isShowing();
        }
        return false;
    }
}
