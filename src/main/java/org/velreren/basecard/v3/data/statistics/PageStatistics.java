/*
 * Holds page-level reporting values on top of BaseStatistics, including a map from ad position id
 * to ad string. It carries them through Android parcels and Java serialization. After the parent's
 * data, the Parcel constructor and writeToParcel share one field order. Two getters read tnord and
 * houyi_ab through the inherited getParamFromPbStr.
 */
package org.velreren.basecard.v3.data.statistics;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

public class PageStatistics extends BaseStatistics implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    public static final Creator<PageStatistics> CREATOR = new Creator<PageStatistics>() {
        @Override
        public PageStatistics createFromParcel(Parcel parcel) {
            return new PageStatistics(parcel);
        }

        @Override
        public PageStatistics[] newArray(int size) {
            return new PageStatistics[size];
        }
    };

    public String rpage;
    @Deprecated
    public String s_ct;
    @Deprecated
    public String s_docids;
    public String ad_str;
    //long session strs for query,
    //here map is adposId:ad_str,you can get ad_str according AdPlaysModel's adpos_id.<br/>
    //Don't send this value to PPB.
    public HashMap<String,String> ad_str_map = new HashMap<>();

    public String tunetype;  //0正常切换,1视角切换

    //广告请求响应埋点，ad_sessionId按请求唯一
    @SerializedName("ad_sessionid")
    public String ad_sessionId;

    public int send_duration_pingback;


    //switche for all block show pingback.
    public int pingback_switch = 0;

    public PageStatistics() {
    }

    /**
     * Reads rpage, s_docids, s_ct, ad_str, tunetype, the map and two ints after the parent.
     * s_docids comes before s_ct here, matching the write order rather than the declaration order.
     * ad_sessionId is not in the parcel, so a copy built here has it null.
     */
    protected PageStatistics(Parcel in) {
        super(in);
        rpage = in.readString();
        s_docids = in.readString();
        s_ct = in.readString();
        ad_str = in.readString();
        tunetype = in.readString();
        ad_str_map = in.readHashMap(HashMap.class.getClassLoader());
        send_duration_pingback = in.readInt();
        pingback_switch = in.readInt();
    }

    public String getTnord() {
        return getParamFromPbStr("tnord");
    }

    /** The recommendation A/B group the page was made for ("houyi_ab" in pb_str). */
    public String getHouyiAb() {
        return getParamFromPbStr("houyi_ab");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(rpage);
        dest.writeString(s_docids);
        dest.writeString(s_ct);
        dest.writeString(ad_str);
        dest.writeString(tunetype);
        // writeMap stores each entry's key and value, and readHashMap in the constructor rebuilds
        // a HashMap from them in the same position of the sequence.
        dest.writeMap(ad_str_map);
        dest.writeInt(send_duration_pingback);
        dest.writeInt(pingback_switch);
    }
}
