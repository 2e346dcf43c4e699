/*
 * Carries a list of device descriptions, QimoDevicesDesc, as JSON or in a Parcel. toJson turns
 * each device into its JSON string and stores those strings as elements of a "devicesList" array.
 * parseData reads each element back with getString and fromJsonString. The Parcel form is a typed
 * list written by writeTypedList and read with the QimoDevicesDesc CREATOR.
 */
package org.teldetix.video.qimo.parameterdata;

import android.os.Parcel;
import android.os.Parcelable;

import com.velreren.baselib.utils.StringUtils2;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.qimo.businessdata.QimoDevicesDesc;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QimoGetDevicesData extends QimoParcelable {
    public static final Parcelable.Creator<QimoGetDevicesData> CREATOR = new Parcelable.Creator<QimoGetDevicesData>() {
        @Override
        public QimoGetDevicesData createFromParcel(Parcel source) {
            return new QimoGetDevicesData(source);
        }

        @Override
        public QimoGetDevicesData[] newArray(int size) {
            return new QimoGetDevicesData[size];
        }
    };
    /**
     * Initialised at declaration, so the list already exists when the Parcel constructor reads
     * into it and when parseData appends to it.
     */
    private List<QimoDevicesDesc> devicesList = new ArrayList<QimoDevicesDesc>();

    public QimoGetDevicesData() {
    }

    /**
     * A null list keeps the empty default. Otherwise the caller's list itself is stored, not a
     * copy, so later changes on either side are shared.
     */
    public QimoGetDevicesData(List<QimoDevicesDesc> qList) {
        if (qList != null) {
            devicesList = qList;
        }

    }

    protected QimoGetDevicesData(Parcel in) {
        in.readTypedList(devicesList, QimoDevicesDesc.CREATOR);
    }

    public List<QimoDevicesDesc> getDevicesList() {
        return devicesList;
    }

    /**
     * Appends to devicesList rather than replacing it, so parsing replies with 2 and then 3
     * devices into one instance leaves 5. Without a "devicesList" key, the empty array adds no
     * devices and the method still returns this.
     */
    public QimoGetDevicesData parseData(String inputJsonStr) {
        if (StringUtils2.isEmpty(inputJsonStr)) return null;
        JSONArray devicesJsonArray = new JSONArray();
        try {
            JSONObject jsonObject = new JSONObject(inputJsonStr);

            if (jsonObject.has("devicesList")) {
                devicesJsonArray = jsonObject.getJSONArray("devicesList");
            }
            for (int i = 0; i < devicesJsonArray.length(); i++) {
                String devicesInfo = devicesJsonArray.getString(i);
                QimoDevicesDesc device = new QimoDevicesDesc();
                device.fromJsonString(devicesInfo);
                devicesList.add(device);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }


        return this;
    }

    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        JSONArray devicesJsonArray = new JSONArray();
        for (QimoDevicesDesc devicesDesc : devicesList) {
            devicesJsonArray.put(devicesDesc.toJsonString());
        }

        try {
            jsonObject.put("devicesList", devicesJsonArray);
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
        dest.writeTypedList(devicesList);
    }
}
