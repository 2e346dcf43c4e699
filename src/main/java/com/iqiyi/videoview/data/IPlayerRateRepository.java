package com.iqiyi.videoview.data;

import org.teldetix.video.mode.PlayerRate;

/** The VIP bit rate waiting for the user to become VIP, and whether the rate is automatic. */
public interface IPlayerRateRepository {

    PlayerRate getVipPLayerRate();

    void saveVipPlayerRate(PlayerRate rate);

    boolean isAutoRate();

    void setAutoRate(boolean autoRate);
}
