/*
 * Wraps a mask layer and a video view and acts as the VipMaskHost the layer reads data from. The
 * constructor passes itself to the layer through setDelegate and keeps the layer's createView
 * result as its VipMaskCallback. show, hide, updateLayout and release forward to the layer. onSeek
 * and onEvent forward to the listener set by setInteractListener and are dropped while none is
 * set.
 */
package player.layer;

import android.os.Bundle;

import com.iqiyi.video.qyplayersdk.util.ObjectUtil;
import com.iqiyi.video.qyplayersdk.util.SharedPrefUtil;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;

import app.masklayer2.AbsPlayerMaskLayer;
import app.masklayer2.MaskLayerListener;
import app.masklayer2.MaskLayerWrapper;
import statistics.AdStatistics;
import contentbuy.BizController;
import contentbuy.ContentBuy;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.android.corejar.model.BuyInfo;

public abstract class PlayerVipView extends MaskLayerWrapper<VipMaskHost> implements VipMaskHost {
    /**
     * Read with a default of true from "qy_media_player_sp" and set to false after the first show,
     * so onFirstShow runs once until that preference is cleared.
     */
    private static String firstShowFlagKey = "castInVipFirstShow";
    protected QYVideoView videoView;
    protected VipMaskCallback vipMaskCallback;
    protected MaskLayerListener interactLayer;

    /**
     * setDelegate runs after both fields are set, so the layer can read this view's video view
     * while it records videoViewHash.
     */
    public PlayerVipView(AbsPlayerMaskLayer layer, QYVideoView videoView) {
        this.layer = ObjectUtil.requireNonNull(layer, "PlayerVipView cannot be null");
        this.videoView = ObjectUtil.requireNonNull(videoView, "QYVideoView cannot be null");
        this.layer.setDelegate(this);
        if (this.layer.createView() instanceof VipMaskCallback) {
            vipMaskCallback = (VipMaskCallback) this.layer.createView();
        }
    }

    private void showFirstTipIfNeeded() {
        boolean showFirstVipTip = SharedPrefUtil.getBoolean(PlayerGlobalStatus.playerGlobalContext,
                firstShowFlagKey, true, "qy_media_player_sp");
        if (showFirstVipTip) {
            if (vipMaskCallback != null) {
                vipMaskCallback.onFirstShow();
            }
            SharedPrefUtil.putBoolean(PlayerGlobalStatus.playerGlobalContext, firstShowFlagKey, false,
                    "qy_media_player_sp");
        }
    }

    /**
     * Returns -1 when no listener is set.
     */
    @Override
    public int getLayerId() {
        return interactLayer != null ? interactLayer.getInteractType() : -1;
    }

    @Override
    public boolean isOverlay() {
        return interactLayer != null && interactLayer.isCustomVideo();
    }

    @Override
    public boolean isBlocking() {
        return interactLayer != null && interactLayer.isInteractMainVideo();
    }

    @Override
    public void onSeek(int i) {
        if (interactLayer != null) {
            interactLayer.onInteractChanged(i);
        }
    }

    @Override
    public void onEvent(int i, Bundle params) {
        if (interactLayer != null) {
            interactLayer.onInteractEvent(i, params);
        }
    }

    @Override
    public VipMaskHost createView() {
        return this;
    }

    /**
     * Pushes the current BuyInfo to the callback, which may be null when no purchase controller is
     * available.
     */
    @Override
    public void onLayoutReady() {
        if (videoView != null && vipMaskCallback != null) {
            BuyInfo buyInfo = getBuyInfo();
            vipMaskCallback.onBuyInfoUpdated(buyInfo);
        }
    }

    @Override
    public void setInteractListener(MaskLayerListener listener) {
        this.interactLayer = listener;
    }

    /**
     * Runs the first-show check, then reports the mask show with true when the screen type is 2 or
     * 4.
     */
    @Override
    public void onViewShown() {
        showFirstTipIfNeeded();
        AdStatistics.sendMaskShow(vipMaskCallback.getInteractType() == 2 || vipMaskCallback.getInteractType() == 4);
    }

    /**
     * Walks the video view, its content buy and its biz controller, and returns null at the first
     * missing link.
     */
    @Override
    public BuyInfo getBuyInfo() {
        if (videoView != null) {
            ContentBuy contentBuy = videoView.getContentBuy();
            BizController bizController = contentBuy != null ? (BizController) contentBuy.getBizController() : null;
            if (bizController != null) {
                return (BuyInfo) bizController.getBuyInfo();
            }
        }
        return null;
    }

    @Override
    public QYVideoView getVideoView() {
        return videoView;
    }

    @Override
    public void hide() {
        if (layer != null && isShowing()) {
            layer.hideView();
        }
    }

    @Override
    public boolean isShowing() {
        return layer != null && layer.isDisplayable();
    }

    /**
     * Hides the layer, then drops the listener and video view. Afterwards getBuyInfo returns null
     * and onLayoutReady does nothing, while the layer itself stays referenced.
     */
    @Override
    public void release() {
        if (layer != null && layer.isDisplayable()) {
            layer.hideView();
        }
        interactLayer = null;
        videoView = null;
    }

    @Override
    public void show() {
        if (layer != null) {
            layer.refresh();
        }
    }

    @Override
    public void updateLayout(boolean isVertical, int width, int height) {
        if (layer != null) {
            layer.updateLayout(isVertical, width, height);
        }
    }
}
