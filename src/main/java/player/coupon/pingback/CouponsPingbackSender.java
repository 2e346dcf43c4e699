/*
 * Builds and sends player ad and coupon statistics and keeps no state between calls. Most methods
 * build a SpeakerPB2Statics with rpage "full_ply" and send it through SpeakerPingback as a click
 * or show pingback. Others send a plain map through the LongyuanTracker singleton as PINGBACK_V2
 * or LONGYUAN_ALT, and sendCouponsPingback does both. Coupon fields are copied only when
 * CouponsData is non-null. When it is null, block and rseat fall back to fixed defaults.
 */
package player.coupon.pingback;

import com.iqiyi.video.qyplayersdk.coupons.CouponsData;
import com.iqiyi.video.qyplayersdk.coupons.CouponsUtils;
import com.iqiyi.video.qyplayersdk.player.PlayerApi;

import ad.util2.AdPingbackConfig;

import ads.AdInfo;

import app.playerlog.PlayerLogger;
import app.pingback2.SpeakerPingback;

import statistics.PingbackConstants;
import statistics.LongyuanTracker;

import org.velreren.context.QyContext;
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics;

import pingback.RpageValues;

import java.util.HashMap;

public class CouponsPingbackSender implements CouponsPingback {

    //发送优惠券相关-2
    @Override
    public void sendCouponsPingback(CouponsData couponsData, boolean vipType) {
        // One map is used twice. It is first sent as a PINGBACK_V2 event through the tracker, then
        // merged into a click pingback. With null couponsData the map holds only rseat and rpage,
        // the block stays "qtgg2", and rseat stays "full_ply_ggmgg".
        HashMap<String, String> map = new HashMap<>();
        String rseat = "full_ply_ggmgg";
        if(couponsData != null) {
            rseat = CouponsUtils.getRseatValue(couponsData);
        }
        map.put("rseat", rseat);
        String block = "qtgg2";
        if(couponsData != null) {
            block = CouponsUtils.getBlockValue(couponsData);
        }

        if(vipType) {
            map.put("rpage", RpageValues.PRIMARY);
        } else {
            map.put("rpage", RpageValues.SECONDARY);
        }

        if(couponsData != null) {
            map.put("bstp", "56");
            map.put("inter_posi_code", couponsData.getCouponsInterfaceCode());
            map.put("strategy_code", couponsData.getStrategyCode());
            map.put("cover_code", couponsData.getCoverCode());
            map.put("fc", couponsData.getFc());
        }

        // The tracker receives the map before it is merged, so this event carries rseat, rpage and
        // any coupon fields, but not the block.
        LongyuanTracker.getInstance().send(PingbackConstants.PingbackType.PINGBACK_V2, map);

        SpeakerPB2Statics pb2= new SpeakerPB2Statics().
                rpage("full_ply")
                .block(block)
                .rseat(rseat);
        pb2.addParams(map);

        SpeakerPingback.sendClickPingback(pb2);
    }

    //发送广告缓冲状态，qtgg2
    @Override
    public void sendAdBufferPingback(boolean rpage) {
        // Sends only fixed values, as a show pingback with the second flag false.
        SpeakerPB2Statics pb2= new SpeakerPB2Statics().
                rpage("full_ply")
                .block("qtgg2")
                .rseat("full_ply_ggbfzt");

        SpeakerPingback.sendShowPingback(pb2, false);
    }


    /**
     * adInfo must be non-null because it is dereferenced immediately. Ad type 1 sets t to "21",
     * type 2 sets "20", and any other type leaves t out. Block, rseat and oris come from the
     * title, landing URL and material id. For example, type 2 with vipType false gives t "20" and
     * rpage SECONDARY.
     */
    @Override
    public void sendLongyuanPingback(AdInfo adInfo, boolean vipType) {
        HashMap<String, String> map = new HashMap<>();
        if(adInfo.getAdType() == 1) {
            map.put("t", "21");
        } else if(adInfo.getAdType() == 2) {
            map.put("t", "20");
        }

        if(vipType) {
            map.put("rpage", RpageValues.PRIMARY);
        } else {
            map.put("rpage", RpageValues.SECONDARY);
        }

        map.put("block", adInfo.getTitle());
        map.put("rseat", adInfo.getLandingUrl());
        map.put("oris", adInfo.getMaterialId());
        PlayerLogger.traceArgs("PLAY_SDK_AD_PAUSE", "pingback params:",map.toString());
        LongyuanTracker.getInstance().send(PingbackConstants.PingbackType.LONGYUAN_ALT, map);
    }

    /**
     * Delegates with a null PlayerApi, so no "pt" entry is added. The enable check and the ad-type
     * rules of sendAdPlayPingback still apply.
     */
    @Override
    public void sendAdPingback(AdInfo adInfo, boolean vipType) {
        sendAdPlayPingback(adInfo, vipType, null);
    }


    @Override
    public void sendCouponsInteractPingback(CouponsData couponsData, boolean vipType) {
        // Goes only through the tracker as PINGBACK_V2, with fixed t "36" and a fixed block.
        // Coupon codes are added only when couponsData is non-null.
        HashMap<String, String> map = new HashMap<>();
        map.put("t", "36");
        map.put("block", "qiyue_interact_vplay_ad_rights");
        if(vipType) {
            map.put("rpage", RpageValues.PRIMARY);
        } else {
            map.put("rpage", RpageValues.SECONDARY);
        }
        if(couponsData != null) {
            map.put("bstp", "56");
            map.put("inter_posi_code", couponsData.getCouponsInterfaceCode());
            map.put("strategy_code", couponsData.getStrategyCode());
            map.put("cover_code", couponsData.getCoverCode());
            map.put("fc", couponsData.getFc());
        }
        LongyuanTracker.getInstance().send(PingbackConstants.PingbackType.PINGBACK_V2, map);
    }

    @Override
    public void sendUpgradeClickPingback(boolean rpage) {
        // A show pingback with a fixed rseat plus upgrade_click. The detail and Jy variants below
        // differ only in rseat.
        SpeakerPB2Statics pb2= new SpeakerPB2Statics().
                rpage("full_ply")
                .block("qtgg2")
                .rseat("full_ply_ggljxq")
                .addParam("upgrade_click", "upgrade");

        SpeakerPingback.sendShowPingback(pb2, false);
    }

    @Override
    public void sendUpgradeDetailPingback(boolean rpage, int source) {
        SpeakerPB2Statics pb2= new SpeakerPB2Statics().
                rpage("full_ply")
                .block("qtgg2")
                .rseat("full_ply_ggdjnr")
                .addParam("upgrade_click", "upgrade");

        SpeakerPingback.sendShowPingback(pb2, false);
    }

    @Override
    public void sendInteractPingback(CouponsData couponsData, boolean fullScreen) {
        // Block and rseat come from CouponsUtils when couponsData exists; otherwise the same
        // defaults as sendCouponsPingback are used.
        HashMap<String, String> map = new HashMap<>();
        String rseat = "full_ply_ggmgg";
        if(couponsData != null) {
            rseat = CouponsUtils.getRseatValue(couponsData);
        }
        String block = "qtgg2";
        if(couponsData != null) {
            block = CouponsUtils.getBlockValue(couponsData);
        }

        if(couponsData != null) {
            map.put("bstp", "56");
            map.put("qiyue_interact", "1");

        }
        map.put("upgrade_click", "upgrade");
        if(couponsData != null) {
            // The earlier qiyue_interact entry is replaced by mcnt. With couponsData the final map
            // is bstp, upgrade_click and mcnt; without it, the map holds only upgrade_click.
            map.remove("qiyue_interact");
            map.put("mcnt", "qiyue_interact");
        }

        SpeakerPB2Statics pb2= new SpeakerPB2Statics().
                rpage("full_ply")
                .block(block)
                .rseat(rseat);
        pb2.addParams(map);

        SpeakerPingback.sendClickPingback(pb2);

    }

    //广告曝光
    @Override
    public void sendCouponsExposurePingback(CouponsData couponsData, boolean fullScreen) {
        // Block and rseat are fixed whatever couponsData holds. Only the extra parameters depend
        // on it. Sent as a show pingback with the second flag true.
        HashMap<String, String> map = new HashMap<>();
        if(couponsData != null) {
            map.put("bstp", "56");
            map.put("qiyue_interact", "1");
            map.put("inter_posi_code", couponsData.getCouponsInterfaceCode());
            map.put("strategy_code", couponsData.getStrategyCode());
            map.put("cover_code", couponsData.getCoverCode());
            map.put("fc", couponsData.getFc());
        }

        SpeakerPB2Statics pb2= new SpeakerPB2Statics().
                rpage("full_ply")
                .block("qtgg2")
                .rseat("full_ply_ggmgg");
        pb2.addParams(map);

        SpeakerPingback.sendShowPingback(pb2,true);

    }

    @Override
    public void sendHalfPlayPingback(boolean rpage) {
        // Uses a half_ply rseat while rpage remains "full_ply".
        SpeakerPB2Statics pb2= new SpeakerPB2Statics().
                rpage("full_ply")
                .block("qtgg2")
                .rseat("half_ply_ggmgg");

        SpeakerPingback.sendShowPingback(pb2, false);
    }

    @Override
    public void onClose() {
    }

    //qtgg1
    @Override
    public void sendAdInfoPingback(String sc1, String sqpid, String aid) {
        // Arguments are stored as given, nulls included. delay is always "10", and no rseat is
        // set.
        HashMap<String, String> map = new HashMap<>();
        map.put("sc1", sc1);
        map.put("sqpid", sqpid);
        map.put("aid", aid);
        map.put("delay", "10");

        SpeakerPB2Statics pb2= new SpeakerPB2Statics().
                rpage("full_ply")
                .block("qtgg1");
        pb2.addParams(map);

        SpeakerPingback.sendClickPingback(pb2);

    }

    @Override
    public void sendUpgradeJyPingback(boolean link, boolean dialog, int idx) {
        SpeakerPB2Statics pb2= new SpeakerPB2Statics().
                rpage("full_ply")
                .block("qtgg2")
                .rseat("full_ply_ggjy")
                .addParam("upgrade_click", "upgrade");

        SpeakerPingback.sendShowPingback(pb2,false);
    }

    //补充："delay","10"
    @Override
    public void sendDelayPingback() {
        // Sets no rseat; only rpage, block and the delay parameter are sent.
        SpeakerPB2Statics pb2= new SpeakerPB2Statics().
                rpage("full_ply")
                .block("qtgg2");
        pb2.addParam("delay","10");

        SpeakerPingback.sendClickPingback(pb2);
    }

    // ad type 1 is sent as a click pingback, ad type 2 as a show pingback
    @Override
    public void sendAdPlayPingback(AdInfo adInfo, boolean isFullScreen, PlayerApi playerApi) {
        // Nothing is sent when adInfo is null or AdPingbackConfig disables player ad pingbacks for
        // the app context.
        if (adInfo != null && AdPingbackConfig.isPlayerAdPingbackEnabled(QyContext.getAppContext())) {
            HashMap<String, String> map = new HashMap<>();
            // The keys match sendAdInfoPingback, but here they are filled from the play,
            // click-through and image URLs of adInfo.
            map.put("aid", adInfo.getPlayUrl());
            map.put("sc1", adInfo.getClickThroughUrl());
            map.put("sqpid", adInfo.getImageUrl());
            // Integers become decimal strings. For example, show count 3, priority 1 and player
            // position 4500 give position "3", plyert "1" and pt "4500". pt is present only when
            // playerApi is non-null.
            map.put("position", "" + adInfo.getShowCount());
            if(playerApi != null) {
                map.put("pt", "" + playerApi.getCurrentPosition());
            }
            map.put("plyert", "" + adInfo.getPriority());

            SpeakerPB2Statics pb2= new SpeakerPB2Statics().
                    rpage("full_ply")
                    .block(adInfo.getTitle())
                    .rseat(adInfo.getLandingUrl());
            // Added after the builder but before addParams(map), so upgrade_show is included in the sent
            // parameters.
            map.put("upgrade_show", "upgrade");
            pb2.addParams(map);
            // For an ad type other than 1 or 2, the map and builder are still built, but nothing
            // is sent.
            if (adInfo.getAdType() == 1) {
                SpeakerPingback.sendClickPingback(pb2);

            } else if (adInfo.getAdType() == 2) {
                SpeakerPingback.sendShowPingback(pb2,true);
            }
        }
    }

}
