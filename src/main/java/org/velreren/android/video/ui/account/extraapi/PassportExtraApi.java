package org.velreren.android.video.ui.account.extraapi;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.register.IAuthCallback;
import com.iqiyi.passportsdk.utils.JsonUtils;

import org.json.JSONObject;

/**
 * Account requests of the personal info, contacts and authorization pages. A saved info answers
 * "success"; another answer of the server gives its message.
 */
public class PassportExtraApi {
    private static final String OK = "A00000";

    private static void send(HttpRequest<JSONObject> request, final ICallback<String> callback, final String valueKey) {
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                if (callback == null) {
                    return;
                }
                if (OK.equals(JsonUtils.getString(json, "code"))) {
                    callback.onSuccess(valueKey == null ? "success"
                            : JsonUtils.getString(JsonUtils.getJSONObject(json, "data"), valueKey));
                } else {
                    callback.onSuccess(JsonUtils.getString(json, "msg"));
                }
            }

            @Override
            public void onFailed(Object error) {
                if (callback != null) callback.onFailed(error);
            }
        });
        PassportApi.send(request);
    }

    public static void updatePersonalInfo(String nickname, String realName, String gender, String birthday, String province,
                                          String city, String work, String education, String industry, String selfIntro,
                                          String email, ICallback<String> callback) {
        send(PassportApi.post("user/update_info.action", "authcookie", PassportUtil.getAuthcookie(), "nickname", nickname,
                "real_name", realName, "gender", gender, "birthday", birthday, "province", province, "city", city,
                "work", work, "edu", education, "industry", industry, "self_intro", selfIntro, "email", email), callback, null);
    }

    public static void updatePersonalInfoNew(String nickname, String realName, String gender, String birthday, String province,
                                             String city, String work, String education, String industry, String selfIntro,
                                             String email, ICallback<String> callback) {
        send(PassportApi.post("user/update_info_v2.action", "authcookie", PassportUtil.getAuthcookie(), "nickname", nickname,
                "real_name", realName, "gender", gender, "birthday", birthday, "province", province, "city", city,
                "work", work, "edu", education, "industry", industry, "self_intro", selfIntro, "email", email), callback, null);
    }

    /** Uploads the contacts of the phone phoneId; the callback gets the server's answer. */
    public static void importContacts(String phoneId, ICallback<String> callback) {
        send(PassportApi.post("contacts/import.action", "authcookie", PassportUtil.getAuthcookie(), "phone_id", phoneId),
                callback, "result");
    }

    /** Logs the user in to the sub accounts of the app; the callback gets the whole answer. */
    public static void subLogin(final ICallback<JSONObject> callback) {
        HttpRequest<JSONObject> request = PassportApi.post("sso/sub_login.action", "authcookie", PassportUtil.getAuthcookie());
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                if (callback != null) callback.onSuccess(json);
            }

            @Override
            public void onFailed(Object error) {
                if (callback != null) callback.onFailed(error);
            }
        });
        PassportApi.send(request);
    }

    /** An access token of the user for the lottery page. */
    public static void authForLotteryH5Page(IAuthCallback<String> callback) {
        auth(PassportApi.post("oauth/lottery_token.action", "authcookie", PassportUtil.getAuthcookie()), callback);
    }

    public static void refreshAuthForLotteryH5Page(String refreshToken, IAuthCallback<String> callback) {
        auth(PassportApi.post("oauth/lottery_refresh_token.action", "refresh_token", refreshToken), callback);
    }

    private static void auth(HttpRequest<JSONObject> request, final IAuthCallback<String> callback) {
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                if (callback == null) {
                    return;
                }
                String code = JsonUtils.getString(json, "code");
                if (OK.equals(code)) {
                    callback.onSuccess(JsonUtils.getString(JsonUtils.getJSONObject(json, "data"), "access_token"));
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
}
