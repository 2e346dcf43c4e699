/*
 * Carries a pair of float offsets, X and Y. They can be turned into JSON with keys offsetX and
 * offsetY, read back from such JSON, and written to or read from a Parcel. parseData overwrites
 * only the keys it finds and returns the same instance. It returns null for empty or unparsable
 * input.
 */
package org.teldetix.video.qimo.parameterdata;

import android.os.Parcel;
import android.os.Parcelable;

import com.velreren.baselib.utils.StringUtils2;

import org.json.JSONException;
import org.json.JSONObject;

public class QimoActionFlyData extends QimoParcelable {
    private float offsetX = 0;
    private float offsetY = 0;

    public QimoActionFlyData(final float x, final float y) {
        this.offsetX = x;
        this.offsetY = y;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    /**
     * 解析Json数据，格式可参考本类toJson()的返回结果
     *
     * @param json json数据
     * @return 如果有结果, 返回本类实例; 如果失败, 返回null
     * @see #toJson()
     */
    public QimoActionFlyData parseData(final String json) {
        if (StringUtils2.isEmpty(json)) {
            return null;
        }

        try {
            final JSONObject jsonObject = new JSONObject(json);

            if (jsonObject.has("offsetY")) {
                // JSON numbers come back as double and are narrowed to float. A value written by
                // toJson, such as 0.1f, appears as 0.10000000149011612 and narrows back to exactly
                // 0.1f.
                this.offsetY = (float) jsonObject.getDouble("offsetY");
            }
            if (jsonObject.has("offsetX")) {
                this.offsetX = (float) jsonObject.getDouble("offsetX");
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
            // Each float is widened to double when put. A NaN or infinite offset makes put throw.
            // If offsetY is the bad value, the result is {} without either key, because offsetY is
            // put first.
            jsonObject.put("offsetY", this.offsetY);
            jsonObject.put("offsetX", this.offsetX);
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
        // The parcel order is X then Y, the reverse of the JSON key order; the Parcel constructor
        // reads X first.
        dest.writeFloat(this.offsetX);
        dest.writeFloat(this.offsetY);
    }

    protected QimoActionFlyData(final Parcel in) {
        this.offsetX = in.readFloat();
        this.offsetY = in.readFloat();
    }

    public static final Parcelable.Creator<QimoActionFlyData> CREATOR = new Parcelable.Creator<QimoActionFlyData>() {
        @Override
        public QimoActionFlyData createFromParcel(final Parcel source) {
            return new QimoActionFlyData(source);
        }

        @Override
        public QimoActionFlyData[] newArray(final int size) {
            return new QimoActionFlyData[size];
        }
    };
}
