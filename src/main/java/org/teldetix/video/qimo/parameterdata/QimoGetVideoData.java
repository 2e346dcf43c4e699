/*
 * Wraps the description of one video, a QimoVideoDesc, for JSON and Parcel transfer. The JSON form
 * nests the video's JSON string under "video". The Parcel form writes it as a nested Parcelable,
 * which is read back with QimoVideoDesc's class loader.
 */
package org.teldetix.video.qimo.parameterdata;

import android.os.Parcel;
import android.os.Parcelable;

import com.velreren.baselib.utils.StringUtils2;

import org.teldetix.video.qimo.businessdata.QimoVideoDesc;
import org.json.JSONException;
import org.json.JSONObject;

public class QimoGetVideoData extends QimoParcelable {

    public static final Parcelable.Creator<QimoGetVideoData> CREATOR = new Parcelable.Creator<QimoGetVideoData>() {
        @Override
        public QimoGetVideoData createFromParcel(Parcel source) {
            return new QimoGetVideoData(source);
        }

        @Override
        public QimoGetVideoData[] newArray(int size) {
            return new QimoGetVideoData[size];
        }
    };
    /**
     * Public and reassignable. It can be null after a null constructor argument or a Parcel read,
     * which is why toJson checks for null.
     */
    public QimoVideoDesc mCurrVideo;

    public QimoGetVideoData() {
        mCurrVideo = new QimoVideoDesc();
    }

    public QimoGetVideoData(QimoVideoDesc qVideo) {
        mCurrVideo = new QimoVideoDesc();
        mCurrVideo = qVideo;
    }

    protected QimoGetVideoData(Parcel in) {
        mCurrVideo = new QimoVideoDesc();
        this.mCurrVideo = in.readParcelable(QimoVideoDesc.class.getClassLoader());
    }

    public QimoVideoDesc getVideoOfDevice() {
        return mCurrVideo;
    }

    /**
     * Builds a fresh QimoVideoDesc from the "video" string and only then swaps it in, so an object
     * returned earlier by getVideoOfDevice is not changed. Without a "video" key the current value
     * stays. Empty input or a JSONException returns null.
     */
    public QimoGetVideoData parseData(String inputJsonStr) {

        if (StringUtils2.isEmpty(inputJsonStr)) return null;

        try {
            JSONObject jsonObject = new JSONObject(inputJsonStr);

            if (jsonObject.has("video")) {
                QimoVideoDesc videoDesc = new QimoVideoDesc();
                videoDesc.fromJsonString(jsonObject.getString("video"));
                mCurrVideo = videoDesc;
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
            if (mCurrVideo != null) {
                jsonObject.put("video", mCurrVideo.toJsonString());
            }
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
        dest.writeParcelable(mCurrVideo, flags);
    }
}
