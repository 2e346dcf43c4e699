/*
 * Parses an online-device response into an OnlineDeviceInfoNew holding the code, message, device
 * limit and device list. parse picks its path from the response code. The mode given at
 * construction decides whether code P00920 is also treated as carrying a list. parseDeviceList
 * does the shared work: it reads each array entry into a Device and skips entries that cannot be
 * read as objects.
 */
package app.passport.device;

import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfoNew;
import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.passportsdk.utils.PassportLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import parser.BaseJsonParser;

/**
 * Description：在线设备解析器
 */

public class OnlineDeviceInfoParser extends BaseJsonParser<OnlineDeviceInfoNew> {
    /**
     * Defaults to 0, and only the value 1 changes what parse does.
     */
    private int mode = 0;

    public OnlineDeviceInfoParser() {
    }

    public OnlineDeviceInfoParser(int mode) {
        this.mode = mode;
    }

    /**
     * Returns null when the data object is absent, so parse can return null even for a success
     * code.
     */
    private OnlineDeviceInfoNew parseDeviceList(JSONObject jsonObject, String code, String msg) {
        if (null == jsonObject) return null;
        OnlineDeviceInfoNew onlineDeviceInfoNew = new OnlineDeviceInfoNew();
        onlineDeviceInfoNew.code = code;
        onlineDeviceInfoNew.msg = msg;
        onlineDeviceInfoNew.deviceList = new ArrayList<>();
        // max_num falls back to 5 when the field is absent.
        onlineDeviceInfoNew.maxNum = JsonUtils.readIntOrDefault(jsonObject, "max_num", 5);
        JSONArray jsonArray = JsonUtils.readJSONArray(jsonObject, "device_list");
        JSONObject jsonDevice;
        OnlineDeviceInfoNew.Device device;
        if (null != jsonArray) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // The per-entry try stops one bad entry from dropping the rest. For example, a
                // three-entry array whose second entry is not an object yields a list of two, and
                // the failure is logged.
                try {
                    jsonDevice = jsonArray.getJSONObject(i);
                } catch (JSONException e) {
                    PassportLog.log("OnlineDeviceInfoParser--->", e.getMessage());
                    jsonDevice = null;
                }
                if (null != jsonDevice) {
                    device = new OnlineDeviceInfoNew.Device();
                    device.deviceId = readString(jsonDevice, "deviceId");
                    device.deviceName = readString(jsonDevice, "deviceName");
                    device.deviceType = readString(jsonDevice, "deviceType");
                    device.platform=readString(jsonDevice,"platform");
                    device.picUrl = readString(jsonDevice, "picUrl");
                    device.darkPicUrl= readString(jsonDevice, "darkPicUrl");
                    // This key is all lower case, unlike the camel-case keys around it.
                    device.agentType = JsonUtils.readInt(jsonDevice, "agenttype");
                    device.lastVisitTime = readString(jsonDevice, "lastVisitTime");
                    device.lastVisitLocation = readString(jsonDevice, "lastVisitLocation");
                    device.lastLoginTime = readString(jsonDevice, "lastLoginTime");
                    device.lastLoginLocation = readString(jsonDevice, "lastLoginLocation");
                    device.isPlaying = JsonUtils.readInt(jsonDevice, "isPlaying");
                    device.isOnline = JsonUtils.readInt(jsonDevice, "isOnline");
                    device.isMaster = JsonUtils.readInt(jsonDevice, "isMaster");
                    device.isCurrent = JsonUtils.readInt(jsonDevice, "isCurrent");
                    device.isSafe = JsonUtils.readInt(jsonDevice, "isSafe");
                    device.lastLoginTimeMillis = JsonUtils.readLong(jsonDevice, "lastLoginTimeMillis");
                    device.lastVisitTimeMillis = JsonUtils.readLong(jsonDevice, "lastVisitTimeMillis");
                    device.showTrust = JsonUtils.readInt(jsonDevice, "showTrust");
                    onlineDeviceInfoNew.deviceList.add(device);
                }
            }
        }
        return onlineDeviceInfoNew;
    }

    @Override
    public OnlineDeviceInfoNew parse(JSONObject data) {
        String code = readString(data, "code");
        String msg = readString(data, "msg");
        JSONObject jsonObject = readObject(data, "data");
        if ("A00000".equals(code)) {
            return parseDeviceList(jsonObject, code, msg);
        } else if("P00920".equals(code)&&mode==1){
            return parseDeviceList(jsonObject, code, msg);
        } else {
            // Any other code yields only code and msg, and deviceList is not created on this path.
            OnlineDeviceInfoNew onlineDeviceInfoNew = new OnlineDeviceInfoNew();
            onlineDeviceInfoNew.code = code;
            onlineDeviceInfoNew.msg = msg;
            return onlineDeviceInfoNew;
        }
    }
}
