package com.velreren.qyui.config;

/**
 * Tells the style library whether the app runs as a debug build.
 */
public interface DebugConfig {
    boolean isDebug();
}
