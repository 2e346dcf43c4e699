/*
 * Presenter that connects a mask layer to the video view. The constructor registers it as the
 * layer's delegate, so layer clicks come back through onSeek and go to the listener given to
 * setInteractListener. onLayoutReady pulls a BuyInfo from the video view's content-buy controller
 * and passes it to the layer. show, hide and isShowing forward to the layer's refresh, prepareView
 * and isDisplayable.
 */
package buy.view;

import com.iqiyi.video.qyplayersdk.util.ObjectUtil;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;

import contentbuy.BizController;
import contentbuy.ContentBuy;

import app.masklayer2.AbsPlayerMaskLayer;
import app.masklayer2.MaskLayerListener;
import app.masklayer2.MaskLayerWrapper;

import org.velreren.android.corejar.model.BuyInfo;

/**
 * VIP试看或VIP会员提示页的presenter
 */
public class BuyTipsPresenter extends MaskLayerWrapper<TipsController> implements TipsController {
    private QYVideoView videoView;

    private BuyInfoCallback buyInfoCallback;
    private MaskLayerListener actionListener;

    /**
     * The BuyInfo callback is captured only when the layer's createView result implements
     * BuyInfoCallback; otherwise onLayoutReady delivers nothing.
     */
    public BuyTipsPresenter(AbsPlayerMaskLayer baseLayer, QYVideoView videoView) {
        this.layer = ObjectUtil.requireNonNull(baseLayer, "PlayerConcurrentInfoView cannot be null");
        this.videoView = ObjectUtil.requireNonNull(videoView, "QYVideoView cannot be null");
        layer.setDelegate(this);

        if (layer.createView() instanceof BuyInfoCallback) {
            buyInfoCallback = (BuyInfoCallback) layer.createView();
        }
    }

    /**
     * Clicks that arrive before setInteractListener are dropped.
     */
    @Override
    public void onSeek(int type) {
        if (actionListener != null) {
            actionListener.onInteractChanged(type);
        }
    }

    @Override
    public TipsController createView() {
        return this;
    }

    /**
     * Walks from the video view to ContentBuy, BizController and BuyInfo, stopping at the first
     * null link.
     */
    @Override
    public void onLayoutReady() {
        if (videoView != null) {
            BizController bizController = null;
            ContentBuy contentBuy = videoView.getContentBuy();
            if (contentBuy != null) {
                bizController = (BizController) contentBuy.getBizController();
            }

            BuyInfo mBuyInfo = null;
            if (bizController != null) {
                mBuyInfo = (BuyInfo) bizController.getBuyInfo();
            }

            if (mBuyInfo != null && buyInfoCallback != null) {
                buyInfoCallback.onBuyInfo(mBuyInfo);
            }
        }
    }

    @Override
    public void setInteractListener(MaskLayerListener maskLayerListener) {
        actionListener = maskLayerListener;
    }

    /**
     * With BuyTipsView as the layer, hide detaches its container and show re-attaches it, and
     * isShowing reports that state.
     */
    @Override
    public void hide() {
        if (layer != null) {
            layer.prepareView();
        }
    }

    @Override
    public boolean isShowing() {
        if (layer != null) {
            return layer.isDisplayable();
        }
        return false;
    }

    @Override
    public void release() {

    }

    @Override
    public void show() {
        if (layer != null) {
            layer.refresh();
        }
    }
}
