/*
 * Carries the display data for one card ad: time slice, click-through link and type, badge flag,
 * source, DSP name, URL, ad label and description. It can cross component or process boundaries as
 * an Android Parcel or through Java serialization. The parcel constructor reads the fields in the
 * exact order writeToParcel writes them, so the two methods must change together.
 */
package com.iqiyi.card.service.ad.constants;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CardPriveMex implements Parcelable, Serializable {
    public String timeSlice;		/* 时间片 */
    public String clickThroughUrl;	/* 跳转链接 */
    public int clickThroughType;	/* 跳转类型 */
    /**
     * Defaults to true only for objects built with the no-arg constructor; a copy rebuilt from a
     * parcel takes whatever byte was written.
     */
    public boolean needAdBadge = true;
    public String source = "";
    public String dspName;
    public String url;
    /** 广告标识词条 */
    public String adLabel = "";
    public String adDesc = "";

    public CardPriveMex() {}

    /**
     * Reads field by field in writeToParcel's order; a null string written on the other side comes
     * back as null, not as the field's "" default.
     */
    protected CardPriveMex(Parcel in) {
        timeSlice = in.readString();
        clickThroughUrl = in.readString();
        clickThroughType = in.readInt();
        needAdBadge = in.readByte() != 0;
        source = in.readString();
        dspName = in.readString();
        url = in.readString();
        adLabel = in.readString();
        adDesc = in.readString();
    }

    public static final Creator<CardPriveMex> CREATOR = new Creator<CardPriveMex>() {
        @Override
        public CardPriveMex createFromParcel(Parcel in) {
            return new CardPriveMex(in);
        }

        @Override
        public CardPriveMex[] newArray(int size) {
            return new CardPriveMex[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(timeSlice);
        dest.writeString(clickThroughUrl);
        dest.writeInt(clickThroughType);
        // A boolean travels as one byte, 1 for true and 0 for false; the parcel constructor treats
        // any nonzero byte as true.
        dest.writeByte((byte) (needAdBadge ? 1 : 0));
        dest.writeString(source);
        dest.writeString(dspName);
        dest.writeString(url);
        dest.writeString(adLabel);
        dest.writeString(adDesc);
    }
}
