/*
 * Holds per-block switches for exposure pingbacks: whether to send one, a send time, whether to
 * merge sends, and an element whitelist that applies only when the first switch is 1. All int
 * switches default to 0. It is parcelled as three ints followed by one string, and CardStatistics
 * nests it inside its own parcel.
 */
package org.velreren.basecard.v3.data.statistics;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class StatisticsControl implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    public static final Creator<StatisticsControl> CREATOR = new Creator<StatisticsControl>() {
        public StatisticsControl createFromParcel(Parcel parcel) {
            return new StatisticsControl(parcel);
        }

        public StatisticsControl[] newArray(int size) {
            return new StatisticsControl[size];
        }
    };

    /**
     * 是否需要打曝光点
     */
    public int block_show_pingback = 0;

    /**
     * 设置曝光点头阅读时间
     */
    public int block_send_time = 0;

    /**
     * 曝光点是否合并发送
     */
    public int block_merge_send = 0;

    /**
     * 过滤白名单<p>
     * 只在“block_show_pingback”等于1时生效
     */
    public String show_pingback_elements;

    public StatisticsControl() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them. Unlike the statistics classes,
     * there is no parent data to read first.
     */
    protected StatisticsControl(Parcel parcel) {
        block_show_pingback = parcel.readInt();
        block_send_time = parcel.readInt();
        block_merge_send = parcel.readInt();
        show_pingback_elements = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(block_show_pingback);
        dest.writeInt(block_send_time);
        dest.writeInt(block_merge_send);
        dest.writeString(show_pingback_elements);
    }
}
