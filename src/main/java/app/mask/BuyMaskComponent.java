/*
 * Mask layer for a purchase prompt. Each interaction is first reported to the listener under tag
 * 14. Event 16 then logs the buy entry and sends a buy-or-login pingback, and event 1 closes the
 * mask. The buy data comes from the player model's current buy info.
 */
package app.mask;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.util.StatisticsForwarder;
import com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo.BuyInfoUtils;
import com.iqiyi.videoview.player.IMaskLayerComponentListener;

import java.util.HashMap;

import org.velreren.android.corejar.model.BuyData;

import account.VipStatus;
import player.core.PlayerModel;
import statistics.LongyuanTracker;
import statistics.PingbackConstants;

public class BuyMaskComponent extends BaseMaskLayerComponent {
    public BuyMaskComponent(Context context, PlayerModel playerController, IMaskLayerComponentListener listener) {
        super(context, playerController, listener);
    }

    @Override
    public String getTitle2() {
        return null;
    }

    private void openBuyPage() {
        // Only the buy entry of type 1 is used; when the buy info has none, the fixed fallback
        // category and service strings below are forwarded instead.
        BuyData buy = BuyInfoUtils.getBuyDataByType(1, playerController.getBuyInfo());
        String categoryId = "a0226bd958843452";
        String serviceCode = "lyksc7aq36aedndk";
        if (buy != null) {
            categoryId = buy.pid;
            serviceCode = buy.serviceCode;
        }
        StatisticsForwarder.logEventWithArgs(categoryId, serviceCode,
                PlayerInfoUtils.getAlbumId(playerController.getCurrentPlayerInfo()), "9b878799cab86963", "9b878799cab86963");
    }
    private void buyOrLogin() {
        openBuyPage();
        // The rseat reflects login state at click time: "buy" for a logged-in user, "login"
        // otherwise.
        sendBuyPingback(VipStatus.isLogin() ? "buy" : "login");
    }

    @Override
    public void onInteractChanged(int event) {
        if (null != listener) {
            listener.onComponentClickEvent(14, event);
        }
        switch (event) {
            case 16:
                buyOrLogin();
                break;
            case 1:
                onClose();
                break;
        }
    }

    @Override
    public boolean isInteractMainVideo() {
        return false;
    }

    /**
     * Sends an alternate-type pingback through LongyuanTracker carrying t=20 and the given rseat;
     * the only caller here passes "buy" or "login".
     */
    public void sendBuyPingback(String rseat) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("t", "20");
        map.put("rseat", rseat);
        LongyuanTracker.getInstance().send(PingbackConstants.PingbackType.LONGYUAN_ALT, map);
    }
}
