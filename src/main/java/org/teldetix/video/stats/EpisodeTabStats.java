package org.teldetix.video.stats;

import java.util.HashMap;
import java.util.Map;

import org.teldetix.video.statistics.AbstractPingbackAdapter.PingbackUrlType;
import org.teldetix.video.statistics.PlayerPingbackController;

/**
 * Click pingbacks ("t=20") of the episode tabs of the player page: choosing a tab, and paging to
 * the next tabs in the portrait page. The page is the full (landscape) or half (portrait) player
 * page; the player instance is named by its hash code.
 */
public final class EpisodeTabStats {

    private static final String BLOCK = "xuanji";

    private EpisodeTabStats() {
    }

    public static void sendTabClick(boolean isLandscape, int hashCode) {
        send(isLandscape ? "full_ply" : "half_ply", "tab_click", hashCode);
    }

    public static void sendPortraitTabClick(boolean isLandscape, int hashCode) {
        send(isLandscape ? "full_ply" : "half_ply", "portrait_tab_click", hashCode);
    }

    public static void sendPortraitNext(boolean isLandscape, int hashCode) {
        send(isLandscape ? "full_ply" : "half_ply", "portrait_tab_next", hashCode);
    }

    private static void send(String rpage, String rseat, int hashCode) {
        Map<String, String> map = new HashMap<>();
        map.put("t", "20");
        map.put("rpage", rpage);
        map.put("block", BLOCK);
        map.put("rseat", rseat);
        map.put("player_hash", String.valueOf(hashCode));
        PlayerPingbackController.getInstance().sendPingback(PingbackUrlType.LONGYUAN_ALT, map);
    }
}
