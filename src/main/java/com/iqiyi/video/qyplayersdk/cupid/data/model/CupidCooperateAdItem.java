package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * Creative of a floating ad, filled by its parser.
 */
public class CupidCooperateAdItem {
    private String creativeUrl;
    private boolean closeable;
    private int width;
    private int height;
    private String appIcon;
    private String appName;
    private String apkName;
    private String deeplink;
    private String showStatus;
    private double xScale;
    private double yScale;
    private double maxWidthScale;
    private double maxHeightScale;
    private boolean needAdBadge;
    private String deeplinkNewFlag;

    public CupidCooperateAdItem() {
    }

    public void setCreativeUrl(String creativeUrl) {
        this.creativeUrl = creativeUrl;
    }

    public void setCloseable(boolean closeable) {
        this.closeable = closeable;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public void setShowStatus(String showStatus) {
        this.showStatus = showStatus;
    }

    public void setXScale(double xScale) {
        this.xScale = xScale;
    }

    public void setYScale(double yScale) {
        this.yScale = yScale;
    }

    public void setMaxWidthScale(double maxWidthScale) {
        this.maxWidthScale = maxWidthScale;
    }

    public void setMaxHeightScale(double maxHeightScale) {
        this.maxHeightScale = maxHeightScale;
    }

    public void setNeedAdBadge(boolean needAdBadge) {
        this.needAdBadge = needAdBadge;
    }

    public void setDeeplinkNewFlag(String deeplinkNewFlag) {
        this.deeplinkNewFlag = deeplinkNewFlag;
    }
}
