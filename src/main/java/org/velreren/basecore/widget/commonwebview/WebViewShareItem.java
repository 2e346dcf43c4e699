package org.velreren.basecore.widget.commonwebview;

import android.os.Bundle;

import java.util.List;

import org.velreren.android.corejar.deliver.share.ShareBean;

/** What a web page asks to share: text, link, picture, the platforms to offer and the result listener. */
public class WebViewShareItem {
    private String title;
    private String link;
    private String desc;
    private String imgUrl;
    private String platform;
    private int shareType;
    private String[] lastSharePlatforms;
    private Bundle mPBundle;
    private ShareBean.IonShareResultListener ionShareResultListener;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPlatform() {
        return platform;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    /** The platforms to offer, null when the page named none. */
    public String[] getLastSharePlatforms() {
        return lastSharePlatforms;
    }

    public void setLastSharePlatforms(List<?> platforms) {
        if (platforms == null || platforms.isEmpty()) {
            lastSharePlatforms = null;
            return;
        }
        lastSharePlatforms = new String[platforms.size()];
        for (int i = 0; i < platforms.size(); i++) {
            lastSharePlatforms[i] = String.valueOf(platforms.get(i));
        }
    }

    public Bundle getMPBundle() {
        return mPBundle;
    }

    public void setMPBundle(Bundle bundle) {
        this.mPBundle = bundle;
    }

    public ShareBean.IonShareResultListener getIonShareResultListener() {
        return ionShareResultListener;
    }

    public void setIonShareResultListener(ShareBean.IonShareResultListener listener) {
        this.ionShareResultListener = listener;
    }
}
