package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * Creative of a picture ad, filled by its parser.
 */
public class PictureAd {
    private String url;
    private String icon;
    private String title;
    private String promotion;
    private boolean needAdBadge;
    private String switchingTip;
    private String switchedTip;
    private String playSource;
    private String appName;
    private String apkName;
    private String deeplink;
    private String borderWidth;
    private String borderColor;
    private String pictureRatio;
    private String detailPage;
    private String deeplinkNewFlag;

    public PictureAd() {
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }

    public void setNeedAdBadge(boolean needAdBadge) {
        this.needAdBadge = needAdBadge;
    }

    public void setSwitchingTip(String switchingTip) {
        this.switchingTip = switchingTip;
    }

    public void setSwitchedTip(String switchedTip) {
        this.switchedTip = switchedTip;
    }

    public void setPlaySource(String playSource) {
        this.playSource = playSource;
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

    public void setBorderWidth(String borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public void setPictureRatio(String pictureRatio) {
        this.pictureRatio = pictureRatio;
    }

    public void setDetailPage(String detailPage) {
        this.detailPage = detailPage;
    }

    public void setDeeplinkNewFlag(String deeplinkNewFlag) {
        this.deeplinkNewFlag = deeplinkNewFlag;
    }
}
