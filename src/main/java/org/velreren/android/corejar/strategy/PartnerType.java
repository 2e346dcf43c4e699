package org.velreren.android.corejar.strategy;

/**
 * The partner builds the player runs in; each has its own channel key and platform.
 */
public enum PartnerType {
    XiaoMi_PLugin_SDK,
    SJ_BAIDU_PLAYER_APK
}
