/*
 * Builds and sends interaction statistics for coupons and cards, all to the same act endpoint with
 * bstp fixed at "56". Values come either from CouponsData getters or from the pb_map entry of a
 * card's statisticsMap. Its inter_posi_code, strategy_code, cover_code and fc keys feed the same
 * parameters. The block is always "qiyue_interact_" followed by the position code. Type 20 sends
 * include a fixed rseat. Type 21 sends leave it out and return their map, and type 36 reuses a
 * type 21 map with a cover-based rseat added.
 */
package app.pingback2;

import com.google.gson.internal.LinkedTreeMap;
import com.iqiyi.video.qyplayersdk.coupons.CouponsData;
import com.velreren.baselib.utils.CollectionUtils;
import com.velreren.video.speaker.galroto.bean.Card;

import app.throttle.CouponData;
import org.velreren.android.corejar.debug.DebugLog;
import pingback.PingbackBuilder;

import java.util.HashMap;
import java.util.Map;

public class CouponPingbackHelper {
    /**
     * Writes the pingback type and the whole parameter map to the debug log.
     */
    private static void logPingbackMap(String pingbackTypoe, Map pingbackMap) {
        DebugLog.i("CouponPbHelper", "t:" + pingbackTypoe + ",value:" + pingbackMap.toString());
    }

    /**
     * With inter_posi_code "A1" in pb_map this returns "qiyue_interact_A1". An empty or absent
     * pb_map gives the bare prefix.
     */
    public static String buildInteractBlock(Card card) {
        LinkedTreeMap statisticMap = (LinkedTreeMap) card.statisticsMap.get("pb_map");
        if (!CollectionUtils.isEmpty(statisticMap)) {
            return "qiyue_interact_" + (String) statisticMap.get("inter_posi_code");
        }
        return "qiyue_interact_";
    }

    public static String buildInteractBlockFromCoupon(CouponData couponData) {
        return "qiyue_interact_" + couponData.getCouponsInterfaceCode();
    }

    /**
     * Both rseat builders ignore their argument and return the same constant.
     */
    public static String buildInteractRseat(Card card) {
        return "qiyue_interact_rseat";
    }

    public static String buildInteractRseatFromCoupon(CouponData couponData) {
        return "qiyue_interact_rseat";
    }

    public static void sendCouponPingback(String rpage, CouponsData couponData) {
        sendInteractPingback(rpage, couponData.getCouponsInterfaceCode(), couponData.getStrategyCode(), couponData.getCoverCode(), couponData.getFc());
    }

    /**
     * Nothing is sent when the card's pb_map is empty or absent.
     */
    public static void sendCardPingback(String rpage, Card card) {
        LinkedTreeMap statisticMap = (LinkedTreeMap) card.statisticsMap.get("pb_map");
        if (!CollectionUtils.isEmpty(statisticMap)) {
            sendInteractPingback(rpage, (String) statisticMap.get("inter_posi_code"), (String) statisticMap.get("strategy_code"), (String) statisticMap.get("cover_code"), (String) statisticMap.get("fc"));
        }
    }

    public static void sendInteractPingback(String rpage, String interPosiCode, String strategyCode, String coverCode, String fc) {
        Map pingbackParam = new HashMap();
        pingbackParam.put("rpage", rpage);
        pingbackParam.put("block", "qiyue_interact_" + interPosiCode);
        pingbackParam.put("rseat", "qiyue_interact_rseat");
        pingbackParam.put("bstp", "56");
        pingbackParam.put("inter_posi_code", interPosiCode);
        pingbackParam.put("strategy_code", strategyCode);
        pingbackParam.put("cover_code", coverCode);
        pingbackParam.put("fc", fc);
        PingbackBuilder.create("20", pingbackParam).initUrl("http://stats.example/act").send();
        logPingbackMap("20", pingbackParam);
    }

    /**
     * Returns the map it sent, so callers can add keys and send it again under another type.
     */
    public static HashMap<String, String> sendInteractExposurePingback(String rpage, String interPosiCode, String strategyCode, String coverCode, String fc) {
        HashMap<String, String> pingbackParam = new HashMap();
        pingbackParam.put("rpage", rpage);
        pingbackParam.put("block", "qiyue_interact_" + interPosiCode);
        pingbackParam.put("inter_posi_code", interPosiCode);
        pingbackParam.put("strategy_code", strategyCode);
        pingbackParam.put("cover_code", coverCode);
        pingbackParam.put("fc", fc);
        pingbackParam.put("bstp", "56");
        PingbackBuilder.create("21", pingbackParam).initUrl("http://stats.example/act").send();
        logPingbackMap("21", pingbackParam);
        return pingbackParam;
    }

    /**
     * One call sends two events. First it sends type 21 through sendInteractExposurePingback, then
     * type 36 on the same map with rseat added; for example, cover code "C9" gives
     * "qiyue_interact_C9_rseat".
     */
    public static void sendCouponClickPingback(String rpage, CouponsData couponData) {
        HashMap<String, String> pingbackParam = sendInteractExposurePingback(rpage, couponData.getCouponsInterfaceCode(), couponData.getStrategyCode(), couponData.getCoverCode(), couponData.getFc());
        pingbackParam.put("rseat", "qiyue_interact_" + couponData.getCoverCode() + "_rseat");
        PingbackBuilder.create("36", pingbackParam).initUrl("http://stats.example/act").send();
    }

    /**
     * The map returned by the exposure send is not used here.
     */
    public static void sendCardExposurePingback(String rpage, Card card) {
        LinkedTreeMap statisticMap = (LinkedTreeMap) card.statisticsMap.get("pb_map");
        if (!CollectionUtils.isEmpty(statisticMap)) {
            sendInteractExposurePingback(rpage, (String) statisticMap.get("inter_posi_code"), (String) statisticMap.get("strategy_code"), (String) statisticMap.get("cover_code"), (String) statisticMap.get("fc"));
        }
    }
}
