package com.iqiyi.qyplayercardview.action;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.qyplayercardview.portraitv3.contracts.IPortraitContract;
import com.norvabex.cupid.constant.AdEvent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.teldetix.video.constants.LongyuanPingbackConstants;
import org.teldetix.video.data.repository.PlayerDataCenter;
import org.teldetix.video.player.CurrentADPlayStats;
import org.teldetix.video.player.VideoPlayStatic;
import org.teldetix.video.statistic.AbstractPingbackAdapter;
import org.teldetix.video.statistic.PlayerPingbackController;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;
import org.velreren.basecard.v3.utils.CardDataUtils;

import app.speaker.playback.PlayerLauncher;
import payment.PaymentOrderParams;
import speaker.pay.VipPayLauncher;

/**
 * Helpers of the player page's card actions: playing a block through the player module, the
 * VIP purchase, cut videos and recommended (cupid) ads, and the click pingbacks.
 */
public class PlayerCardUtils {

    private PlayerCardUtils() {
    }

    /** Opens the VIP cashier for the event's source (fr, fc, fv), auto renewal and product. */
    public static void intentToBuyVip(Context context, String fr, String fc, String fv, String autoRenew, String vipProduct) {
        PaymentOrderParams params = new PaymentOrderParams.Builder()
                .setFromReferrer(fr)
                .setFc(fc)
                .setFv(fv)
                .setAutoRenew(autoRenew)
                .setVipProduct(vipProduct)
                .build();
        VipPayLauncher.startVipPay(context, params, 0);
    }

    /**
     * The card click pingback of the event, with the album and tv id of the video that the player
     * (hashCode) plays added as "aid" and "qpid" unless the event's extras hold them already.
     */
    public static void sendClickPingback(Context context, String rseat, EventData eventData, int hashCode) {
        if (eventData == null) {
            return;
        }
        Bundle extras = eventData.getOther() != null ? new Bundle(eventData.getOther()) : new Bundle();
        PlayerDataCenter dataCenter = PlayerDataCenter.getInstance(hashCode);
        if (!extras.containsKey("aid") && !TextUtils.isEmpty(dataCenter.getCurrentPlayVideoAlbumId())) {
            extras.putString("aid", dataCenter.getCurrentPlayVideoAlbumId());
        }
        if (!extras.containsKey("qpid") && !TextUtils.isEmpty(dataCenter.getCurrentPlayVideoTvId())) {
            extras.putString("qpid", dataCenter.getCurrentPlayVideoTvId());
        }
        CardV3PingbackHelper.sendClickPingback(context, rseat, eventData, extras);
    }

    /**
     * For a recommended ad block, delivers the click of the player's current ad (body
     * {"cla":"guide"}); other blocks send nothing.
     */
    public static void sendAdClickPingback(Block block, int hashCode, IPortraitContract.IActionPresenter presenter) {
        if (!isRecommendAd(block)) {
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("cla", "guide");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VideoPlayStatic.deliverAd(CurrentADPlayStats.getInstance(hashCode).getAdid(), AdEvent.AD_EVENT_CLICK, body.toString());
    }

    /** A block counts as a recommended (cupid) ad when other["is_cupid"] is "1". */
    public static boolean isRecommendAd(Block block) {
        return block != null && block.other != null && TextUtils.equals("1", block.other.get("is_cupid"));
    }

    /** The ad's click is delivered, then its video is played through the player module. */
    public static void jumpToPlayAd(Context context, Block block, int hashCode) {
        sendAdClickPingback(block, hashCode, null);
        doPlayWithModule(context, block);
    }

    /**
     * A cut video (a clip of a longer video) is marked by the block's other["is_cut_video"] being
     * "1"; it is played in its own player page.
     */
    public static boolean isCutVideo(EventData eventData) {
        Block block = CardDataUtils.getBlock(eventData);
        return block != null && block.other != null && TextUtils.equals("1", block.other.get("is_cut_video"));
    }

    /** Plays the block's click event video (album, tv id, ctype) in the player page. */
    public static void doPlayWithModule(Context context, Block block) {
        if (context == null || block == null || block.getClickEvent() == null || block.getClickEvent().data == null) {
            return;
        }
        Event.Data data = block.getClickEvent().data;
        PlayerLauncher.launch(context, data.album_id, data.tv_id, 0, 0, String.valueOf(data.ctype));
    }

    /** Whether a click on the event replaces the whole page content: its refresh_page is "1". */
    public static boolean isNeedRefreshAllContent(Event event) {
        return event != null && event.data != null && TextUtils.equals("1", event.data.refresh_page);
    }

    /**
     * The half-screen play page is shown again for a new video: fromCard when a card of the page
     * started it, else the episode panel.
     */
    public static void onStatisticsShowPageRefresh(boolean fromCard) {
        HashMap<String, String> params = new HashMap<>();
        params.put("t", "22");
        params.put("rpage", LongyuanPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        params.put("s2", fromCard ? "card" : "episode");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }
}
