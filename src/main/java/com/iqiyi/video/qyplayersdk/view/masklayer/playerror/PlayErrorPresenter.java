/*
 * Connects the error mask layer to a QYVideoView. The constructor registers itself with the layer
 * and keeps the layer's view if it implements the error contract. renderWithData pulls error data
 * from the video view's mask-layer data source and pushes its description into that view. Click
 * events from the layer stop playback on back, then go on to an outside listener. show, hide and
 * isShowing delegate to the layer.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playerror;

import androidx.annotation.NonNull;
import android.view.View;

import com.iqiyi.video.qyplayersdk.util.PreconditionUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerDataSource;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerEventClickListener;
import com.velreren.baselib.cutout.ImmersiveCompat;

public class PlayErrorPresenter extends AbsPlayerMaskPresenter<PlayErrorContract.IPresenter> implements PlayErrorContract.IPresenter {

    private QYVideoView mQYVideoView;
    /**
     * Null when the layer's view is not an error-contract view; renderWithData then does nothing.
     */
    private PlayErrorContract.IView mExpandView;
    private IMaskLayerEventClickListener mClickListener;

    public PlayErrorPresenter(@NonNull AbsPlayerMaskLayer maskLayer, QYVideoView qyVideoView) {
        this.maskLayer = PreconditionUtils.requireNonNull(maskLayer, "PlayErrorView cannot be null");
        this.mQYVideoView = PreconditionUtils.requireNonNull(qyVideoView, "QYVideoView cannot be null");
        this.maskLayer.setPresenter(this);
        if (this.maskLayer.getIView() instanceof PlayErrorContract.IView) {
            this.mExpandView = (PlayErrorContract.IView) this.maskLayer.getIView();
        }
    }

    @Override
    public PlayErrorContract.IPresenter getIPresenter() {
        return null;
    }

    @Override
    public void hide() {

        if (maskLayer != null) {
            maskLayer.hide();
        }
    }

    @Override
    public boolean isEnableImmersive(View view) {
        // Immersive mode needs all three conditions: a non-null view, the player's function config
        // allowing it, and ImmersiveCompat reporting support for that view.
        return view != null && mQYVideoView.getPlayerConfig().getFunctionConfig().isEnableImmersive() && ImmersiveCompat.isEnableImmersive(view);
    }

    @Override
    public boolean isShowing() {

        return maskLayer != null ? maskLayer.isShowing() : false;
    }

    @Override
    public void onClickEvent(int eventId) {

        // 1: back button clicked
        if (eventId == 1) {
            // Playback stops before the outside listener hears of the click, and every event id,
            // including 1, is still forwarded below.
            mQYVideoView.stopPlayback(true);
        }

        if (mClickListener != null) {
            mClickListener.onClickEvent(eventId);
        }
    }

    @Override
    public void release() {

        if (maskLayer != null && maskLayer.isShowing()) {
            maskLayer.hide();
        }

        // After release, clicks still reach onClickEvent but no longer leave this presenter.
        mClickListener = null;
    }

    @Override
    public void renderWithData() {
        IMaskLayerDataSource dataSource = mQYVideoView.getMaskLayerDataSource();
        if (mExpandView != null) {
            // Version-1 error data wins. V2 data is used only when no version-1 error is present,
            // and it is wrapped in a new PlayerErrorV2 built from the source value. If both are
            // null, the text is left unchanged.
            if (dataSource.getPlayerErrorData() != null) {
                mExpandView.renderWithData(dataSource.getPlayerErrorData());
            } else if (dataSource.getPlayerErrorV2Data() != null) {
                mExpandView.renderWithDataV2(new org.teldetix.video.data.PlayerErrorV2(dataSource.getPlayerErrorV2Data()));
            }
        }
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
