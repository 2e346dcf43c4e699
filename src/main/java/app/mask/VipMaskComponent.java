/*
 * Mask for VIP content that this version cannot play. Event 30 shows an unsupported-membership
 * toast, 19 calls RouterUtils.openNoValidateLogin, and 1 closes the mask. Unlike the other masks,
 * only closing reaches the listener, and it does so after an ad statistics record.
 */
package app.mask;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.videoview.player.IMaskLayerComponentListener;

import org.velreren.context.QyContext;

import app.browser.RouterUtils;
import player.core.PlayerModel;
import player.module.SpeakerPlayerDataCenter;
import statistics.AdStatistics;
import app.dialog2.ToastHelper;

public class VipMaskComponent extends BaseMaskLayerComponent {

    public VipMaskComponent(Context context, PlayerModel playerController, IMaskLayerComponentListener listener) {
        super(context, playerController, listener);
    }

    private void showUnsupportedVipToast() {
        ToastHelper.showTextToast(QyContext.getAppContext(), "当前版本不支持该会员，请到手机中购买后观看");
    }

    @Override
    public void onInteractChanged(int event) {
        switch (event) {
            case 30:
                showUnsupportedVipToast();
                break;
            case 19:
                RouterUtils.openNoValidateLogin(QyContext.getAppContext());
                break;
            case 1:
                onClose();
                break;
        }
    }

    @Override
    protected void onClose() {
        super.onClose();
        PlayerInfo playerInfo = SpeakerPlayerDataCenter.getInstance(playerController.getHashcode()).getPlayerInfo();
        AdStatistics.record(4, playerInfo != null ? PlayerInfoUtils.getCtype(playerInfo) : -1);

        if (null != listener) {
            listener.onComponentClickEvent(8, 1);
        }
    }
}
