package org.teldetix.video.statistics;

import java.util.Map;

/**
 * The player statistics controller for callers of the statistics package: it hands everything to
 * the controller of the statistic package, which does the sending.
 */
public class PlayerPingbackController {
    private static final PlayerPingbackController INSTANCE = new PlayerPingbackController();

    private PlayerPingbackController() {
    }

    public static PlayerPingbackController getInstance() {
        return INSTANCE;
    }

    private static org.teldetix.video.statistic.PlayerPingbackController target() {
        return org.teldetix.video.statistic.PlayerPingbackController.getInstance();
    }

    private static org.teldetix.video.statistic.AbstractPingbackAdapter.PingbackUrlType map(AbstractPingbackAdapter.PingbackUrlType type) {
        return type == null ? null : org.teldetix.video.statistic.AbstractPingbackAdapter.PingbackUrlType.valueOf(type.name());
    }

    /** Statistics from then on go to impl; null keeps the current adapter. */
    public static void setPingbackImpl(final AbstractPingbackAdapter impl) {
        if (impl == null) {
            return;
        }
        org.teldetix.video.statistic.PlayerPingbackController.setPingbackImpl(new org.teldetix.video.statistic.AbstractPingbackAdapter() {
            @Override
            public void sendPingback(PingbackUrlType type, Map<String, String> params) {
                impl.sendPingback(AbstractPingbackAdapter.PingbackUrlType.valueOf(type.name()), params);
            }
        });
    }

    public void sendPingback(AbstractPingbackAdapter.PingbackUrlType type, Map<String, String> params) {
        target().sendPingback(map(type), params);
    }

    public void sendLongyuanPingback(int t, String bstp, String rpage, String position, String block, String rseat) {
        target().sendLongyuanPingback(t, bstp, rpage, position, block, rseat);
    }

    public void sendLongyuanPingback(int t, String bstp, String rpage, String position, String block, int rseat) {
        target().sendLongyuanPingback(t, bstp, rpage, position, block, rseat);
    }

    public void sendLongyuanPingbackNew(int t, String bstp, String rpage, String position, String block, String rseat) {
        target().sendLongyuanPingbackNew(t, bstp, rpage, position, block, rseat);
    }

    public void sendLongyuanPingbackNew(int t, String bstp, String rpage, String position, String block, int rseat) {
        target().sendLongyuanPingbackNew(t, bstp, rpage, position, block, rseat);
    }

    public void sendLongyuanAltPingback(int t, String bstp, String rpage, String block, String rseat, int position) {
        target().sendLongyuanAltPingback(t, bstp, rpage, block, rseat, position);
    }
}
