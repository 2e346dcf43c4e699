/*
 * Wraps one connected-device description, a QimoDevicesDesc, for JSON and Parcel transfer. In JSON
 * the description is nested as a string under "connectedDevice": toJsonString produces it and
 * fromJsonString reads it back. In a Parcel it is written as a nested Parcelable.
 */
package org.teldetix.video.qimo.parameterdata;

import android.os.Parcel;
import android.os.Parcelable;

import com.velreren.baselib.utils.StringUtils2;

import org.teldetix.video.qimo.businessdata.QimoDevicesDesc;
import org.json.JSONException;
import org.json.JSONObject;

public class QimoGetConnectedDeviceData extends QimoParcelable {
    public static final Parcelable.Creator<QimoGetConnectedDeviceData> CREATOR = new Parcelable.Creator<QimoGetConnectedDeviceData>() {
        @Override
        public QimoGetConnectedDeviceData createFromParcel(Parcel source) {
            return new QimoGetConnectedDeviceData(source);
        }

        @Override
        public QimoGetConnectedDeviceData[] newArray(int size) {
            return new QimoGetConnectedDeviceData[size];
        }
    };
    /**
     * Starts as an empty description so that parseData has an object to fill. The one-argument
     * constructor replaces it with the caller's object, which may be null.
     */
    private QimoDevicesDesc devicesDesc = new QimoDevicesDesc();

    public QimoGetConnectedDeviceData() {
    }

    public QimoGetConnectedDeviceData(QimoDevicesDesc qDevice) {
        devicesDesc = qDevice;
    }

    protected QimoGetConnectedDeviceData(Parcel in) {
        this.devicesDesc = in.readParcelable(QimoDevicesDesc.class.getClassLoader());
    }

    public QimoDevicesDesc getDevicesDesc() {
        return devicesDesc;
    }

    /**
     * Fills the existing devicesDesc in place, so a caller already holding it from getDevicesDesc
     * sees the change. A missing "connectedDevice" key leaves it as it was. Empty input or a
     * JSONException returns null.
     */
    public QimoGetConnectedDeviceData parseData(String inputJsonStr) {

        if (StringUtils2.isEmpty(inputJsonStr)) return null;

        try {
            JSONObject jsonObject = new JSONObject(inputJsonStr);

            if (jsonObject.has("connectedDevice")) {
                String deviceStr = jsonObject.getString("connectedDevice");
                devicesDesc.fromJsonString(deviceStr);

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
            // Null after a null constructor argument or a Parcel that held null; the key is then
            // left out.
            if (devicesDesc != null) {
                jsonObject.put("connectedDevice", devicesDesc.toJsonString());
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
        dest.writeParcelable(devicesDesc, flags);
    }
}
