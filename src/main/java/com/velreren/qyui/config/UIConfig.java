package com.velreren.qyui.config;

import android.content.Context;

/**
 * The style library's settings, given once at init (see
 * {@link com.velreren.qyui.style.render.manager.RenderManager#init}).
 */
public final class UIConfig {

    private static volatile Context sContext;
    private static volatile DebugConfig sDebugConfig;
    private static volatile DeviceConfig sDeviceConfig;

    private UIConfig() {
    }

    public static void init(Context context, DebugConfig debugConfig, DeviceConfig deviceConfig) {
        sContext = context != null ? context.getApplicationContext() : null;
        sDebugConfig = debugConfig;
        sDeviceConfig = deviceConfig;
    }

    public static Context getContext() {
        return sContext;
    }

    /** False until a debug config is given. */
    public static boolean isDebug() {
        DebugConfig config = sDebugConfig;
        return config != null && config.isDebug();
    }

    public static boolean isLowEndDevice() {
        DeviceConfig config = sDeviceConfig;
        return config != null && config.isLowEndDevice(sContext);
    }
}
