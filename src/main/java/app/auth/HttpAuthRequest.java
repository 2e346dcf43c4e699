/*
 * Wraps two passport HTTP calls: one requests a one-time opt key and one logs in with such a key.
 * requestOptKey sends the current user name, or an empty one when logged out. It reports the key
 * only when the reply code is A00000 and data.opt_key is non-empty, and calls onFail otherwise.
 * optLogin stores the login source and sends the key with the app version. On A00000 it passes the
 * returned cookie to ApiClient.loginByCookie along with the callback; other codes go to onFailed
 * and transport failures to onNetworkError.
 */
package app.auth;

import android.text.TextUtils;

import com.iqiyi.passportsdk.interflow.api.HttpAuthApi;
import com.iqiyi.passportsdk.model.UserInfo;

import auth.login.TokenCallback;
import login.ApiClient;
import net.rentarex.HttpRequest;
import net.rentarex.RequestCallback;
import passport.api.PassportSdk;
import passport.api.UserInfoUtils;
import passport.parser.LoginParser;
import passport.settings.LoginPrefs;
import passport.settings.Logger2;
import passport.settings.PackageUtils;
import passport.settings.PassportUtils;
import passport.trace.LoginTraceData;
import passport4.SimpleCallback;

import org.json.JSONObject;

public class HttpAuthRequest {
    public HttpAuthRequest() {
    }

    /**
     * type is passed to generate_opt unchanged; requestOptKeyDefault uses 0.
     */
    public static void requestOptKey(int type, final TokenCallback callback) {
        String username = "";
        if (PassportSdk.isLoggedIn()) {
            username = UserInfoUtils.getUserName();
        }
        HttpRequest<JSONObject> request =PassportSdk.getApi(HttpAuthApi.class).generate_opt(username, type);
        request.setCallback(new RequestCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Logger2.log("HttpAuthRequest", "generate_opt result code is : " + jsonObject.optString("code"));
                // A wrong code, a missing data object or an empty key all fall through to the
                // single onFail below, so the callback gets exactly one call per reply.
                if ("A00000".equals(jsonObject.optString("code"))) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data != null) {
                        String authKey = data.optString("opt_key");
                        if (!TextUtils.isEmpty(authKey)) {
                            callback.onGetToken(authKey);
                            return;
                        }
                    }
                }
                callback.onFail();
            }

            @Override
            public void onFailed(Object result) {
                callback.onFail();
            }
        });
        PassportSdk.getCommonApi().request(request);
    }

    public static void requestOptKeyDefault(TokenCallback callback) {
        requestOptKey(0, callback);
    }

    /**
     * loginByOpt always passes isLogin false; loginLastByAuth fixes the source to
     * login_last_by_auth.
     */
    public static void loginByOpt(String opt_key, String source, final SimpleCallback callback) {
        optLogin(false, opt_key, source, callback);
    }

    public static void loginLastByAuth(String authKey, SimpleCallback cb) {
        loginByOpt(authKey, "login_last_by_auth", cb);
    }


    /**
     * auth方式登录接口
     *
     * @param source   登录来源
     * @param callback 回调
     */
    public static void optLogin(final boolean isLogin, String opt_key, String source, final SimpleCallback callback) {
        LoginPrefs.setIntentToLogin(source);
        String appVersion = PackageUtils.getVersionName(PassportSdk.getAppContext());
        // A null or empty version name is sent as an empty string.
        if (PassportUtils.isEmpty(appVersion)) {
            appVersion = "";
        }
        HttpRequest<UserInfo.LoginResponse> optLogin = PassportSdk.getApi(HttpAuthApi.class).opt_login(opt_key, "userinfo", appVersion, "1");
        // Replies are parsed by LoginParser with argument 3, and each non-null reply is recorded
        // in the login trace under opt_login.action before its code is checked.
        optLogin.setParser(new LoginParser(3))
                .setCallback(new RequestCallback<UserInfo.LoginResponse>() {
                    @Override
                    public void onSuccess(final UserInfo.LoginResponse userInfo) {
                        // A null response becomes onFailed with null code and message; callback
                        // may be null and is checked before each direct call here.
                        if (userInfo != null) {
                            LoginTraceData.getInstance().recordResult(userInfo.code, userInfo.msg, "opt_login.action");
                            if ("A00000".equals(userInfo.code)) {
                                ApiClient.getInstance().loginByCookie(isLogin, userInfo.cookie_qencry, false, "", callback);

                            } else if (callback != null) {
                                callback.onFailed(userInfo.code, userInfo.msg);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(null, null);
                            }
                        }
                    }

                    @Override
                    public void onFailed(Object result) {
                        Logger2.log("HttpAuthRequest", "optLogin onFailed");
                        if (callback != null) {
                            callback.onNetworkError();
                        }
                    }
                });
        PassportSdk.getCommonApi().request(optLogin);
    }
}
