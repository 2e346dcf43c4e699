/*
 * Keeps server-delivered switches in one lazily created instance: intercept and silent-download
 * flags, a shortcut flag, watermark clickability, an apk download URL, and self-upgrade URL, info
 * and version code. Most members are plain accessors. isNeedInterceptToQiyiPlay combines its
 * server flag with a live install check and caches the outcome. isNeedShowWatermark does not read
 * state from this class; it defers to PlayerStrategy.isThirdPartner.
 */
package org.velreren.android.corejar.strategy;

import android.content.Context;

import org.velreren.context.utils.ApkInfoUtil;

public class ServerControlStrategy {
    /**
     * A compile-time constant, so Java inlines it into callers, and changing it needs those
     * callers recompiled.
     */
    public static final boolean IS_OPEN_GUIDANCE = true;
    /**
     * Install-check cache with three states: 0 means never checked, 1 means installed, -1 means
     * not installed. Only isNeedInterceptToQiyiPlay writes it.
     */
    private int checkHasInstalledIQiyiApp;
    private boolean isNeedCreateShortcutOnDesktop;
    private boolean isNeedInterceptToQiyiPlay;
    private boolean isNeedSilenceDownloadQiyiApp;
    private boolean isWatermarkClickable;
    private String qiyiApkDownloadUrl;
    private String upgradesSelfInfo;
    private String upgradesSelfUrl;
    private int upgradesVersionCode;

    private static class SingleHolder {
        static ServerControlStrategy instance;

        private SingleHolder() {
        }

        static {
            instance = new ServerControlStrategy();
        }
    }

    public static ServerControlStrategy getInstance() {
        // The holder's static block has already created the instance, so this only runs if package
        // code has cleared the field.
        if (SingleHolder.instance == null) {
            SingleHolder.instance = new ServerControlStrategy();
        }
        return SingleHolder.instance;
    }

    private ServerControlStrategy() {
        this.isWatermarkClickable = false;
        this.isNeedInterceptToQiyiPlay = false;
        this.isNeedSilenceDownloadQiyiApp = false;
        this.isNeedCreateShortcutOnDesktop = false;
        this.qiyiApkDownloadUrl = null;
        this.upgradesSelfUrl = null;
        this.upgradesSelfInfo = null;
        this.upgradesVersionCode = 0;
        this.checkHasInstalledIQiyiApp = 0;
    }

    public String getQiyiApkDownloadUrl() {
        return this.qiyiApkDownloadUrl;
    }

    public String getUpgradesSelfInfo() {
        return this.upgradesSelfInfo;
    }

    public String getUpgradesSelfUrl() {
        return this.upgradesSelfUrl;
    }

    public int getUpgradesVersionCode() {
        return this.upgradesVersionCode;
    }

    public boolean isNeedCreateShortcutOnDesktop() {
        return this.isNeedCreateShortcutOnDesktop;
    }

    /**
     * The install check runs only when the server flag is on and a context is given. With the flag
     * on and the app installed, the cache becomes 1 and the method returns true. With a null
     * context, the last cached state is used, so if no check has happened yet, 0 gives false. With
     * the flag off, the method returns false without checking.
     */
    public boolean isNeedInterceptToQiyiPlay(Context context) {
        if (this.isNeedInterceptToQiyiPlay && context != null) {
            boolean hasInstalled = ApkInfoUtil.hasQiyiAppInstalled(context);
            this.checkHasInstalledIQiyiApp = hasInstalled ? 1 : -1;
        }
        return this.isNeedInterceptToQiyiPlay && 1 == this.checkHasInstalledIQiyiApp;
    }

    /**
     * Shares PlayerStrategy's partner flag, so setThirdPartner there controls this result.
     */
    public boolean isNeedShowWatermark() {
        return PlayerStrategy.getInstance().isThirdPartner();
    }

    public boolean isNeedSilenceDownloadQiyiApp() {
        return this.isNeedSilenceDownloadQiyiApp;
    }

    public boolean isWatermarkClickable() {
        return this.isWatermarkClickable;
    }

    public void setNeedCreateShortcutOnDesktop(boolean isNeedCreateShortcutOnDesktop) {
        this.isNeedCreateShortcutOnDesktop = isNeedCreateShortcutOnDesktop;
    }

    public void setNeedInterceptToQiyiPlay(boolean isNeedInterceptToQiyiPlay) {
        this.isNeedInterceptToQiyiPlay = isNeedInterceptToQiyiPlay;
    }

    public void setNeedSilenceDownloadQiyiApp(boolean isNeedSilenceDownloadQiyiApp) {
        this.isNeedSilenceDownloadQiyiApp = isNeedSilenceDownloadQiyiApp;
    }

    public void setQiyiApkDownloadUrl(String qiyiApkDownloadUrl) {
        this.qiyiApkDownloadUrl = qiyiApkDownloadUrl;
    }

    public void setUpgradesSelfInfo(String upgradesSelfInfo) {
        this.upgradesSelfInfo = upgradesSelfInfo;
    }

    public void setUpgradesSelfUrl(String upgradesSelfUrl) {
        this.upgradesSelfUrl = upgradesSelfUrl;
    }

    public void setUpgradesVersionCode(int upgradesVersionCode) {
        this.upgradesVersionCode = upgradesVersionCode;
    }

    public void setWatermarkClickable(boolean isWatermarkClickable) {
        this.isWatermarkClickable = isWatermarkClickable;
    }
}
