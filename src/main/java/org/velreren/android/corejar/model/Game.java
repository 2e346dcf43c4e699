package org.velreren.android.corejar.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An app (game) offered for download, with the statistics of where it was offered.
 */
public class Game implements Parcelable {

    public String appName;
    public String appPackageName;
    public String appDownloadUrl;
    public String appImgaeUrl;
    public String appVersionName;
    public String appType;
    public String md5;
    public String qipu_id;
    public String recomType;
    public String tunnelData;
    public String serverId;
    public String rpage;
    public String rseat;
    public String block;
    public String onShelf;
    public int downWay;
    public int appVersionCode;
    public int downloadMgrSource;
    public int silentDownload;
    public int exitShowInstall;
    public int adInternal;

    public Game() {
    }

    protected Game(Parcel in) {
        appName = in.readString();
        appPackageName = in.readString();
        appDownloadUrl = in.readString();
        appImgaeUrl = in.readString();
        appVersionName = in.readString();
        appType = in.readString();
        md5 = in.readString();
        qipu_id = in.readString();
        recomType = in.readString();
        tunnelData = in.readString();
        serverId = in.readString();
        rpage = in.readString();
        rseat = in.readString();
        block = in.readString();
        onShelf = in.readString();
        downWay = in.readInt();
        appVersionCode = in.readInt();
        downloadMgrSource = in.readInt();
        silentDownload = in.readInt();
        exitShowInstall = in.readInt();
        adInternal = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appName);
        dest.writeString(appPackageName);
        dest.writeString(appDownloadUrl);
        dest.writeString(appImgaeUrl);
        dest.writeString(appVersionName);
        dest.writeString(appType);
        dest.writeString(md5);
        dest.writeString(qipu_id);
        dest.writeString(recomType);
        dest.writeString(tunnelData);
        dest.writeString(serverId);
        dest.writeString(rpage);
        dest.writeString(rseat);
        dest.writeString(block);
        dest.writeString(onShelf);
        dest.writeInt(downWay);
        dest.writeInt(appVersionCode);
        dest.writeInt(downloadMgrSource);
        dest.writeInt(silentDownload);
        dest.writeInt(exitShowInstall);
        dest.writeInt(adInternal);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Game> CREATOR = new Creator<Game>() {
        @Override
        public Game createFromParcel(Parcel in) {
            return new Game(in);
        }

        @Override
        public Game[] newArray(int size) {
            return new Game[size];
        }
    };
}
