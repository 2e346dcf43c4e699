package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * Creative of a pre-roll ad: title, app to promote and the subscription it offers.
 */
public class PreAD {
    private String title;
    private String appIcon;
    private String appName;
    private String buttonTitle;
    private int needSubscribeButton;
    private String promotionId;
    private String promotionSubtype;
    private String promotionChannelId;

    public PreAD() {
    }

    public String getTitle() {
        return title;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public int getNeedSubscribeButton() {
        return needSubscribeButton;
    }

    public String getPromotionId() {
        return promotionId;
    }

    public String getPromotionSubtype() {
        return promotionSubtype;
    }

    public String getPromotionChannelId() {
        return promotionChannelId;
    }
}
