package org.velreren.basecard.v3.data.statistics;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Per-block (and per-element) pingback fields, converted from the block's statistics map. Gson
 * matches them by field name, so names stay as the JSON keys.
 */
public class BlockStatistics extends BaseStatistics implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;


    public String qpid;
    public String ctxtvid;
    public String aid;
    public String vvauto;

    public String reasonid;
    public String posterid;
    public String pu2;

    public String r_source;
    public String r_originl;

    public String rseat;//点击位置号

    public String ctag;//标签
    public String tagid;//二级tag
    public String f_from;
    public String f_subfrom;
    public String f_sid;

    public String ctp;
    public String feedid;

    @Deprecated
    public String c_rclktp;
    @Deprecated
    public String c_rtype;

    public String block;//上报点击的块号

    public String s_target;

    public String r_type;
    @Deprecated
    public String r_tag;
    @Deprecated
    public String s_relq;
    public String s_site;
    public String isplay;
    public String rpage;


    public String r_tvid;
    public String zone_id;//展示坑位
    public String time_slice;
    public String isadshr;
    public String c1;
    public String r;
    public String as;
    public String stype;
    public String room;
    public String from_subtype;
    public String pp_wallid;
    public String ppvdtp;

    public String ad_index;
    public String ad_area;

    public String r_mtype;

    public String r_tpid;
    public String r_cid;
    public String isfan;

    public int is_cupid;//卡片是否为广告投放的卡片
    public StatisticsControl statistics_control;

    public String rank;//推荐序号

    @Deprecated
    public String s_docids;

    @Deprecated
    public String r_rank;
    @Deprecated
    public String r_isvip;
    @Deprecated
    public String r_taid;
    public String r_src;
    public String ht;

    public String r_tcid;

    public String s_ptype;
    public String r_pid;
    public boolean hasAdCardShow = false;//是否已经发送了广告卡片曝光
    public boolean hasAdCardRateShow = false;
    public String r_ext;

    public BlockStatistics() {
    }

    protected BlockStatistics(Parcel in) {
        super(in);
        qpid = in.readString();
        ctxtvid = in.readString();
        aid = in.readString();
        vvauto = in.readString();
        reasonid = in.readString();
        posterid = in.readString();
        pu2 = in.readString();
        r_source = in.readString();
        r_originl = in.readString();
        rseat = in.readString();
        ctag = in.readString();
        tagid = in.readString();
        f_from = in.readString();
        f_subfrom = in.readString();
        f_sid = in.readString();
        ctp = in.readString();
        feedid = in.readString();
        c_rclktp = in.readString();
        c_rtype = in.readString();
        block = in.readString();
        s_target = in.readString();
        r_type = in.readString();
        r_tag = in.readString();
        s_relq = in.readString();
        s_site = in.readString();
        isplay = in.readString();
        rpage = in.readString();
        r_tvid = in.readString();
        zone_id = in.readString();
        time_slice = in.readString();
        isadshr = in.readString();
        c1 = in.readString();
        r = in.readString();
        as = in.readString();
        stype = in.readString();
        room = in.readString();
        from_subtype = in.readString();
        pp_wallid = in.readString();
        ppvdtp = in.readString();
        ad_index = in.readString();
        ad_area = in.readString();
        r_mtype = in.readString();
        r_tpid = in.readString();
        r_cid = in.readString();
        isfan = in.readString();
        is_cupid = in.readInt();
        statistics_control = in.readParcelable(StatisticsControl.class.getClassLoader());
        rank = in.readString();
        s_docids = in.readString();
        r_rank = in.readString();
        r_isvip = in.readString();
        r_taid = in.readString();
        r_src = in.readString();
        ht = in.readString();
        r_tcid = in.readString();
        s_ptype = in.readString();
        r_pid = in.readString();
        hasAdCardShow = in.readByte() != 0;
        hasAdCardRateShow = in.readByte() != 0;
        r_ext = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(qpid);
        dest.writeString(ctxtvid);
        dest.writeString(aid);
        dest.writeString(vvauto);
        dest.writeString(reasonid);
        dest.writeString(posterid);
        dest.writeString(pu2);
        dest.writeString(r_source);
        dest.writeString(r_originl);
        dest.writeString(rseat);
        dest.writeString(ctag);
        dest.writeString(tagid);
        dest.writeString(f_from);
        dest.writeString(f_subfrom);
        dest.writeString(f_sid);
        dest.writeString(ctp);
        dest.writeString(feedid);
        dest.writeString(c_rclktp);
        dest.writeString(c_rtype);
        dest.writeString(block);
        dest.writeString(s_target);
        dest.writeString(r_type);
        dest.writeString(r_tag);
        dest.writeString(s_relq);
        dest.writeString(s_site);
        dest.writeString(isplay);
        dest.writeString(rpage);
        dest.writeString(r_tvid);
        dest.writeString(zone_id);
        dest.writeString(time_slice);
        dest.writeString(isadshr);
        dest.writeString(c1);
        dest.writeString(r);
        dest.writeString(as);
        dest.writeString(stype);
        dest.writeString(room);
        dest.writeString(from_subtype);
        dest.writeString(pp_wallid);
        dest.writeString(ppvdtp);
        dest.writeString(ad_index);
        dest.writeString(ad_area);
        dest.writeString(r_mtype);
        dest.writeString(r_tpid);
        dest.writeString(r_cid);
        dest.writeString(isfan);
        dest.writeInt(is_cupid);
        dest.writeParcelable(statistics_control, flags);
        dest.writeString(rank);
        dest.writeString(s_docids);
        dest.writeString(r_rank);
        dest.writeString(r_isvip);
        dest.writeString(r_taid);
        dest.writeString(r_src);
        dest.writeString(ht);
        dest.writeString(r_tcid);
        dest.writeString(s_ptype);
        dest.writeString(r_pid);
        dest.writeByte((byte) (hasAdCardShow ? 1 : 0));
        dest.writeByte((byte) (hasAdCardRateShow ? 1 : 0));
        dest.writeString(r_ext);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The block number carried in pb_str.
     */
    public String getBlockValueFromPbStr() {
        return getParamFromPbStr("block");
    }

    public static final Creator<BlockStatistics> CREATOR = new Creator<BlockStatistics>() {
        @Override
        public BlockStatistics createFromParcel(Parcel in) {
            return new BlockStatistics(in);
        }

        @Override
        public BlockStatistics[] newArray(int size) {
            return new BlockStatistics[size];
        }
    };
}
