package com.velreren.baselib.vivoinstaller;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An app that the device's app store is asked to download and install.
 */
public class PackageData implements Parcelable {

    public long packageId;
    public String packageName;
    public String packageTitle;
    public String iconUrl;
    public String downloadUrl;
    public long totalSize;
    public int versionCode;
    public String versionName;

    public PackageData() {
    }

    protected PackageData(Parcel in) {
        packageId = in.readLong();
        packageName = in.readString();
        packageTitle = in.readString();
        iconUrl = in.readString();
        downloadUrl = in.readString();
        totalSize = in.readLong();
        versionCode = in.readInt();
        versionName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(packageId);
        dest.writeString(packageName);
        dest.writeString(packageTitle);
        dest.writeString(iconUrl);
        dest.writeString(downloadUrl);
        dest.writeLong(totalSize);
        dest.writeInt(versionCode);
        dest.writeString(versionName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PackageData> CREATOR = new Creator<PackageData>() {
        @Override
        public PackageData createFromParcel(Parcel in) {
            return new PackageData(in);
        }

        @Override
        public PackageData[] newArray(int size) {
            return new PackageData[size];
        }
    };
}
