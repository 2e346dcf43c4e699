/*
 * Describes a request to play a video, identified by the albumId, tvId and collectionId strings
 * plus a needPlay flag, in JSON and Parcel form. parseData and toJson use the same four key names.
 * The Parcel constructor reads the fields in the order writeToParcel writes them: three strings,
 * then the boolean through ParcelTool.
 */
package org.teldetix.video.qimo.parameterdata;

import android.os.Parcel;
import android.os.Parcelable;

import com.velreren.baselib.utils.StringUtils2;

import org.teldetix.video.qimo.ParcelTool;
import org.json.JSONException;
import org.json.JSONObject;

public class QimoPlayVideoData extends QimoParcelable {
    public static final Parcelable.Creator<QimoPlayVideoData> CREATOR = new Parcelable.Creator<QimoPlayVideoData>() {
        @Override
        public QimoPlayVideoData createFromParcel(Parcel source) {
            return new QimoPlayVideoData(source);
        }

        @Override
        public QimoPlayVideoData[] newArray(int size) {
            return new QimoPlayVideoData[size];
        }
    };
    /**
     * The three ids default to empty strings and needPlay to false, and a field keeps its default
     * when the JSON omits it.
     */
    private String albumId = "";
    private String tvId = "";
    private String collectionId = "";
    private boolean needPlay = false;

    public QimoPlayVideoData() {
    }

    /**
     * Arguments are stored as given. A null id is later dropped from toJson output, because
     * JSONObject.put removes a key set to null.
     */
    public QimoPlayVideoData(String albumId, String tvId, String collectionId, boolean needPlay) {
        this.albumId = albumId;
        this.tvId = tvId;
        this.collectionId = collectionId;
        this.needPlay = needPlay;
    }

    protected QimoPlayVideoData(Parcel in) {
        this.albumId = in.readString();
        this.tvId = in.readString();
        this.collectionId = in.readString();
        this.needPlay = ParcelTool.readBooleanFromParcel(in);
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getCollectionId() {
        return collectionId;
    }

    public String getTvId() {
        return tvId;
    }

    public boolean needPlay() {
        return needPlay;
    }

    /**
     * Each key is read only when present, so parsing {"tvId":"5"} into a new instance leaves
     * albumId and collectionId empty and needPlay false. A JSONException returns null, though
     * fields assigned before the failure keep their new values.
     */
    public QimoPlayVideoData parseData(String inputJsonStr) {

        if (StringUtils2.isEmpty(inputJsonStr)) return null;

        try {
            JSONObject jsonObject = new JSONObject(inputJsonStr);

            if (jsonObject.has("albumId")) {
                albumId = jsonObject.getString("albumId");
            }
            if (jsonObject.has("tvId")) {
                tvId = jsonObject.getString("tvId");
            }
            if (jsonObject.has("collectionId")) {
                collectionId = jsonObject.getString("collectionId");
            }
            if (jsonObject.has("needPlay")) {
                needPlay = jsonObject.getBoolean("needPlay");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return this;
    }

    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("albumId", albumId);
            jsonObject.put("tvId", tvId);
            jsonObject.put("collectionId", collectionId);
            jsonObject.put("needPlay", needPlay);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing this order breaks the Parcel constructor, which reads by position rather than
        // by name.
        dest.writeString(this.albumId);
        dest.writeString(this.tvId);
        dest.writeString(this.collectionId);
        ParcelTool.writeBooleanToParcel(dest, this.needPlay);
    }
}
