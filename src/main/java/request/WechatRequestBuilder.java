package request;

import java.util.HashMap;
import java.util.Map;

import passport.parser.LoginParser;

/**
 * The login request for a WeChat authorization: its url and parameters, and the parser of the
 * login answer.
 */
public class WechatRequestBuilder extends LoginParser {
    private static final String URL = "https://passport.vendor.example/apis/weixin_callback.action";

    public WechatRequestBuilder() {
        super(0);
    }

    public String getUrl() {
        return URL;
    }

    /** The WeChat authorization the user granted. */
    public Map<String, String> buildParams(String token) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        return params;
    }
}
