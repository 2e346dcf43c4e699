package com.iqiyi.passportsdk.login;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.internal.PsdkEncrypt;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.utils.JsonUtils;

import org.json.JSONObject;

/**
 * The password login: sends the account and the encrypted password, then reads the user info
 * with the authcookie of the answer. The server's codes pick the next step of the page.
 */
public class PwdLoginPresenter implements PwdLoginContract.Presenter {
    private final PwdLoginContract.View view;

    public PwdLoginPresenter(PwdLoginContract.View view) {
        this.view = view;
    }

    @Override
    public void login(String areaCode, String account, String password) {
        loginWithSlideToken(areaCode, account, password, null);
    }

    @Override
    public void loginWithSlideToken(String areaCode, String account, String password, String token) {
        view.showLoading();
        HttpRequest<JSONObject> request = PassportApi.post("reglogin/login.action", "area_code", areaCode,
                "email", account, "passwd", PsdkEncrypt.encrypt(password), "slide_token", token);
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                String code = JsonUtils.getString(json, "code");
                String msg = JsonUtils.getString(json, "msg");
                JSONObject data = JsonUtils.getJSONObject(json, "data");
                switch (code) {
                    case "A00000":
                        PL.loginByAuth(JsonUtils.getString(data, "authcookie"), new RequestCallback() {
                            @Override
                            public void onSuccess() {
                                view.dismissLoading();
                                view.onLoginSuccess();
                            }

                            @Override
                            public void onFailed(String failCode, String failMsg) {
                                view.dismissLoading();
                                view.onLoginFailed(failCode, failMsg);
                            }

                            @Override
                            public void onNetworkError() {
                                view.dismissLoading();
                                view.onLoginNetworkError();
                            }
                        });
                        return;
                    case "P00223":
                        CheckEnvResult result = new CheckEnvResult();
                        result.setCode(code);
                        result.setLevel(JsonUtils.getInt(data, "level"));
                        result.setToken(JsonUtils.getString(data, "token"));
                        result.setAuthType(JsonUtils.getInt(data, "auth_type"));
                        view.dismissLoading();
                        view.onP00223(result);
                        return;
                    case "P00801":
                        LoginFlow.get().setNewdevice_token(msg, false);
                        view.dismissLoading();
                        view.onLoginNewDevice();
                        return;
                    case "P00803":
                        view.dismissLoading();
                        view.onLoginNewDeviceH5();
                        return;
                    case "P00807":
                        view.dismissLoading();
                        view.onLoginMustVerifyPhone();
                        return;
                    case "P00908":
                        view.dismissLoading();
                        view.onLoginProtect(msg);
                        return;
                    default:
                        view.dismissLoading();
                        view.onLoginFailed(code, msg);
                }
            }

            @Override
            public void onFailed(Object error) {
                view.dismissLoading();
                view.onLoginNetworkError();
            }
        });
        PassportApi.send(request);
    }
}
