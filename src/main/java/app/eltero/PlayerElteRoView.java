/*
 * Connects a mask layer to a video view. It acts as the layer's delegate and data source, reading
 * buy info, player info, style and circle data from the video view. It also turns the layer's
 * interaction codes into reserve requests before passing every code to the listener. The
 * constructor wires both directions by calling setDelegate and keeping the layer's own view as
 * layer3. Reserve results come back on a callback and reach layer3.setReserveState through a
 * Handler that holds this object weakly. After release, every data getter returns null.
 */
package app.eltero;

import com.iqiyi.video.qyplayersdk.view.masklayer.playerlivingtip.LiveReserveCardDataMgr;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.EPGLiveData;
import com.iqiyi.video.qyplayersdk.util.ObjectUtil;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerDataSource;
import com.iqiyi.video.qyplayersdk.view.masklayer.playerlivingtip.UgcCircle;

import org.teldetix.video.utils.PlayerResourcesTool;

import java.lang.ref.WeakReference;

import app.player.bridge.WidgetBridge;

import contentbuy.BizController;
import contentbuy.ContentBuy;

import app.masklayer2.AbsPlayerMaskLayer;
import app.masklayer2.MaskLayerListener;
import app.masklayer2.MaskLayerWrapper;

import org.teldetix.video.constants.PlayerStyle;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.android.corejar.model.BuyInfo;

public class PlayerElteRoView extends MaskLayerWrapper<ElteRoDataSource> implements ElteRoDataSource {
    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs this object, and that thread must have one.
     */
    private final WeakLayerHandler handler = new WeakLayerHandler(this);

    private MaskLayerListener listener;
    private QYVideoView videoView;
    /**
     * Set only when the layer's createView returns an ElteRoLayerView. While it is null, reserve
     * changes and episode messages never reach the layer.
     */
    private ElteRoLayerView layer3;

    public PlayerElteRoView(AbsPlayerMaskLayer layer, QYVideoView videoView) {
        this.layer = ObjectUtil.requireNonNull(layer, "PlayerElteRoView cannot be null");
        this.videoView = ObjectUtil.requireNonNull(videoView, "QYVideoView cannot be null");
        // Must come after layer is assigned. PlayerElteRoLayer.setDelegate calls createView on
        // this object, which returns this, so the layer reads its data from this wrapper.
        this.layer.setDelegate(this);
        if (this.layer.createView() instanceof ElteRoLayerView) {
            layer3 = (ElteRoLayerView) this.layer.createView();
        }
    }

    /**
     * reserved is true to reserve and false to cancel. Nothing is sent without player info or EPG
     * data; the request uses the EPG data's tvId.
     */
    private void updateReserve(final boolean reserved) {
        if (videoView == null || videoView.getNullablePlayerInfo() == null) {
            return;
        }
        EPGLiveData epgLiveData = videoView.getNullablePlayerInfo().getEPGLiveData();
        if (epgLiveData == null) {
            return;
        }
        LiveReserveCardDataMgr.onReserveRequest(PlayerGlobalStatus.playerGlobalContext, reserved, epgLiveData.getTvId(), new LiveReserveCardDataMgr.ReserveCallBack() {
            @Override
            public void onCallback(boolean success, LiveReserveCardDataMgr.ReserveCallBackData reserveResult) {
                Context context = PlayerGlobalStatus.playerGlobalContext;
                // A null result or any code other than A00000 counts as failure. The failure toast
                // appears only when success is true, and the layer's reserve state is left
                // unchanged.
                if (reserveResult == null || !"A00000".equals(reserveResult.mCode)) {
                    if (success) {
                        WidgetBridge.showToast(context, context.getString(PlayerResourcesTool.getResourceIdForString("player_control_living_reserve_fail_toast")),
                                Toast.LENGTH_SHORT, Gravity.BOTTOM, 0, 110);
                    }
                    return;
                }
                // The layer update goes through the handler, so it runs on the handler's looper
                // whichever thread calls onResult. arg1 carries the resulting reserve state as 1 or 0
                // and is passed to setReserveState.
                Message message = handler.obtainMessage(0);
                // For example, a successful cancel (reserved false) sends 0 and restores the
                // unreserved button, and any call with success false also sends 0.
                message.arg1 = success && reserved ? 1 : 0;
                handler.sendMessage(message);
                if (success) {
                    WidgetBridge.showToast(context, context.getString(PlayerResourcesTool.getResourceIdForString("player_control_living_reserve_success_toast")),
                            Toast.LENGTH_SHORT, Gravity.BOTTOM, 0, 110);
                }
            }
        });
    }

    @Override
    public void onSeek(int code) {
        if (code == 4) {
            updateReserve(true);
        } else if (code == 24) {
            updateReserve(false);
        }

        if (listener != null) {
            listener.onInteractChanged(code);
        }
    }

    @Override
    public ElteRoDataSource createView() {
        return this;
    }

    /**
     * Called by WeakLayerHandler with arg1 as the status; does nothing when layer3 is null.
     */
    public void onReserveChanged(int status) {
        if (layer3 != null) {
            layer3.setReserveState(status);
        }
    }

    @Override
    public void onLayoutReady() {
        if (videoView == null) return;
        IMaskLayerDataSource dataSource = videoView.getMaskLayerDataSource();
        if (dataSource == null) return;
        int type = dataSource.getEpisodeMessageType();
        EPGLiveData epgLiveData = dataSource.getEpgLiveData();
        if (epgLiveData != null && layer3 != null) {
            layer3.onEpisodeMessage(type, epgLiveData);
        }
    }

    @Override
    public void setInteractListener(MaskLayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        if (layer != null) {
            layer.refresh();
        }
    }

    @Override
    public boolean isShowing() {
        return layer != null && layer.isDisplayable();
    }

    @Override
    public void hide() {
        if (layer != null) {
            layer.prepareView();
        }
    }

    @Override
    public void release() {
        this.listener = null;
        this.videoView = null;
    }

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
    public PlayerInfo getPlayerInfo() {
        return videoView != null ? videoView.getNullablePlayerInfo() : null;
    }

    @Override
    public PlayerStyle getPlayerStyle() {
        if (videoView != null) {
            return videoView.getPlayStyle();
        }
        return null;
    }

    @Override
    public UgcCircle getUgcCircle() {
        if (videoView != null) {
            return videoView.getUgcCircle();
        }
        return null;
    }

    @Override
    public void updateLayout(boolean force, int fallbackWidth, int fallbackHeight) {
        if (layer != null && layer.isDisplayable()) {
            layer.prepareView();
        }
    }

    /**
     * Holds the wrapper through a WeakReference so queued messages do not keep it alive; a message
     * that arrives after it has been collected is dropped. Only what 0 is handled.
     */
    private static class WeakLayerHandler extends Handler {
        private final WeakReference<PlayerElteRoView> viewRef;

        public WeakLayerHandler(PlayerElteRoView layerRef) {
            this.viewRef = new WeakReference<>(layerRef);
        }

        @Override
        public void handleMessage(Message msg) {
            if (viewRef != null) {
                PlayerElteRoView layer = viewRef.get();
                if (layer != null) {
                    switch (msg.what) {
                        case 0:
                            layer.onReserveChanged(msg.arg1);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
}
