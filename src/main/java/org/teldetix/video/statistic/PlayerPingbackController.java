package org.teldetix.video.statistic;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import statistics.LongyuanTracker;
import statistics.PingbackConstants;

/**
 * Builds the player's click (t 20), show (t 21) and page (t 22) statistics and hands them to the
 * pingback adapter. Until one is set the statistics go out through LongyuanTracker.
 */
public class PlayerPingbackController {
    private static final PlayerPingbackController INSTANCE = new PlayerPingbackController();
    private static volatile AbstractPingbackAdapter sPingbackImpl = new TrackerPingbackAdapter();

    protected PlayerPingbackController() {
    }

    public static PlayerPingbackController getInstance() {
        return INSTANCE;
    }

    /** null keeps the current adapter. */
    public static void setPingbackImpl(AbstractPingbackAdapter impl) {
        if (impl != null) {
            sPingbackImpl = impl;
        }
    }

    public void sendPingback(AbstractPingbackAdapter.PingbackUrlType type, Map<String, String> params) {
        if (type == null || params == null) {
            return;
        }
        sPingbackImpl.sendPingback(type, params);
    }

    private static void put(Map<String, String> map, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }

    private static Map<String, String> base(int t, String bstp, String rpage, String block, String rseat) {
        Map<String, String> map = new HashMap<>();
        map.put("t", String.valueOf(t));
        put(map, "bstp", bstp);
        put(map, "rpage", rpage);
        put(map, "block", block);
        put(map, "rseat", rseat);
        return map;
    }

    public void sendLongyuanPingback(int t, String bstp, String rpage, String position, String block, String rseat) {
        Map<String, String> map = base(t, bstp, rpage, block, rseat);
        put(map, "position", position);
        sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN, map);
    }

    public void sendLongyuanPingback(int t, String bstp, String rpage, String position, String block, int rseat) {
        sendLongyuanPingback(t, bstp, rpage, position, block, String.valueOf(rseat));
    }

    public void sendLongyuanPingback(int t, String bstp, String rpage, String block) {
        sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN, base(t, bstp, rpage, block, null));
    }

    /** Like sendLongyuanPingback, sent as a new-style (alt) statistic. */
    public void sendLongyuanPingbackNew(int t, String bstp, String rpage, String position, String block, String rseat) {
        Map<String, String> map = base(t, bstp, rpage, block, rseat);
        put(map, "position", position);
        sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, map);
    }

    public void sendLongyuanPingbackNew(int t, String bstp, String rpage, String position, String block, int rseat) {
        sendLongyuanPingbackNew(t, bstp, rpage, position, block, String.valueOf(rseat));
    }

    public void sendLongyuanAltPingback(int t, String bstp, String rpage, String block, String rseat, int position) {
        Map<String, String> map = base(t, bstp, rpage, block, rseat);
        map.put("position", String.valueOf(position));
        sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, map);
    }

    /** A click on rseat in block. */
    public void sendLongYuanAltClickPingback(String rpage, String rseat, String block) {
        sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, base(20, null, rpage, block, rseat));
    }

    /** An area (block) was shown. */
    public void sendLongYuanAltAreaDisPlayPingback(String rpage, String rseat, String block) {
        sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, base(21, null, rpage, block, rseat));
    }

    /** A click on collect (favourite) with the album, video and channel. */
    public void sendClickCollectPingback(int t, String bstp, String rpage, String position, String block,
                                         String albumId, String tvId, String c1) {
        Map<String, String> map = base(t, bstp, rpage, block, null);
        put(map, "position", position);
        put(map, "aid", albumId);
        put(map, "tvid", tvId);
        put(map, "c1", c1);
        sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN, map);
    }

    /** Sends through LongyuanTracker: alt statistics to the alt address, the others to the v2 one. */
    private static final class TrackerPingbackAdapter extends AbstractPingbackAdapter {
        @Override
        public void sendPingback(PingbackUrlType type, Map<String, String> params) {
            PingbackConstants.PingbackType target = type == PingbackUrlType.LONGYUAN_ALT
                    ? PingbackConstants.PingbackType.LONGYUAN_ALT : PingbackConstants.PingbackType.PINGBACK_V2;
            LongyuanTracker.getInstance().send(target, params);
        }
    }
}
