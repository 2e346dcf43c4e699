// Stand-in for the third-party sign-in SDK's account record; the stand-in never creates a signed-in one.
package com.baidu.sapi2;

import android.os.Parcel;
import android.os.Parcelable;

public class SapiAccount implements Parcelable {
    public String uid;
    public String username;
    public String bduss;

    public SapiAccount() {
    }

    protected SapiAccount(Parcel in) {
        uid = in.readString();
        username = in.readString();
        bduss = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(username);
        dest.writeString(bduss);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SapiAccount> CREATOR = new Creator<SapiAccount>() {
        @Override
        public SapiAccount createFromParcel(Parcel in) {
            return new SapiAccount(in);
        }

        @Override
        public SapiAccount[] newArray(int size) {
            return new SapiAccount[size];
        }
    };
}
