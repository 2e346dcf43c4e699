/*
 * Connects the purchase mask layer to a QYVideoView. The constructor registers itself as the
 * layer's presenter and keeps the layer's IView if it matches the contract. From then on, show,
 * hide and isShowing go to the layer, and click codes from the layer go to an external listener.
 * renderWithData reads BuyInfo from the video view and pushes it into the view. Pause, resume and
 * stop calls pass straight through to the video view.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playerfunpanel;

import android.content.Context;
import android.view.View;

import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.util.PreconditionUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerEventClickListener;
import com.velreren.baselib.cutout.ImmersiveCompat;

public class PlayerFunBuyInforPresenter extends AbsPlayerMaskPresenter<PlayerFunBuyInfoContract.IPresenter> implements PlayerFunBuyInfoContract.IPresenter{
    /**
     * Stays null when the layer's IView is not the contract view, and renderWithData then does
     * nothing.
     */
    private PlayerFunBuyInfoContract.IView mExpandView;
    private QYVideoView mQYVideoView;

    /**
     * Set through setClickListener; until then, onClickEvent drops every event.
     */
    private IMaskLayerEventClickListener mClickListener;

    public PlayerFunBuyInforPresenter(AbsPlayerMaskLayer maskLayer, QYVideoView qyVideoView) {
        // maskLayer is an inherited field. The layer gets this presenter right away, so its taps
        // reach onClickEvent as soon as construction finishes.
        this.maskLayer = PreconditionUtils.requireNonNull(maskLayer, "PlayerConcurrentInfoView cannot be null");
        this.mQYVideoView = PreconditionUtils.requireNonNull(qyVideoView, "QYVideoView cannot be null");
        maskLayer.setPresenter(this);
        if(maskLayer.getIView() instanceof PlayerFunBuyInfoContract.IView){
            mExpandView = (PlayerFunBuyInfoContract.IView) maskLayer.getIView();
        }
    }


    @Override
    public PlayerFunBuyInfoContract.IPresenter getIPresenter() {
        return this;
    }

    @Override
    public void hide() {
        if(maskLayer != null){
            maskLayer.hide();
        }
    }

    @Override
    public boolean isEnableImmersive(View v) {
        if (v == null) {
            return false;
        }
        // Immersive mode needs both the player's function config and the view-level check to
        // agree. A null view short-circuits to false.
        return mQYVideoView.getPlayerConfig().getFunctionConfig().isEnableImmersive()
                && ImmersiveCompat.isEnableImmersive(v);
    }

    @Override
    public boolean isShowing() {
        if(maskLayer != null){
            return maskLayer.isShowing();
        }
        return false;
    }

    @Override
    public boolean isVipVideo() {
        if (mQYVideoView == null) {
            return false;
        }
        PlayerInfo playerInfo = mQYVideoView.getNullablePlayerInfo();
        if (playerInfo == null) {
            return false;
        }
        PlayerAlbumInfo albumInfo = playerInfo.getAlbumInfo();
        if (albumInfo != null) {
            // A video counts as VIP only when its album's pc value is above zero. Missing player
            // info or a missing album gives false.
            if (albumInfo.getPc() > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void launchActivity(Context context, String className) {

    }

    @Override
    public void launchAdActivity(Context context, String className) {

    }

    /**
     * Codes from the layer are forwarded unchanged; nothing is translated here.
     */
    @Override
    public void onClickEvent(int event) {
        if(mClickListener != null){
            mClickListener.onClickEvent(event);
        }
    }

    @Override
    public void pausePlay() {
        if (mQYVideoView != null) {
            mQYVideoView.pause();
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void renderWithData() {
        if(mQYVideoView == null){
            return;
        }
        if(mExpandView != null){
            // BuyInfo is read fresh from the video view on every call and may be null; the layer's
            // renderWithData handles a null value.
            mExpandView.renderWithData(mQYVideoView.getBuyInfo());
        }
    }

    @Override
    public void continuePlay() {
        if (mQYVideoView != null) {
            mQYVideoView.start();
        }
    }

    @Override
    public void setClickListener(IMaskLayerEventClickListener listener) {
        this.mClickListener = listener;
    }

    @Override
    public void show() {
        if(maskLayer != null){
            maskLayer.show();
        }
    }

    @Override
    public void stopPlayBack() {
        if (mQYVideoView != null) {
            mQYVideoView.stopPlayback(true);
        }
    }
}
