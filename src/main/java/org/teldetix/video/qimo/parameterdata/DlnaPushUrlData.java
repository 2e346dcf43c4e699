/*
 * Describes a URL push request: path, title, tvid, aid and a quality number. It converts to and
 * from a JSON object with keys path, title, tvid, aid and q, and to and from a Parcel. Fields
 * start as empty strings and Integer.MIN_VALUE, so the two-argument constructor leaves tvid and
 * aid empty and quality at that minimum. parseData updates the same instance and returns it. The
 * Parcel constructor reads the five values in the order they were written.
 */
package org.teldetix.video.qimo.parameterdata;

import android.os.Parcel;
import android.os.Parcelable;

import com.velreren.baselib.utils.StringUtils2;

import org.json.JSONException;
import org.json.JSONObject;

public class DlnaPushUrlData extends QimoParcelable {
    String mTvid = "";
    String mAid = "";
    String mPath = "";
    String mTitle = "";
    /**
     * This is the starting value when no quality is given; toJson still writes it, as
     * "q":-2147483648.
     */
    int mQuality = Integer.MIN_VALUE;

    public DlnaPushUrlData(final String path, final String title) {
        this.mPath = path;
        this.mTitle = title;
    }

    public String getAid() {
        return mAid;
    }

    public String getPath() {
        return mPath;
    }

    public int getQuality() {
        return mQuality;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getTvid() {
        return mTvid;
    }

    /**
     * 解析Json数据，格式可参考本类toJson()的返回结果
     *
     * @param json json数据
     * @return 如果有结果, 返回本类实例; 如果失败, 返回null
     * @see #toJson()
     */
    public DlnaPushUrlData parseData(final String json) {
        if (StringUtils2.isEmpty(json)) {
            return null;
        }

        try {
            final JSONObject jsonObject = new JSONObject(json);
            // Only keys present in the JSON overwrite fields. For example, {"title":"t"} changes
            // the title and keeps path, tvid, aid and quality as they were.
            if (jsonObject.has("path")) {
                this.mPath = jsonObject.getString("path");
            }
            if (jsonObject.has("title")) {
                this.mTitle = jsonObject.getString("title");
            }
            if (jsonObject.has("tvid")) {
                this.mTvid = jsonObject.getString("tvid");
            }
            if (jsonObject.has("aid")) {
                this.mAid = jsonObject.getString("aid");
            }
            if (jsonObject.has("q")) {
                // If q cannot be read as an int, the catch returns null. Path, title, tvid and aid
                // read before it keep their new values.
                this.mQuality = jsonObject.getInt("q");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return this;
    }

    /**
     * 将本类数据转换为json数据
     */
    public String toJson() {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("path", this.mPath);
            jsonObject.put("title", this.mTitle);
            jsonObject.put("tvid", this.mTvid);
            jsonObject.put("aid", this.mAid);
            jsonObject.put("q", this.mQuality);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Empty strings are still written as keys. A null string field is left out, since
        // JSONObject.put removes a key whose value is null.
        return jsonObject.toString();
    }

    //----------------------------------------------------------------
    //PARCELABLE BOILER PLATE
    //----------------------------------------------------------------
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The parcel order is tvid, aid, path, title, quality, which differs from the JSON key
        // order; the Parcel constructor must read in this order.
        dest.writeString(this.mTvid);
        dest.writeString(this.mAid);
        dest.writeString(this.mPath);
        dest.writeString(this.mTitle);
        dest.writeInt(this.mQuality);
    }

    public DlnaPushUrlData(final String tvid, final String aid, final String path, final String title, final int quality) {
        this.mTvid = tvid;
        this.mAid = aid;
        this.mPath = path;
        this.mTitle = title;
        this.mQuality = quality;
    }

    protected DlnaPushUrlData(final Parcel in) {
        this.mTvid = in.readString();
        this.mAid = in.readString();
        this.mPath = in.readString();
        this.mTitle = in.readString();
        this.mQuality = in.readInt();
    }

    public static final Parcelable.Creator<DlnaPushUrlData> CREATOR = new Parcelable.Creator<DlnaPushUrlData>() {
        @Override
        public DlnaPushUrlData createFromParcel(final Parcel source) {
            return new DlnaPushUrlData(source);
        }

        @Override
        public DlnaPushUrlData[] newArray(final int size) {
            return new DlnaPushUrlData[size];
        }
    };
}
