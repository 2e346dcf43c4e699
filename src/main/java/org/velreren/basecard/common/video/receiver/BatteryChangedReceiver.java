/*
 * Turns battery-changed broadcasts into listener calls. Each matching broadcast first reports the
 * charge as a percentage and then, for a known status, whether the device is charging.
 */
package org.velreren.basecard.common.video.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.text.TextUtils;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * 电量状态、变化时广播
 */
public class BatteryChangedReceiver extends BroadcastReceiver {

    private static final String TAG = "BatteryChangedReceiver";

    /**
     * Set once in the constructor; a null listener makes onReceive do nothing.
     */
    private IBatteryListener mPanelLandBatteryListener;

    public BatteryChangedReceiver(IBatteryListener mListener) {
        mPanelLandBatteryListener = mListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mPanelLandBatteryListener == null) {
            return;
        }
        String action= intent.getAction();
        // Only ACTION_BATTERY_CHANGED is handled; any other action is dropped before extras are
        // read.
        if (!TextUtils.equals(Intent.ACTION_BATTERY_CHANGED,action)) {
            return ;
        }
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);

        int currentLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

        // The scale defaults to 1 when the extra is absent, so the division below never divides by
        // zero.
        int totalLevel = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 1);

        // Float division and then truncation. For example, level 50 of scale 200 gives 0.25 * 100
        // = 25, and level 1 of scale 3 gives 33.33, which becomes 33.
        int percent = (int) (((float) currentLevel / totalLevel) * 100);

        DebugLog.log(TAG, " status :", status, "; level：" + percent + "%");

        // The level is reported on every matching broadcast, before any status handling, including
        // when the status is unknown.
        mPanelLandBatteryListener.onBatteryLevelChanged(percent);

        // Only CHARGING reports true. DISCHARGING, NOT_CHARGING and FULL all report false, and
        // unknown or unlisted statuses report no status at all.
        switch (status) {
            case BatteryManager.BATTERY_STATUS_UNKNOWN:
                break;
            case BatteryManager.BATTERY_STATUS_CHARGING:
                DebugLog.log(TAG, "battery-status： charging");
                mPanelLandBatteryListener.onBatteryStatusChanged(true);
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                // 用电模式
                DebugLog.log(TAG, "battery-status： discharging");
                mPanelLandBatteryListener.onBatteryStatusChanged(false);
                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                DebugLog.log(TAG, "battery-status： uncharged");
                mPanelLandBatteryListener.onBatteryStatusChanged(false);
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                // 充满电
                DebugLog.log(TAG, "battery-status： charge complete");
                mPanelLandBatteryListener.onBatteryStatusChanged(false);
                break;
            default:
                break;
        }
    }
}
