package org.velreren.video.playrecord.model.bean;

/**
 * 广告部分
 */
public class BannerAdObject {
    /** 广告id  */
    private int adId;
    /** 点击后的分享标题  */
    private String clickThroughType;
    /**  点击后的跳转的H5地址 */
    private String clickThroughUrl;
    /**  view的广告部分，url是广告图片URL */
    private BannerCreativeObject creativeObject;
    /**
     * @return adId 广告id
     */
    public int getAdId() {
        // adId defaults to 0 when never set, so 0 cannot be told apart from an unset id.
        return adId;
    }
    /**
     * @param adId 广告id
     */
    public void setAdId(int adId) {
        this.adId = adId;
    }
    /**
     * @return clickThroughType 点击后的分享标题
     */
    public String getClickThroughType() {
        return clickThroughType;
    }
    /**
     * @param clickThroughType 点击后的分享标题
     */
    public void setClickThroughType(String clickThroughType) {
        this.clickThroughType = clickThroughType;
    }
    /**
     * @return clickThroughUrl 点击后的跳转的H5地址 
     */
    public String getClickThroughUrl() {
        return clickThroughUrl;
    }
    /**
     * @param clickThroughUrl 点击后的跳转的H5地址
     */
    public void setClickThroughUrl(String clickThroughUrl) {
        this.clickThroughUrl = clickThroughUrl;
    }
    /**
     * @return creativeObject view的广告部分，url是广告图片URL
     */
    public BannerCreativeObject getCreativeObject() {
        return creativeObject;
    }
    /**
     * @param creativeObject view的广告部分，url是广告图片URL
     */
    public void setCreativeObject(BannerCreativeObject creativeObject) {
        // creativeObject starts null and is stored as given, so readers must null-check it before
        // reading the image URL.
        this.creativeObject = creativeObject;
    }
    
    
    
}
