/*
 * Turns a multi-device login response into an MdeviceInfoNew. The code and msg fields are copied
 * for every response. deviceTag and the master, online and trust parts are read only for code
 * A00000 with a data object present. Each of the three parts is built only when its object exists,
 * and an absent one leaves that field of the result unset.
 */
package app.passport.device;

import com.iqiyi.passportsdk.mdevice.model.MdeviceInfoNew;
import com.iqiyi.passportsdk.utils.JsonUtils;

import org.json.JSONObject;

import parser.BaseJsonParser;

/**
 * Description：多设备登录解析器
 */

public class MdeviceInfoParser extends BaseJsonParser<MdeviceInfoNew> {
    @Override
    public MdeviceInfoNew parse(JSONObject data) {
        MdeviceInfoNew mdeviceInfoNew = new MdeviceInfoNew();

        mdeviceInfoNew.code = readString(data, "code");
        mdeviceInfoNew.msg = readString(data, "msg");
        JSONObject jsonObject = readObject(data, "data");
        // A failing code or a missing data object returns a result that carries only code and msg.
        if (!"A00000".equals(mdeviceInfoNew.code)||jsonObject==null) {
            return mdeviceInfoNew;
        }

        JSONObject masterObject = readObject(jsonObject, "master");
        JSONObject onlineObject = readObject(jsonObject, "online");
        JSONObject trustObject = readObject(jsonObject, "trust");

        mdeviceInfoNew.deviceTag = JsonUtils.readInt(jsonObject, "deviceTag");

        if (masterObject != null) {
            MdeviceInfoNew.MasterBean masterBean = new MdeviceInfoNew.MasterBean();

            masterBean.accountState = JsonUtils.readInt(masterObject, "account_state");
            masterBean.deviceState = JsonUtils.readInt(masterObject, "device_state");

            // Both name fields depend on state 2: device_name is read only when account_state is
            // 2, and user_name only when device_state is 2. Any other state leaves them unset.
            if (masterBean.accountState == 2)  masterBean.deviceName = readString(masterObject, "device_name");
            if (masterBean.deviceState == 2)  masterBean.userName = readString(masterObject, "user_name");

            mdeviceInfoNew.master = masterBean;
        }
        if (onlineObject != null) {
            MdeviceInfoNew.OnlineBean onlineBean = new MdeviceInfoNew.OnlineBean();

            onlineBean.isOverLimit = JsonUtils.readInt(onlineObject, "is_over_limit");

            mdeviceInfoNew.online = onlineBean;
        }
        if (trustObject != null) {
            MdeviceInfoNew.TrustBean trustBean = new MdeviceInfoNew.TrustBean();
            trustBean.deviceProtectStatus = JsonUtils.readInt(trustObject, "device_protect_status");
            mdeviceInfoNew.trust = trustBean;
        }

        return mdeviceInfoNew;
    }
}
