package org.velreren.basecard.common.video.receiver;

/**
 * Told about the battery level and whether it charges.
 */
public interface IBatteryListener {

    void onBatteryLevelChanged(int level);

    void onBatteryStatusChanged(boolean isCharging);
}
