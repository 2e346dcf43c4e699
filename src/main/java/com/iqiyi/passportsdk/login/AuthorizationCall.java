package com.iqiyi.passportsdk.login;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A login or authorization to confirm on the authorization page: its action (0 and 2 a new
 * device, 1 a web login, 3 another app), what to show and the data it carries (a token or url).
 */
public class AuthorizationCall implements Parcelable {
    public int action;
    public String title;
    public String msg;
    public String iconUrl;
    public String data;

    public AuthorizationCall() {
    }

    protected AuthorizationCall(Parcel in) {
        action = in.readInt();
        title = in.readString();
        msg = in.readString();
        iconUrl = in.readString();
        data = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(action);
        dest.writeString(title);
        dest.writeString(msg);
        dest.writeString(iconUrl);
        dest.writeString(data);
    }

    public static final Creator<AuthorizationCall> CREATOR = new Creator<AuthorizationCall>() {
        @Override
        public AuthorizationCall createFromParcel(Parcel source) {
            return new AuthorizationCall(source);
        }

        @Override
        public AuthorizationCall[] newArray(int size) {
            return new AuthorizationCall[size];
        }
    };
}
