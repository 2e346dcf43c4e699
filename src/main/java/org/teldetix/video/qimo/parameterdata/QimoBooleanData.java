/*
 * Carries a single boolean result between components, either packed into a Parcel or as a JSON
 * object with one "result" key. parseData fills an existing instance from JSON text and returns
 * it, and toJson produces the matching text. The Parcel constructor reads back what writeToParcel
 * writes through ParcelTool.
 */
package org.teldetix.video.qimo.parameterdata;

import android.os.Parcel;
import android.os.Parcelable;

import com.velreren.baselib.utils.StringUtils2;

import org.teldetix.video.qimo.ParcelTool;
import org.json.JSONException;
import org.json.JSONObject;

public class QimoBooleanData extends QimoParcelable {

    public static final Parcelable.Creator<QimoBooleanData> CREATOR = new Parcelable.Creator<QimoBooleanData>() {
        @Override
        public QimoBooleanData createFromParcel(Parcel source) {
            return new QimoBooleanData(source);
        }

        @Override
        public QimoBooleanData[] newArray(int size) {
            return new QimoBooleanData[size];
        }
    };
    /**
     * Stays false unless the constructor, parseData or a Parcel sets it.
     */
    private boolean mResult = false;

    public QimoBooleanData() {
    }

    public QimoBooleanData(boolean success) {
        mResult = success;
    }

    protected QimoBooleanData(Parcel in) {
        mResult = ParcelTool.readBooleanFromParcel(in);
    }

    public boolean getResult() {
        return mResult;
    }

    /**
     * Changes this object and returns it. Returns null for empty input or on a JSONException, such
     * as unparseable text or a "result" that getBoolean cannot read as a boolean. A JSON object
     * without "result" leaves mResult unchanged.
     */
    public QimoBooleanData parseData(String inputJsonStr) {

        if (StringUtils2.isEmpty(inputJsonStr)) return null;

        try {
            JSONObject jsonObject = new JSONObject(inputJsonStr);
            if (jsonObject.has("result")) {
                mResult = jsonObject.getBoolean("result");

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
        ParcelTool.writeBooleanToParcel(dest, mResult);
    }
}
