/*
 * Connects a VipMultipleInterceptLayer to the video view and a MaskLayerListener. It registers
 * itself as the layer's delegate on construction. When the layer reports its layout ready, it
 * pulls VipMultipleData from the content-buy biz controller, and it relays the layer's back and
 * button events to the listener. show, hide and release map onto the layer's refresh and
 * prepareView.
 */
package app.evderex;

import android.os.Bundle;

import com.iqiyi.video.qyplayersdk.contentbuy.impl.BuyBizController;
import com.iqiyi.video.qyplayersdk.util.ObjectUtil;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import app.masklayer2.AbsPlayerMaskLayer;
import app.masklayer2.MaskLayerListener;
import app.masklayer2.MaskLayerWrapper;
import org.velreren.android.corejar.debug.DebugLog;
import model.VipMultipleData;

public class VipMultipleInterceptPresenter extends MaskLayerWrapper {
    protected MaskLayerListener callback;

    protected QYVideoView videoView;

    public VipMultipleInterceptPresenter(AbsPlayerMaskLayer layer, QYVideoView videoView) {
        // Both fields are assigned through requireNonNull before setDelegate, so the layer is only
        // linked to a presenter with both set.
        this.layer = ObjectUtil.requireNonNull(layer, "PlayerVipView cannot be null");
        this.videoView = ObjectUtil.requireNonNull(videoView, "QYVideoView cannot be null");
        this.layer.setDelegate(this);
    }

    @Override
    public Object createView() {
        return this;
    }

    @Override
    public void onSeek(int type) {
        if (callback != null) {
            callback.onInteractChanged(type);
        }
    }

    @Override
    public void onEvent(int type, Bundle value) {
        if (this.callback != null) {
            this.callback.onInteractEvent(type, value);
        }
    }

    @Override
    public void onLayoutReady() {
        // Only a VipMultipleInterceptLayer can render the data; after release, videoView is null
        // and this returns early.
        if (videoView == null || layer == null || !(layer instanceof VipMultipleInterceptLayer)) {
            return;
        }
        // If any link from content buy to biz controller to data is missing, nothing is rendered
        // and the layer keeps its inflated content.
        BuyBizController buyBizController = videoView.getContentBuy() != null ? (BuyBizController) videoView.getContentBuy().getBizController() : null;
        VipMultipleData vipMultipleData = buyBizController != null ? buyBizController.getVipMultipleData() : null;
        if (vipMultipleData != null) {
            ((VipMultipleInterceptLayer) layer).renderWithData(vipMultipleData);
        }
    }

    @Override
    public void setInteractListener(MaskLayerListener listener) {
        callback = listener;
    }

    @Override
    public void hide() {
        DebugLog.i("VipPlayerTag", "VipMultipleInterceptPresenter hide()");
        // The isShowing check means prepareView runs only while the container is attached.
        if (layer != null && isShowing()) {
            layer.prepareView();
        }
    }

    @Override
    public boolean isShowing() {
        return layer != null && layer.isDisplayable();
    }

    /**
     * Hides the layer if shown and drops the listener and video view; afterwards events are no
     * longer relayed and onLayoutReady does nothing.
     */
    @Override
    public void release() {
        if (layer != null && layer.isDisplayable()) {
            layer.prepareView();
        }
        callback = null;
        videoView = null;
    }

    @Override
    public void show() {
        if (layer != null) {
            layer.refresh();
        }
    }
}
