package org.velreren.video.module.adappdownload.exbean;

/** Names an advertised-app download in requests: by its url, or by the app's package. */
public class AdAppDownloadExBean {
    private String downloadUrl;
    private String packageName;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
