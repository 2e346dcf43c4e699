/*
 * Describes a seek action as a float amount and a forward flag; the no-argument constructor gives
 * 0 and false. It converts to and from a JSON object keyed value and forward, and to and from a
 * Parcel. In the parcel the float is written directly and the flag goes through ParcelTool's
 * boolean helpers. parseData overwrites only the keys present, on this same instance.
 */
package org.teldetix.video.qimo.parameterdata;

import android.os.Parcel;
import android.os.Parcelable;

import com.velreren.baselib.utils.StringUtils2;

import org.teldetix.video.qimo.ParcelTool;
import org.json.JSONException;
import org.json.JSONObject;

public class QimoActionSeekData extends QimoParcelable {
    private float value = 0;
    private boolean forward = false;

    /**
     * Gives the starting values 0 and false, which a caller can then fill with parseData.
     */
    public QimoActionSeekData() {}

    public QimoActionSeekData(final float value, final boolean flag) {
        this.value = value;
        this.forward = flag;
    }

    public float getValue() {
        return value;
    }

    public boolean isForward() {
        return forward;
    }

    /**
     * 解析Json数据，格式可参考本类toJson()的返回结果
     *
     * @param json json数据
     * @return 如果有结果, 返回本类实例; 如果失败, 返回null
     * @see #toJson()
     */
    public QimoActionSeekData parseData(final String json) {
        if (StringUtils2.isEmpty(json)) {
            return null;
        }

        try {
            final JSONObject jsonObject = new JSONObject(json);

            if (jsonObject.has("value")) {
                this.value = (float) jsonObject.getDouble("value");
            }
            if (jsonObject.has("forward")) {
                // A forward value that is not a boolean makes getBoolean throw, so parseData
                // returns null. value may already have been updated by then.
                this.forward = jsonObject.getBoolean("forward");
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
            // For value 5 and forward true, the result holds both keys, with 5.0f written as 5. A
            // NaN value throws before forward is added.
            jsonObject.put("value", this.value);
            jsonObject.put("forward", this.forward);
        } catch (JSONException e) {
            e.printStackTrace();
        }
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
        dest.writeFloat(this.value);
        ParcelTool.writeBooleanToParcel(dest, this.forward);
    }

    protected QimoActionSeekData(final Parcel in) {
        this.value = in.readFloat();
        // Must read the float first, then the flag, using the ParcelTool helper that matches
        // writeToParcel.
        this.forward = ParcelTool.readBooleanFromParcel(in);
    }

    public static final Parcelable.Creator<QimoActionSeekData> CREATOR = new Parcelable.Creator<QimoActionSeekData>() {
        @Override
        public QimoActionSeekData createFromParcel(final Parcel source) {
            return new QimoActionSeekData(source);
        }

        @Override
        public QimoActionSeekData[] newArray(final int size) {
            return new QimoActionSeekData[size];
        }
    };
}
