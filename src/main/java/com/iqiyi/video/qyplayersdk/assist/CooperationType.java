package com.iqiyi.video.qyplayersdk.assist;

/**
 * How the player is built into the app: as the app's own code or as a plug-in (logic only, logic
 * with UI, or as an SDK).
 */
public enum CooperationType {
    SELF,
    PLUGIN_LOGIC,
    PLUGIN_LOGIC_UI,
    PLUGIN_SDK
}
