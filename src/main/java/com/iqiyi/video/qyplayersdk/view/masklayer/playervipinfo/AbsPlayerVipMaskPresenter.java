/*
 * Base presenter for VIP mask layers, linking a mask layer to a video view. The constructor stores
 * both and then calls setPresenter on the layer, which reads the video view back to compute its
 * hash code, so the view must be assigned before that call. Showing, hiding, rendering and size
 * changes are forwarded to the layer, and clicks go to an optional listener. A shared-preference
 * flag makes the cast-button guide appear at most once.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo;

import android.view.View;

import com.iqiyi.video.qyplayersdk.util.PreconditionUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerEventClickListener;
import com.velreren.baselib.cutout.ImmersiveCompat;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.statistics.QYPlayerSDKPingBackTool;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public abstract class AbsPlayerVipMaskPresenter extends
        AbsPlayerMaskPresenter<AbsPlayerVipMaskContract.IPresenter>
        implements AbsPlayerVipMaskContract.IPresenter {

    /**
     * The preference key that records whether the cast guide still needs to be shown.
     */
    private static String SP_KEY_CAST_BTN_FIRST_SHOW = "castInVipFirstShow";

    protected AbsPlayerVipMaskContract.IView vipView;
    protected IMaskLayerEventClickListener mClickListener;
    protected QYVideoView mQYVideoView;

    AbsPlayerVipMaskPresenter(AbsPlayerMaskLayer vipView, QYVideoView videoView) {
        // Both arguments are checked by requireNonNull, so construction fails with either one
        // missing.
        maskLayer = PreconditionUtils.requireNonNull(vipView, "PlayerVipView cannot be null");
        mQYVideoView = PreconditionUtils.requireNonNull(videoView, "QYVideoView cannot be null");

        // This must come after mQYVideoView is assigned, because the layer calls getVideoView()
        // during setPresenter.
        maskLayer.setPresenter(this);

        // vipView stays null if the layer does not implement the VIP view contract. renderWithData
        // and the cast guide then do nothing.
        if (maskLayer.getIView() instanceof AbsPlayerVipMaskContract.IView) {
            this.vipView = (AbsPlayerVipMaskContract.IView) maskLayer.getIView();
        }
    }

    @Override
    public BuyInfo getBuyInfo() {
        if (mQYVideoView != null) {
            return mQYVideoView.getBuyInfo();
        }
        return null;
    }

    @Override
    public AbsPlayerVipMaskContract.IPresenter getIPresenter() {
        return this;
    }

    @Override
    public QYVideoView getVideoView() {
        return mQYVideoView;
    }

    @Override
    public void hide() {
        if (maskLayer != null && isShowing()) {
            maskLayer.hide();
        }
    }

    @Override
    public boolean isEnableImmersive(View anchor) {
        if (anchor == null) {
            return false;
        }
        return mQYVideoView.getPlayerConfig().getFunctionConfig().isEnableImmersive() && ImmersiveCompat.isEnableImmersive(anchor);
    }

    @Override
    public boolean isShowing() {
        return maskLayer != null && maskLayer.isShowing();
    }

    /**
     * 首次显示
     */
    @Override
    public void onCastBtnShow() {
        tryShowCastBtnFirstShowGuide();
        QYPlayerSDKPingBackTool.onCastBtnInVipMaskShow();
    }

    @Override
    public void onClickEvent(int eventId) {
        if (mClickListener != null) {
            mClickListener.onClickEvent(eventId);
        }
    }

    @Override
    public void onScreenSizeChanged(boolean isLandscape, int width, int height) {
        if (maskLayer != null) {
            maskLayer.onScreenSizeChanged(isLandscape, width, height);
        }
    }

    @Override
    public void release() {
        if (maskLayer != null && maskLayer.isShowing()) {
            maskLayer.hide();
        }

        mClickListener = null;
        // After release, getBuyInfo returns null and renderWithData does nothing.
        mQYVideoView = null;
    }

    @Override
    public void renderWithData() {
        if (mQYVideoView != null && vipView != null) {
            BuyInfo buyInfo = mQYVideoView.getBuyInfo();
            vipView.renderWithData(buyInfo);
        }
    }

    @Override
    public void setClickListener(IMaskLayerEventClickListener clickEvent) {
        mClickListener = clickEvent;
    }

    @Override
    public void show() {
        if (maskLayer != null) {
            maskLayer.show();
        }
    }

    private void tryShowCastBtnFirstShowGuide() {
        // Defaults to true, so the first call shows the guide. The flag is stored as false even
        // when vipView is null, so later calls never show it.
        boolean needShown = SharedPreferencesFactory.get(PlayerGlobalStatus.playerGlobalContext, SP_KEY_CAST_BTN_FIRST_SHOW, true, "qiyi_video_sp");
        if (needShown) {
            if (vipView != null) {
                vipView.showCastBtnFirstShowGuide();
            }
            SharedPreferencesFactory.set(PlayerGlobalStatus.playerGlobalContext, SP_KEY_CAST_BTN_FIRST_SHOW, false, "qiyi_video_sp");
        }
    }

}
