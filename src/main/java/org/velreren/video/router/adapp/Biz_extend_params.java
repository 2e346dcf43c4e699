/*
 * Holds a set of string parameters. Each field is public and also has a get/set pair that reads or
 * writes it directly. Setters accept any value, including null, with no check or conversion, so
 * numeric-looking values such as version codes and sizes stay text for callers to parse. The Keep
 * annotation stops code shrinking from removing or renaming the class.
 */
package org.velreren.video.router.adapp;

@androidx.annotation.Keep
public class Biz_extend_params {
    /**
     * Every field except showExtensionApp and downloadMgrSource starts as null until set.
     */
    public String isDownload;
    public String appPackageName;
    public String appDownloadUrl;
    public String appImgaeUrl;
    public String appVersionName;
    public String appVersionCode;
    public String packageId;
    public String appName;
    public String appType;
    public String silentDownload;
    public String tunnelData;
    public String md5;
    public String installValue;
    /**
     * This field is read and written through getTotalSize and setTotalSize, whose property name
     * differs in case from the field. A tool that binds by field sees totalsize; one that binds by
     * accessor sees totalSize.
     */
    public String totalsize;
    /**
     * Starts as "1" rather than null, so an object filled with no input still carries this value.
     * A later set, including one to null, replaces it.
     */
    public String showExtensionApp = "1";
    public String recomType;
    /**
     * Starts as the empty string, so getDownloadMgrSource returns "" rather than null unless
     * something sets the field to null.
     */
    public String downloadMgrSource = "";
    public String ad_internal;
    public String in_page;
    public String in_block;
    public String in_content;
    public String qipu_id;

    /**
     * Declared apart from the other fields but handled the same way, with its own get/set pair
     * below.
     */
    public String on_shelf;

    public String getOn_shelf() {
        return on_shelf;
    }

    public void setOn_shelf(String on_shelf) {
        this.on_shelf = on_shelf;
    }

    public String getIsDownload() {
        return isDownload;
    }

    public void setIsDownload(String isDownload) {
        this.isDownload = isDownload;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public String getAppDownloadUrl() {
        return appDownloadUrl;
    }

    public void setAppDownloadUrl(String appDownloadUrl) {
        this.appDownloadUrl = appDownloadUrl;
    }

    public String getAppImgaeUrl() {
        return appImgaeUrl;
    }

    public void setAppImgaeUrl(String appImgaeUrl) {
        this.appImgaeUrl = appImgaeUrl;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getSilentDownload() {
        return silentDownload;
    }

    public void setSilentDownload(String silentDownload) {
        this.silentDownload = silentDownload;
    }

    public String getTunnelData() {
        return tunnelData;
    }

    public void setTunnelData(String tunnelData) {
        this.tunnelData = tunnelData;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public String getInstallValue() {
        return installValue;
    }

    public void setInstallValue(String installValue) {
        this.installValue = installValue;
    }

    public String getTotalSize() {
        return totalsize;
    }

    public void setTotalSize(String totalsize) {
        this.totalsize = totalsize;
    }

    public String getShowExtensionApp() {
        return showExtensionApp;
    }

    public void setShowExtensionApp(String showExtensionApp) {
        this.showExtensionApp = showExtensionApp;
    }

    public String getRecomType() {
        return recomType;
    }

    public void setRecomType(String recomType) {
        this.recomType = recomType;
    }

    public String getIn_page() {
        return in_page;
    }

    public void setIn_page(String in_page) {
        this.in_page = in_page;
    }

    public String getIn_block() {
        return in_block;
    }

    public void setIn_block(String in_block) {
        this.in_block = in_block;
    }

    public String getIn_content() {
        return in_content;
    }

    public void setIn_content(String in_content) {
        this.in_content = in_content;
    }

    public String getDownloadMgrSource() {
        return downloadMgrSource;
    }

    public void setDownloadMgrSource(String downloadMgrSource) {
        this.downloadMgrSource = downloadMgrSource;
    }



    public String getAd_internal() {
        return ad_internal;
    }

    public void setAd_internal(String ad_internal) {
        this.ad_internal = ad_internal;
    }

    public String getQipu_id() {
        return qipu_id;
    }

    public void setQipu_id(String qipu_id) {
        this.qipu_id = qipu_id;
    }
}
