package com.velreren.qyui.config;

import android.content.Context;

/**
 * Tells the style library about the device it runs on.
 */
public interface DeviceConfig {
    boolean isLowEndDevice(Context context);
}
