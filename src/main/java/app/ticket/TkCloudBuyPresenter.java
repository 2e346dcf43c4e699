/*
 * Connects a buy layer with a QYVideoView and with the listener that handles layer interactions.
 * The constructor registers the presenter as the layer's delegate. The layer then reads ids
 * through getExtra and getPlayerInfo and sends its actions back through onSeek and onEvent, which
 * pass them on to the listener set by setInteractListener. onLayoutReady takes the BuyInfo from
 * the video view's content buy controller and binds it to a TkCloudBuyLayer or a CloudTicketLayer,
 * depending on the constructor flag, and show, hide and release attach or detach the layer.
 */
package app.ticket;

import android.os.Bundle;
import android.text.TextUtils;

import app.masklayer2.AbsPlayerMaskLayer;
import app.masklayer2.MaskLayerListener;
import app.masklayer2.MaskLayerWrapper;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.util.ObjectUtil;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;

import contentbuy.BizController;
import contentbuy.ContentBuy;

import org.velreren.android.corejar.model.BuyInfo;

public class TkCloudBuyPresenter extends MaskLayerWrapper<ExtraInfoProvider> implements ExtraInfoProvider {
    private MaskLayerListener layerController;
    private QYVideoView videoView;
    private boolean useMaskLayer = true;

    public TkCloudBuyPresenter(AbsPlayerMaskLayer layer, QYVideoView videoView, boolean isTkBuyLayer) {
        super();
        this.layer = ObjectUtil.requireNonNull(layer, "View cannot be null");
        this.videoView = ObjectUtil.requireNonNull(videoView, "QYVideoView cannot be null");
        // videoView is assigned first because the layer reads player info through this presenter
        // during setDelegate. layerController is still null at that point, so the rank the layer
        // reads there is empty.
        this.layer.setDelegate(this);
        this.useMaskLayer = isTkBuyLayer;
    }

    @Override
    public String getLayerName() {
        return layerController != null ? layerController.getTitle2() : "";
    }

    @Override
    public void onSeek(int action) {
        if (layerController != null) {
            layerController.onInteractChanged(action);
        }
    }

    @Override
    public void onEvent(int eventtype, Bundle bundle) {
        if (layerController != null) {
            layerController.onInteractEvent(eventtype, bundle);
        }
    }

    @Override
    public TkCloudBuyPresenter createView() {
        return this;
    }

    @Override
    public void onLayoutReady() {
        if (videoView != null && layer != null && layer instanceof AbsPlayerMaskLayer) {
            ContentBuy contentBuy = videoView.getContentBuy();
            BizController controller = contentBuy != null ? (BizController) contentBuy.getBizController() : null;
            BuyInfo buyInfo = controller != null ? (BuyInfo) controller.getBuyInfo() : null;
            if (buyInfo == null) return;
            // The cast follows only the flag; a layer of the other type makes it throw
            // ClassCastException.
            if (useMaskLayer) {
                ((TkCloudBuyLayer) layer).bindBuyInfo(buyInfo);
            } else {
                ((CloudTicketLayer) layer).bindBuyInfo(buyInfo);
            }
        }
    }

    @Override
    public void setInteractListener(MaskLayerListener listener) {
        this.layerController = listener;
    }

    @Override
    public PlayerInfo getPlayerInfo() {
        return videoView != null ? videoView.getNullablePlayerInfo() : null;
    }

    @Override
    public void hide() {
        if (layer != null) {
            layer.prepareView();
        }
    }

    @Override
    public boolean isShowing() {
        return layer != null && layer.isDisplayable();
    }

    @Override
    public String getExtra(String entryKey) {
        String res = null;
        PlayerInfo playerInfo = getPlayerInfo();
        if (playerInfo != null) {
            if (entryKey.equals("caid")) {
                PlayerVideoInfo videoInfo = playerInfo.getVideoInfo();
                res = videoInfo != null ? videoInfo.getCldOfficialId() : "";
            } else if (entryKey.equals("s2")) {
                res = PlayerInfoUtils.getFromPage(playerInfo.getStatistics());
            } else if (entryKey.equals("s3")) {
                res = PlayerInfoUtils.getFromBlock(playerInfo.getStatistics());
            }
        }
        return !TextUtils.isEmpty(res) ? String.valueOf(res) : "";
    }

    @Override
    public void release() {
        if (layer != null && layer.isDisplayable()) {
            layer.prepareView();
        }
        layerController = null;
        videoView = null;
    }

    @Override
    public void show() {
        if (layer != null) {
            layer.refresh();
        }
    }
}
