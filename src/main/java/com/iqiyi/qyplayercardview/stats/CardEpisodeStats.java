package com.iqiyi.qyplayercardview.stats;

import java.util.HashMap;
import java.util.Map;

import org.teldetix.video.statistics.AbstractPingbackAdapter.PingbackUrlType;
import org.teldetix.video.statistics.PlayerPingbackController;

/**
 * Click pingbacks ("t=20") of paging through the episode tabs of the player page's episode card:
 * to the next or previous tabs, in the card or in the portrait page. The page is the full
 * (landscape) or half (portrait) player page; the player instance is named by its hash code.
 */
public final class CardEpisodeStats {

    private static final String BLOCK = "xuanji";

    private CardEpisodeStats() {
    }

    public static void sendNext(boolean isLandscape, int hashCode) {
        send(isLandscape, "tab_next", hashCode);
    }

    public static void sendPrevious(boolean isLandscape, int hashCode) {
        send(isLandscape, "tab_previous", hashCode);
    }

    public static void sendPortraitPrevious(boolean isLandscape, int hashCode) {
        send(isLandscape, "portrait_tab_previous", hashCode);
    }

    private static void send(boolean isLandscape, String rseat, int hashCode) {
        Map<String, String> map = new HashMap<>();
        map.put("t", "20");
        map.put("rpage", isLandscape ? "full_ply" : "half_ply");
        map.put("block", BLOCK);
        map.put("rseat", rseat);
        map.put("player_hash", String.valueOf(hashCode));
        PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.LONGYUAN_ALT, map);
    }
}
