/*
 * Builds a new CheckEnvResult that always carries the reply code. On A00000 it takes level,
 * secure_page, auth_type and token from data; on any other code it takes only the msg.
 */
package passport.parser;

import app.passport.model.CheckEnvResult;

import com.iqiyi.passportsdk.utils.JsonUtils;

import passport.base.BaseParser;

import org.json.JSONObject;

public class SecurityCheckParser extends BaseParser<CheckEnvResult> {
    @Override
    public CheckEnvResult parse(JSONObject jsonData) {
        CheckEnvResult _env = new CheckEnvResult();
        String code = optString(jsonData, "code");
        _env.setCode(code);
        if ("A00000".equals(code)) {
            JSONObject _data = optJSONObject(jsonData, "data");
            _env.setLevel(JsonUtils.getInt(_data, "level"));
            _env.setSecurePage(JsonUtils.getInt(_data, "secure_page"));
            _env.setAuthType(JsonUtils.getInt(_data, "auth_type"));
            _env.setToken(optString(_data, "token"));
        } else {
            _env.setMsg(optString(jsonData, "msg"));
        }
        return _env;
    }
}
