package com.iqiyi.passportsdk;

import android.content.Context;

import com.iqiyi.passportsdk.external.IBaseCore;
import com.iqiyi.passportsdk.external.IClient;
import com.iqiyi.passportsdk.external.IContext;
import com.iqiyi.passportsdk.external.IUIConfig;
import com.iqiyi.passportsdk.external.PassportCallback;
import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.external.http.IHttpProxy;
import com.iqiyi.passportsdk.http.annotation.Method;
import com.iqiyi.passportsdk.http.annotation.Param;
import com.iqiyi.passportsdk.http.annotation.Url;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.register.LoginOrRegisterCallback;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.psdk.base.PB;
import com.iqiyi.psdk.base.login.PBLoginMgr;
import com.iqiyi.passportsdk.thirdparty.finger.FingerSDKLoginHelper;

import org.json.JSONObject;

/**
 * The passport SDK's facade: the host parts and the current user (those of the base, PB) and
 * the login operations the pages start.
 */
public class PL {

    /** The passport's own requests that go by an API interface. */
    public interface PassportHttpApi {
        @Method(HttpRequest.POST)
        @Url(PassportApi.API + "thirdparty/wx_info_by_sdk_code.action")
        HttpRequest<JSONObject> getWxInfoBySdkCode(@Param("authcookie") String authcookie, @Param("type") String type,
                                                   @Param("union_app") String unionApp, @Param("code") String code);
    }

    public static Context app() {
        return PB.app();
    }

    public static IContext getter() {
        return PB.getter();
    }

    public static IBaseCore basecore() {
        return PB.basecore();
    }

    public static IClient client() {
        return PB.client();
    }

    public static IUIConfig uiconfig() {
        return PB.uiconfig();
    }

    public static IHttpProxy getHttpProxy() {
        return PB.getHttpProxy();
    }

    public static <T> T getHttpApi(Class<T> apiClass) {
        return Passport.getHttpApi(apiClass);
    }

    public static PassportHttpApi getPassportApi() {
        return Passport.getHttpApi(PassportHttpApi.class);
    }

    public static UserInfo user() {
        return PB.user();
    }

    public static UserInfo cloneUserInfo() {
        return PB.cloneUserInfo();
    }

    public static boolean isLogin() {
        return PB.isLogin();
    }

    public static void setCurrentUser(UserInfo userInfo) {
        PB.setCurrentUser(userInfo);
    }

    /** The login listener of the host (login, logout, user info changes). */
    public static void setCallback(PassportCallback callback) {
        PBLoginMgr.getInstance().registerCallback(callback);
    }

    public static void onLoginUserInfoChanged() {
        PBLoginMgr.getInstance().onLoginUserInfoChanged();
    }

    public static void loginByAuth(String authcookie, RequestCallback callback) {
        PB.loginByAuth(authcookie, callback);
    }

    /** Logs out at the server too. */
    public static void logout() {
        logout(false);
    }

    /** clearTokenOnly logs out on this device only. */
    public static void logout(boolean clearTokenOnly) {
        PB.logout(clearTokenOnly);
    }

    /** Checks the authcookie; an expired one logs out when clearTokenWhenExpired. */
    public static void authentication(boolean clearTokenWhenExpired, RequestCallback callback) {
        PBLoginMgr.getInstance().authentication(clearTokenWhenExpired, callback);
    }

    /** Reads the user info again and logs out when the authcookie is no longer valid. */
    public static void authAndUpdateUserInfo(RequestCallback callback) {
        PBLoginMgr.getInstance().updateUserInfoAndAuthentication(callback);
    }

    public static void renewAuthcookie(String authcookie, RequestCallback callback) {
        PBLoginMgr.getInstance().renewAuthcookie(authcookie, callback, false);
    }

    /** Checks which fingerprint login this device supports. */
    public static void checkSupportFingerType() {
        FingerSDKLoginHelper.checkSupportFingerType();
    }

    /**
     * Logs in, or registers a new user, with the phone and its sms code; then reads the user
     * info with the authcookie of the answer.
     */
    public static void loginOrRegisterBySms(int requestType, String areaCode, String phone, String authCode,
                                            final LoginOrRegisterCallback callback) {
        HttpRequest<JSONObject> request = PassportApi.post("reglogin/cellphone_authcode_login.action",
                "area_code", areaCode, "cellphoneNumber", phone, "authCode", authCode,
                "requestType", String.valueOf(requestType));
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                String code = JsonUtils.getString(json, "code");
                String msg = JsonUtils.getString(json, "msg");
                JSONObject data = JsonUtils.getJSONObject(json, "data");
                if (!"A00000".equals(code)) {
                    if ("P00223".equals(code)) {
                        callback.onLoginProtect(msg);
                    } else {
                        callback.onFailed(msg);
                    }
                    return;
                }
                final String authcookie = JsonUtils.getString(data, "authcookie");
                final boolean isNewUser = JsonUtils.getBoolean(data, "isNewUser", false);
                loginByAuth(authcookie, new RequestCallback() {
                    @Override
                    public void onSuccess() {
                        callback.onSuccess(authcookie, isNewUser);
                    }

                    @Override
                    public void onFailed(String failCode, String failMsg) {
                        callback.onFailed(failMsg);
                    }

                    @Override
                    public void onNetworkError() {
                        callback.onNetworkError();
                    }
                });
            }

            @Override
            public void onFailed(Object error) {
                callback.onNetworkError();
            }
        });
        PassportApi.send(request);
    }
}
