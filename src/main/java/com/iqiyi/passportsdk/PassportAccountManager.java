package com.iqiyi.passportsdk;

import android.text.TextUtils;

import app.passport.model.CheckEnvResult;
import app.passport.model.DialogContent;
import app.passport.model.LoginInfoBean;

import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.passportsdk.utils.LoginUserStore;
import com.iqiyi.psdk.base.login.PBLoginMgr;

import net.rentarex.RequestCallback;

import org.json.JSONObject;

import java.util.List;

import passport.ResultListener;
import passport.parser.VerifyCenterInitParser;
import passport4.AccountApi;
import passport4.NetworkCallback;
import passport4.SimpleCallback;

/**
 * The account requests of the login, QR login and verification pages, as static calls. Each goes
 * to the passport API (PassportApi) and answers its callback by the code of the server's answer:
 * A00000 is a success, any other code a failure with the server's code and message, no answer a
 * network error.
 */
public class PassportAccountManager {
    private static final String OK = "A00000";
    /** The code of an sms request refused because too many were sent. */
    private static final String SMS_OVER_LIMIT = "P00174";

    /** The answer of one request: the whole JSON on A00000, else code and message. */
    private interface Reply {
        void onOk(JSONObject json);

        void onFail(String code, String msg);

        void onError(Object error);
    }

    private static void call(HttpRequest<JSONObject> request, final Reply reply) {
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                String code = JsonUtils.getString(json, "code");
                if (OK.equals(code)) {
                    reply.onOk(json);
                } else {
                    reply.onFail(code, JsonUtils.getString(json, "msg"));
                }
            }

            @Override
            public void onFailed(Object error) {
                reply.onError(error);
            }
        });
        PassportApi.send(request);
    }

    private static JSONObject data(JSONObject json) {
        return JsonUtils.getJSONObject(json, "data");
    }

    private static Reply simple(final SimpleCallback callback) {
        return new Reply() {
            @Override
            public void onOk(JSONObject json) {
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void onFail(String code, String msg) {
                if (callback != null) callback.onFailed(code, msg);
            }

            @Override
            public void onError(Object error) {
                if (callback != null) callback.onNetworkError();
            }
        };
    }

    /** Sms requests: an over-limit refusal goes to onResult. */
    private static Reply sms(final ResultListener listener) {
        return new Reply() {
            @Override
            public void onOk(JSONObject json) {
                if (listener != null) listener.onSuccess();
            }

            @Override
            public void onFail(String code, String msg) {
                if (listener == null) {
                    return;
                }
                if (SMS_OVER_LIMIT.equals(code)) {
                    listener.onResult(code, msg);
                } else {
                    listener.onFailed(code, msg);
                }
            }

            @Override
            public void onError(Object error) {
                if (listener != null) listener.onNetworkError();
            }
        };
    }

    /** A string of the answer's data (key) to a NetworkCallback. */
    private static Reply value(final String key, final NetworkCallback<String> callback) {
        return new Reply() {
            @Override
            public void onOk(JSONObject json) {
                if (callback != null) callback.onSuccess(JsonUtils.getString(data(json), key));
            }

            @Override
            public void onFail(String code, String msg) {
                if (callback != null) callback.onFailed(code, msg);
            }

            @Override
            public void onError(Object error) {
                if (callback != null) {
                    callback.onNetworkError(error instanceof Throwable ? (Throwable) error : new Exception(String.valueOf(error)));
                }
            }
        };
    }

    /** A string of the answer's data (key) to a RequestCallback; a failure hands on the code. */
    private static Reply value(final String key, final RequestCallback<String> callback) {
        return new Reply() {
            @Override
            public void onOk(JSONObject json) {
                if (callback != null) callback.onSuccess(JsonUtils.getString(data(json), key));
            }

            @Override
            public void onFail(String code, String msg) {
                if (callback != null) callback.onFailed(code);
            }

            @Override
            public void onError(Object error) {
                if (callback != null) callback.onFailed(error);
            }
        };
    }

    // ---- QR login ----

    private static HttpRequest<JSONObject> qrToken(String action, String toMobile, String uidEnc) {
        return PassportApi.post("qrcode/gen_login_token.action", "action", action, "to_mobile", toMobile, "uid_enc", uidEnc);
    }

    private static HttpRequest<JSONObject> qrState(String token) {
        return PassportApi.post("qrcode/is_token_login.action", "token", token);
    }

    /** A token for a QR login code; the callback gets the token. */
    public static void requestQrToken(String action, String toMobile, String uidEnc, RequestCallback<String> callback) {
        call(qrToken(action, toMobile, uidEnc), value("token", callback));
    }

    public static void getQrLoginToken(String action, String toMobile, String uidEnc, RequestCallback<String> callback) {
        requestQrToken(action, toMobile, uidEnc, callback);
    }

    public static void requestQrcode(String action, String toMobile, String uidEnc, RequestCallback<String> callback) {
        requestQrToken(action, toMobile, uidEnc, callback);
    }

    public static void getLoginToken(String toMobile, String action, String uidEnc, NetworkCallback<String> callback) {
        call(qrToken(action, toMobile, uidEnc), value("token", callback));
    }

    public static void requestQrLoginToken(String toMobile, String action, String uidEnc, NetworkCallback<String> callback) {
        getLoginToken(toMobile, action, uidEnc, callback);
    }

    /**
     * Whether the QR code of token was scanned and confirmed: on success the callback gets the
     * auth cookie of the login; otherwise the server's code (P01006 scanned, P01007 cancelled).
     */
    public static void checkQrLoginState(String token, RequestCallback<String> callback) {
        call(qrState(token), value("authcookie", callback));
    }

    public static void requestQrLogin(String token, RequestCallback<String> callback) {
        checkQrLoginState(token, callback);
    }

    public static void checkQrTokenLogin(String token, NetworkCallback<String> callback) {
        call(qrState(token), value("authcookie", callback));
    }

    // ---- token login and the stored quick-login accounts ----

    /** Logs in with a stored account token; the callback gets the user id. */
    public static void loginByToken(String token, final NetworkCallback<String> callback) {
        call(PassportApi.post("sso/opt_key_login.action", "opt_key", token), new Reply() {
            @Override
            public void onOk(JSONObject json) {
                String authcookie = JsonUtils.getString(data(json), "authcookie");
                PBLoginMgr.getInstance().loginByAuth(authcookie, new com.iqiyi.passportsdk.register.RequestCallback() {
                    @Override
                    public void onSuccess() {
                        if (callback != null) callback.onSuccess(PassportUtil.getUserId());
                    }

                    @Override
                    public void onFailed(String code, String failMsg) {
                        if (callback != null) callback.onFailed(code, failMsg);
                    }

                    @Override
                    public void onNetworkError() {
                        if (callback != null) callback.onNetworkError(new Exception("network"));
                    }
                });
            }

            @Override
            public void onFail(String code, String msg) {
                if (callback != null) callback.onFailed(code, msg);
            }

            @Override
            public void onError(Object error) {
                if (callback != null) callback.onNetworkError(new Exception(String.valueOf(error)));
            }
        });
    }

    public static void loginBySwitchToken(String token, NetworkCallback<String> callback) {
        loginByToken(token, callback);
    }

    /** The stored quick-login accounts, newest first. */
    public static List<LoginInfoBean> getQuickAccounts() {
        return LoginUserStore.getUserList();
    }

    /**
     * Called with a user id when that user's quick-login account is dropped (deleted, or its
     * token no longer logs in): its stored record goes.
     */
    public static void saveToken(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            LoginUserStore.removeUser(userId);
        }
    }

    /** Reads the user's info anew into the current user. */
    public static void fetchUserInfo(String userId, final SimpleCallback callback) {
        PBLoginMgr.getInstance().updateUserInfoAndAuthentication(new com.iqiyi.passportsdk.register.RequestCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void onFailed(String code, String failMsg) {
                if (callback != null) callback.onFailed(code, failMsg);
            }

            @Override
            public void onNetworkError() {
                if (callback != null) callback.onNetworkError();
            }
        });
    }

    // ---- environment checks and the verification center ----

    private static ICallback<com.iqiyi.passportsdk.bean.CheckEnvResult> envCallback(final RequestCallback<CheckEnvResult> callback) {
        return new ICallback<com.iqiyi.passportsdk.bean.CheckEnvResult>() {
            @Override
            public void onSuccess(com.iqiyi.passportsdk.bean.CheckEnvResult result) {
                // kept for the verification pages that follow (AccountPhoneFlow, VerifyFlow)
                if (OK.equals(result.getCode())) {
                    LoginManager.getInstance().setCheckEnvResult(result);
                }
                if (callback != null) callback.onSuccess(result);
            }

            @Override
            public void onFailed(Object error) {
                if (callback != null) callback.onFailed(error);
            }
        };
    }

    public static void checkEnvironment(String securePhone, String phone, String areaCode, int requestType, RequestCallback<CheckEnvResult> callback) {
        PassportApi.checkEnvironment(securePhone, phone, areaCode, requestType, envCallback(callback));
    }

    /** The environment check of the logged-in account of authcookie. */
    public static void checkEnv(String authcookie, int requestType, RequestCallback<CheckEnvResult> callback) {
        PassportApi.checkSecurityPhoneEnvironment(authcookie, requestType, envCallback(callback));
    }

    /** Opens the verification center for the phone; the answer as VerifyCenterInitParser reads it. */
    public static void requestVerifyTokens(String phone, String areaCode, final RequestCallback<DialogContent> callback) {
        PassportApi.send(PassportApi.post("verifycenter/init.action", "phone", phone, "area_code", areaCode)
                .callback(new ICallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        if (callback != null) callback.onSuccess(new VerifyCenterInitParser().parse(json));
                    }

                    @Override
                    public void onFailed(Object error) {
                        if (callback != null) callback.onFailed(error);
                    }
                }));
    }

    public static void login(String phone, String areaCode, RequestCallback<DialogContent> callback) {
        requestVerifyTokens(phone, areaCode, callback);
    }

    public static void fetchVerifyContent(String phone, String areaCode, RequestCallback<DialogContent> callback) {
        requestVerifyTokens(phone, areaCode, callback);
    }

    public static void sendEmailCode(String token, String helpToken, SimpleCallback callback) {
        call(PassportApi.post("verifycenter/send_email_code.action", "token", token, "help_token", helpToken), simple(callback));
    }

    public static void resendEmailCode(String token, String email, SimpleCallback callback) {
        call(PassportApi.post("verifycenter/send_email_code.action", "token", token, "email", email), simple(callback));
    }

    /** Checks the e-mail code against the verify token of AccountApi. */
    public static void checkEmailCode(String code, SimpleCallback callback) {
        call(PassportApi.post("verifycenter/verify.action", "authCode", code,
                "token", AccountApi.getInstance().getVerifyToken()), simple(callback));
    }

    public static void sendSmsCode(String phone, String token, String helpToken, String areaCode, ResultListener listener) {
        call(PassportApi.post("verifycenter/send_sms.action", "phone", phone, "token", token, "help_token", helpToken,
                "area_code", areaCode), sms(listener));
    }

    public static void sendInspectSmsCode(String phone, String token, String ip, String areaCode, ResultListener listener) {
        call(PassportApi.post("verifycenter/send_inspect_sms.action", "phone", phone, "token", token, "ip", ip,
                "area_code", areaCode), sms(listener));
    }

    /** Checks the sms code against the inspect token of AccountApi. */
    public static void verifyInspectSmsCode(String code, SimpleCallback callback) {
        call(PassportApi.post("verifycenter/verify.action", "authCode", code,
                "token", AccountApi.getInstance().getInspectToken()), simple(callback));
    }

    public static void requestTokenVerify(String token, String utoken, SimpleCallback callback) {
        call(PassportApi.post("verifycenter/token_verify.action", "token", token, "utoken", utoken), simple(callback));
    }

    public static void requestSmsVerify(String phone, String token, String utoken, String areaCode, ResultListener listener) {
        call(PassportApi.post("verifycenter/send_sms.action", "phone", phone, "token", token, "utoken", utoken,
                "area_code", areaCode), sms(listener));
    }

    /** What to send the upstream sms to; the callback gets the whole answer. */
    public static void requestUpSmsInfo(int requestType, String phone, String areaCode, String uid, final RequestCallback<JSONObject> callback) {
        PassportApi.send(PassportApi.post("phone/get_up_sms_info.action", "requestType", String.valueOf(requestType),
                "phone", phone, "area_code", areaCode, "uid", uid).callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                if (callback != null) callback.onSuccess(json);
            }

            @Override
            public void onFailed(Object error) {
                if (callback != null) callback.onFailed(error);
            }
        }));
    }

    /** Whether the upstream sms of upToken arrived; the callback gets the auth code. */
    public static void checkMessage(String requestType, String device, String phone, String serviceId, String upToken,
                                    RequestCallback<String> callback) {
        call(PassportApi.post("phone/check_up_sms_status.action", "requestType", requestType, "device", device,
                "phone", phone, "serviceId", serviceId, "upToken", upToken), value("authCode", callback));
    }

    public static void sendModifyPwdEmail(String email, final RequestCallback<Void> callback) {
        call(PassportApi.post("user/send_modify_pwd_email.action", "email", email), new Reply() {
            @Override
            public void onOk(JSONObject json) {
                if (callback != null) callback.onSuccess(null);
            }

            @Override
            public void onFail(String code, String msg) {
                if (callback != null) callback.onFailed(msg);
            }

            @Override
            public void onError(Object error) {
                if (callback != null) callback.onFailed(error);
            }
        });
    }
}
