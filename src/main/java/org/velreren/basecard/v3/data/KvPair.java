package org.velreren.basecard.v3.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Typed view of a page's kv pairs ("other" map), converted after parsing. Numbers and flags come
 * from their string values. Parcelled as one serialized object.
 */
public class KvPair implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    public String wall_name;
    public String pp_paopaoWall;
    public String contentDisplayEnable;
    public String fakeWriteEnable;
    public String pp_fakeWriteEnable;
    public String inputBoxEnable;
    public String pp_inputBoxEnable;
    public int isShutUp;
    public String comment_count;
    public String agree_count;
    public String share_count;
    public String loginEnable;
    public String activity_bg_color;
    public String activity_text_color;
    public int tab_status;
    public boolean wallJoin;
    public int wallType;
    public String uploadImageEnable;
    public String is_show_pp;
    public String is_show_vote;
    public String vote_url;
    public String vote_title;
    public String is_show_chat;
    public String barrage_desc;
    public String agree;
    public String status_text_color;
    public String pid;
    public String content_id;
    public String circle_id;
    public String cardview_fakes_id;
    public int cut_video;
    public String content_uid;
    public String share_gift_img;
    public String share_gift_url;
    public String share_gift_timestartcs;
    public String share_gift_activity_id;
    public String share_gift_fxyl_img;
    public String share_gift_hdurl;
    public String share_gift_isvalid;
    public String show_default_title;
    public String userinfo_btn_bg_color;
    public String userinfo_btn_text_color;
    public String associate_video_url;
    public String bg_stretch;
    public String heading_down_color;
    public String heading_up_color;
    public String noLikeIcon;
    /**
     * Not from the server: set on a page that was merged from several pages.
     */
    public boolean isMerge = false;

    public KvPair() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<KvPair> CREATOR = new Creator<KvPair>() {
        @Override
        public KvPair createFromParcel(Parcel in) {
            return (KvPair) in.readSerializable();
        }

        @Override
        public KvPair[] newArray(int size) {
            return new KvPair[size];
        }
    };
}
