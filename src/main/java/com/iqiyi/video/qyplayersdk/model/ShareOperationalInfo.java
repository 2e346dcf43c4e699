package com.iqiyi.video.qyplayersdk.model;

import java.io.Serializable;

/**
 * Operation texts and images for sharing a video.
 */
public class ShareOperationalInfo implements Serializable {
    private String shareTitle;
    private String shareContent;
    private String shareSwanImage;
    private String shareH5Image;
    private String shareLink;

    public ShareOperationalInfo() {
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareSwanImage() {
        return shareSwanImage;
    }

    public void setShareSwanImage(String shareSwanImage) {
        this.shareSwanImage = shareSwanImage;
    }

    public String getShareH5Image() {
        return shareH5Image;
    }

    public void setShareH5Image(String shareH5Image) {
        this.shareH5Image = shareH5Image;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }
}
