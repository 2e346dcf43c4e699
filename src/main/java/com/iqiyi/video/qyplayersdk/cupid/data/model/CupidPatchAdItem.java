package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * Creative of a goods ad, filled by its parser.
 */
public class CupidPatchAdItem {
    private String promotion;
    private String imgUrl;
    private String posterUrl;
    private String description;
    private String price;
    private String discountedPrice;
    private String volume;
    private String detailUrl;
    private String tunnel;
    private String goodsId;
    private String badge;
    private String brand;
    private int source;
    private String buttonTitle;
    private String needShoppingBadge;
    private boolean needAdBadge;
    private String appName;
    private String apkName;
    private String deeplink;
    private String deeplinkNewFlag;

    public CupidPatchAdItem() {
    }

    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setDiscountedPrice(String discountedPrice) {
        this.discountedPrice = discountedPrice;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public void setTunnel(String tunnel) {
        this.tunnel = tunnel;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
    }

    public void setNeedShoppingBadge(String needShoppingBadge) {
        this.needShoppingBadge = needShoppingBadge;
    }

    public void setNeedAdBadge(boolean needAdBadge) {
        this.needAdBadge = needAdBadge;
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

    public void setDeeplinkNewFlag(String deeplinkNewFlag) {
        this.deeplinkNewFlag = deeplinkNewFlag;
    }
}
