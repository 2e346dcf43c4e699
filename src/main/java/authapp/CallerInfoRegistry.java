package authapp;

import com.iqiyi.passportsdk.interflow.core.CallerInfo;
import com.iqiyi.passportsdk.interflow.safe.SignChecker;

import org.json.JSONArray;

import java.util.Map;

/**
 * The apps allowed to log in with this app's account, by package (kept by SignChecker); the
 * server's white list and login app list fill it.
 */
public class CallerInfoRegistry {

    public static Map<String, CallerInfo> getCallerInfoMap() {
        return SignChecker.getCallers();
    }

    public static void setAuthWhiteList(JSONArray list) {
        SignChecker.setAuthorizedCallers(list);
    }

    public static void setAuthLoginAppList(JSONArray list) {
        SignChecker.setAuthorizedCallers(list);
    }
}
