/*
 * Static helpers that report player UI events as pingbacks by building a fresh String map of
 * parameters and handing it to the PlayerPingbackController singleton. Most go through
 * sendPingback with a PingbackUrlType. The rest pass positional arguments to the controller's
 * sendLongyuanPingbackNew, sendLongyuanPingback or sendLongyuanAltPingback methods.
 * Orientation-aware wrappers take an isLandscape flag and pick a landscape variant (full-play
 * rpage, block "bofangqi2") or a portrait variant (half-play rpage, block "bofangqi1"). No state
 * is kept between calls, so the methods can be called in any order.
 */
package org.teldetix.video.statistics;

import android.text.TextUtils;

import com.velreren.baselib.utils.ui.ScreenTool;

import java.util.HashMap;
import java.util.Map;

import org.teldetix.video.constants.SDKPingbackConstants;
import org.teldetix.video.statistics.AbstractPingbackAdapter.PingbackUrlType;
import org.velreren.context.QyContext;

public class QYPlayerSDKPingBackTool {

    /**
     * Unlike the fixed slip builders below, this takes rpage, rseat and block from the caller and
     * stores them as given. A null argument becomes a null map value, which HashMap accepts. The
     * fixed t "20", delay "10" and batch "1" entries match the slip builders.
     */
    public static void onLongyuanClickLua(String rpage, String rseat, String block) {
        Map<String, String> map = new HashMap();
        map.put("t", "20");
        map.put("rpage", rpage);
        map.put("block", block);
        map.put("rseat", rseat);
        map.put("delay", "10");
        map.put("batch", "1");
        PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.LONGYUAN_ALT, map);
    }

    /**
     * Landscape volume-up variant, chosen by onStatisticSlipScreenUpVolumeVideoPlay when
     * isLandscape is true. It pairs the full-play rpage with block "bofangqi2" and an rseat
     * starting with "full_ply_".
     */
    public static void onLongyuanSlippingUpVolLand() {
        Map<String, String> map = new HashMap();
        map.put("t", "20");
        map.put("rpage", SDKPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        map.put("block", "bofangqi2");
        map.put("rseat", "full_ply_pmwshdyl");
        map.put("delay", "10");
        map.put("batch", "1");
        PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.LONGYUAN_ALT, map);
    }

    /**
     * Portrait variant chosen by onStatisticSlipScreenBackwardVideoPlay when isLandscape is false.
     * Like every portrait slip builder, it pairs the half-play rpage with block "bofangqi1" and an
     * rseat starting with "half_ply_".
     */
    public static void onLongyuanSlippingLeft() {
        Map<String, String> map = new HashMap();
        map.put("t", "20");
        map.put("rpage", SDKPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        map.put("block", "bofangqi1");
        map.put("rseat", "half_ply_pmwhtd");
        map.put("delay", "10");
        map.put("batch", "1");
        PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.LONGYUAN_ALT, map);
    }

    /**
     * Portrait variant chosen by onStatisticSlipScreenForwardVideoPlay when isLandscape is false.
     */
    public static void onLongyuanSlippingRight() {
        Map<String, String> map = new HashMap();
        map.put("t", "20");
        map.put("rpage", SDKPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        map.put("block", "bofangqi1");
        map.put("rseat", "half_ply_pmwqtd");
        map.put("delay", "10");
        map.put("batch", "1");
        PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.LONGYUAN_ALT, map);
    }

    /**
     * Portrait variant chosen by onStatisticSlipScreenUpBrightVideoPlay when isLandscape is false.
     */
    public static void onLongyuanSlippingUp() {
        Map<String, String> map = new HashMap();
        map.put("t", "20");
        map.put("rpage", SDKPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        map.put("block", "bofangqi1");
        map.put("rseat", "half_ply_pmwshdld");
        map.put("delay", "10");
        map.put("batch", "1");
        PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.LONGYUAN_ALT, map);
    }

    /**
     * Portrait variant chosen by onStatisticSlipScreenUpVolumeVideoPlay when isLandscape is false.
     * Its rseat differs from onLongyuanSlippingUp only in the last two letters.
     */
    public static void onLongyuanSlippingUpVol() {
        Map<String, String> map = new HashMap();
        map.put("t", "20");
        map.put("rpage", SDKPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        map.put("block", "bofangqi1");
        map.put("rseat", "half_ply_pmwshdyl");
        map.put("delay", "10");
        map.put("batch", "1");
        PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.LONGYUAN_ALT, map);
    }

    /**
     * Portrait variant chosen by onStatisticSlipScreenDownBrightVideoPlay when isLandscape is
     * false.
     */
    public static void onLongyuanSlippingDown() {
        Map<String, String> map = new HashMap();
        map.put("t", "20");
        map.put("rpage", SDKPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        map.put("block", "bofangqi1");
        map.put("rseat", "half_ply_pmwxhdld");
        map.put("delay", "10");
        map.put("batch", "1");
        PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.LONGYUAN_ALT, map);
    }

    /**
     * Portrait variant chosen by onStatisticSlipScreenDownVolumeVideoPlay when isLandscape is
     * false.
     */
    public static void onLongyuanSlippingDownVol() {
        Map<String, String> map = new HashMap();
        map.put("t", "20");
        map.put("rpage", SDKPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        map.put("block", "bofangqi1");
        map.put("rseat", "half_ply_pmwxhdyl");
        PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.LONGYUAN_ALT, map);
    }

    /**
     * Landscape variant chosen by onStatisticSlipScreenDownBrightVideoPlay when isLandscape is
     * true.
     */
    public static void onLongyuanSlippingDownLand() {
        Map<String, String> map = new HashMap();
        map.put("t", "20");
        map.put("rpage", SDKPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        map.put("block", "bofangqi2");
        map.put("rseat", "full_ply_pmwxhdld");
        map.put("delay", "10");
        map.put("batch", "1");
        PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.LONGYUAN_ALT, map);
    }

    /**
     * Landscape variant chosen by onStatisticSlipScreenDownVolumeVideoPlay when isLandscape is
     * true.
     */
    public static void onLongyuanSlippingDownVolLand() {
        Map<String, String> map = new HashMap();
        map.put("t", "20");
        map.put("rpage", SDKPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        map.put("block", "bofangqi2");
        map.put("rseat", "full_ply_pmwxhdyl");
        map.put("delay", "10");
        map.put("batch", "1");
        PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.LONGYUAN_ALT, map);
    }

    /**
     * Landscape variant chosen by onStatisticSlipScreenBackwardVideoPlay when isLandscape is true.
     */
    public static void onLongyuanSlippingLeftLand() {
        Map<String, String> map = new HashMap();
        map.put("t", "20");
        map.put("rpage", SDKPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        map.put("block", "bofangqi2");
        map.put("rseat", "full_ply_pmwhhd");
        map.put("delay", "10");
        map.put("batch", "1");
        PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.LONGYUAN_ALT, map);
    }

    /**
     * Landscape variant chosen by onStatisticSlipScreenForwardVideoPlay when isLandscape is true.
     */
    public static void onLongyuanSlippingRightLand() {
        Map<String, String> map = new HashMap();
        map.put("t", "20");
        map.put("rpage", SDKPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        map.put("block", "bofangqi2");
        map.put("rseat", "full_ply_pmwqhd");
        map.put("delay", "10");
        map.put("batch", "1");
        PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.LONGYUAN_ALT, map);
    }

    /**
     * Landscape variant chosen by onStatisticSlipScreenUpBrightVideoPlay when isLandscape is true.
     */
    public static void onLongyuanSlippingUpLand() {
        Map<String, String> map = new HashMap();
        map.put("t", "20");
        map.put("rpage", SDKPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        map.put("block", "bofangqi2");
        map.put("rseat", "full_ply_pmwshdld");
        map.put("delay", "10");
        map.put("batch", "1");
        PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.LONGYUAN_ALT, map);
    }

    /**
     * Passes both ints unchanged to onLongyuanClickPlayerLeftTopBackButton, so the two entry
     * points send identical pingbacks.
     */
    public static void onStatisticsClickPlayerLeftTopBackButton(int rpage, int rseat) {
        onLongyuanClickPlayerLeftTopBackButton(rpage, rseat);
    }

    /**
     * Here rpage is an int selector, not an rpage string. Values 1 and 4 send three pingbacks
     * against the half-play rpage. Values 2 and 3 send one against the full-play rpage. Any other
     * value, such as 0, sends nothing. For example, rpage 4 with rseat 7 leads to two
     * sendLongyuanPingbackNew calls with rseat 7, then one map-based send.
     */
    public static void onLongyuanClickPlayerLeftTopBackButton(int rpage, int rseat) {
        if (rpage == 1 || rpage == 4) {
            // These two calls are identical except for the fifth argument, "half_ply_fanhui"
            // versus "507013_18". The int rseat is always forwarded as the last argument.
            PlayerPingbackController.getInstance().sendLongyuanPingbackNew(20, null, SDKPingbackConstants.VALUE_RPAGE_HALF_PLAY, null, "half_ply_fanhui", rseat);
            PlayerPingbackController.getInstance().sendLongyuanPingbackNew(20, null, SDKPingbackConstants.VALUE_RPAGE_HALF_PLAY, null, "507013_18", rseat);
            // The third report for the same tap goes through the map path with block "bofangqi1".
            // It carries no rseat number and no delay or batch entries.
            Map<String, String> map = new HashMap();
            map.put("t", "20");
            map.put("rpage", SDKPingbackConstants.VALUE_RPAGE_HALF_PLAY);
            map.put("block", "bofangqi1");
            map.put("rseat", "half_ply_fanhui");
            PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.LONGYUAN_ALT, map);
        } else if (rpage == 2 || rpage == 3) {
            // The full-play branch sends only the "507013_18" value, with none of the half-play
            // branch's map-based report.
            PlayerPingbackController.getInstance().sendLongyuanPingbackNew(20, null, SDKPingbackConstants.VALUE_RPAGE_FULL_PLAY, null, "507013_18", rseat);
        }
    }

    /**
     * This is the only sendPingback call in the class that uses PingbackUrlType.LONGYUAN rather
     * than LONGYUAN_ALT. Its rpage is always full-play, whatever the orientation.
     */
    public static void onStatisticAutoOpenDolby() {
        Map<String, String> map = new HashMap();
        map.put("t", "20");
        map.put("rpage", SDKPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        map.put("block", "dolby_block");
        map.put("rseat", "Dolby_on_auto");
        PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.LONGYUAN, map);
    }

    /**
     * The audio-mode timing methods that follow share t "20", block "audio_mode" and the half-play
     * rpage, and differ only in rseat. For example, onStatisticAudioModeTiming60MinClick sends
     * rseat "clock_60".
     */
    public static void onStatisticAudioModeShowTimingPanelClick() {
        Map<String, String> map = new HashMap();
        map.put("t", "20");
        map.put("block", "audio_mode");
        map.put("rseat", "clock_on_num");
        map.put("rpage", SDKPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.LONGYUAN_ALT, map);
    }

    public static void onStatisticAudioModeTiming30MinClick() {
        Map<String, String> map = new HashMap();
        map.put("t", "20");
        map.put("block", "audio_mode");
        map.put("rseat", "clock_30");
        map.put("rpage", SDKPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.LONGYUAN_ALT, map);
    }

    public static void onStatisticAudioModeTiming60MinClick() {
        Map<String, String> map = new HashMap();
        map.put("t", "20");
        map.put("block", "audio_mode");
        map.put("rseat", "clock_60");
        map.put("rpage", SDKPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.LONGYUAN_ALT, map);
    }

    public static void onStatisticAudioModeTiming90MinClick() {
        Map<String, String> map = new HashMap();
        map.put("t", "20");
        map.put("block", "audio_mode");
        map.put("rseat", "clock_90");
        map.put("rpage", SDKPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.LONGYUAN_ALT, map);
    }

    public static void onStatisticAudioModeTimingCloseClick() {
        Map<String, String> map = new HashMap();
        map.put("t", "20");
        map.put("block", "audio_mode");
        map.put("rseat", "clock_timeoff_hand");
        map.put("rpage", SDKPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.LONGYUAN_ALT, map);
    }

    public static void onStatisticAudioModeTimingVideoCompleteClick() {
        Map<String, String> map = new HashMap();
        map.put("t", "20");
        map.put("block", "audio_mode");
        map.put("rseat", "clock_over");
        map.put("rpage", SDKPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.LONGYUAN_ALT, map);
    }

    /**
     * Sends the same map as onStatisticFullAudioPanelBackToVideoClick except for rpage, which here
     * is always half-play.
     */
    public static void onStatisticPortraitAudioPanelBackToVideoClick() {
        Map<String, String> map = new HashMap();
        map.put("t", "20");
        map.put("block", "audio_mode");
        map.put("rpage", SDKPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        map.put("rseat", "audio_mode_cls");
        PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.LONGYUAN_ALT, map);
    }

    /**
     * Full-play counterpart of the portrait back-to-video report, with the same rseat
     * "audio_mode_cls".
     */
    public static void onStatisticFullAudioPanelBackToVideoClick() {
        Map<String, String> map = new HashMap();
        map.put("t", "20");
        map.put("block", "audio_mode");
        map.put("rpage", SDKPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        map.put("rseat", "audio_mode_cls");
        PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.LONGYUAN_ALT, map);
    }

    /**
     * The orientation flag only picks rpage. For example, false sends the half-play rpage with
     * rseat "audio_mode_blank".
     */
    public static void onStatisticAudioModePanelClick(boolean isLandscape) {
        Map<String, String> map = new HashMap();
        map.put("t", "20");
        map.put("block", "audio_mode");
        map.put("rpage", isLandscape ? SDKPingbackConstants.VALUE_RPAGE_FULL_PLAY : SDKPingbackConstants.VALUE_RPAGE_HALF_PLAY);
        map.put("rseat", "audio_mode_blank");
        PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.LONGYUAN_ALT, map);
    }

    /**
     * rpage is fixed to "hot_full_ply" whatever the orientation, and only rseat comes from the
     * caller.
     */
    public static void onStatisticClickSpeed(String rseat) {
        Map<String, String> map = new HashMap();
        map.put("t", "20");
        map.put("rpage", "hot_full_ply");
        map.put("rseat", rseat);
        map.put("block", "bokonglan2");
        PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.LONGYUAN_ALT, map);
    }

    /**
     * Uses t "21" and has no rseat. Both flags pick literal strings rather than
     * SDKPingbackConstants values. For example, (true, false) sends block "lltx-2" with rpage
     * "half_ply".
     */
    public static void onStatisticNetDataSizeShow(boolean isShowTwice, boolean isLandscape) {
        Map<String, String> map = new HashMap();
        map.put("t", "21");
        map.put("block", isShowTwice ? "lltx-2" : "lltx");
        map.put("rpage", isLandscape ? "full_ply" : "half_ply");
        PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.LONGYUAN_ALT, map);
    }

    /**
     * Carries rseat but no block entry, unlike onStatisticNetDataSizeClickPlay, which adds block
     * "lltx".
     */
    public static void onStatisticNetDataSizeClickBuyNetData(boolean isLandscape) {
        Map<String, String> map = new HashMap();
        map.put("t", "20");
        map.put("rseat", "order_vplay");
        map.put("rpage", isLandscape ? "full_ply" : "half_ply");
        PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.LONGYUAN_ALT, map);
    }

    public static void onStatisticNetDataSizeClickPlay(boolean isLandscape) {
        Map<String, String> map = new HashMap();
        map.put("t", "20");
        map.put("block", "lltx");
        map.put("rseat", "jxbf");
        map.put("rpage", isLandscape ? "full_ply" : "half_ply");
        PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.LONGYUAN_ALT, map);
    }

    /**
     * The map holds only t "21" and the caller's block, with no rpage or rseat.
     */
    public static void onShareLimitVipShowPingback(String block) {
        Map<String, String> map = new HashMap();
        map.put("t", "21");
        map.put("block", block);
        PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.LONGYUAN_ALT, map);
    }

    /**
     * The map holds only t "20" and the caller's rseat, with no rpage or block.
     */
    public static void onShareLimitVipClickPingback(String rseat) {
        Map<String, String> map = new HashMap();
        map.put("t", "20");
        map.put("rseat", rseat);
        PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.LONGYUAN_ALT, map);
    }

    /**
     * A null or empty test string returns without sending anything, because TextUtils.isEmpty
     * treats both as empty. For non-empty input, isFullPlayer picks both rpage and block. For
     * example, true gives the full-play rpage and "full_ply_vip_bfqfc".
     */
    public static void onStatisticsShowABLogic(boolean isFullPlayer, String test) {
        if (!TextUtils.isEmpty(test)) {
            Map<String, String> map = new HashMap();
            map.put("test", test);
            map.put("rpage", isFullPlayer ? SDKPingbackConstants.VALUE_RPAGE_FULL_PLAY : SDKPingbackConstants.VALUE_RPAGE_HALF_PLAY);
            map.put("t", "21");
            map.put("block", isFullPlayer ? "full_ply_vip_bfqfc" : "half_ply_vip_bfqfc");
            PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.LONGYUAN_ALT, map);
        }
    }

    /**
     * Leaves the third and fourth slots null, so no rpage value is supplied.
     */
    public static void onStatisticsClickUseTicket(int rseat) {
        PlayerPingbackController.getInstance().sendLongyuanPingbackNew(20, null, null, null, "dianboquan_usenow", rseat);
    }

    /**
     * Uses 22 as the first argument and puts "dianboquan_notice" in the third slot, which other
     * calls here fill with an rpage value.
     */
    public static void onStatisticsShowTicketNotice(int rseat) {
        PlayerPingbackController.getInstance().sendLongyuanPingbackNew(22, null, "dianboquan_notice", null, null, rseat);
    }

    /**
     * isLandscape picks the rpage in the third slot. The fifth argument tells the buy-panel
     * buttons apart: "BFQ-kthjhy" for VIP, "BFQ-5ygmbp" for the video and "BFQ-dbgm" for the
     * package.
     */
    public static void onStatisticBuyinfoPanelBuyVipClick(boolean isLandscape, int rseat) {
        PlayerPingbackController.getInstance().sendLongyuanPingbackNew(20, null, isLandscape ? SDKPingbackConstants.VALUE_RPAGE_FULL_PLAY : SDKPingbackConstants.VALUE_RPAGE_HALF_PLAY, null, "BFQ-kthjhy", rseat);
    }

    /**
     * Sends exactly the same arguments as onStatisticBuyinfoPanelBuyVipClick for the same inputs.
     */
    public static void onStatisticBuyinfoPanelSubLinkBuyVipClick(boolean isLandscape, int rseat) {
        PlayerPingbackController.getInstance().sendLongyuanPingbackNew(20, null, isLandscape ? SDKPingbackConstants.VALUE_RPAGE_FULL_PLAY : SDKPingbackConstants.VALUE_RPAGE_HALF_PLAY, null, "BFQ-kthjhy", rseat);
    }

    public static void onStatisticBuyinfoPanelBuyVideoClick(boolean isLandscape, int rseat) {
        PlayerPingbackController.getInstance().sendLongyuanPingbackNew(20, null, isLandscape ? SDKPingbackConstants.VALUE_RPAGE_FULL_PLAY : SDKPingbackConstants.VALUE_RPAGE_HALF_PLAY, null, "BFQ-5ygmbp", rseat);
    }

    public static void onStatisticBuyinfoPanelBuyPackageClick(boolean isLandscape, int rseat) {
        PlayerPingbackController.getInstance().sendLongyuanPingbackNew(20, null, isLandscape ? SDKPingbackConstants.VALUE_RPAGE_FULL_PLAY : SDKPingbackConstants.VALUE_RPAGE_HALF_PLAY, null, "BFQ-dbgm", rseat);
    }

    /**
     * Uses the same arguments as onStatisticBuyinfoPanelBuyVideoClick but calls
     * sendLongyuanPingback instead of sendLongyuanPingbackNew.
     */
    public static void onStatisticBuyinfoPanelSubLinkBuyVideoClick(boolean isLandscape, int rseat) {
        PlayerPingbackController.getInstance().sendLongyuanPingback(20, null, isLandscape ? SDKPingbackConstants.VALUE_RPAGE_FULL_PLAY : SDKPingbackConstants.VALUE_RPAGE_HALF_PLAY, null, "BFQ-5ygmbp", rseat);
    }

    /**
     * Also uses sendLongyuanPingback, with 22 as the first argument and the caller's block in the
     * fifth slot.
     */
    public static void onStatisticVipPanelShow(boolean isLanscape, int rseat, String block) {
        PlayerPingbackController.getInstance().sendLongyuanPingback(22, null, isLanscape ? SDKPingbackConstants.VALUE_RPAGE_FULL_PLAY : SDKPingbackConstants.VALUE_RPAGE_HALF_PLAY, null, block, rseat);
    }

    /**
     * Each of these orientation wrappers only dispatches: true goes to the landscape builder and
     * false to the portrait one.
     */
    public static void onStatisticSlipScreenDownVolumeVideoPlay(boolean isLandscape) {
        if (isLandscape) {
            onLongyuanSlippingDownVolLand();
        } else {
            onLongyuanSlippingDownVol();
        }
    }

    public static void onStatisticSlipScreenDownBrightVideoPlay(boolean isLandscape) {
        if (isLandscape) {
            onLongyuanSlippingDownLand();
        } else {
            onLongyuanSlippingDown();
        }
    }

    public static void onStatisticSlipScreenUpBrightVideoPlay(boolean isLandscape) {
        if (isLandscape) {
            onLongyuanSlippingUpLand();
        } else {
            onLongyuanSlippingUp();
        }
    }

    public static void onStatisticSlipScreenUpVolumeVideoPlay(boolean isLandscape) {
        if (isLandscape) {
            onLongyuanSlippingUpVolLand();
        } else {
            onLongyuanSlippingUpVol();
        }
    }

    public static void onStatisticSlipScreenForwardVideoPlay(boolean isLandscape, int mcnt) {
        Map<String, String> map = new HashMap();
        String str = "mcnt";
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(mcnt);
        stringBuilder.append("");
        map.put(str, stringBuilder.toString());
        // Forward seeks map to the Right builders, with rseat "full_ply_pmwqhd" in landscape or
        // "half_ply_pmwqtd" in portrait.
        if (isLandscape) {
            onLongyuanSlippingRightLand();
        } else {
            onLongyuanSlippingRight();
        }
    }

    public static void onStatisticSlipScreenBackwardVideoPlay(boolean isLandscape, int mcnt) {
        Map<String, String> map = new HashMap();
        String str = "mcnt";
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(mcnt);
        stringBuilder.append("");
        map.put(str, stringBuilder.toString());
        // Backward seeks map to the Left builders, with rseat "full_ply_pmwhhd" in landscape or
        // "half_ply_pmwhtd" in portrait.
        if (isLandscape) {
            onLongyuanSlippingLeftLand();
        } else {
            onLongyuanSlippingLeft();
        }
    }

    /**
     * Block comes from the caller, and rpage uses the literal "full_ply" or "half_ply" rather than
     * the constants.
     */
    public static void onLongyuanFlowOrderShow(boolean isLandScape, String block) {
        Map<String, String> map = new HashMap();
        map.put("t", "21");
        map.put("block", block);
        map.put("rpage", isLandScape ? "full_ply" : "half_ply");
        PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.LONGYUAN_ALT, map);
    }

    /**
     * All four cast methods forward to sendLongyuanAltPingback with position as the last argument.
     * This show method passes 21; the three click methods pass 20 and are otherwise identical.
     */
    public static void onLongyuanCastVipExitShow(int position, String rpage, String block, String rseat) {
        PlayerPingbackController.getInstance().sendLongyuanAltPingback(21, null, rpage, block, rseat, position);
    }

    public static void onLongyuanCastClickVipExit(int position, String rpage, String block, String rseat) {
        PlayerPingbackController.getInstance().sendLongyuanAltPingback(20, null, rpage, block, rseat, position);
    }

    public static void onLongyuanCastClickVipMember(int position, String rpage, String block, String rseat) {
        PlayerPingbackController.getInstance().sendLongyuanAltPingback(20, null, rpage, block, rseat, position);
    }

    public static void onLongyuanCastClickItem(int position, String rpage, String block, String rseat) {
        PlayerPingbackController.getInstance().sendLongyuanAltPingback(20, null, rpage, block, rseat, position);
    }

    public static void onCastBtnInVipMaskShow() {
        // Orientation is read at call time from ScreenTool using QyContext.sAppContext, not passed
        // in by the caller. The result goes under block.
        String bkt = ScreenTool.isLandScape(QyContext.sAppContext) ? "cast_f_trigger" : "cast_h_trigger";
        Map<String, String> map = new HashMap();
        map.put("t", "21");
        map.put("rpage", "cast_buy");
        map.put("block", bkt);
        PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.LONGYUAN_ALT, map);
    }

    public static void onCastBtnInVipMaskClick() {
        // Same orientation check as onCastBtnInVipMaskShow, but the value goes under rseat instead
        // of block, with t "20".
        String c1 = ScreenTool.isLandScape(QyContext.sAppContext) ? "cast_f_trigger" : "cast_h_trigger";
        Map<String, String> map = new HashMap();
        map.put("t", "20");
        map.put("rpage", "cast_buy");
        map.put("rseat", c1);
        PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.LONGYUAN_ALT, map);
    }
}
