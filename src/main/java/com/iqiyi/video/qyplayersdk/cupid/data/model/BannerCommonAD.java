package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * Creative of a banner ad: image address, landing page source and app.
 */
public class BannerCommonAD {
    private String url;
    private String playSource;
    private String appName;
    private boolean needAdBadge;
    private boolean showHalf;

    public BannerCommonAD() {
    }

    public String getUrl() {
        return url;
    }

    public String getPlaySource() {
        return playSource;
    }

    public String getAppName() {
        return appName;
    }

    public boolean isNeedAdBadge() {
        return needAdBadge;
    }

    public boolean isShowHalf() {
        return showHalf;
    }
}
