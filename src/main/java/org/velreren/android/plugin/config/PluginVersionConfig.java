package org.velreren.android.plugin.config;

import org.velreren.video.module.plugin.utils.PluginLocalPolicy;

/**
 * 各插件离线策略支持的最低版本
 */
class PluginVersionConfig {

    /**
     * Called only from PluginConfigNew's static initializer. Versions are dotted strings of
     * different depth, such as "3.4" and "1.3.6", so comparing them is left to PluginLocalPolicy.
     * One package per line; a package not listed gets no minimum version here.
     * "com.velreren.live.base" is registered even though it is absent from PluginConfigNew's package
     * list.
     */
    static void registerMinSupportVersions() {
        // appstore 离线策略最低支持9.4.0版本
        PluginLocalPolicy.registerMinSupportVersion("tv.pps.appstore", "9.4.0");
        PluginLocalPolicy.registerMinSupportVersion("tv.pps.bi.biplugin", "5.0.0");// BI插件
        PluginLocalPolicy.registerMinSupportVersion("com.iqiyi.share", "3.4");
        PluginLocalPolicy.registerMinSupportVersion("com.iqiyi.ishow", "6.3");
        PluginLocalPolicy.registerMinSupportVersion("com.velreren.routerplugin", "1.3.6");
        PluginLocalPolicy.registerMinSupportVersion("org.velreren.videotransfer", "3.4");
        PluginLocalPolicy.registerMinSupportVersion("com.velreren.module.voice", "3.3");
        PluginLocalPolicy.registerMinSupportVersion("org.velreren.android.tickets", "7.9.8");
        PluginLocalPolicy.registerMinSupportVersion("com.velreren.plugin.qimo", "3.3.2");
        PluginLocalPolicy.registerMinSupportVersion("com.velreren.plugin.wallet", "10.2.0");
        PluginLocalPolicy.registerMinSupportVersion("com.velreren.gamecenter", "10.2.5");
        PluginLocalPolicy.registerMinSupportVersion("android.app.fw", "10.3.0");
        PluginLocalPolicy.registerMinSupportVersion("com.iqiyi.imall", "9.6.5");
        PluginLocalPolicy.registerMinSupportVersion("com.velreren.cartoon", "10.3.5");
        PluginLocalPolicy.registerMinSupportVersion("com.velreren.video.reader", "4.2.0");
        PluginLocalPolicy.registerMinSupportVersion("com.velreren.game.live.plugin", "3.3.5");
        PluginLocalPolicy.registerMinSupportVersion("com.velreren.lightning", "10.3.5");
        PluginLocalPolicy.registerMinSupportVersion("com.iqiyi.loan", "9.0.0");
        PluginLocalPolicy.registerMinSupportVersion("com.velreren.debugcenter", "3.6");
        PluginLocalPolicy.registerMinSupportVersion("com.velreren.traffic", "3.1");
        PluginLocalPolicy.registerMinSupportVersion("com.iqiyi.android.ar", "1.0");
        PluginLocalPolicy.registerMinSupportVersion("com.velreren.live.base", "10.3.5");
        PluginLocalPolicy.registerMinSupportVersion("org.velreren.dynamic.card", "1.0");
        PluginLocalPolicy.registerMinSupportVersion("com.iqiyi.knowledge", "1.12.0");
        PluginLocalPolicy.registerMinSupportVersion("com.velreren.passport.plugin", "1.4");
    }
}
