/*
 * Reads bind guidance from a reply into a new UserBindInfo, and returns null only for a null
 * reply. Code and msg are always copied. The four guid texts are filled only when the code is
 * A00000 and both data and data.guid exist; otherwise they keep UserBindInfo's defaults.
 */
package passport.parser;

import com.iqiyi.passportsdk.model.UserBindInfo;

import passport.base.BaseParser;

import org.json.JSONObject;

public class UserBindInfoParser extends BaseParser<UserBindInfo> {
    @Override
    public UserBindInfo parse(JSONObject jsonData) {
        if (jsonData == null) {
            return null;
        }
        UserBindInfo info = new UserBindInfo();
        JSONObject data = optJSONObject(jsonData, "data");
        String code = optString(jsonData, "code");
        String msg = optString(jsonData, "msg");
        info.code = code;
        info.msg = msg;
        if ("A00000".equals(code) && data != null) {
            JSONObject guid = optJSONObject(data, "guid");
            if (guid != null) {
                info.privilegeContent = optString(guid, "privilege_content");
                info.chooseContent = optString(guid, "choose_content");
                info.acceptNotice = optString(guid, "accept_notice");
                info.bindType = optString(guid, "bind_type");
            }
        }
        return info;
    }
}
