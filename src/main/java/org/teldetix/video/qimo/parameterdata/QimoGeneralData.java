/*
 * Stores an open set of string parameters in a HashMap, declared up front by key and filled from
 * JSON. Typed getters read them back and fall back to a default. Constructors either declare keys
 * with null values or supply key-value pairs. parseData only fills keys that are already declared,
 * so the key set must exist before parsing. The map travels through a Parcel with writeMap and
 * readHashMap and becomes JSON through toJson.
 */
package org.teldetix.video.qimo.parameterdata;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import com.velreren.baselib.utils.StringUtils2;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;

public class QimoGeneralData extends QimoParcelable {

    public static final Parcelable.Creator<QimoGeneralData> CREATOR = new Parcelable.Creator<QimoGeneralData>() {
        @Override
        public QimoGeneralData createFromParcel(Parcel source) {
            return new QimoGeneralData(source);
        }

        @Override
        public QimoGeneralData[] newArray(int size) {
            return new QimoGeneralData[size];
        }
    };
    private static final   String TAG             = "Qimo.GeneralData";
    private                HashMap<String, String> mParams;

    public QimoGeneralData(String... keys) {

        mParams = new HashMap<>();

        for (String key : keys) {
            mParams.put(key, null);
        }
    }

    /**
     * If two pairs share a key, the later pair's value wins.
     */
    public QimoGeneralData(Pair<String, String>... pairs) {

        mParams = new HashMap<>();

        for (Pair<String, String> keyValuePair : pairs) {
            mParams.put(keyValuePair.first, keyValuePair.second);
        }

    }

    public QimoGeneralData(Set<String> keySet) {
        mParams = new HashMap<>();

        for (String key : keySet) {
            mParams.put(key, null);
        }
    }

    protected QimoGeneralData(Parcel in) {
        mParams = in.readHashMap(HashMap.class.getClassLoader());
    }

    /**
     * Boolean.valueOf never throws and ignores case: "true" or "TRUE" gives true, and any other
     * text such as "yes" or "1" gives false. The default only applies when the key is missing or
     * holds null.
     */
    public boolean getBool(String key, boolean defaultValue) {
        String tempValue = null;
        try {
            tempValue = mParams.get(key);
            if (tempValue == null) {
                return defaultValue;
            }
            return Boolean.valueOf(tempValue);
        } catch (Exception e) {
            DebugLog.w(TAG, "getBool # key=", key, ", catch EXCEPTION:", e.toString());
            return defaultValue;
        }


    }

    /**
     * Non-numeric text or a value outside the int range throws NumberFormatException, which is
     * caught and logged. For example, "42" gives 42, while "4.2" or "abc" gives defaultValue.
     */
    public int getInt(String key, int defaultValue) {
        String tempValue = null;
        try {
            tempValue = mParams.get(key);
            if (tempValue == null) {
                return defaultValue;
            }
            return Integer.parseInt(tempValue);
        } catch (Exception e) {
            DebugLog.w(TAG, "getInt # key=", key, ", catch EXCEPTION:", e.toString());
            return defaultValue;
        }
    }

    /**
     * Follows the same rule as getInt, but over the long range.
     */
    public long getLong(String key, long defaultValue) {
        String tempValue = null;
        try {
            tempValue = mParams.get(key);
            if (tempValue == null) {
                return defaultValue;
            }
            return Long.parseLong(tempValue);
        } catch (Exception e) {
            DebugLog.w(TAG, "getLong # key=", key, ", catch EXCEPTION:", e.toString());
            return defaultValue;
        }
    }

    public String getString(String key) {
        return mParams.get(key);
    }

    /**
     * Keys in the JSON that were never declared are ignored, and declared keys absent from the
     * JSON keep their current value. getString turns numbers and booleans into text, so 5 becomes
     * "5", which getInt can then parse.
     */
    public QimoGeneralData parseData(String inputJsonStr) {

        if (StringUtils2.isEmpty(inputJsonStr)) return null;

        try {
            JSONObject jsonObject = new JSONObject(inputJsonStr);

            Set<String> keySet = mParams.keySet();
            // Replacing values of existing keys while iterating the key set is allowed because it
            // does not change the map's structure.
            for (String key : keySet) {
                if (jsonObject.has(key)) {
                    mParams.put(key, jsonObject.getString(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return this;
    }

    /**
     * A key whose value is still null is dropped by JSONObject.put, so a key that was declared but
     * never filled does not appear in the output.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            for (Map.Entry<String, String> keyValuePair : mParams.entrySet()) {
                jsonObject.put(keyValuePair.getKey(), keyValuePair.getValue());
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
        dest.writeMap(mParams);
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, String> keyValuePair : mParams.entrySet()) {
            result.append(", ");
            result.append(keyValuePair.getKey());
            result.append("=");
            result.append(keyValuePair.getValue());
        }
        result.append("]");

        return result.toString();
    }
}
