package com.iqiyi.videoview.data;

import org.teldetix.video.mode.PlayerRate;

public class PlayerRateRepository implements IPlayerRateRepository {

    private PlayerRate vipPlayerRate;
    private boolean autoRate;

    @Override
    public PlayerRate getVipPLayerRate() {
        return vipPlayerRate;
    }

    @Override
    public void saveVipPlayerRate(PlayerRate rate) {
        vipPlayerRate = rate;
    }

    @Override
    public boolean isAutoRate() {
        return autoRate;
    }

    @Override
    public void setAutoRate(boolean autoRate) {
        this.autoRate = autoRate;
    }
}
