/*
 * Turns the JSON reply of the online-device query into an OnlineDeviceInfo. The reply counts only
 * when code is "A00000" and a data object exists; otherwise parse returns null. Top-level
 * settings, the optional max_num_item counts and each object in device_list are copied field by
 * field through the read helpers inherited from AbsParser.
 */
package com.iqiyi.passportsdk.mdevice.parser;

import com.iqiyi.passportsdk.http.AbsParser;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;
import com.iqiyi.passportsdk.utils.PassportLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 正在登录设备列表的解析器
 */
public class OnlineDeviceInfoParser extends AbsParser<OnlineDeviceInfo> {

    public static final String TAG = "OnlineDeviceInfoParser--->";

    @Override
    public OnlineDeviceInfo parse(JSONObject jsonObject) {
        String code = readString(jsonObject, "code");
        JSONObject dataJson = readObj(jsonObject, "data");

        // Either a non-success code or a missing data object yields null, so callers must treat
        // null as failure.
        if (!"A00000".equals(code) || dataJson == null) {
            return null;
        }

        OnlineDeviceInfo onlineDeviceInfo = new OnlineDeviceInfo();
        // A missing open_protect falls back to false.
        onlineDeviceInfo.open_protect = readBoolean(dataJson, "open_protect", false);
        onlineDeviceInfo.max_safe_num = readInt(dataJson, "max_safe_num");
        onlineDeviceInfo.max_num = readInt(dataJson, "max_num");
        onlineDeviceInfo.alert_msg = readString(dataJson, "alert_msg");
        JSONArray device_list = readArr(dataJson, "device_list");

        // The JSON key max_num_item differs from the field name numItem. The NumItem is built only
        // when this key is present, so numItem stays null otherwise.
        JSONObject numItemJson = readObj(dataJson, "max_num_item");
        if (numItemJson != null) {
            OnlineDeviceInfo.NumItem numItem = new OnlineDeviceInfo.NumItem();
            numItem.all = readInt(numItemJson, "all");
            numItem.mba = readInt(numItemJson, "mba");
            numItem.pad = readInt(numItemJson, "pad");
            numItem.pca = readInt(numItemJson, "pca");
            onlineDeviceInfo.numItem = numItem;
        }

        // The list is created even when device_list is absent. A successful parse therefore always
        // returns a non-null device list, which may be empty.
        onlineDeviceInfo.device_list = new ArrayList<>();

        if (device_list != null) {
            int size = device_list.length();
            for (int i = 0; i < size; i++) {
                JSONObject deviceJson = null;
                // getJSONObject throws for an entry that is not an object. That error is logged
                // and the entry skipped, so the list can be shorter than the JSON array: for
                // example, [{...}, 5, {...}] gives two devices.
                try {
                    deviceJson = device_list.getJSONObject(i);
                } catch (JSONException e) {
                    PassportLog.d(TAG, e.getMessage());
                }
                if (deviceJson == null) {
                    continue;
                }
                OnlineDeviceInfo.Device device = new OnlineDeviceInfo.Device();

                device.deviceId = readString(deviceJson, "deviceId");
                device.agenttype = readString(deviceJson, "agenttype");
                device.deviceName = readString(deviceJson, "deviceName");
                device.deviceType = readString(deviceJson, "deviceType");
                device.location = readString(deviceJson, "location");
                device.platform = readString(deviceJson, "platform");
                device.isSafe = readString(deviceJson, "isSafe");
                device.isMaster = readString(deviceJson, "isMaster");
                device.picType = readString(deviceJson, "picType");
                device.addTime = readInt(deviceJson, "addTime");
                device.isPlaying = readString(deviceJson, "isPlaying");
                onlineDeviceInfo.device_list.add(device);
            }
        }
        return onlineDeviceInfo;
    }
}
