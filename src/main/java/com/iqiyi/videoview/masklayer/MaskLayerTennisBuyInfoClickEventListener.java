/*
 * Handles clicks on the tennis VIP purchase mask layer. Each click is reported to the component
 * listener, when set, under layer code 113; id 1 runs the back handling and id 16 starts the
 * purchase. The purchase reads the type-1 entry from the model's buy info for pid and service
 * code, with fixed values as a fallback. It passes these with the current album id to the tennis
 * VIP pay flow and then sends a click pingback.
 */
package com.iqiyi.videoview.masklayer;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.util.PlayerPayUtils;
import com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo.BuyInfoUtils;
import com.iqiyi.videoview.player.IMaskLayerComponentListener;
import com.iqiyi.videoview.player.IVideoPlayerModel;

import java.util.HashMap;

import org.teldetix.video.statistics.AbstractPingbackAdapter;
import org.teldetix.video.statistics.PlayerPingbackController;
import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;

public class MaskLayerTennisBuyInfoClickEventListener extends MaskLayerBasicClickEventListener {

    public MaskLayerTennisBuyInfoClickEventListener(Context context, IVideoPlayerModel videoPlayerModel,
            IMaskLayerComponentListener maskLayerComponentClickListener) {
        super(context, videoPlayerModel, maskLayerComponentClickListener);
    }

    @Override
    public void onClickEvent(int id) {
        if (mMaskLayerComponentClickListener != null) {
            mMaskLayerComponentClickListener.onComponentClickEvent(113, id);
        }

        switch (id) {
            case 1:
                handleBackEvent();
                break;
            case 16:
                processBuyTennisVipEvent();
                break;
        }
    }

    private void processBuyTennisVipEvent() {
        doBuyVip();
        // The rseat value is "buy" when the user is logged in and "login" otherwise, checked after
        // doBuyVip has been called.
        onStatisticsClickBuyTennisView(PlayerPassportUtils.isLogin() ? "buy" : "login");
    }

    private void doBuyVip() {
        // BuyInfoUtils picks the entry of type 1 from the model's buy info; a null result leads to
        // the fixed pid and service code below.
        final BuyData buyData = BuyInfoUtils.getBuyDataByType(1, mVideoPlayerModel.getBuyInfo());
        final String pid;
        final String serviceCode;
        if ((buyData != null)) { //如果由外面传进来的pid和service则使用传进来的否则使用默认的
            pid = buyData.pid;
            serviceCode = buyData.serviceCode;
        } else {
            pid = "a0226bd958843452";
            serviceCode = "lyksc7aq36aedndk";
        }
        // The album id comes from the current player info; the last two arguments of the pay call
        // are the same fixed string.
        String albumId = PlayerInfoUtils.getAlbumId(mVideoPlayerModel.getCurrentPlayerInfo());
        PlayerPayUtils.toTennisVip(pid, serviceCode, albumId, "9b878799cab86963", "9b878799cab86963");
    }

    /**
     * Builds a two-entry map, t set to "20" and rseat as given, and sends it through the shared
     * pingback controller to the LONGYUAN_ALT URL type.
     */
    public void onStatisticsClickBuyTennisView(String rseat) {
        HashMap<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rseat", rseat);
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }
}
