package passport4;

import android.text.TextUtils;

import app.passport.model.DialogContent;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.internal.PsdkEncrypt;
import com.iqiyi.passportsdk.mdevice.ModifyPwdCall;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.utils.JsonUtils;

import org.json.JSONObject;

/**
 * The account requests of the phone, sms and password pages, with the tokens and values that the
 * verification steps hand from one page to the next. The requests go to the passport API
 * (PassportApi); an answer's data also refreshes the verification values it carries.
 */
public class AccountApi {
    private static final AccountApi INSTANCE = new AccountApi();
    private static final String OK = "A00000";
    /** The code of an sms request refused because too many were sent. */
    private static final String SMS_OVER_LIMIT = "P00174";

    private String token;
    private String utoken;
    private String envToken;
    private String verifyToken;
    private String slideToken;
    private String captchaToken;
    private String inspectToken;
    private String inspectIp;
    private String authCookie;
    private String refreshToken;
    private String accessToken;
    private String openToken;
    private String secondaryToken;
    private String extraToken;
    private String sessionId;
    private String password;
    private String flag;
    private int category;
    private String mainDeviceStatus;
    private String mainDeviceFlag;
    private String verifyEmail;
    private String modifyPwdEmail;
    private int verifyType;
    private int loginType;
    private DialogContent dialogContent;
    private Object loginCallback;
    private Object verifyCallback;
    private Object bindCallback;
    private Object checkCallback;
    private Object pendingCallback;

    public static AccountApi getInstance() {
        return INSTANCE;
    }

    public static AccountApi get() {
        return INSTANCE;
    }

    // ---- values handed between the pages ----

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUtoken() {
        return utoken;
    }

    public String getEnvToken() {
        return envToken;
    }

    public void setEnvToken(String envToken) {
        this.envToken = envToken;
    }

    public String getVerifyToken() {
        return verifyToken;
    }

    public void setVerifyToken(String verifyToken) {
        this.verifyToken = verifyToken;
    }

    public String getSlideToken() {
        return slideToken;
    }

    public void setSlideToken(String slideToken) {
        this.slideToken = slideToken;
    }

    /** The token of a passed slide check: the slide token of the next request. */
    public void setSlideResultToken(String slideToken) {
        this.slideToken = slideToken;
    }

    public String getCaptchaToken() {
        return captchaToken;
    }

    public String getInspectToken() {
        return inspectToken;
    }

    public String getInspectIp() {
        return inspectIp;
    }

    /** The auth cookie of an account login that still waits for a phone step. */
    public String getAuthCookie() {
        return authCookie;
    }

    public void setAuthToken(String authToken) {
        this.authCookie = authToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setOpenToken(String openToken) {
        this.openToken = openToken;
    }

    public void setSecondaryToken(String secondaryToken) {
        this.secondaryToken = secondaryToken;
    }

    public void setExtraToken(String extraToken) {
        this.extraToken = extraToken;
    }

    public String getSessionId() {
        return sessionId;
    }

    /** The password of the last setPassword. */
    public String getPassword() {
        return password;
    }

    public String getFlag() {
        return flag;
    }

    public int getCategory() {
        return category;
    }

    public String getMainDeviceStatus() {
        return mainDeviceStatus;
    }

    public String getMainDeviceFlag() {
        return mainDeviceFlag;
    }

    public String getVerifyEmail() {
        return verifyEmail;
    }

    public String getModifyPwdEmail() {
        return modifyPwdEmail;
    }

    public void setModifyPwdEmail(String modifyPwdEmail) {
        this.modifyPwdEmail = modifyPwdEmail;
    }

    /** Where the password change started; kept with the register manager's. */
    public ModifyPwdCall getModifyPwdSource() {
        return RegisterManager.getInstance().getModifyPwdCall();
    }

    public void setModifyPwdCall(ModifyPwdCall call) {
        RegisterManager.getInstance().setModifyPwdCall(call);
    }

    /** The phone of the account before a change: the user's bound phone. */
    public String getCurrentPhone() {
        return PassportUtil.getUserPhone();
    }

    /** The verification the phone entrance is opened for (4: a login that needs the phone). */
    public int getVerifyState() {
        return verifyType;
    }

    public void setVerifyType(int verifyType) {
        this.verifyType = verifyType;
    }

    public void setPhoneEntranceType(int type) {
        this.verifyType = type;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setDialogContent(DialogContent content) {
        this.dialogContent = content;
    }

    /** Keeps the verification center's answer; its tokens are then set by the caller. */
    public void saveResponse(DialogContent content) {
        this.dialogContent = content;
    }

    public void setLoginCallback(Object callback) {
        this.loginCallback = callback;
    }

    public void setVerifyCallback(Object callback) {
        this.verifyCallback = callback;
    }

    public void setBindCallback(Object callback) {
        this.bindCallback = callback;
    }

    public void setCheckCallback(Object callback) {
        this.checkCallback = callback;
    }

    public void setPendingCallback(Object callback) {
        this.pendingCallback = callback;
    }

    /** The verification values an answer's data carries. */
    private void readState(JSONObject data) {
        if (data == null) {
            return;
        }
        String cookie = JsonUtils.getString(data, "authcookie");
        if (!TextUtils.isEmpty(cookie)) {
            authCookie = cookie;
        }
        if (data.has("token")) token = JsonUtils.getString(data, "token");
        if (data.has("utoken")) utoken = JsonUtils.getString(data, "utoken");
        if (data.has("captcha_token")) captchaToken = JsonUtils.getString(data, "captcha_token");
        if (data.has("inspect_token")) inspectToken = JsonUtils.getString(data, "inspect_token");
        if (data.has("inspect_ip")) inspectIp = JsonUtils.getString(data, "inspect_ip");
        if (data.has("session_id")) sessionId = JsonUtils.getString(data, "session_id");
        if (data.has("flag")) flag = JsonUtils.getString(data, "flag");
        if (data.has("category")) category = JsonUtils.getInt(data, "category");
        if (data.has("master_device_status")) mainDeviceStatus = JsonUtils.getString(data, "master_device_status");
        if (data.has("master_device_flag")) mainDeviceFlag = JsonUtils.getString(data, "master_device_flag");
        if (data.has("email")) verifyEmail = JsonUtils.getString(data, "email");
    }

    // ---- requests ----

    /**
     * Sends the request; A00000 is a success, and with loginOnSuccess an authcookie of the answer
     * logs the user in first.
     */
    private void send(String path, final boolean loginOnSuccess, final SimpleCallback callback, String... params) {
        HttpRequest<JSONObject> request = PassportApi.post(path, params);
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                String code = JsonUtils.getString(json, "code");
                JSONObject data = JsonUtils.getJSONObject(json, "data");
                readState(data);
                if (!OK.equals(code)) {
                    if (callback != null) callback.onFailed(code, JsonUtils.getString(json, "msg"));
                    return;
                }
                String cookie = JsonUtils.getString(data, "authcookie");
                if (loginOnSuccess && !TextUtils.isEmpty(cookie)) {
                    PL.loginByAuth(cookie, simple(callback));
                } else if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailed(Object error) {
                if (callback != null) callback.onNetworkError();
            }
        });
        PassportApi.send(request);
    }

    private static RequestCallback simple(final SimpleCallback callback) {
        return new RequestCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void onFailed(String code, String msg) {
                if (callback != null) callback.onFailed(code, msg);
            }

            @Override
            public void onNetworkError() {
                if (callback != null) callback.onNetworkError();
            }
        };
    }

    private void sendSms(int requestType, String phone, String areaCode, String slideToken, final LoginCallback callback) {
        HttpRequest<JSONObject> request = smsRequest(requestType, phone, areaCode, slideToken);
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                String code = JsonUtils.getString(json, "code");
                String msg = JsonUtils.getString(json, "msg");
                readState(JsonUtils.getJSONObject(json, "data"));
                if (callback == null) {
                    return;
                }
                if (OK.equals(code)) {
                    callback.onSuccess();
                } else if (SMS_OVER_LIMIT.equals(code)) {
                    callback.onResponse(code, msg);
                } else {
                    callback.onFailed(code, msg);
                }
            }

            @Override
            public void onFailed(Object error) {
                if (callback != null) callback.onData(error);
            }
        });
        PassportApi.send(request);
    }

    private HttpRequest<JSONObject> smsRequest(int requestType, String phone, String areaCode, String slideToken) {
        return PassportApi.post("phone/secure_send_cellphone_authcode.action", "requestType", String.valueOf(requestType),
                "cellphoneNumber", PsdkEncrypt.encrypt(phone), "area_code", areaCode, "slidetoken", slideToken,
                "authcookie", PassportUtil.getAuthcookie());
    }

    public void requestSmsCode(int requestType, String phone, String areaCode, LoginCallback callback) {
        sendSms(requestType, phone, areaCode, null, callback);
    }

    public void requestSmsCodeWithToken(int requestType, String phone, String areaCode, String slideToken, LoginCallback callback) {
        sendSms(requestType, phone, areaCode, slideToken, callback);
    }

    /** Sends the sms code; a sent code answers with the session id of the code. */
    public void requestSmsCode(int requestType, String phone, String areaCode, final SmsCallback callback) {
        HttpRequest<JSONObject> request = smsRequest(requestType, phone, areaCode, null);
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                String code = JsonUtils.getString(json, "code");
                readState(JsonUtils.getJSONObject(json, "data"));
                if (callback == null) {
                    return;
                }
                if (OK.equals(code)) {
                    callback.onCodeSent(sessionId, false);
                } else {
                    callback.onFailed(code, JsonUtils.getString(json, "msg"));
                }
            }

            @Override
            public void onFailed(Object error) {
                if (callback != null) callback.onNetworkError();
            }
        });
        PassportApi.send(request);
    }

    public void sendVerifyCode(int requestType, String phone, String areaCode, LoginCallback callback) {
        sendSms(requestType, phone, areaCode, null, callback);
    }

    public void sendVerifyCodeWithToken(int requestType, String phone, String areaCode, String slideToken, LoginCallback callback) {
        sendSms(requestType, phone, areaCode, slideToken, callback);
    }

    /** Sends a verification sms to the phone for the verification of type. */
    public void requestVerifyCode(String phone, int type, SimpleCallback callback) {
        send("phone/secure_send_cellphone_authcode.action", false, callback, "requestType", String.valueOf(type),
                "cellphoneNumber", PsdkEncrypt.encrypt(phone), "authcookie", PassportUtil.getAuthcookie());
    }

    /** Checks the sms code (RegisterManager.verifySmsCode). */
    public void checkVerifyCode(String areaCode, String code, String phone, int requestType, SimpleCallback callback) {
        RegisterManager.getInstance().verifySmsCode(areaCode, code, phone, requestType, simple(callback));
    }

    public void loginWithVerifyCode(String areaCode, String phone, String code, SimpleCallback callback) {
        send("reglogin/cellphone_authcode_login.action", true, callback, "area_code", areaCode,
                "cellphoneNumber", phone, "authCode", code);
    }

    /** Logs in with account and password; v_fc is the auth cookie of a pending login. */
    public void login(String vfc, String account, String areaCode, String password, SimpleCallback callback) {
        send("reglogin/login.action", true, callback, "v_fc", vfc, "email", account, "area_code", areaCode,
                "passwd", PsdkEncrypt.encrypt(password));
    }

    public void register(String account, String password, SimpleCallback callback) {
        send("reglogin/register.action", true, callback, "email", account, "passwd", PsdkEncrypt.encrypt(password));
    }

    public void setPassword(String password, boolean verified, SimpleCallback callback) {
        this.password = password;
        RegisterManager.getInstance().setPassword(password, verified, simple(callback));
    }

    public void changePhoneWithToken(String areaCode, String phone, String token, SimpleCallback callback) {
        send("phone/change_phone.action", false, callback, "area_code", areaCode, "cellphoneNumber", phone,
                "token", token, "authcookie", PassportUtil.getAuthcookie());
    }

    public void bindPhoneNumber(boolean needCheckCode, String areaCode, String phone, String code, String token,
                                SimpleCallback callback) {
        send("phone/bind_phone.action", false, callback, "need_check", needCheckCode ? "1" : "0", "area_code", areaCode,
                "cellphoneNumber", phone, "authCode", code, "token", token, "authcookie", PassportUtil.getAuthcookie());
    }

    /** Sets or changes the phone of the account (RegisterManager.setOrChangePhoneNum). */
    public void updatePhoneRequest(String currentPhone, String token, String phone, String areaCode, String sessionId,
                                   int requestType, SimpleCallback callback) {
        RegisterManager.getInstance().setOrChangePhoneNum(token, currentPhone, phone, areaCode, sessionId, requestType,
                simple(callback));
    }

    // The phone steps of an account login: account and credential, with the pending auth cookie.

    public void bindPhone(boolean prompt, String account, String credential, String areaCode, String authcookie,
                          String token, boolean hasCookie, SimpleCallback callback) {
        send("phone/bind_phone.action", true, callback, "prompt", prompt ? "1" : "0", "email", account,
                "passwd", PsdkEncrypt.encrypt(credential), "area_code", areaCode, "authcookie", authcookie,
                "token", token, "has_cookie", hasCookie ? "1" : "0");
    }

    public void verifyLogin(String account, String credential, String areaCode, String authcookie, boolean hasCookie,
                            SimpleCallback callback) {
        send("phone/verify_login.action", true, callback, "email", account, "passwd", PsdkEncrypt.encrypt(credential),
                "area_code", areaCode, "authcookie", authcookie, "has_cookie", hasCookie ? "1" : "0");
    }

    public void switchPhoneLogin(String account, String credential, String areaCode, String authcookie, boolean hasCookie,
                                 SimpleCallback callback) {
        send("phone/switch_login.action", true, callback, "email", account, "passwd", PsdkEncrypt.encrypt(credential),
                "area_code", areaCode, "authcookie", authcookie, "has_cookie", hasCookie ? "1" : "0");
    }

    public void verifyBind(String account, String credential, String areaCode, String authcookie, boolean hasCookie,
                           SimpleCallback callback) {
        send("phone/bind_login.action", true, callback, "email", account, "passwd", PsdkEncrypt.encrypt(credential),
                "area_code", areaCode, "authcookie", authcookie, "has_cookie", hasCookie ? "1" : "0");
    }

    public void bindPhoneSwitch(String account, String credential, String areaCode, String authcookie, boolean needLogin,
                                boolean hasCookie, SimpleCallback callback) {
        send("phone/bind_phone.action", needLogin, callback, "email", account, "passwd", PsdkEncrypt.encrypt(credential),
                "area_code", areaCode, "authcookie", authcookie, "switch", "1", "has_cookie", hasCookie ? "1" : "0");
    }

    // ---- fingerprint login ----

    /** Asks the server again which fingerprint check this device can use. */
    public void requestFingerCheck(boolean force) {
        RegisterManager.getInstance().queryServerAndLocalFingerVerifyType();
    }

    /** Forgets the fingerprint login result kept for the next login. */
    public void clearFingerData() {
        RegisterManager.getInstance().setLoginFingerResult(null);
    }
}
