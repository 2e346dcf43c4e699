package passport;

import app.passport.FeatureApi;

import com.iqiyi.passportsdk.model.UserInfo;

import net.rentarex.RequestExecutor;

import passport4.SimpleCallback;

/** The passport calls of the login helpers; the same SDK entry as passport.api.PassportSdk. */
public class PassportSdk {

    public static RequestExecutor getCommonApi() {
        return passport.api.PassportSdk.getCommonApi();
    }

    public static UserInfo getCurrentUserInfo() {
        return passport.api.PassportSdk.getCurrentUserInfo();
    }

    public static FeatureApi getFeatureApi() {
        return passport.api.PassportSdk.getFeatureApi();
    }

    public static void requestWithDefaults(String url, SimpleCallback callback) {
        passport.api.PassportSdk.requestWithDefaults(url, callback);
    }

    public static void requestWithParams(String url, boolean addAuthCookie, String postData, SimpleCallback callback) {
        passport.api.PassportSdk.requestWithParams(url, addAuthCookie, postData, callback);
    }

    public static void requestWithAuthcookie(String url, boolean addAuthCookie, String postData, boolean requireLogin,
                                             SimpleCallback callback) {
        passport.api.PassportSdk.sendRequest(url, addAuthCookie, postData, requireLogin, callback);
    }
}
