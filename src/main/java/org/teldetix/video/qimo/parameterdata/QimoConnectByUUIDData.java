/*
 * Holds a connection request or reply keyed by a UUID and a fromId, with a boolean result, and
 * converts it to and from JSON and a Parcel. One constructor fills uuid and fromId for a request,
 * the other fills result and fromId for a reply. parseData and the Parcel constructor can fill all
 * three. The Parcel field order uuid, fromId, result must be the same in the Parcel constructor
 * and in writeToParcel.
 */
package org.teldetix.video.qimo.parameterdata;

import android.os.Parcel;
import android.os.Parcelable;

import com.velreren.baselib.utils.StringUtils2;

import org.teldetix.video.qimo.ParcelTool;
import org.json.JSONException;
import org.json.JSONObject;

public class QimoConnectByUUIDData extends QimoParcelable {
    public static final Parcelable.Creator<QimoConnectByUUIDData> CREATOR = new Parcelable.Creator<QimoConnectByUUIDData>() {
        @Override
        public QimoConnectByUUIDData createFromParcel(Parcel source) {
            return new QimoConnectByUUIDData(source);
        }

        @Override
        public QimoConnectByUUIDData[] newArray(int size) {
            return new QimoConnectByUUIDData[size];
        }
    };
    private String uuid = "";
    /**
     * Null until set. While it is null, toJson passes null to JSONObject.put, which drops the key,
     * so the JSON has no fromId.
     */
    private String fromId;
    private boolean result;

    public QimoConnectByUUIDData(String uuid, String fromId) {
        this.uuid = uuid;
        this.fromId = fromId;
    }

    public QimoConnectByUUIDData(boolean result, String fromId) {
        this.result = result;
        this.fromId = fromId;
    }

    public QimoConnectByUUIDData() {
    }

    protected QimoConnectByUUIDData(Parcel in) {
        this.uuid = in.readString();
        this.fromId = in.readString();
        this.result = ParcelTool.readBooleanFromParcel(in);
    }

    public String getFromId() {
        return fromId;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isResult() {
        return result;
    }

    /**
     * Each key is optional and only overwrites its field when present. A JSONException returns
     * null, but fields already assigned before the failing key keep their new values.
     */
    public QimoConnectByUUIDData parseData(String inputJsonStr) {

        if (StringUtils2.isEmpty(inputJsonStr)) return null;

        try {
            JSONObject jsonObject = new JSONObject(inputJsonStr);

            if (jsonObject.has("result")) {
                result = jsonObject.getBoolean("result");
            }
            if (jsonObject.has("uuid")) {
                uuid = jsonObject.getString("uuid");
            }
            if (jsonObject.has("fromId")) {
                fromId = jsonObject.getString("fromId");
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
            jsonObject.put("result", result);
            jsonObject.put("uuid", uuid);
            jsonObject.put("fromId", fromId);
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
        // The order must stay uuid, fromId, result to match the Parcel constructor.
        dest.writeString(this.uuid);
        dest.writeString(this.fromId);
        ParcelTool.writeBooleanToParcel(dest, result);
    }
}
