/*
 * Vote data for a star rating: the vote id, image and remaining-votes text, plus one StarInfo per
 * selectable star. Both classes are Parcelable, and each reads fields in the same order it writes
 * them. The star list is written with writeList and read back into a newly created list.
 */
package org.velreren.basecard.v3.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 投票数据
 */
public class StarList implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;
    public String remain_votes_today;
    public String vote_value;
    public String vote_id;
    public String vote_img;
    public String roomImage;
    public List<StarInfo> starInfoList;

    public StarList() {
    }

    protected StarList(Parcel in) {
        remain_votes_today = in.readString();
        vote_value = in.readString();
        vote_id = in.readString();
        vote_img = in.readString();
        roomImage = in.readString();
        // A new list is created before reading, so starInfoList is never null after unparcelling.
        starInfoList = new ArrayList<>();
        in.readList(starInfoList, StarInfo.class.getClassLoader());
    }

    public static final Creator<StarList> CREATOR = new Creator<StarList>() {
        @Override
        public StarList createFromParcel(Parcel in) {
            return new StarList(in);
        }

        @Override
        public StarList[] newArray(int size) {
            return new StarList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(remain_votes_today);
        dest.writeString(vote_value);
        dest.writeString(vote_id);
        dest.writeString(vote_img);
        dest.writeString(roomImage);
        // writeList writes each element through Parcel.writeValue, which relies on StarInfo being
        // Parcelable.
        dest.writeList(starInfoList);
    }


    /**
     * One selectable star. The five strings are parcelled in declaration order, and the
     * constructor must keep that order.
     */
    public static class StarInfo implements  Parcelable, Serializable{
        private static final long serialVersionUID = 1L;

        public String oid; //点击星星获取的数字
        public String options; // 对应starList 的vote_id ;
        public String text; //1星，2星之类
        public String picUrl; // 未点亮星星
        public String voteIcon; // 点亮星星


        protected StarInfo(Parcel in) {
            oid = in.readString();
            options = in.readString();
            text = in.readString();
            picUrl = in.readString();
            voteIcon = in.readString();
        }

        public static final Creator<StarInfo> CREATOR = new Creator<StarInfo>() {
            @Override
            public StarInfo createFromParcel(Parcel in) {
                return new StarInfo(in);
            }

            @Override
            public StarInfo[] newArray(int size) {
                return new StarInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(oid);
            dest.writeString(options);
            dest.writeString(text);
            dest.writeString(picUrl);
            dest.writeString(voteIcon);


        }
    }
}
