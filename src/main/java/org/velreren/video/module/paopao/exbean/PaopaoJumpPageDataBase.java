package org.velreren.video.module.paopao.exbean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/** Where to open the paopao page: the video, its album, and page extras by name. */
public class PaopaoJumpPageDataBase implements Parcelable {
    private String mTvId;
    private String mAlbumId;
    private Bundle mExtraData = new Bundle();

    public PaopaoJumpPageDataBase() {
    }

    protected PaopaoJumpPageDataBase(Parcel in) {
        mTvId = in.readString();
        mAlbumId = in.readString();
        mExtraData = in.readBundle(getClass().getClassLoader());
    }

    public static final Creator<PaopaoJumpPageDataBase> CREATOR = new Creator<PaopaoJumpPageDataBase>() {
        @Override
        public PaopaoJumpPageDataBase createFromParcel(Parcel in) {
            return new PaopaoJumpPageDataBase(in);
        }

        @Override
        public PaopaoJumpPageDataBase[] newArray(int size) {
            return new PaopaoJumpPageDataBase[size];
        }
    };

    public String getTvId() {
        return mTvId;
    }

    public void setTvId(String tvId) {
        mTvId = tvId;
    }

    public String getAlbumId() {
        return mAlbumId;
    }

    public void setAlbumId(String albumId) {
        mAlbumId = albumId;
    }

    /** Never null; callers put their extras straight into it. */
    public Bundle getExtraData() {
        return mExtraData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTvId);
        dest.writeString(mAlbumId);
        dest.writeBundle(mExtraData);
    }
}
