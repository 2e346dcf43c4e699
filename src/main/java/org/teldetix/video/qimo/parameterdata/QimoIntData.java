/*
 * Carries a single int result, as JSON under "result" or as one int in a Parcel.
 */
package org.teldetix.video.qimo.parameterdata;

import android.os.Parcel;
import android.os.Parcelable;

import com.velreren.baselib.utils.StringUtils2;

import org.json.JSONException;
import org.json.JSONObject;

public class QimoIntData extends QimoParcelable {

    public static final Parcelable.Creator<QimoIntData> CREATOR = new Parcelable.Creator<QimoIntData>() {
        @Override
        public QimoIntData createFromParcel(Parcel source) {
            return new QimoIntData(source);
        }

        @Override
        public QimoIntData[] newArray(int size) {
            return new QimoIntData[size];
        }
    };

    /**
     * Package-private. It stays -1 unless a constructor argument, parseData or a Parcel sets it.
     */
    int mResult = -1;

    public QimoIntData() {
    }

    public QimoIntData(int result) {
        mResult = result;
    }

    protected QimoIntData(Parcel in) {
        mResult = in.readInt();
    }

    public int getResult() {
        return mResult;
    }

    /**
     * Changes this object and returns it. A missing "result" keeps the current value, while empty
     * input or a value getInt cannot read as a number returns null. getInt also accepts numeric
     * strings, so "7" gives 7.
     */
    public QimoIntData parseData(String inputJsonStr) {

        if (StringUtils2.isEmpty(inputJsonStr)) return null;

        try {
            JSONObject jsonObject = new JSONObject(inputJsonStr);
            if (jsonObject.has("result")) {
                mResult = jsonObject.getInt("result");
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
            jsonObject.put("result", mResult);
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
        // The single writeInt matches the single readInt in the Parcel constructor.
        dest.writeInt(mResult);
    }
}
