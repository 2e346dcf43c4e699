package statistics;

import android.text.TextUtils;

import java.util.HashMap;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

import org.teldetix.video.statistics.QYPlayerSDKPingBackTool;

/**
 * The player's mask-layer, ad and preload statistics, sent as LONGYUAN_ALT events
 * (t 20 a click, t 21 a show, t 22 an event).
 */
public class AdStatistics {
    private static final String RPAGE_FULL = "full_ply";
    private static final String RPAGE_HALF = "half_ply";

    /** The last orientation a layer reported; rpage of an unknown screen type follows it. */
    private static volatile boolean landscape = true;

    private AdStatistics() {
    }

    /** Screen types 2 (landscape) and 4 (vertical full screen) play full screen. */
    public static String getRpage(int screenType) {
        if (screenType == 0) {
            return landscape ? RPAGE_FULL : RPAGE_HALF;
        }
        return screenType == 2 || screenType == 4 ? RPAGE_FULL : RPAGE_HALF;
    }

    public static void setOrientationState(boolean auto, boolean isLandscape) {
        landscape = isLandscape;
    }

    public static void recordClick(int layerType) {
        send("20", null, "mask_" + layerType, "click", null);
    }

    public static void recordShow(int layerType) {
        send("21", null, "mask_" + layerType, null, null);
    }

    /** A mask layer of that type was closed while playing content of that ctype. */
    public static void record(int layerType, int ctype) {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("c1", String.valueOf(ctype));
        send("20", null, "mask_" + layerType, "close", extra);
    }

    /** The cast button on a layer was clicked. */
    public static void reportClick() {
        send("20", null, "dlan", "cast_click", null);
    }

    public static void sendShowPingback(String rpage, String block) {
        send("21", rpage, block, null, null);
    }

    public static void sendBlockShow(String rpage, String block) {
        send("21", rpage, block, null, null);
    }

    public static void sendClickStat(String rpage, String block, String rseat) {
        send("20", rpage, block, rseat, null);
    }

    /** The VIP block (e.g. "skjs_vipff") of a buy layer of that player was shown. */
    public static void sendVipPingback(boolean playerReady, int videoViewHash, String block) {
        send("21", null, block, null, null);
    }

    /** The A/B test show pingback of a VIP mask; the rpage follows from isLandscape. */
    public static void sendTestShowPingback(boolean isLandscape, String test, String rpage) {
        QYPlayerSDKPingBackTool.onStatisticsShowABLogic(isLandscape, test);
    }

    public static void sendMaskShow(boolean interactive) {
        send("21", null, interactive ? "vip_mask_interact" : "vip_mask", null, null);
    }

    public static void sendSubscribeEvent(String rseat, String block, String aid, String cid, String tid,
            String promotionId, boolean isFullScreen) {
        send("20", isFullScreen ? RPAGE_FULL : RPAGE_HALF, block, rseat, videoParams(aid, cid, tid, promotionId));
    }

    public static void sendSubscribeShow(String block, String aid, String cid, String tid, String promotionId,
            boolean isFullScreen) {
        send("21", isFullScreen ? RPAGE_FULL : RPAGE_HALF, block, null, videoParams(aid, cid, tid, promotionId));
    }

    public static void sendAudioLang(String albumId) {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("aid", albumId);
        send("22", null, "audio_lang", "restore_audio_lang", extra);
    }

    /** The source of the play, "fromType_fromSubType", or "" when unknown. */
    public static String formatSource(PlayerInfo playerInfo) {
        if (playerInfo == null || playerInfo.getStatistics() == null) {
            return "";
        }
        return playerInfo.getStatistics().getFromType() + "_" + playerInfo.getStatistics().getFromSubType();
    }

    /** Played duration in ms as whole seconds. */
    public static String formatPlayedDuration(long playedMs) {
        return String.valueOf(Math.max(0L, playedMs) / 1000L);
    }

    public static void sendPreloadAddPingback(int fromType, int fromSubType, String tvId, String from, String s2,
            String s3, int streamType, int uvt, boolean supportPreDecode) {
        HashMap<String, String> p = preloadParams(fromType, fromSubType, tvId, from, s2, s3, streamType, uvt);
        p.put("predecode", supportPreDecode ? "1" : "0");
        send("22", null, "preload", "preload_add", p);
    }

    public static void sendPreloadDeletePingback(String tvId, String s2, String s3, String reason) {
        HashMap<String, String> p = preloadParams(-1, -1, tvId, null, s2, s3, -1, 0);
        p.put("reason", reason);
        send("22", null, "preload", "preload_delete", p);
    }

    public static void sendPreloadHitPingback(int fromType, int fromSubType, String tvId, String from, String s2,
            String s3, int status, int streamType, long preloadTime, long playTime, int uvt, String vid) {
        HashMap<String, String> p = preloadParams(fromType, fromSubType, tvId, from, s2, s3, streamType, uvt);
        putPlay(p, status, preloadTime, playTime, vid);
        send("22", null, "preload", "preload_hit", p);
    }

    public static void sendPreloadMissPingback(String tvId, String s2, String s3, int status, int uvt, String vid) {
        HashMap<String, String> p = preloadParams(-1, -1, tvId, null, s2, s3, -1, uvt);
        putPlay(p, status, 0, 0, vid);
        send("22", null, "preload", "preload_miss", p);
    }

    public static void sendPreloadPlayingPingback(int fromType, int fromSubType, String tvId, String from, String s2,
            String s3, int status, int streamType, long preloadTime, long playTime, int uvt, String vid) {
        HashMap<String, String> p = preloadParams(fromType, fromSubType, tvId, from, s2, s3, streamType, uvt);
        putPlay(p, status, preloadTime, playTime, vid);
        send("22", null, "preload", "preload_playing", p);
    }

    public static void sendPreloadStartPingback(int fromType, int fromSubType, String tvId, String from, String s2,
            String s3, int status, int streamType, int uvt) {
        HashMap<String, String> p = preloadParams(fromType, fromSubType, tvId, from, s2, s3, streamType, uvt);
        p.put("status", String.valueOf(status));
        send("22", null, "preload", "preload_start", p);
    }

    public static void sendPreloadPushFailedPingback(int fromType, int fromSubType, String tvId, String from,
            int failedReason, String s2, String s3, int streamType, int uvt) {
        HashMap<String, String> p = preloadParams(fromType, fromSubType, tvId, from, s2, s3, streamType, uvt);
        p.put("reason", String.valueOf(failedReason));
        send("22", null, "preload", "preload_push_failed", p);
    }

    private static HashMap<String, String> videoParams(String aid, String cid, String tid, String promotionId) {
        HashMap<String, String> p = new HashMap<>();
        p.put("aid", aid);
        p.put("c1", cid);
        p.put("qpid", tid);
        p.put("promotion_id", promotionId);
        return p;
    }

    private static HashMap<String, String> preloadParams(int fromType, int fromSubType, String tvId, String from,
            String s2, String s3, int streamType, int uvt) {
        HashMap<String, String> p = new HashMap<>();
        p.put("from_type", String.valueOf(fromType));
        p.put("from_sub_type", String.valueOf(fromSubType));
        p.put("qpid", tvId);
        p.put("from", from);
        p.put("s2", s2);
        p.put("s3", s3);
        p.put("stream_type", String.valueOf(streamType));
        p.put("uvt", String.valueOf(uvt));
        return p;
    }

    private static void putPlay(HashMap<String, String> p, int status, long preloadTime, long playTime, String vid) {
        p.put("status", String.valueOf(status));
        p.put("vid", vid);
        if (preloadTime > 0 && playTime > 0) {
            p.put("preload_to_play", String.valueOf(playTime - preloadTime));
        }
    }

    private static void send(String t, String rpage, String block, String rseat, HashMap<String, String> extra) {
        HashMap<String, String> params = new HashMap<>();
        if (extra != null) {
            for (java.util.Map.Entry<String, String> e : extra.entrySet()) {
                if (!TextUtils.isEmpty(e.getValue())) {
                    params.put(e.getKey(), e.getValue());
                }
            }
        }
        params.put("t", t);
        params.put("rpage", rpage != null ? rpage : getRpage(0));
        if (!TextUtils.isEmpty(block)) {
            params.put("block", block);
        }
        if (!TextUtils.isEmpty(rseat)) {
            params.put("rseat", rseat);
        }
        LongyuanTracker.getInstance().send(PingbackConstants.PingbackType.LONGYUAN_ALT, params);
    }
}
