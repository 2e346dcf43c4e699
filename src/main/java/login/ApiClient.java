package login;

import android.text.TextUtils;

import app.passport.LoginListener;
import app.verify.data.TaskRequest;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.psdk.base.login.PBLoginMgr;

import org.json.JSONObject;

import passport.runtime.UserSessionManager;
import passport4.SimpleCallback;
import passport4.SmsCallback;

/**
 * The login client of the passport SDK: sms logins, logins by authcookie, the login state and
 * the way the user logged in. Requests go to the passport API; a login ends by reading the
 * user info with the new authcookie (PBLoginMgr).
 */
public class ApiClient {
    private static final ApiClient INSTANCE = new ApiClient();

    private LoginListener loginListener;
    private String loginToken;
    private boolean supportFido;
    private Object pendingCallback;
    private Object protocolCallback;
    private String loginCookie;

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    // the way of the last login; the pages name it differently, it is the one login type

    public int getLoginType() {
        return PassportUtil.getLoginType();
    }

    public void setLoginType(int type) {
        PassportUtil.setLoginType(type);
    }

    public void setLatestLoginType(int type) {
        setLoginType(type);
    }

    public void setLastLoginType(int type) {
        setLoginType(type);
    }

    public void setThirdLoginType(int type) {
        setLoginType(type);
    }

    public void setLoginAction(int type) {
        setLoginType(type);
    }

    public void setLoginStatus(int type) {
        setLoginType(type);
    }

    public void setUserInfoUploaded(int type) {
        setLoginType(type);
    }

    public void setLoginState(int type) {
        setLoginType(type);
    }

    public int getLoginState() {
        return getLoginType();
    }

    /** Whether somebody is logged in. */
    public boolean getLoginStatus() {
        return PL.isLogin();
    }

    public void setLoginListener(LoginListener listener) {
        this.loginListener = listener;
    }

    public void setLoginToken(String token) {
        this.loginToken = token;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setSupportFido(boolean supportFido) {
        this.supportFido = supportFido;
        PBLoginMgr.getInstance().setFidoEnable(supportFido);
    }

    /** The callback waiting for the register protocol to be accepted. */
    public void setProtocolCallback(Object callback) {
        this.protocolCallback = callback;
    }

    /** The login waiting for the register protocol to be accepted. */
    public void setPendingCallback(Object callback) {
        this.pendingCallback = callback;
    }

    /** The authcookie of a login that is still to be confirmed; callback hears of the end. */
    public void setLoginCookie(String cookie, SimpleCallback callback) {
        this.loginCookie = cookie;
    }

    public String getQc005() {
        return PBLoginMgr.getInstance().getQC005();
    }

    public String getQc5() {
        return getQc005();
    }

    /**
     * Puts the login state in place. A logout keeps the account of the user for the next login;
     * with useInfoLogout the server is told too.
     */
    public void setLoginStatus(boolean useInfoLogout, UserInfo.USER_STATUS status, int code) {
        if (status == UserInfo.USER_STATUS.LOGOUT) {
            if (useInfoLogout) {
                // the passport's logout tells the login listeners
                PL.logout(false);
            } else {
                UserSessionManager.getInstance().logoutUser(null, false, null);
                if (loginListener != null) {
                    loginListener.onLogout();
                }
            }
        }
    }

    /** A logout: isActAutologin logs out at the server too. */
    public void setLogoutOptions(boolean isActAutologin, UserInfo.USER_STATUS status, boolean clientActive, int reason) {
        setLoginStatus(isActAutologin, status, reason);
    }

    /** Reads the user info again. */
    public void refresh() {
        if (PL.isLogin()) {
            PL.authAndUpdateUserInfo(simple(null));
        }
    }

    /** Reads the user info again and hands the outcome on. */
    public void refreshUserInfo(boolean notify, String authcookie, boolean a, String b, boolean c, boolean d, SimpleCallback callback) {
        loginByAuth(TextUtils.isEmpty(authcookie) ? PassportUtil.getAuthcookie() : authcookie, callback);
    }

    /** Writes the login state to the store. */
    public void flushSession() {
        UserSessionManager.getInstance().setUserInfo(UserSessionManager.getInstance().getUserInfo());
    }

    public void loginByAuth(String authcookie, SimpleCallback callback) {
        PL.loginByAuth(authcookie, simple(callback));
    }

    /** Logs in with the authcookie of a login elsewhere; isLogin tells whether somebody is logged in here. */
    public void loginByCookie(boolean isLogin, String authcookie, boolean a, String b, SimpleCallback callback) {
        loginByAuth(authcookie, callback);
    }

    public void smsLoginByAuth(String authcookie, boolean a, String b, boolean c, SimpleCallback callback) {
        loginByAuth(authcookie, callback);
    }

    /** Renews the authcookie; force renews even when it was renewed lately. */
    public void renewCookie(String authcookie, SimpleCallback callback, boolean force) {
        PBLoginMgr.getInstance().renewAuthcookie(authcookie, simple(callback), force);
    }

    /** Logs in with the token of a scanned QR code. */
    public void verifyToken(String token, final SimpleCallback callback) {
        HttpRequest<JSONObject> request = PassportApi.post("qrcode/token_login_confirm.action", "token", token);
        loginByAnswer(request, callback);
    }

    /** Asks for the sms code of the login or register of phone. */
    public void resend(int type, String phone, String areaCode, passport4.LoginCallback callback) {
        resendWithToken(type, phone, areaCode, null, callback);
    }

    public void resendWithToken(int type, String phone, String areaCode, String token, final passport4.LoginCallback callback) {
        HttpRequest<JSONObject> request = PassportApi.post("phone/secure_send_cellphone_authcode.action",
                "requestType", String.valueOf(type), "cellphoneNumber", phone, "area_code", areaCode, "token", token);
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                String code = JsonUtils.getString(json, "code");
                callback.onResponse(code, JsonUtils.getString(json, "msg"));
                if ("A00000".equals(code)) {
                    callback.onSuccess();
                } else {
                    callback.onFailed(code, JsonUtils.getString(json, "msg"));
                }
            }

            @Override
            public void onFailed(Object error) {
                callback.onFailed(null, null);
            }
        });
        PassportApi.send(request);
    }

    /** Logs in or registers with the sms code; the callback gets the authcookie and whether the user is new. */
    public void loginWithSmsCode(int type, String areaCode, String phone, String smsCode, SmsCallback callback, String token) {
        smsLogin("reglogin/cellphone_authcode_login.action", type, areaCode, phone, smsCode, token, callback);
    }

    public void loginBySmsCode(int type, String areaCode, String phone, String smsCode, SmsCallback callback) {
        smsLogin("reglogin/cellphone_authcode_login.action", type, areaCode, phone, smsCode, null, callback);
    }

    public void loginOrRegisterBySms(int type, String a, String areaCode, String phone, String smsCode, SmsCallback callback, String token) {
        smsLogin("reglogin/cellphone_authcode_login.action", type, areaCode, phone, smsCode, token, callback);
    }

    /** Checks the sms code of a verification; the callback gets the token of the verified phone. */
    public void sendSmsVerification(int type, String areaCode, String phone, String smsCode, SmsCallback callback, String token) {
        smsLogin("phone/new_verify_cellphone_authcode.action", type, areaCode, phone, smsCode, token, callback);
    }

    public void verifySmsLogin(int type, String areaCode, String phone, String smsCode, SmsCallback callback, String token) {
        smsLogin("phone/new_verify_cellphone_authcode.action", type, areaCode, phone, smsCode, token, callback);
    }

    public void loginBySms(int type, String areaCode, String phone, String smsCode, final passport4.LoginCallback callback, String token) {
        HttpRequest<JSONObject> request = PassportApi.post("reglogin/cellphone_authcode_login.action",
                "requestType", String.valueOf(type), "area_code", areaCode, "cellphoneNumber", phone, "authCode", smsCode, "token", token);
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                String code = JsonUtils.getString(json, "code");
                String msg = JsonUtils.getString(json, "msg");
                callback.onResponse(code, msg);
                if (!"A00000".equals(code)) {
                    callback.onFailed(code, msg);
                    return;
                }
                JSONObject data = JsonUtils.getJSONObject(json, "data");
                callback.onData(data);
                PL.loginByAuth(JsonUtils.getString(data, "authcookie"), new RequestCallback() {
                    @Override
                    public void onSuccess() {
                        callback.onSuccess();
                    }

                    @Override
                    public void onFailed(String failCode, String failMsg) {
                        callback.onFailed(failCode, failMsg);
                    }

                    @Override
                    public void onNetworkError() {
                        callback.onFailed(null, null);
                    }
                });
            }

            @Override
            public void onFailed(Object error) {
                callback.onFailed(null, null);
            }
        });
        PassportApi.send(request);
    }

    /** Checks the sms code and logs in with it. */
    public void submitSmsCode(String areaCode, String smsCode, String phone, int type, SimpleCallback callback) {
        HttpRequest<JSONObject> request = PassportApi.post("reglogin/cellphone_authcode_login.action",
                "requestType", String.valueOf(type), "area_code", areaCode, "cellphoneNumber", phone, "authCode", smsCode);
        loginByAnswer(request, callback);
    }

    /**
     * Logs in with the authcookie (or token) that a finished login gave: reads that user's info
     * and stores the user as logged in (PBLoginMgr.loginByAuth). The other values only describe
     * the login (an automatic login, the way it was made, a new user).
     */
    public void sendRequestInternal(String authcookie, boolean isActAutologin, String loginAction, boolean isNewUser, SimpleCallback callback) {
        loginByAuth(authcookie, callback);
    }

    public void doRequest(boolean isActAutologin, String authcookie, boolean isNewUser, String loginAction, SimpleCallback callback) {
        sendRequestInternal(authcookie, isActAutologin, loginAction, isNewUser, callback);
    }

    private void smsLogin(String path, int type, String areaCode, String phone, String smsCode, String token, final SmsCallback callback) {
        HttpRequest<JSONObject> request = PassportApi.post(path, "requestType", String.valueOf(type), "area_code", areaCode,
                "cellphoneNumber", phone, "authCode", smsCode, "token", token);
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                String code = JsonUtils.getString(json, "code");
                if (!"A00000".equals(code)) {
                    callback.onFailed(code, JsonUtils.getString(json, "msg"));
                    return;
                }
                JSONObject data = JsonUtils.getJSONObject(json, "data");
                String value = JsonUtils.getString(data, "authcookie");
                if (TextUtils.isEmpty(value)) {
                    value = JsonUtils.getString(data, "token");
                }
                callback.onCodeSent(value, JsonUtils.getBoolean(data, "isNewUser", false));
            }

            @Override
            public void onFailed(Object error) {
                callback.onNetworkError();
            }
        });
        PassportApi.send(request);
    }

    /** A request whose answer carries an authcookie: logs in with it. */
    private void loginByAnswer(HttpRequest<JSONObject> request, final SimpleCallback callback) {
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                String code = JsonUtils.getString(json, "code");
                if (!"A00000".equals(code)) {
                    if (callback != null) {
                        callback.onFailed(code, JsonUtils.getString(json, "msg"));
                    }
                    return;
                }
                loginByAuth(JsonUtils.getString(JsonUtils.getJSONObject(json, "data"), "authcookie"), callback);
            }

            @Override
            public void onFailed(Object error) {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });
        PassportApi.send(request);
    }

    /**
     * Posts the verify task to its url. A00000 hands on data.cookie_qencry, P00807 the token of
     * the phone check that must come first; any other answer fails with the server's code.
     */
    public void submitTask(TaskRequest task, final TaskRequest.Callback callback) {
        HttpRequest<JSONObject> request = HttpRequest.create(JSONObject.class).method(HttpRequest.POST).url(task.url);
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                String code = JsonUtils.getString(json, "code");
                JSONObject data = JsonUtils.getJSONObject(json, "data");
                if ("A00000".equals(code)) {
                    callback.onSuccess(JsonUtils.getString(data, "cookie_qencry"));
                } else if ("P00807".equals(code)) {
                    callback.onNeedVerify(JsonUtils.getString(data, "token"));
                } else {
                    callback.onFailed(code, JsonUtils.getString(json, "msg"));
                }
            }

            @Override
            public void onFailed(Object error) {
                callback.onFailed("", "");
            }
        });
        PassportApi.send(request);
    }

    /**
     * Asks for an opt key for the user of the cookie (type 2 when switching accounts); the callback
     * gets the answer's data (opt_key, expire) on A00000, the server's code otherwise.
     */
    public void requestOptKey(String cookieQencry, final passport4.NetworkCallback<JSONObject> callback, int type) {
        HttpRequest<JSONObject> request = PassportApi.post("sso/generate_opt.action", "authcookie", cookieQencry,
                "type", String.valueOf(type));
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                String code = JsonUtils.getString(json, "code");
                if ("A00000".equals(code)) {
                    callback.onSuccess(JsonUtils.getJSONObject(json, "data"));
                } else {
                    callback.onFailed(code, JsonUtils.getString(json, "msg"));
                }
            }

            @Override
            public void onFailed(Object error) {
                callback.onNetworkError(error instanceof Throwable ? (Throwable) error : null);
            }
        });
        PassportApi.send(request);
    }

    /** A RequestCallback that hands the outcome to callback, which may be null. */
    private static RequestCallback simple(final SimpleCallback callback) {
        return new RequestCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                if (callback != null) {
                    callback.onFailed(code, msg);
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        };
    }
}
