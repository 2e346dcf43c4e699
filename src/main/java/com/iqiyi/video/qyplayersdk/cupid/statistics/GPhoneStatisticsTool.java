package com.iqiyi.video.qyplayersdk.cupid.statistics;

import java.util.HashMap;
import java.util.Map;

import org.teldetix.video.statistics.AbstractPingbackAdapter.PingbackUrlType;
import org.teldetix.video.statistics.PlayerPingbackController;

/**
 * The phone app's ad pingbacks: shows are sent as "t=21" with the ad block, clicks as "t=20"
 * with the ad block and a seat naming the control, on the full (landscape) or half (portrait)
 * player page.
 */
public class GPhoneStatisticsTool implements IPlayerStatisticsTool {

    private static final String BLOCK = "ad_mraid";

    @Override
    public void onStatisticShowLandAd() {
        send(show("full_ply"));
    }

    @Override
    public void onStatisticShowPortraitAd(String cid, String aid, String tvId) {
        Map<String, String> map = show("half_ply");
        map.put("c1", cid == null ? "" : cid);
        map.put("aid", aid == null ? "" : aid);
        map.put("qpid", tvId == null ? "" : tvId);
        send(map);
    }

    @Override
    public void onStatisticsClickAdContent(boolean isLandscape, int area) {
        send(click(isLandscape, "ad_content_" + area));
    }

    @Override
    public void onStatisticPlayPauseClick(boolean isLandscape) {
        send(click(isLandscape, "ad_play_pause"));
    }

    @Override
    public void onStatisticAdVolumeButtonClick(boolean isLandscape, boolean isMute, int from) {
        Map<String, String> map = click(isLandscape, isMute ? "ad_mute" : "ad_unmute");
        map.put("from", String.valueOf(from));
        send(map);
    }

    private static Map<String, String> show(String rpage) {
        Map<String, String> map = new HashMap<>();
        map.put("t", "21");
        map.put("rpage", rpage);
        map.put("block", BLOCK);
        return map;
    }

    private static Map<String, String> click(boolean isLandscape, String rseat) {
        Map<String, String> map = new HashMap<>();
        map.put("t", "20");
        map.put("rpage", isLandscape ? "full_ply" : "half_ply");
        map.put("block", BLOCK);
        map.put("rseat", rseat);
        return map;
    }

    private static void send(Map<String, String> map) {
        PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.LONGYUAN_ALT, map);
    }
}
