package com.iqiyi.passportsdk.register;

import android.text.TextUtils;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.bean.VerifyCenterInitResult;
import com.iqiyi.passportsdk.bean.VerifyPhoneResult;
import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.internal.PsdkEncrypt;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.mdevice.ModifyPwdCall;
import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.psdk.base.login.PBLoginMgr;

import org.json.JSONObject;

/**
 * Registers, phone bindings, passwords and the fingerprint login, with the tokens the security
 * checks on the way hand out (inspect tokens of a verification, the session of an sms code).
 * Requests that end in a login read the user info with the authcookie of the answer.
 */
public class RegisterManager {
    private static final RegisterManager INSTANCE = new RegisterManager();

    /**
     * Maps a passport answer onto a RequestCallback: code A00000 is a success, any other code a
     * failure with the server's message, no answer a network error.
     */
    public static class VerifyCallback implements ICallback<JSONObject> {
        private final RequestCallback callback;

        public VerifyCallback(RequestCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(JSONObject json) {
            if (callback == null) {
                return;
            }
            String code = JsonUtils.getString(json, "code");
            if ("A00000".equals(code)) {
                callback.onSuccess();
            } else {
                callback.onFailed(code, JsonUtils.getString(json, "msg"));
            }
        }

        @Override
        public void onFailed(Object error) {
            if (callback != null) {
                callback.onNetworkError();
            }
        }
    }

    private String inspectToken1;
    private String inspectToken2;
    private String inspectHelpToken;
    private String sessionId;
    private String sendSuccessEmail;
    private String replacePhoneToken;
    private String setMdeviceType;
    private String loginFingerResult;
    private String uafRequest;
    private int verifyPhone;
    private ModifyPwdCall modifyPwdCall = ModifyPwdCall.create(0);

    public static RegisterManager getInstance() {
        return INSTANCE;
    }

    // tokens of the checks

    public String getInspectToken1() {
        return inspectToken1;
    }

    public void setInspectToken1(String token) {
        this.inspectToken1 = token;
    }

    public String getInspectToken2() {
        return inspectToken2;
    }

    public void setInspectToken2(String token) {
        this.inspectToken2 = token;
    }

    public String getInspectHelpToken() {
        return inspectHelpToken;
    }

    public void setInspectHelpToken(String token) {
        this.inspectHelpToken = token;
    }

    /** The opened verification: its token becomes inspect token 1, its second one the help token. */
    public void setVerifyInitResult(VerifyCenterInitResult result) {
        if (result != null) {
            inspectToken1 = result.getToken();
            inspectHelpToken = result.getSecodToken();
        }
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSendSuccessEmail() {
        return sendSuccessEmail;
    }

    public void setSendSuccessEmail(String email) {
        this.sendSuccessEmail = email;
    }

    public String getReplacePhoneToken() {
        return replacePhoneToken;
    }

    public void setReplacePhoneByCaptchaToken(String token) {
        this.replacePhoneToken = token;
    }

    /** "1" when the main device is being changed, else it is being set. */
    public String getSetMdeviceType() {
        return setMdeviceType;
    }

    public void setSetMdeviceType(String type) {
        this.setMdeviceType = type;
    }

    public String getLoginFingerResult() {
        return loginFingerResult;
    }

    public void setLoginFingerResult(String result) {
        this.loginFingerResult = result;
    }

    /** The request of the fingerprint service that the pre-setting answered with. */
    public String getUafResquest() {
        return uafRequest;
    }

    /** Which phone verification is running (the page action of the verification). */
    public int getVerifyPhone() {
        return verifyPhone;
    }

    public void setVerifyPhone(int verifyPhone) {
        this.verifyPhone = verifyPhone;
    }

    public ModifyPwdCall getModifyPwdCall() {
        return modifyPwdCall;
    }

    public void setModifyPwdCall(ModifyPwdCall call) {
        this.modifyPwdCall = call != null ? call : ModifyPwdCall.create(0);
    }

    public boolean isFidoEnable() {
        return PBLoginMgr.getInstance().isFidoEnable();
    }

    /** Whether the flow has a verification open. */
    public boolean isNeedVerify() {
        return !TextUtils.isEmpty(inspectToken1);
    }

    // sms codes

    public void getSmsCode(int requestType, String phone, String areaCode, GetSmsCodeCallback callback) {
        getSmsCodeWithSlideToken(requestType, phone, areaCode, null, callback);
    }

    /** Sends the sms code; the server may first ask for an image code, a slide check or an upstream sms. */
    public void getSmsCodeWithSlideToken(int requestType, String phone, String areaCode, String slideToken, final GetSmsCodeCallback callback) {
        HttpRequest<JSONObject> request = PassportApi.post("phone/secure_send_cellphone_authcode.action",
                "requestType", String.valueOf(requestType), "cellphoneNumber", PsdkEncrypt.encrypt(phone), "area_code", areaCode,
                "slidetoken", slideToken, "authcookie", PassportUtil.getAuthcookie());
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                String code = JsonUtils.getString(json, "code");
                JSONObject data = JsonUtils.getJSONObject(json, "data");
                if ("A00000".equals(code)) {
                    sessionId = JsonUtils.getString(data, "session_id");
                    callback.onSuccess();
                } else if ("P00223".equals(code)) {
                    callback.onSlideVerification();
                } else if (JsonUtils.getBoolean(data, "need_up_msg", false)) {
                    callback.onVerifyUpSMS();
                } else if (JsonUtils.getInt(data, "needcode") == 1) {
                    callback.onNeedVcode(JsonUtils.getString(json, "msg"));
                } else {
                    callback.onFailed(code, JsonUtils.getString(json, "msg"));
                }
            }

            @Override
            public void onFailed(Object error) {
                callback.onNetworkError();
            }
        });
        PassportApi.send(request);
    }

    /**
     * Checks the sms code of phone; the answer's token becomes inspect token 2 and its phone
     * result the login flow's.
     */
    public void verifySmsCode(String areaCode, String authCode, String phone, int requestType, final RequestCallback callback) {
        HttpRequest<JSONObject> request = PassportApi.post("phone/new_verify_cellphone_authcode.action", "area_code", areaCode,
                "authCode", authCode, "cellphoneNumber", PsdkEncrypt.encrypt(phone), "requestType", String.valueOf(requestType),
                "authcookie", PassportUtil.getAuthcookie(), "token", inspectToken1);
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                String code = JsonUtils.getString(json, "code");
                if (!"A00000".equals(code)) {
                    callback.onFailed(code, JsonUtils.getString(json, "msg"));
                    return;
                }
                JSONObject data = JsonUtils.getJSONObject(json, "data");
                inspectToken2 = JsonUtils.getString(data, "token");
                VerifyPhoneResult result = new VerifyPhoneResult();
                result.newUser = JsonUtils.getInt(data, "newUser");
                result.toBind = JsonUtils.getInt(data, "toBind");
                result.accountType = JsonUtils.getString(data, "accountType");
                result.name = JsonUtils.getString(data, "name");
                LoginFlow.get().setVerifyPhoneResult(result);
                callback.onSuccess();
            }

            @Override
            public void onFailed(Object error) {
                callback.onNetworkError();
            }
        });
        PassportApi.send(request);
    }

    /** Logs in on a new device with the sms code of its phone. */
    public void verifyDeviceAndLogin(String areaCode, String phone, String authCode, RequestCallback callback) {
        login(PassportApi.post("reglogin/verify_device_login.action", "area_code", areaCode,
                "cellphoneNumber", PsdkEncrypt.encrypt(phone), "authCode", authCode,
                "token", LoginFlow.get().getNewdevice_token()), callback);
    }

    // phone bindings and third-party registers, with the tokens of the verification

    public void bindPhone(boolean needLogin, String phone, String areaCode, String token, String authcookie, RequestCallback callback) {
        send("phone/bind_phone.action", needLogin, callback, "cellphoneNumber", phone, "area_code", areaCode,
                "token", token, "authcookie", authcookie);
    }

    public void bindPhoneNew(boolean needLogin, String phone, String areaCode, String token, String token2, String authcookie,
                             RequestCallback callback) {
        send("phone/bind_phone.action", needLogin, callback, "cellphoneNumber", phone, "area_code", areaCode,
                "token", token, "token2", token2, "authcookie", authcookie);
    }

    public void bindLoginNew(String phone, String areaCode, String token, String token2, RequestCallback callback) {
        send("phone/bind_login.action", true, callback, "cellphoneNumber", phone, "area_code", areaCode,
                "token", token, "token2", token2);
    }

    public void switchLoginNew(String phone, String areaCode, String token, String token2, RequestCallback callback) {
        send("phone/switch_login.action", true, callback, "cellphoneNumber", phone, "area_code", areaCode,
                "token", token, "token2", token2);
    }

    public void thirdpartyRegNew(String phone, String areaCode, String token, String token2, RequestCallback callback) {
        send("phone/thirdparty_reg.action", true, callback, "cellphoneNumber", phone, "area_code", areaCode,
                "token", token, "token2", token2);
    }

    public void verifyAccountNew(String phone, String areaCode, String token, String token2, RequestCallback callback) {
        send("phone/verify_account.action", false, callback, "cellphoneNumber", phone, "area_code", areaCode,
                "token", token, "token2", token2);
    }

    public void verifyUserPhoneNew(String phone, String areaCode, String token, String token2, RequestCallback callback) {
        send("phone/verify_user_phone.action", false, callback, "cellphoneNumber", phone, "area_code", areaCode,
                "token", token, "token2", token2);
    }

    /** Sets or changes the phone of the account, after the verification of inspectToken. */
    public void setOrChangePhoneNum(String inspectToken, String currentPhone, String phone, String areaCode, String sessionId,
                                    int requestType, RequestCallback callback) {
        send("phone/set_or_change_phone.action", false, callback, "token", inspectToken, "old_phone", currentPhone,
                "cellphoneNumber", phone, "area_code", areaCode, "session_id", sessionId,
                "requestType", String.valueOf(requestType), "authcookie", PassportUtil.getAuthcookie());
    }

    public void replacePhoneByCaptcha(String phone, String areaCode, String authCode, RequestCallback callback) {
        send("phone/replace_phone.action", false, callback, "cellphoneNumber", phone, "area_code", areaCode,
                "authCode", authCode, "token", replacePhoneToken, "authcookie", PassportUtil.getAuthcookie());
    }

    /** Confirms the register of the new user with token; the answer logs the user in. */
    public void userRegisterConfirm(String token, String authcookie, RequestCallback callback) {
        send("reglogin/register_confirm.action", true, callback, "token", token, "authcookie", authcookie);
    }

    /** Checks the environment again after a slide check: token is its token. */
    public void envCheckRefreshToken(String token, int requestType, RequestCallback callback) {
        send("verifycenter/refresh_token.action", false, callback, "token", token, "requestType", String.valueOf(requestType));
    }

    // passwords

    public void setPassword(String password, boolean verified, RequestCallback callback) {
        send("user/set_password.action", false, callback, "passwd", PsdkEncrypt.encrypt(password),
                "authcookie", PassportUtil.getAuthcookie(), "token", verified ? inspectToken2 : null);
    }

    public void modifyPwdByCaptcha(String password, String authCode, RequestCallback callback) {
        send("user/modify_pwd_by_captcha.action", false, callback, "passwd", PsdkEncrypt.encrypt(password),
                "authCode", authCode, "authcookie", PassportUtil.getAuthcookie());
    }

    public void chpasswd(String securePhone, String password, String token, int requestType, RequestCallback callback) {
        send("user/chpasswd.action", false, callback, "phone", securePhone, "passwd", PsdkEncrypt.encrypt(password),
                "token", token, "requestType", String.valueOf(requestType), "authcookie", PassportUtil.getAuthcookie());
    }

    public void findPasswd(String securePhone, String account, String token, String password, int requestType, RequestCallback callback) {
        send("user/find_passwd.action", false, callback, "phone", securePhone, "account", account, "token", token,
                "passwd", PsdkEncrypt.encrypt(password), "requestType", String.valueOf(requestType));
    }

    /** Saves the new password; the server may first ask for a slide check. */
    public void savePwd(String password, final SlideRequestCallback callback) {
        HttpRequest<JSONObject> request = PassportApi.post("user/save_pwd.action", "passwd", PsdkEncrypt.encrypt(password),
                "authcookie", PassportUtil.getAuthcookie(), "token", inspectToken2);
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                String code = JsonUtils.getString(json, "code");
                if ("A00000".equals(code)) {
                    callback.onSuccess();
                } else if ("P00223".equals(code)) {
                    callback.onSlideVerification();
                } else {
                    callback.onFailed(code, JsonUtils.getString(json, "msg"));
                }
            }

            @Override
            public void onFailed(Object error) {
                callback.onNetworkError();
            }
        });
        PassportApi.send(request);
    }

    /** Changes the authcookie to the longer one the server hands for it. */
    public void upgradeAuthcookie(String authcookie) {
        HttpRequest<JSONObject> request = PassportApi.post("reglogin/upgrade_authcookie.action", "authcookie", authcookie);
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                String upgraded = JsonUtils.getString(JsonUtils.getJSONObject(json, "data"), "authcookie");
                if ("A00000".equals(JsonUtils.getString(json, "code")) && !TextUtils.isEmpty(upgraded)) {
                    PBLoginMgr.getInstance().setAuthcookie(upgraded);
                }
            }

            @Override
            public void onFailed(Object error) {
            }
        });
        PassportApi.send(request);
    }

    // the fingerprint login (type 1 the fingerprint service, 2 the key store)

    public void checkIfSetFinger(int type, RequestCallback callback) {
        send("finger/check_set.action", false, callback, "type", String.valueOf(type), "authcookie", PassportUtil.getAuthcookie());
    }

    public void preSetFinger(String deviceInfo, int type, RequestCallback callback) {
        preSetFinger(deviceInfo, type, 0, callback);
    }

    /** Asks to set the fingerprint; the answer's request for the fingerprint service is kept. */
    public void preSetFinger(String deviceInfo, int type, int scene, final RequestCallback callback) {
        HttpRequest<JSONObject> request = PassportApi.post("finger/pre_set.action", "device_info", deviceInfo,
                "type", String.valueOf(type), "scene", String.valueOf(scene), "authcookie", PassportUtil.getAuthcookie());
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                uafRequest = JsonUtils.getString(JsonUtils.getJSONObject(json, "data"), "uafRequest");
                new VerifyCallback(callback).onSuccess(json);
            }

            @Override
            public void onFailed(Object error) {
                callback.onNetworkError();
            }
        });
        PassportApi.send(request);
    }

    public void setLoginFinger(int type, String fingerResult, int hasSetFinger, RequestCallback callback) {
        send("finger/set_login.action", false, callback, "type", String.valueOf(type), "uafResponse", fingerResult,
                "has_set", String.valueOf(hasSetFinger), "authcookie", PassportUtil.getAuthcookie());
    }

    public void logoutFinger(int type, RequestCallback callback) {
        send("finger/logout.action", false, callback, "type", String.valueOf(type), "authcookie", PassportUtil.getAuthcookie());
    }

    /** Asks for the fingerprint login of the user; the answer's request is kept for the check. */
    public void requestFingerLogin(String uid, String phone, int type, final RequestCallback callback) {
        HttpRequest<JSONObject> request = PassportApi.post("finger/request_login.action", "uid", uid, "phone", phone,
                "type", String.valueOf(type));
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                loginFingerResult = JsonUtils.getString(JsonUtils.getJSONObject(json, "data"), "uafRequest");
                new VerifyCallback(callback).onSuccess(json);
            }

            @Override
            public void onFailed(Object error) {
                callback.onNetworkError();
            }
        });
        PassportApi.send(request);
    }

    /** Logs in with the answer of the fingerprint check. */
    public void confirmFingerLogin(String deviceInfo, String phone, int type, String fingerResult, RequestCallback callback) {
        login(PassportApi.post("finger/confirm_login.action", "device_info", deviceInfo, "phone", phone,
                "type", String.valueOf(type), "uafResponse", fingerResult), callback);
    }

    /** Which fingerprint check the server and this device agree on, kept for the next login. */
    public void queryServerAndLocalFingerVerifyType() {
        PL.checkSupportFingerType();
    }

    /**
     * Sends a request to the passport API path with params (key, value, ...); with loginOnSuccess
     * the authcookie of a successful answer logs the user in before the callback hears of it.
     */
    public static void send(String path, boolean loginOnSuccess, RequestCallback callback, String... params) {
        HttpRequest<JSONObject> request = PassportApi.post(path, params);
        if (loginOnSuccess) {
            login(request, callback);
        } else {
            request.callback(new VerifyCallback(callback));
            PassportApi.send(request);
        }
    }

    /** A request whose answer carries an authcookie: reads the user info with it. */
    private static void login(HttpRequest<JSONObject> request, final RequestCallback callback) {
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                String code = JsonUtils.getString(json, "code");
                if (!"A00000".equals(code)) {
                    callback.onFailed(code, JsonUtils.getString(json, "msg"));
                    return;
                }
                String authcookie = JsonUtils.getString(JsonUtils.getJSONObject(json, "data"), "authcookie");
                if (TextUtils.isEmpty(authcookie)) {
                    callback.onSuccess();
                } else {
                    PL.loginByAuth(authcookie, callback);
                }
            }

            @Override
            public void onFailed(Object error) {
                callback.onNetworkError();
            }
        });
        PassportApi.send(request);
    }
}
