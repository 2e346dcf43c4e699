/*
 * Static entry points for third-party login requests. Each method builds an HttpRequest, attaches
 * a callback, hands the request to PL.getHttpProxy() and returns without waiting, so results
 * arrive only through the callbacks. The two login methods resend the identical request when the
 * reply code is "P01119" and pass every other code to ThirdpartyLogin.handleResponse. The WeChat
 * info method turns its reply into a map holding the icon and nickname.
 */
package com.iqiyi.passportsdk.thirdparty;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.thirdparty.iface.IfaceGetAtokenAndPhoneTask;
import com.iqiyi.passportsdk.thirdparty.iface.IfaceMi2QiyiAuthcookie;
import com.iqiyi.passportsdk.thirdparty.iface.IfaceWeixinLoginTask;
import com.iqiyi.passportsdk.utils.PsdkJsonUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class ThirdpartyApi {

    /**
     * Get token and phone
     *
     * @param callback ICallback
     * @return the request url
     */
    public static String getAtokenAndPhone(ICallback<JSONObject> callback) {
        // The task supplies both the URL and the parser, so the callback receives whatever
        // JSONObject the task's parser produces.
        IfaceGetAtokenAndPhoneTask task = new IfaceGetAtokenAndPhoneTask();
        String url = task.getUrl();
        HttpRequest<JSONObject> request = HttpRequest.create(JSONObject.class)
                .url(url)
                .parser(task)
                .maxRetry(1)
                .disableAddOtherParams()
                .callback(callback);
        PL.getHttpProxy().request(request);
        // The returned URL is the exact string given to url(), letting the caller see what was
        // requested.
        return url;
    }

    /**
     * 通过sdk code获取用户微信头像和昵称
     *
     * @param code     sdkcode
     * @param callback callback
     */
    public static void getWxInfoBySdkCode(final String code, final ICallback<HashMap<String, String>> callback) {
        // The passport API builds the request from the current authcookie, the literal "1", the
        // union app value and the SDK code. The callback below adapts its JSON reply.
        HttpRequest<JSONObject> request = PL.getPassportApi().getWxInfoBySdkCode(PassportUtil.getAuthcookie(), "1", PL.getter().getUnionApp(),code);
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onFailed(Object t) {
                callback.onFailed(t);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // This local variable shadows the method parameter, so inside onSuccess code means
                // the reply code, not the SDK code.
                String code = PsdkJsonUtils.readString(jsonObject, "code");
                String msg = PsdkJsonUtils.readString(jsonObject, "msg");
                // A non-success code and a missing data object both fail with the server's msg as
                // the error object.
                if (!"A00000".equals(code)) {
                    onFailed(msg);
                    return;
                }

                JSONObject data = jsonObject.optJSONObject("data");
                if (data == null) {
                    onFailed(msg);
                    return;
                }

                // optString yields an empty string for a missing key, so the map always holds both
                // keys. For example, a reply without a nickname gives nickname mapped to "".
                String wxHeadUrl = data.optString("icon");
                String wxNickName = data.optString("nickname");
                HashMap<String,String> map = new HashMap<String, String>();
                map.put("icon", wxHeadUrl);
                map.put("nickname", wxNickName);
                callback.onSuccess(map);
            }
        });
        PL.getHttpProxy().request(request);
    }

    /**
     * 根据AuthCode获取用户信息
     *
     * @return the request url
     */
    public static String getXiaoMiUserInfo(final String authCode, final String accessToken, final ThirdpartyLoginCallback callback) {
        IfaceMi2QiyiAuthcookie task = new IfaceMi2QiyiAuthcookie();
        // authCode and accessToken are built into the URL itself, because this request sends no
        // separate params.
        String url = task.getUrl(authCode, accessToken);
        HttpRequest<UserInfo.LoginResponse> request = HttpRequest.create(UserInfo.LoginResponse.class)
                .url(url)
                .parser(task)
                .disableAddOtherParams()
                .callback(new ICallback<UserInfo.LoginResponse>() {
                    @Override
                    public void onFailed(Object t) {
                        // The failure object t is not passed on, because
                        // ThirdpartyLoginCallback.onFailed takes no argument.
                        callback.onFailed();
                    }

                    @Override
                    public void onSuccess(UserInfo.LoginResponse loginResponse) {
                        // P01119: send the same request again
                        if ("P01119".equals(loginResponse.code)) {
                            // The recursive call builds and sends a fresh request with the same
                            // authCode, accessToken and callback. The same callback object
                            // therefore receives the final outcome.
                            getXiaoMiUserInfo(authCode, accessToken, callback);
                            return;
                        }
                        // Every code other than P01119, success included, is handled by
                        // ThirdpartyLogin.handleResponse, which reports to the callback.
                        ThirdpartyLogin.handleResponse(loginResponse.code, loginResponse.msg, callback);
                    }
                });
        PL.getHttpProxy().request(request);
        return url;
    }

    /**
     * 微信AuthCode登录
     *
     * @return the request url
     */
    public static String weixinLogin(final String code, final ThirdpartyLoginCallback callback) {
        // Unlike the XiaoMi call, the code travels in the request params from task.getNameValue,
        // sent with method(1), instead of in the URL. One retry is allowed.
        IfaceWeixinLoginTask task = new IfaceWeixinLoginTask();
        String url = task.getUrl();
        HttpRequest<UserInfo.LoginResponse> request = HttpRequest.create(UserInfo.LoginResponse.class)
                .url(url)
                .method(1)
                .params(task.getNameValue(code))
                .parser(task)
                .maxRetry(1)
                .disableAddOtherParams()
                .callback(new ICallback<UserInfo.LoginResponse>() {
                    @Override
                    public void onFailed(Object t) {
                        callback.onFailed();
                    }

                    @Override
                    public void onSuccess(UserInfo.LoginResponse loginResponse) {
                        // P01119: send the same request again
                        if ("P01119".equals(loginResponse.code)) {
                            weixinLogin(code, callback);
                            return;
                        }
                        ThirdpartyLogin.handleResponse(loginResponse.code, loginResponse.msg, callback);
                    }
                });
        PL.getHttpProxy().request(request);
        // The returned URL does not contain the code, since the code is sent in the params.
        return url;
    }
}
