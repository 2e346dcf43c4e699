/*
 * Builds a fresh LoginResponse from a reply whose data field is a VIP array, reading the text from
 * "message" rather than "msg". All four VIP holders are created new before addVipList runs, so no
 * VIP state from an earlier response carries over.
 */
package passport.parser;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.JsonUtils;

import passport.base.BaseParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginResponseParser extends BaseParser<UserInfo.LoginResponse> {
    @Override
    public UserInfo.LoginResponse parse(JSONObject jsonData) {
        UserInfo.LoginResponse loginResponse = new UserInfo.LoginResponse();

        UserInfo.Vip vip = new UserInfo.Vip();
        UserInfo.TennisVip tennisVip = new UserInfo.TennisVip();
        UserInfo.FunVip funVip = new UserInfo.FunVip();
        UserInfo.SportVip sportVip = new UserInfo.SportVip();
        loginResponse.vip = vip;
        loginResponse.tennisVip = tennisVip;
        loginResponse.funVip = funVip;
        loginResponse.sportVip = sportVip;


        String code = optString(jsonData, "code");
        String msg = optString(jsonData, "message");
        JSONArray vipArray = JsonUtils.getJSONArray(jsonData, "data");

        loginResponse.code = code;
        loginResponse.msg = msg;

        addVipList(vipArray, loginResponse);

        return loginResponse;
    }
}
