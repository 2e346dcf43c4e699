package com.iqiyi.passportsdk.mdevice.parser;

import com.iqiyi.passportsdk.http.AbsParser;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfo;

import org.json.JSONObject;

/**
 * Reads the main-device state of the account: its security level, login type, automatic login,
 * area code, the account's and this device's main-device states and the account in process;
 * null when the server refused.
 */
public class MdeviceInfoParser extends AbsParser<MdeviceInfo> {

    @Override
    public MdeviceInfo parse(JSONObject json) {
        JSONObject data = readObj(json, "data");
        if (!"A00000".equals(readString(json, "code")) || data == null) {
            return null;
        }
        MdeviceInfo info = new MdeviceInfo();
        info.secureLevel = readInt(data, "secure_level");
        info.loginType = readInt(data, "login_type");
        info.autoLogin = readBoolean(data, "auto_login", false);
        info.area_code = readString(data, "area_code");
        info.account_state = readInt(data, "account_state");
        info.device_state = readInt(data, "device_state");
        JSONObject account = readObj(data, "account_in_process");
        if (account != null) {
            info.account_in_process = new MdeviceInfo.Account_in_process();
            info.account_in_process.status = readInt(account, "status");
            info.account_in_process.verified = readBoolean(account, "verified", false);
        }
        return info;
    }
}
