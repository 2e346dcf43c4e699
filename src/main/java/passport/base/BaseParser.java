package passport.base;

import com.iqiyi.passportsdk.model.UserInfo;

import java.util.ArrayList;

import net.rentarex.JsonParser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A parser of passport answers, with null-safe reads and the reading of a vip_list into a login
 * response.
 */
public abstract class BaseParser<T> implements JsonParser<T> {

    @Override
    public abstract T parse(JSONObject json);

    protected String optString(JSONObject json, String key) {
        return optString(json, key, "");
    }

    protected String optString(JSONObject json, String key, String defaultValue) {
        if (json == null || json.isNull(key)) {
            return defaultValue;
        }
        return json.optString(key, defaultValue);
    }

    protected JSONObject optJSONObject(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }

    /**
     * Puts each membership of vipList into response.mVipList, and into the membership slot of
     * its type: 7 tennis, 13 fun, 14 sport, any other the main one. A missing list leaves the
     * slots as they are.
     */
    protected void addVipList(JSONArray vipList, UserInfo.LoginResponse response) {
        if (vipList == null || response == null) {
            return;
        }
        response.mVipList = new ArrayList<>();
        for (int i = 0; i < vipList.length(); i++) {
            JSONObject item = vipList.optJSONObject(i);
            if (item == null) {
                continue;
            }
            String type = optString(item, "vipType");
            UserInfo.Vip vip;
            switch (type) {
                case "7":
                    vip = new UserInfo.TennisVip();
                    response.tennisVip = (UserInfo.TennisVip) vip;
                    break;
                case "13":
                    vip = new UserInfo.FunVip();
                    response.funVip = (UserInfo.FunVip) vip;
                    break;
                case "14":
                    vip = new UserInfo.SportVip();
                    response.sportVip = (UserInfo.SportVip) vip;
                    break;
                default:
                    vip = new UserInfo.Vip();
                    response.vip = vip;
                    break;
            }
            vip.code = "A00000";
            vip.msg = "";
            vip.v_type = type;
            vip.level = optString(item, "level");
            vip.status = optString(item, "status");
            vip.type = optString(item, "type");
            vip.surplus = optString(item, "surplus");
            vip.pay_type = optString(item, "payType");
            vip.autoRenew = optString(item, "autoRenew");
            vip.name = optString(item, "name");
            vip.channel = optString(item, "channel");
            JSONObject deadline = optJSONObject(item, "deadline");
            vip.deadline = deadline != null ? optString(deadline, "date") : optString(item, "deadline");
            response.mVipList.add(vip);
        }
    }
}
