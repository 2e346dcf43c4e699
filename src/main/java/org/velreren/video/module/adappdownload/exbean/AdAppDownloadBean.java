package org.velreren.video.module.adappdownload.exbean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The state of one advertised-app download: its url and package, status, progress (percent),
 * sizes in bytes, and why it paused (e.g. "network_no_wifi_stop"). Status codes, as the buttons
 * read them: -2 not started, 0 and 1 downloading, 3 paused, 6 installed.
 */
public class AdAppDownloadBean implements Parcelable {
    private String downloadUrl;
    private String packageName;
    private int status = -2;
    private int progress;
    private long completeSize;
    private long totalSize;
    private String pauseReason = "";

    public AdAppDownloadBean() {
    }

    protected AdAppDownloadBean(Parcel in) {
        downloadUrl = in.readString();
        packageName = in.readString();
        status = in.readInt();
        progress = in.readInt();
        completeSize = in.readLong();
        totalSize = in.readLong();
        pauseReason = in.readString();
    }

    public static final Creator<AdAppDownloadBean> CREATOR = new Creator<AdAppDownloadBean>() {
        @Override
        public AdAppDownloadBean createFromParcel(Parcel in) {
            return new AdAppDownloadBean(in);
        }

        @Override
        public AdAppDownloadBean[] newArray(int size) {
            return new AdAppDownloadBean[size];
        }
    };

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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getCompleteSize() {
        return completeSize;
    }

    public void setCompleteSize(long completeSize) {
        this.completeSize = completeSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    /** Never null; "" when the download is not paused. */
    public String getPauseReason() {
        return pauseReason == null ? "" : pauseReason;
    }

    public void setPauseReason(String pauseReason) {
        this.pauseReason = pauseReason;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(downloadUrl);
        dest.writeString(packageName);
        dest.writeInt(status);
        dest.writeInt(progress);
        dest.writeLong(completeSize);
        dest.writeLong(totalSize);
        dest.writeString(pauseReason);
    }
}
