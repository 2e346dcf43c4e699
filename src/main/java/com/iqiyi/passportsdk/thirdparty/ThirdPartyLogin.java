/*
 * Drives third-party and mobile-operator logins. login sends a WeChat or sat.action request and
 * passes the server's result code to dispatchResultCode. That method maps each code to one
 * LoginCallback method, and on "A00000" finishes through loginByCookie with the cookie_qencry held
 * by LoginManager's stored login response. For "P00960" it submits a verify task that either
 * patches that stored response and retries the cookie login, or switches to phone verification.
 * silentLogin exchanges an operator token for an authcookie and finishes through
 * loginByAuthcookie. State moves between steps through the LoginManager and LoginSession
 * singletons, not through parameters.
 */
package com.iqiyi.passportsdk.thirdparty;

import android.text.TextUtils;

import com.iqiyi.passportsdk.ApiFactory;
import com.iqiyi.passportsdk.MobileLoginHelper;
import com.iqiyi.passportsdk.login.LoginConfig;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.passportsdk.utils.LogUtils;
import com.iqiyi.passportsdk.utils.PhoneBindHelper;
import com.iqiyi.passportsdk.utils.SdkUtils;
import com.iqiyi.passportsdk.utils.WechatUtils;

import request.SatRequestBuilder;
import request.WechatRequestBuilder;

import app.verify.data.TaskRequest;
import app.verify.data.VerifyDataHolder;

import login.ApiClient;
import login.LoginSession;

import net.rentarex.HttpRequest;
import net.rentarex.RequestCallback;

import operator.OperatorConfig;

import passport.OperatorManager;
import passport.PassportSdk;

import passport.settings.ErrorReporter;
import passport.settings.PassportUtils;
import passport.settings.PingbackLogger;

import passport.trace.LoginPingback;
import passport.trace.LoginTraceData;
import passport.trace.VerifyStatistics;

import passport4.SimpleCallback;

import java.net.SocketTimeoutException;

import org.json.JSONObject;

public class ThirdPartyLogin {
    /**
     * beforeLogin fires before any request. An api value of 29 takes the WeChat path, with userid
     * handed over as its token, and any other value takes loginBySat. Both paths report only
     * through callback.
     */
    public static void login(final int api, String nickname, String imgUrl, String userid, String token, String refreshToken, final LoginCallback callback) {
        callback.beforeLogin();
        if (api == 29) {
            loginByWechat(userid, callback);
        } else {
            loginBySat(api, nickname, imgUrl, userid, token, refreshToken, callback);
        }
    }

    private static void loginByWechat(String token, final LoginCallback callback) {
        // A request that WechatUtils judges too fast for this token is dropped with only a debug
        // log, so after beforeLogin the callback gets no further call.
        if (WechatUtils.isFastRequest(token)) {
            LogUtils.debug("ThirdpartyLogin", "wetchat request fast");
            return;
        }
        WechatRequestBuilder logicBuilder = new WechatRequestBuilder();
        String url = logicBuilder.getUrl();
        LoginManager.getInstance().setLoginSource("pwechat");
        final VerifyStatistics statistics = VerifyStatistics.getInstance();
        statistics.recordLogin("pwechat", "weixin_callback.action");
        LoginPingback.sendVerifyBegin("");

        // The builder supplies the URL, the params and the response parser, so the shape of the
        // parsed LoginResponse is set by WechatRequestBuilder. The request allows one retry and
        // runs its callback asynchronously.
        HttpRequest<UserInfo.LoginResponse> request = HttpRequest.create(UserInfo.LoginResponse.class)
                .setUrl(url)
                .setTimeout(1)
                .setParams(logicBuilder.buildParams(token))
                .setParser(logicBuilder)
                .setRetryCount(1)
                .enableAsync()
                .setCallback(new RequestCallback<UserInfo.LoginResponse>() {
                    @Override
                    public void onSuccess(UserInfo.LoginResponse result) {
                        statistics.recordResult(result.code, result.msg);
                        LoginTraceData.getInstance().recordResult(result.code, result.msg, "weixin_callback.action");
                        // The WeChat path always dispatches with api 29, so the login source that
                        // dispatchResultCode derives from api is the one for this path.
                        dispatchResultCode(29, result.code, result.msg, callback);
                    }

                    @Override
                    public void onFailed(Object error) {
                        ErrorReporter.reportError("DoWx", error, "weixin_callback.action");
                        // Transport failures reach the callback with an empty code and message,
                        // the same as the other code-less failures in this class.
                        callback.onFailed("", "");
                    }
                });
        PassportSdk.getCommonApi().request(request);
    }

    /**
     * Builds the same kind of request as the WeChat path, but from all the third-party fields. api
     * is final so the success handler can pass it to dispatchResultCode. Unlike the WeChat path
     * there is no fast-request guard and no VerifyStatistics record.
     */
    public static void loginBySat(final int api, String nickname, String imgUrl, String userid, String token, String refreshToken, final LoginCallback callback) {
        String loginSource = SdkUtils.getSourceByType(api);
        LoginManager.getInstance().setLoginSource(loginSource);
        SatRequestBuilder logicBuilder = new SatRequestBuilder();
        String url = logicBuilder.getUrl();

        HttpRequest<UserInfo.LoginResponse> request = HttpRequest.create(UserInfo.LoginResponse.class)
                .setUrl(url)
                .setTimeout(1)
                .setParams(logicBuilder.buildParams(api, nickname, imgUrl, userid, token, refreshToken))
                .setParser(logicBuilder)
                .setRetryCount(1)
                .enableAsync()
                .setCallback(new RequestCallback<UserInfo.LoginResponse>() {
                    @Override
                    public void onSuccess(UserInfo.LoginResponse result) {
                        LoginTraceData.getInstance().recordResult(result.code, result.msg, "sat.action");
                        dispatchResultCode(api, result.code, result.msg, callback);
                    }

                    @Override
                    public void onFailed(Object error) {
                        ErrorReporter.reportError("", error, "sat.action");
                        callback.onFailed("", "");
                    }
                });
        PassportSdk.getCommonApi().request(request);


    }

    /**
     * Maps a server result code to exactly one callback outcome; unknown codes fall through to
     * onFailed with the server's code and msg. For example, "P00801" stores msg as the new-device
     * token and calls onNewDevice, while "A00000" starts the cookie login with the source derived
     * from api.
     */
    public static void dispatchResultCode(int api, String code, final String msg, final LoginCallback callback) {
        final String loginSource = SdkUtils.getSourceByType(api);
        switch (code) {
            case "A00000":
                loginByCookie(loginSource, callback);
                break;
            case "P01118":
                callback.onShowRegisterDialog(code, msg);
                break;
            case "P00950":
            case "P00951":
                // Any second-verify token left from an earlier attempt is cleared before the
                // verify UI is requested.
                LoginManager.getInstance().setSecondVerifyToken("");
                callback.onLoginSecondVerify(code, msg);
                break;
            case "P00801":
                LoginManager.getInstance().setNewDeviceToken(msg);
                callback.onNewDevice();
                break;
            case "P00803":
                callback.onNewDeviceH5();
                break;
            case "P00807":                  // 强制手机验证
                callback.onMustVerifyPhone();
                break;
            case "P00908":
                callback.onProtect(msg);
                break;
            case "P00180": // 服务端关闭了该登录方式
            case "P00182":
                // Both switch-off codes also send a login-fail pingback before the callback runs.
                LoginPingback.sendLoginFail("ThirdPartyLogin");
                callback.onRemoteSwitchOff(code, msg);
                break;
            case "P00960":
                final VerifyDataHolder verifyDataHolder = VerifyDataHolder.INSTANCE;
                // "P00960" becomes a plain failure when the holder says not to show an auth token
                // or has no pending verify task; only when neither applies is the task submitted.
                if (!verifyDataHolder.shouldShowAuthToken(code)) {
                    callback.onFailed(code, msg);
                    return;
                }

                TaskRequest mVerifyTaskRequest = verifyDataHolder.getVerifyType();
                if (mVerifyTaskRequest == null) {
                    callback.onFailed(code, msg);
                    return;
                }

                // The task has three outcomes. Success turns the stored login response into a
                // success carrying the new cookie and reruns the cookie login. Failure prefers the
                // task's own message over the original msg. A need for verification rewrites the
                // response as "P00807" and routes to phone verification.
                ApiClient.getInstance().submitTask(mVerifyTaskRequest,
                        new TaskRequest.Callback() {
                            @Override
                            public void onSuccess(String cookie_qencry) {
                                UserInfo.LoginResponse uiResponse = LoginManager.getInstance().getLoginResponse();
                                if (uiResponse != null) {
                                    // The code and cookie are rewritten because loginByCookie
                                    // reads cookie_qencry from this same stored response.
                                    uiResponse.code = "A00000";
                                    uiResponse.cookie_qencry = cookie_qencry;
                                }
                                loginByCookie(loginSource, callback);
                            }

                            @Override
                            public void onFailed(String errorCode, String errorMsg) {
                                // 原错误码为 P00960，重验返回信息不为空时，使用重验返回信息
                                callback.onFailed(errorCode, PassportUtils.isEmpty(errorMsg) ? msg : errorMsg);
                            }

                            @Override
                            public void onNeedVerify(String token) {
                                UserInfo.LoginResponse uiResponse = LoginManager.getInstance().getLoginResponse();
                                if (uiResponse != null) {
                                    uiResponse.token = token;
                                    uiResponse.code = "P00807";
                                }
                                // The token is stored both on the response and as LoginManager's
                                // auth token before the phone-verify step is requested.
                                LoginManager.getInstance().setAuthToken(token);
                                callback.onMustVerifyPhone();
                            }
                        });
                break;
            default:
                callback.onFailed(code, msg);
                break;
        }
    }

    /**
     * Finishes a login by handing the stored cookie_qencry to PassportSdk.requestWithParams.
     * Network errors are turned into onFailed with empty strings, so the caller sees a single
     * failure path.
     */
    private static void loginByCookie(String loginType, final LoginCallback callback) {
        SimpleCallback callback1 = new SimpleCallback() {
            @Override
            public void onFailed(String errorCode, String defaultMessage) {
                callback.onFailed(errorCode, defaultMessage);
            }

            @Override
            public void onNetworkError() {
                callback.onFailed("", "");
            }

            @Override
            public void onSuccess() {
                // After the SDK has refreshed the current user info, each of four fields from
                // responseTo is copied into responseFrom only when it is non-empty, so a blank
                // value never clears one already held.
                UserInfo.LoginResponse responseFrom = PassportSdk.getCurrentUserInfo().getLoginResponse();
                UserInfo.LoginResponse responseTo = LoginManager.getInstance().getLoginResponse();
                // 将登录返回中的字段保存到当前用户信息中
                if (!TextUtils.isEmpty(responseTo.choose_content)) {
                    responseFrom.choose_content = responseTo.choose_content;
                }

                if (!TextUtils.isEmpty(responseTo.privilege_content)) {
                    responseFrom.privilege_content = responseTo.privilege_content;
                }
                if (!TextUtils.isEmpty(responseTo.accept_notice)) {
                    responseFrom.accept_notice = responseTo.accept_notice;
                }
                if (!TextUtils.isEmpty(responseTo.bind_type)) {
                    responseFrom.bind_type = responseTo.bind_type;
                }
                callback.onSuccess();
            }
        };
        // The variable named uid holds cookie_qencry, and getLoginResponse must be non-null by
        // this point.
        String uid = LoginManager.getInstance().getLoginResponse().cookie_qencry;
        PassportSdk.requestWithParams(uid, true, loginType, callback1);
    }

    /**
     * One-tap operator login. It picks the token, operator label, phone and auth fields by the
     * operator type held in LoginManager, requests an authcookie, and on "A00000" logs in with it
     * through loginByAuthcookie. Each result pingback reports the milliseconds elapsed since
     * startTime.
     */
    public static void silentLogin(String phone, final long startTime, final SimpleCallback callback) {
        final String loginSource = SdkUtils.getMobileLoginSource();
        OperatorConfig config = OperatorManager.getInstance().getConfig();
        final int operatorType = LoginManager.getInstance().getOperatorType();
        String authType = "";
        String token;
        String authValue;
        String mobile;
        String operator;
        // Type 2 labels the request "CUCC" and reads its token and auth mode from config and
        // LoginSession. Type 3 uses "CTCC" with config.telecomToken, and any other type falls to
        // "CMCC" with the first value of the CMCC token pair.
        if (operatorType == 2) {
            token = PassportUtils.getUnicomToken(config);
            // Auth mode 1 with a non-empty auth code sends that code with auth type "MOB", and
            // mode 2 sends auth type "UNICOM". Mode 1 without a code, or any other mode, sends an
            // empty auth value.
            if (LoginSession.getInstance().getUnicomAuthType() == 1 && !PassportUtils.isEmpty(LoginSession.getInstance().getUnicomAuthCode())) {
                authValue = LoginSession.getInstance().getUnicomAuthCode();
                authType = "MOB";
            } else if (LoginSession.getInstance().getUnicomAuthType() != 2) {
                authValue = "";
            } else {
                authValue = authType;
                authType = "UNICOM";
            }
            operator = "CUCC";
            // For this operator a non-empty saved secure phone wins. It is used when phone is
            // empty, and also when phone differs from it. For example, phone "A" with saved "B"
            // sends "B", while phone "A" with nothing saved sends "A".
            if (PassportUtils.isEmpty(phone)) {
                mobile = LoginManager.getInstance().getSecurePhone();
            } else {
                String savedPhone = LoginManager.getInstance().getSecurePhone();
                mobile = phone;
                // 与已保存的手机号不一致时，使用已保存的手机号
                if (!phone.equals(savedPhone) && !PassportUtils.isEmpty(LoginManager.getInstance().getSecurePhone())) {
                    mobile = LoginManager.getInstance().getSecurePhone();
                }
            }
        } else {
            mobile = phone;
            if (operatorType == 3) {
                token = config.telecomToken;
                operator = "CTCC";
            } else {
                token = MobileLoginHelper.getCmccTokenPair().first;
                operator = "CMCC";
            }
            authType = "";
            authValue = "";
        }
        // The API factory builds the whole request; only the callback is attached here before it
        // is sent through the common API.
        HttpRequest<JSONObject> request = ApiFactory.getPassportApi()
                .getAuthcookieByMobileTokenNew(mobile, operator, LoginConfig.getInstance().getClientType(), PassportUtils.getQiyiId(), token, 1, authType, authValue);
        request.setCallback(new RequestCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // A null body is handled by this callback's own onFailed, which reports the error,
                // calls onNetworkError and sends a failure pingback.
                if (result == null) {
                    onFailed(null);
                    return;
                }
                // Prefetched operator data is cleared as soon as any non-null response arrives,
                // whatever its code.
                LoginSession.getInstance().clearPrefetchData();
                LogUtils.debug("ThirdpartyLogin", result.toString());
                String code = JsonUtils.readString(result, "code");
                String msg = JsonUtils.readString(result, "msg");
                LoginTraceData.getInstance().recordResult(code, msg, "silent_login.action");
                JSONObject data = JsonUtils.readObj(result, "data");
                if ("A00000".equals(code)) {
                    // The success pingbacks are sent before the authcookie login starts, so they
                    // record the token exchange, not the final login result.
                    PingbackLogger.sendMobileLoginResult(operatorType, 4, 0, code, LoginSession.getInstance().getPrefetchState(), System.currentTimeMillis() - startTime);
                    LoginPingback.sendLoginSuccess("");
                    String authcookie = JsonUtils.readString(data, "authcookie");
                    // newUser is true only when data.newUser reads as 1; a missing field defaults
                    // to 0, which gives false.
                    boolean newUser = JsonUtils.readInt(data, "newUser", 0) == 1;
                    loginByAuthcookie(authcookie, loginSource, newUser, callback);
                    return;
                }
                // Two failure codes keep data for later steps: "P01118" stores the register token,
                // and "P02040" saves bind info for the verify phone with "86".
                if ("P01118".equals(code)) {
                    LoginManager.getInstance().setRegisterToken(JsonUtils.readString(data, "token"));
                } else if ("P02040".equals(code)) {
                    PhoneBindHelper.saveBindInfo(data, LoginManager.getInstance().getVerifyPhone(), "86");
                }
                PingbackLogger.sendMobileLoginResult(operatorType, 4, 1, code, LoginSession.getInstance().getPrefetchState(), System.currentTimeMillis() - startTime);
                if (callback != null) {
                    callback.onFailed(code, msg);
                }
            }

            @Override
            public void onFailed(Object error) {
                ErrorReporter.reportError("MobileLogin", error, "silent_login.action");
                callback.onNetworkError();
                // The third pingback argument marks the outcome: 0 on success, 1 on a server
                // failure code, and here 8 for a socket timeout or 1 for any other error.
                int resultType = error instanceof SocketTimeoutException ? 8 : 1;
                PingbackLogger.sendMobileLoginResult(operatorType, 4, resultType, "", LoginSession.getInstance().getPrefetchState(), System.currentTimeMillis() - startTime);
            }
        });
        PassportSdk.getCommonApi().request(request);
    }

    /**
     * Each outcome of the authcookie login is forwarded unchanged to the caller's callback, while
     * loginSource and newUser are passed through to the SDK.
     */
    private static void loginByAuthcookie(String authcookie, String loginSource, boolean newUser, final SimpleCallback callback) {
        PassportSdk.requestWithAuthcookie(authcookie, true, loginSource, newUser, new SimpleCallback() {
            @Override
            public void onFailed(String errorCode, String defaultMessage) {
                callback.onFailed(errorCode, defaultMessage);
            }

            @Override
            public void onNetworkError() {
                callback.onNetworkError();
            }

            @Override
            public void onSuccess() {
                callback.onSuccess();
            }
        });
    }
}
