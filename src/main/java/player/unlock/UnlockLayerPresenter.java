/*
 * Presenter that sits between the unlock mask layer and the player. The constructor registers
 * itself as the layer's delegate, so button events come back through notifyInteractChanged and
 * notifyInteractEvent and go on to the MaskLayerListener given by setInteractListener.
 * refreshBuyInfo pulls the current BuyInfo from the video view and pushes it to the layer's
 * renderer. show, hide, isShowing and release map onto the layer's refresh, prepareView and
 * isDisplayable.
 */
package player.unlock;

import android.os.Bundle;

import app.masklayer2.AbsPlayerMaskLayer;
import app.masklayer2.MaskLayerListener;
import app.masklayer2.MaskLayerWrapper;

import com.iqiyi.video.qyplayersdk.util.ObjectUtil;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;

import contentbuy.BizController;
import contentbuy.ContentBuy;

import org.velreren.android.corejar.model.BuyInfo;

public class UnlockLayerPresenter extends MaskLayerWrapper<UnlockLayerController> implements UnlockLayerController {
    private QYVideoView videoView;
    private MaskLayerListener listener;
    private BuyInfoRenderer infoRenderer;

    public UnlockLayerPresenter(AbsPlayerMaskLayer layer, QYVideoView videoView) {
        this.layer = ObjectUtil.requireNonNull(layer, "SportButInfoView cannot be null");
        this.videoView = ObjectUtil.requireNonNull(videoView, "QYVideoView cannot be null");

        // The layer accepts this delegate only because this class is an UnlockLayerController;
        // without it, clicks on the layer would reach no one.
        layer.setDelegate(this);
        // createView is called once for the check and again for the cast; with PlayerUnlockLayer
        // both calls return the layer itself.
        if (layer.createView() instanceof BuyInfoRenderer) {
            this.infoRenderer = (BuyInfoRenderer) layer.createView();
        }
    }

    @Override
    public void notifyInteractChanged(int state) {
        // Events are dropped until setInteractListener is called, and again after release.
        if (listener != null) listener.onInteractChanged(state);
    }

    @Override
    public void notifyInteractEvent(int what, Bundle args) {
        if (listener != null) listener.onInteractEvent(what, args);
    }

    @Override
    public UnlockLayerController createView() {
        return this;
    }

    @Override
    public void refreshBuyInfo() {
        // Walks from the video view to content buy, then the biz controller, then the buy info.
        // Any null link ends the walk, nothing is rendered, and the layer keeps what it last
        // showed.
        if (videoView != null && infoRenderer != null) {
            ContentBuy contentBuy = videoView.getContentBuy();
            BizController ctl = contentBuy == null ? null : (BizController) contentBuy.getBizController();
            BuyInfo buyInfo = ctl == null ? null : (BuyInfo) ctl.getBuyInfo();
            if (buyInfo != null) {
                infoRenderer.renderWithData(buyInfo);
            }
        }
    }

    @Override
    public void setInteractListener(MaskLayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void hide() {
        AbsPlayerMaskLayer interactLayer = this.layer;
        if (interactLayer != null) {
            interactLayer.prepareView();
        }
    }

    @Override
    public boolean isShowing() {
        AbsPlayerMaskLayer interactLayer = this.layer;
        return interactLayer != null && interactLayer.isDisplayable();
    }

    @Override
    public void release() {
        AbsPlayerMaskLayer interactLayer = this.layer;
        // The container is detached only if it is attached. Afterwards listener and videoView are
        // null, so later events are dropped and refreshBuyInfo does nothing.
        if (interactLayer != null && interactLayer.isDisplayable()) {
            this.layer.prepareView();
        }

        this.listener = null;
        this.videoView = null;
    }

    @Override
    public void show() {
        AbsPlayerMaskLayer interactLayer = this.layer;
        if (interactLayer != null) {
            interactLayer.refresh();
        }
    }

    @Override
    public void updateLayout(boolean isFullScreen, int fullScreenLeftRightMargin, int fullScreenLeftMargin) {
        AbsPlayerMaskLayer interactLayer = this.layer;
        if (interactLayer != null) {
            interactLayer.updateLayout(isFullScreen, fullScreenLeftRightMargin, fullScreenLeftMargin);
        }
    }


}
