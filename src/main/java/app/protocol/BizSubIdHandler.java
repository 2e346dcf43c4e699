/*
 * Maps a scene code string to a business sub-id number. A few scenes depend on AccountFlowDelegate
 * state, scenes "129" and "409" also store a from_where value in LoginManager, and unknown scenes
 * return the caller's fallback.
 */
package app.protocol;

import android.net.Uri;

import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.utils.JsonUtils;

import login.ui.AccountFlowDelegate;
import passport.settings.Logger2;
import passport.settings.PassportUtils;

import org.json.JSONObject;

/**
 * 场景映射处理器
 */
public class BizSubIdHandler {

    public static int resolveBizSubId(JSONObject data, String sence, int fallback) {
        // Switching on a null sence throws NullPointerException, so callers must pass a non-null
        // string.
        switch (sence) {
            case "101":
                return 24;
            case "115":
                return 3;
            case "132":
                return 43;
            case "121":
                if(AccountFlowDelegate.getInstance().isSupported()) {
                    return 19;
                }
                return 20;
            case "133":
            case "145":
                return 14;
            case "129":
            case "409":
                // Runs before 2 is returned, so the from_where side effect happens on every lookup
                // of these two scenes.
                saveFromWhere(data);
                return 2;
            case "408":
                // The only fixed case that returns a negative value.
                return -2;
            case "502":
                return 11;
            case "125":
                return 16;
            case "134":
                return 31;
            case "158":
                return 37;
            case "159":
                return 38;
            case "126":
                if (AccountFlowDelegate.getInstance().isPrimaryDevice()) {
                    return 22;
                }
                return 15;
            default:
                return fallback;
        }
    }

    private static void saveFromWhere(JSONObject data) {
        String bizExtendParams = JsonUtils.readString(data, "biz_extend_params");
        if (!PassportUtils.isEmpty(bizExtendParams)) {
            Uri parse = Uri.parse(bizExtendParams);
            String fromWhere = parse.getQueryParameter("from_where");
            if (!PassportUtils.isEmpty(fromWhere)) {
                LoginManager.getInstance().setFromWhere(fromWhere);
                Logger2.log("BizSubIdHandler---->", "from_where value is : " + fromWhere);
            }
        }
    }
}
