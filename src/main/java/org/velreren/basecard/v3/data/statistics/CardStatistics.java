/*
 * Holds card-level reporting values on top of BaseStatistics and carries them through Android
 * parcels and Java serialization. The Parcel constructor and writeToParcel first hand the parcel
 * to the parent, then read or write this class's fields in one fixed sequence. The two sequences
 * must stay identical, or every later value is read from the wrong slot. The getters for bkt, e,
 * l_ab and the rest have no fields behind them: each passes its own key to the inherited
 * getParamFromPbStr.
 */
package org.velreren.basecard.v3.data.statistics;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CardStatistics extends BaseStatistics implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Android uses this to rebuild instances: createFromParcel runs the protected Parcel
     * constructor, and newArray returns an empty typed array of the requested size.
     */
    public static final Creator<CardStatistics> CREATOR = new Creator<CardStatistics>() {
        public CardStatistics createFromParcel(Parcel parcel) {
            return new CardStatistics(parcel);
        }

        public CardStatistics[] newArray(int size) {
            return new CardStatistics[size];
        }
    };

    public String from_type;

    public String from_subtype;

    public String r_click_usract;

    public String r_show_usract;

    public String block;
    // only valid for CGUI
    public String r_click_type;
    // only valid for CGUI
    public String r_show_type;

    @Deprecated
    public String s_docids;

    public String ptype;
    // is_cupid=1,则广告位为cupid广告位
    public int is_cupid;
    //long session strs
    public String ad_str;
    //广告类型
    public String ad_type;
    //true 表示该模块上报信息与ad_str有关
    public boolean ad_flag;
    //广告在其广告位中的顺序编号
    public String ad_index;
    //广告位id
    public String zone_id;
    //时间平片长度，在短视频场景下，s3用于标识短视频视频的时间平片
    public String time_slice;

    //去重记录是否发送了广告区块曝光
    public boolean hasAdCardShow = false;
    //去重记录是否发送了执行滚动监测
    public boolean hasAdCardRateShow = false;

    //long key for query, you can get this value from ad_strs according zone_id
    //Don't send this value to PPB.
    public String ad_str_key;

    /**
     * Nested as a Parcelable. It is read back with StatisticsControl's own class loader so the
     * nested type can be resolved.
     */
    public StatisticsControl statistics_control;
    /**
     * pb 自定义上报 pingback_type:值
     */
    public String pingback_type;

    public CardStatistics() {
    }

    /**
     * Expects a parcel produced by writeToParcel. It reads the parent's part first, then each
     * field in the written order. Booleans come back from single bytes, where any non-zero byte
     * means true. ad_str_key is not in the parcel, so a copy built here has it null.
     */
    protected CardStatistics(Parcel in) {
        super(in);
        from_type = in.readString();
        from_subtype = in.readString();
        r_click_usract = in.readString();
        r_show_usract = in.readString();
        block = in.readString();
        r_click_type = in.readString();
        r_show_type = in.readString();
        s_docids = in.readString();
        ptype = in.readString();
        is_cupid = in.readInt();
        ad_type = in.readString();
        ad_str = in.readString();
        ad_flag = in.readByte() != 0;
        ad_index = in.readString();
        zone_id = in.readString();
        hasAdCardShow = in.readByte() != 0;
        hasAdCardRateShow = in.readByte() != 0;
        time_slice = in.readString();
        statistics_control = in.readParcelable(StatisticsControl.class.getClassLoader());
        pingback_type = in.readString();
    }

    public String getAd_str_key() {
        return ad_str_key;
    }

    /**
     * Looks up "bkt" through the inherited getParamFromPbStr. The getters below follow the same
     * pattern with their own keys; for example, getSubsite uses "subsites" and getRarea uses
     * "r_area".
     */
    public String getBkt() {
        return getParamFromPbStr("bkt");
    }

    public String getE() {
        return getParamFromPbStr("e");
    }

    public String getLAb() {
        return getParamFromPbStr("l_ab");
    }

    public String getLParm() {
        return getParamFromPbStr("l_parm");
    }

    public String getPosition() {
        return getParamFromPbStr("position");
    }

    public String getRBkt() {
        return getParamFromPbStr("r_bkt");
    }

    public String getRPageId() {
        return getParamFromPbStr("r_pageid");
    }

    public String getRarea() {
        return getParamFromPbStr("r_area");
    }

    public String getSubsite() {
        return getParamFromPbStr("subsites");
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent data goes first to mirror the Parcel constructor. A new field must be added at
        // the same position on both sides.
        super.writeToParcel(dest, flags);
        dest.writeString(from_type);
        dest.writeString(from_subtype);
        dest.writeString(r_click_usract);
        dest.writeString(r_show_usract);
        dest.writeString(block);
        dest.writeString(r_click_type);
        dest.writeString(r_show_type);
        dest.writeString(s_docids);
        dest.writeString(ptype);
        dest.writeInt(is_cupid);
        dest.writeString(ad_type);
        dest.writeString(ad_str);
        // A boolean is stored as one byte, 1 for true and 0 for false, which matches the != 0 test
        // on read.
        dest.writeByte((byte) (ad_flag ? 1 : 0));
        dest.writeString(ad_index);
        dest.writeString(zone_id);
        dest.writeByte((byte) (hasAdCardShow ? 1 : 0));
        dest.writeByte((byte) (hasAdCardRateShow ? 1 : 0));
        dest.writeString(time_slice);
        // flags are passed on so the nested StatisticsControl is written with the same options.
        dest.writeParcelable(statistics_control, flags);
        dest.writeString(pingback_type);
    }
}
