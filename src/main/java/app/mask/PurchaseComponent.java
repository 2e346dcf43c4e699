/*
 * Handles the purchase mask layer and reports clicks under id 8. Close (1) records an ad
 * statistic, event 50 stops loading, and interact event 45 passes the QYPurchaseInfo from its
 * Bundle to PurchaseActionHelper. getTitle2 gives the controller's current tv id.
 */
package app.mask;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.videoview.player.IMaskLayerComponentListener;
import com.iqiyi.videoview.util.PurchaseActionHelper;

import org.velreren.android.corejar.model.QYPurchaseInfo;
import player.core.PlayerModel;
import player.core.VideoPlayerModel;
import player.module.SpeakerPlayerDataCenter;
import app.vip.VipConfig;
import statistics.AdStatistics;

/**
 * 购买弹层
 */
public class PurchaseComponent extends BaseMaskLayerComponent {

    /**
     * Uses the one-argument base constructor, so context is kept as passed rather than unwrapped,
     * and then assigns the listener, controller and activity itself.
     */
    public PurchaseComponent(Context context, PlayerModel model, IMaskLayerComponentListener listener) {
        super(context);
        this.listener = listener;
        this.playerController = model;
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Override
    public void onInteractChanged(int eventType) {
        if (listener != null) {
            listener.onComponentClickEvent(8, eventType);
        }

        switch (eventType) {
            case 1:
                onClose();
                break;
            case 50:
                // Needs a non-null playerController; unlike getTitle2, this path has no null
                // check.
                playerController.stopLoading();
                break;
            default:
                break;
        }
    }

    @Override
    public void onInteractEvent(int eventType, Bundle eventInfo) {
        switch (eventType) {
            case 45:
                handlePurchaseData(eventInfo);
                break;
            default:
                break;
        }
    }

    /**
     * 处理购买数据
     */
    private void handlePurchaseData(Bundle eventInfo) {
        // A null Bundle is ignored, while a missing key passes a null purchase info on. The
        // controller must be a VideoPlayerModel, or the cast below throws.
        if (eventInfo == null) {
            return;
        }
        QYPurchaseInfo purchaseInfo = (QYPurchaseInfo) eventInfo.getSerializable("QYPurchaseInfo");

        // 从蒙层交互事件中传入购买数据，进行购买逻辑处理。
        PurchaseActionHelper.INSTANCE.handlePurchaseAction(null, (VideoPlayerModel) playerController, purchaseInfo, activity, VipConfig.cloudMask, playerController.getHashcode());
    }

    @Override
    protected void onClose() {
        super.onClose();
        PlayerInfo info = SpeakerPlayerDataCenter.getInstance(playerController.getHashcode()).getPlayerInfo();
        // Records statistic 4 with the current ctype, or -1 when the data center holds no
        // PlayerInfo for this controller's hash code.
        AdStatistics.record(4, info != null ? PlayerInfoUtils.getCtype(info) : -1);
    }

    @Override
    public String getTitle2() {
        return null != playerController ? playerController.getCurrentTvId() : "";
    }
}
