package org.teldetix.video.qimo.businessdata;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One episode of the play list that is pushed to a cast device.
 */
public class QimoVideoListItem implements Parcelable {
    public String aid;
    public String tvid;
    public String title;
    /** "1" for a paid episode, else "0". */
    public String boss;
    public String ctype;
    public String channel_id;
    public String collection_id;
    public String program_id;
    /** "1" when the episode was watched before, else "0". */
    public String histroy;
    public int passCopyright;

    public QimoVideoListItem() {
    }

    protected QimoVideoListItem(Parcel in) {
        aid = in.readString();
        tvid = in.readString();
        title = in.readString();
        boss = in.readString();
        ctype = in.readString();
        channel_id = in.readString();
        collection_id = in.readString();
        program_id = in.readString();
        histroy = in.readString();
        passCopyright = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(aid);
        dest.writeString(tvid);
        dest.writeString(title);
        dest.writeString(boss);
        dest.writeString(ctype);
        dest.writeString(channel_id);
        dest.writeString(collection_id);
        dest.writeString(program_id);
        dest.writeString(histroy);
        dest.writeInt(passCopyright);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<QimoVideoListItem> CREATOR = new Parcelable.Creator<QimoVideoListItem>() {
        @Override
        public QimoVideoListItem createFromParcel(Parcel source) {
            return new QimoVideoListItem(source);
        }

        @Override
        public QimoVideoListItem[] newArray(int size) {
            return new QimoVideoListItem[size];
        }
    };

    /** Reads what toJsonString writes; text that is no JSON object leaves the item as it is. */
    public void fromJsonString(String jsonData) {
        try {
            JSONObject obj = new JSONObject(jsonData);
            aid = obj.optString("aid", aid);
            tvid = obj.optString("tvid", tvid);
            title = obj.optString("title", title);
            boss = obj.optString("boss", boss);
            ctype = obj.optString("ctype", ctype);
            channel_id = obj.optString("channel_id", channel_id);
            collection_id = obj.optString("collection_id", collection_id);
            program_id = obj.optString("program_id", program_id);
            histroy = obj.optString("history", histroy);
            passCopyright = obj.optInt("passCopyright", passCopyright);
        } catch (Exception e) {
            // not an item: keep the current values
        }
    }

    public String toJsonString() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("aid", aid);
            obj.put("tvid", tvid);
            obj.put("title", title);
            obj.put("boss", boss);
            obj.put("ctype", ctype);
            obj.put("channel_id", channel_id);
            obj.put("collection_id", collection_id);
            obj.put("program_id", program_id);
            obj.put("history", histroy);
            obj.put("passCopyright", passCopyright);
        } catch (Exception e) {
            return "{}";
        }
        return obj.toString();
    }

    @Override
    public String toString() {
        return "QimoVideoListItem{aid=" + aid + ", tvid=" + tvid + ", title=" + title + ", boss=" + boss + ", ctype=" + ctype + "}";
    }
}
