/*
 * Holds an integer subtype and a string parameter and carries them across an Android Parcel
 * through writeToParcel, the Parcel constructor and CREATOR; getUrl always returns null.
 */
package org.velreren.video.module.paopao.exbean.imsdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class RawModel extends BaseModel implements Parcelable, Serializable {
    private int subType;
    private String param;

    public RawModel() {
    }

    /**
     * Reads subType and then param, the same order writeToParcel writes them, so a field added to
     * one side must be added at the same position on the other.
     */
    public RawModel(Parcel in) {
        subType = in.readInt();
        param = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getParam() {
        return param;
    }

    public int getSubType() {
        return subType;
    }

    @Override
    public String getUrl() {
        return null;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    @Override
    public String toString() {
        return "RawModel{" +
                ", subType=" + subType +
                ", param=" + param +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(subType);
        dest.writeString(param);
    }

    /**
     * Used by the Parcel machinery to rebuild instances: createFromParcel calls the Parcel
     * constructor, and newArray only allocates an array of null slots.
     */
    public static final Parcelable.Creator<RawModel> CREATOR = new Parcelable.Creator<RawModel>() {
        @Override
        public RawModel createFromParcel(Parcel in) {
            return new RawModel(in);
        }

        @Override
        public RawModel[] newArray(int size) {
            return new RawModel[size];
        }
    };
}
