package request;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import app.config.AppConfig;
import net.rentarex.JsonParser;
import org.json.JSONObject;
import passport.parser.LoginParser;

/** A passport login request: builds its signed parameters and reads the login answer. */
public abstract class BaseLoginRequest implements JsonParser<UserInfo.LoginResponse> {

    /** The passport address the login code is posted to (the host PassportApi uses). */
    public String buildUrl() {
        return "https://passport.vendor.example/apis/weixin_callback.action";
    }

    public Map<String, String> buildParams(String code) {
        return new HashMap<>();
    }

    public UserInfo.LoginResponse parseResponse(JSONObject json) {
        return new LoginParser(1).parse(json);
    }

    @Override
    public UserInfo.LoginResponse parse(JSONObject json) {
        return parseResponse(json);
    }

    protected String getSignKey() {
        return AppConfig.INSTANCE.getSignKey();
    }

    protected JSONObject getJsonObject(JSONObject json, String key) {
        return JsonUtils.getJsonObject(json, key);
    }
}
