package request;

import java.util.HashMap;
import java.util.Map;

import passport.parser.LoginParser;

/**
 * The login request for another third-party account (api tells which): its url and parameters,
 * and the parser of the login answer.
 */
public class SatRequestBuilder extends LoginParser {
    private static final String URL = "https://passport.vendor.example/apis/sat.action";

    public SatRequestBuilder() {
        super(0);
    }

    public String getUrl() {
        return URL;
    }

    /** The third-party account as its SDK handed it over; null values go out empty. */
    public Map<String, String> buildParams(int api, String nickname, String imgUrl, String userid, String token, String refreshToken) {
        Map<String, String> params = new HashMap<>();
        params.put("api", String.valueOf(api));
        params.put("nickname", nickname != null ? nickname : "");
        params.put("img_url", imgUrl != null ? imgUrl : "");
        params.put("userid", userid != null ? userid : "");
        params.put("token", token != null ? token : "");
        params.put("refresh_token", refreshToken != null ? refreshToken : "");
        return params;
    }
}
