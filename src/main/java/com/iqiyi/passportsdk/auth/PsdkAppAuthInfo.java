/*
 * Holds a third-party app's type, name and icon for an authorization flow and makes them
 * Parcelable, so they can travel in an Intent or Bundle. The three strings are written and read in
 * the same order: agentType, appName, appIcon.
 */
package com.iqiyi.passportsdk.auth;

import android.os.Parcel;
import android.os.Parcelable;

public class PsdkAppAuthInfo implements Parcelable {
    /** 第三方应用type */
    public String agentType;
    /** 应用名字 */
    public String appName;
    /** 应用图标 */
    public String appIcon;

    public PsdkAppAuthInfo() {}

    /**
     * Must read in the order writeToParcel writes; since all three values are strings, swapping
     * two lines would silently swap their values instead of failing.
     */
    protected PsdkAppAuthInfo(Parcel in) {
        agentType = in.readString();
        appName = in.readString();
        appIcon = in.readString();
    }

    public static final Creator<PsdkAppAuthInfo> CREATOR = new Creator<PsdkAppAuthInfo>() {
        @Override
        public PsdkAppAuthInfo createFromParcel(Parcel in) {
            return new PsdkAppAuthInfo(in);
        }

        @Override
        public PsdkAppAuthInfo[] newArray(int size) {
            return new PsdkAppAuthInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(agentType);
        dest.writeString(appName);
        dest.writeString(appIcon);
    }
}
