/*
 * Holds horizontal and vertical float offsets for a scroll action. It converts them to and from a
 * JSON object keyed offsetX and offsetY, and to and from a Parcel. The two forms are separate:
 * toJson pairs with parseData, and writeToParcel pairs with the Parcel constructor reached through
 * CREATOR.
 */
package org.teldetix.video.qimo.parameterdata;

import android.os.Parcel;
import android.os.Parcelable;

import com.velreren.baselib.utils.StringUtils2;

import org.json.JSONException;
import org.json.JSONObject;

public class QimoActionScrollData extends QimoParcelable {
    private float offsetX = 0;
    private float offsetY = 0;


    public QimoActionScrollData(final float x, final float y) {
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
    public QimoActionScrollData parseData(final String json) {
        if (StringUtils2.isEmpty(json)) {
            return null;
        }

        try {
            final JSONObject jsonObject = new JSONObject(json);

            // Missing keys keep the current offsets. For example, {"offsetX":3} on an instance
            // holding (1, 2) gives (3, 2).
            if (jsonObject.has("offsetY")) {
                this.offsetY = (float) jsonObject.getDouble("offsetY");
            }
            if (jsonObject.has("offsetX")) {
                // A value that cannot be read as a number makes parseData return null. If offsetY
                // was already read, it keeps its new value.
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
            // A NaN or infinite offset makes put throw. The catch then keeps whatever keys were
            // already added, at most offsetY.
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
        // Written as X then Y; the Parcel constructor must read them in the same order.
        dest.writeFloat(this.offsetX);
        dest.writeFloat(this.offsetY);
    }

    protected QimoActionScrollData(final Parcel in) {
        this.offsetX = in.readFloat();
        this.offsetY = in.readFloat();
    }

    public static final Parcelable.Creator<QimoActionScrollData> CREATOR = new Parcelable.Creator<QimoActionScrollData>() {
        @Override
        public QimoActionScrollData createFromParcel(final Parcel source) {
            return new QimoActionScrollData(source);
        }

        @Override
        public QimoActionScrollData[] newArray(final int size) {
            return new QimoActionScrollData[size];
        }
    };
}
