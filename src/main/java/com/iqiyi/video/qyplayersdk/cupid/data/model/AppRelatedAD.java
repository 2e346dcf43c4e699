package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * Creative of an app ad: the app, its package and download state.
 */
public class AppRelatedAD {
    private String qipuId;
    private String name;
    private String description;
    private String iconUrl;
    private String appImageUrl;
    private String appType;
    private String packageName;
    private String version;
    private String md5;
    private String recomType;
    private int downloadStatus;

    public AppRelatedAD() {
    }

    public String getQipuId() {
        return qipuId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getAppImageUrl() {
        return appImageUrl;
    }

    public String getAppType() {
        return appType;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersion() {
        return version;
    }

    public String getMd5() {
        return md5;
    }

    public String getRecomType() {
        return recomType;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }
}
