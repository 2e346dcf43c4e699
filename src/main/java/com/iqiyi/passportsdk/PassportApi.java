package com.iqiyi.passportsdk;

import android.text.TextUtils;

import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.bean.VerifyCenterInitResult;
import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.external.http.IHttpProxy;
import com.iqiyi.passportsdk.http.AbsParser;
import com.iqiyi.passportsdk.http.CommonParams;
import com.iqiyi.passportsdk.model.UserBindInfo;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.internal.PsdkEncrypt;
import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.passportsdk.utils.PassportLog;

import net.rentarex.RequestExecutor;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

import passport.api.PassportSdk;

/**
 * The passport's server requests. Each goes to the passport API with the common parameters and
 * answers through its callback: the server's data on code A00000, its code and message
 * otherwise, and a network error when no answer came.
 */
public class PassportApi {
    static final String API = "https://passport.vendor.example/apis/";
    private static final String TAG = "PassportApi";

    /** A POST to the passport API path with params (key, value, key, value ...). */
    public static HttpRequest<JSONObject> post(String path, String... params) {
        TreeMap<String, String> map = new TreeMap<>();
        for (int i = 0; i + 1 < params.length; i += 2) {
            if (params[i + 1] != null) {
                map.put(params[i], params[i + 1]);
            }
        }
        CommonParams.appendForPost(map);
        return HttpRequest.create(JSONObject.class).method(HttpRequest.POST).url(API + path).params(map);
    }

    /**
     * Sends request through the host's proxy; without one, through the request executor of the
     * SDK's runtime. With neither, the request fails at once.
     */
    @SuppressWarnings("unchecked")
    public static <T> void send(final HttpRequest<T> request) {
        IHttpProxy proxy = PL.getHttpProxy();
        if (proxy != null) {
            proxy.request(request);
            return;
        }
        RequestExecutor executor = PassportSdk.getCommonApi();
        if (executor == null) {
            PassportLog.d(TAG, "no network proxy for %s", request.getUrl());
            if (request.getCallback() != null) {
                request.getCallback().onFailed(null);
            }
            return;
        }
        net.rentarex.HttpRequest<JSONObject> converted = net.rentarex.HttpRequest.create(JSONObject.class)
                .setUrl(request.getUrl())
                .setTimeout(request.getMethod() == HttpRequest.POST ? 1 : 0)
                .setParams(request.getParams())
                .setHeaders(request.getHeaders())
                .setCallback(new net.rentarex.RequestCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        if (request.getCallback() == null) {
                            return;
                        }
                        T result = request.getParser().parse(json);
                        if (result != null) {
                            request.getCallback().onSuccess(result);
                        } else {
                            request.getCallback().onFailed(null);
                        }
                    }

                    @Override
                    public void onFailed(Object error) {
                        if (request.getCallback() != null) {
                            request.getCallback().onFailed(error);
                        }
                    }
                });
        if (request.getMaxRetry() > 0) {
            converted.setRetryCount(request.getMaxRetry());
        }
        executor.request(converted);
    }

    /** Sends request and maps its answer onto callback by the code of the answer. */
    public static void send(HttpRequest<JSONObject> request, final RequestCallback callback) {
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (callback == null) {
                    return;
                }
                String code = JsonUtils.getString(result, "code");
                if ("A00000".equals(code)) {
                    callback.onSuccess();
                } else {
                    callback.onFailed(code, JsonUtils.getString(result, "msg"));
                }
            }

            @Override
            public void onFailed(Object error) {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });
        send(request);
    }

    /**
     * Sends request; on code A00000 the callback gets the parser's value of the answer, otherwise
     * the message of the server (or the error of the network).
     */
    public static <T> void send(HttpRequest<JSONObject> request, final AbsParser<T> parser, final ICallback<T> callback) {
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (callback == null) {
                    return;
                }
                if ("A00000".equals(JsonUtils.getString(result, "code"))) {
                    callback.onSuccess(parser.parse(result));
                } else {
                    callback.onFailed(JsonUtils.getString(result, "msg"));
                }
            }

            @Override
            public void onFailed(Object error) {
                if (callback != null) {
                    callback.onFailed(error);
                }
            }
        });
        send(request);
    }

    public static boolean isLogin() {
        return PL.isLogin();
    }

    /** Tells the server that the scanned QR login was refused on this device. */
    public static void cancelAuthFromScan(String token) {
        send(post("qrcode/cancel_authorization.action", "token", token, "authcookie", PassportUtil.getAuthcookie()), (RequestCallback) null);
    }

    /** Whether an account exists for the phone or e-mail. */
    public static void checkAccount(String areaCode, String account, ICallback<Boolean> callback) {
        send(post("user/check_account.action", "area_code", areaCode, "account", account), new AbsParser<Boolean>() {
            @Override
            public Boolean parse(JSONObject json) {
                return JsonUtils.getBoolean(json, "data", false);
            }
        }, callback);
    }

    /** Checks the environment of a login with a secure phone, before the phone is verified. */
    public static void checkEnvironment(String securePhone, String phone, String areaCode, int requestType, ICallback<CheckEnvResult> callback) {
        sendEnvCheck(post("verifycenter/check_env.action", "secure_phone", securePhone, "phone", phone,
                "area_code", areaCode, "requestType", String.valueOf(requestType)), callback);
    }

    public static void checkSecurityPhoneEnvironment(String authcookie, int requestType, ICallback<CheckEnvResult> callback) {
        sendEnvCheck(post("verifycenter/check_secure_phone_env.action", "authcookie", authcookie,
                "requestType", String.valueOf(requestType)), callback);
    }

    /** The environment check answers with its code in any case; only no answer fails. */
    private static void sendEnvCheck(HttpRequest<JSONObject> request, final ICallback<CheckEnvResult> callback) {
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                CheckEnvResult result = new CheckEnvResult();
                result.setCode(JsonUtils.getString(json, "code"));
                result.setMsg(JsonUtils.getString(json, "msg"));
                JSONObject data = JsonUtils.getJSONObject(json, "data");
                result.setLevel(JsonUtils.getInt(data, "level"));
                result.setAuthType(JsonUtils.getInt(data, "auth_type"));
                result.setToken(JsonUtils.getString(data, "token"));
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailed(Object error) {
                if (callback != null) {
                    callback.onFailed(error);
                }
            }
        });
        send(request);
    }

    /** A token for a QR code login; the callback gets the token. */
    public static void genQrloginToken(String action, String toMobile, ICallback<String> callback) {
        send(post("qrcode/gen_login_token.action", "action", action, "to_mobile", toMobile), new AbsParser<String>() {
            @Override
            public String parse(JSONObject json) {
                return JsonUtils.getString(JsonUtils.getJSONObject(json, "data"), "token");
            }
        }, callback);
    }

    /** Whether the QR login of token was confirmed; the callback gets the token. */
    public static void isQrTokenLogin(final String token, ICallback<String> callback) {
        send(post("qrcode/is_token_login.action", "token", token), new AbsParser<String>() {
            @Override
            public String parse(JSONObject json) {
                return token;
            }
        }, callback);
    }

    public static void getBindInfo(ICallback<UserBindInfo> callback) {
        send(post("user/bind_info.action", "authcookie", PassportUtil.getAuthcookie()), new AbsParser<UserBindInfo>() {
            @Override
            public UserBindInfo parse(JSONObject json) {
                UserBindInfo info = new UserBindInfo();
                info.code = JsonUtils.getString(json, "code");
                info.msg = JsonUtils.getString(json, "msg");
                JSONObject guid = JsonUtils.getJSONObject(JsonUtils.getJSONObject(json, "data"), "guid");
                if (guid != null) {
                    info.privilegeContent = JsonUtils.getString(guid, "privilege_content");
                    info.chooseContent = JsonUtils.getString(guid, "choose_content");
                    info.acceptNotice = JsonUtils.getString(guid, "accept_notice");
                    info.bindType = JsonUtils.getString(guid, "bind_type");
                }
                return info;
            }
        }, callback);
    }

    /** What to send an upstream sms to, to verify the phone; the callback gets the data. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void getUpSmsInfo(int requestType, String phone, String areaCode, ICallback callback) {
        send(post("phone/get_up_sms_info.action", "requestType", String.valueOf(requestType), "phone", phone,
                "area_code", areaCode), new AbsParser<JSONObject>() {
            @Override
            public JSONObject parse(JSONObject json) {
                return JsonUtils.getJSONObject(json, "data");
            }
        }, callback);
    }

    /** Whether the upstream sms of the phone has arrived. */
    public static void checkUpSmsStatus(String requestType, String phone, String areaCode, RequestCallback callback) {
        send(post("phone/check_up_sms_status.action", "requestType", requestType, "phone", phone, "area_code", areaCode), callback);
    }

    /**
     * Whether the upstream sms sent for upToken has arrived; the callback gets the auth code the
     * server gives for it (data.authCode).
     */
    public static void checkUpSmsStatus(String requestType, String phone, String areaCode, String serviceId, String upToken,
                                        ICallback<String> callback) {
        send(post("phone/check_up_sms_status.action", "requestType", requestType, "phone", phone, "area_code", areaCode,
                "serviceId", serviceId, "upToken", upToken), new AbsParser<String>() {
            @Override
            public String parse(JSONObject json) {
                return JsonUtils.getString(JsonUtils.getJSONObject(json, "data"), "authCode");
            }
        }, callback);
    }

    /** Reads the address of the passport server and keeps it for a retry of a failed request. */
    public static void requestAndCacheIP() {
        send(post("dns/passport_ip.action"), new AbsParser<String>() {
            @Override
            public String parse(JSONObject json) {
                return JsonUtils.getString(JsonUtils.getJSONObject(json, "data"), "ip");
            }
        }, new ICallback<String>() {
            @Override
            public void onSuccess(String ip) {
                if (!TextUtils.isEmpty(ip)) {
                    PL.basecore().saveKeyValue("KEY_DNS_IP", ip, "com.iqiyi.passportsdk.SharedPreferences");
                }
            }

            @Override
            public void onFailed(Object error) {
            }
        });
    }

    /** Reads the third-party login strategy of the server into the login flow. */
    public static void requestStrategy() {
        send(post("sso/third_login_strategy.action"), new AbsParser<JSONObject>() {
            @Override
            public JSONObject parse(JSONObject json) {
                return JsonUtils.getJSONObject(json, "data");
            }
        }, new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                if (data != null) {
                    com.iqiyi.passportsdk.login.LoginFlow.get().getThirdLoginStrategy().parse(data);
                }
            }

            @Override
            public void onFailed(Object error) {
            }
        });
    }

    public static void sendVerifyEmail(String email, ICallback<Void> callback) {
        send(post("user/send_verify_email.action", "email", email, "authcookie", PassportUtil.getAuthcookie()), new AbsParser<Void>() {
            @Override
            public Void parse(JSONObject json) {
                return null;
            }
        }, callback);
    }

    public static void verifyCenterInit(String phone, String areaCode, ICallback<VerifyCenterInitResult> callback) {
        HttpRequest<JSONObject> request = post("verifycenter/init.action", "phone", phone, "area_code", areaCode);
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject initData = JsonUtils.getJSONObject(JsonUtils.getJSONObject(json, "data"), "initData");
                VerifyCenterInitResult result = new VerifyCenterInitResult(JsonUtils.getString(json, "code"),
                        JsonUtils.getString(json, "msg"), JsonUtils.getString(initData, "token"),
                        JsonUtils.getString(initData, "secondToken"), JsonUtils.getString(initData, "content"),
                        JsonUtils.getString(initData, "serviceNum"));
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailed(Object error) {
                if (callback != null) {
                    callback.onFailed(error);
                }
            }
        });
        send(request);
    }

    /** Checks the verification code of the open verification. */
    public static void verifyCenterVerify(String authCode, RequestCallback callback) {
        send(post("verifycenter/verify.action", "authCode", authCode,
                "token", com.iqiyi.passportsdk.register.RegisterManager.getInstance().getInspectToken1()), callback);
    }

    /** Sends the verification code to the e-mail of the account of the open verification. */
    public static void verifyCenterSendEmailCode(String token, String helpToken, RequestCallback callback) {
        send(post("verifycenter/send_email_code.action", "token", token, "help_token", helpToken), callback);
    }

    /**
     * Sends the verification sms of the open verification to phone; the server may ask for an
     * upstream sms instead (need_up_msg), which goes to onVerifyUpSMS.
     */
    public static void verifyCenterSendSmsV2(String phone, String token, String helpToken, String areaCode,
                                             final com.iqiyi.passportsdk.inspection.InspectSendSmsCallback callback) {
        HttpRequest<JSONObject> request = post("verifycenter/send_sms.action", "token", token, "help_token", helpToken,
                "cellphoneNumber", PsdkEncrypt.encrypt(phone), "area_code", areaCode);
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (callback == null) {
                    return;
                }
                String code = JsonUtils.getString(result, "code");
                JSONObject data = JsonUtils.getJSONObject(result, "data");
                if ("A00000".equals(code)) {
                    callback.onSuccess();
                } else if (JsonUtils.getBoolean(data, "need_up_msg", false)) {
                    callback.onVerifyUpSMS();
                } else {
                    callback.onFailed(code, JsonUtils.getString(result, "msg"));
                }
            }

            @Override
            public void onFailed(Object error) {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });
        send(request);
    }

    /** Confirms that a login from an unknown place was the user's. */
    public static void verifyStrangeLogin(RequestCallback callback) {
        send(post("user/verify_strange_login.action", "authcookie", PassportUtil.getAuthcookie()), callback);
    }
}
