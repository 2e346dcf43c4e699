package com.iqiyi.passportsdk.login;

import app.passport.model.CheckEnvResult;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.internal.PsdkEncrypt;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.utils.JsonUtils;

import org.json.JSONObject;

/**
 * The password login of the phone login page: sends the account and the encrypted password,
 * then reads the user info with the authcookie of the answer.
 */
public class LoginPresenterImpl implements LoginPresenter {
    private final LoginView view;

    public LoginPresenterImpl(LoginView view) {
        this.view = view;
    }

    @Override
    public void login(String areaCode, String account, String password) {
        loginWithToken(areaCode, account, password, null);
    }

    @Override
    public void loginWithToken(String areaCode, String account, String password, String token) {
        view.showLoading();
        HttpRequest<JSONObject> request = PassportApi.post("reglogin/login.action", "area_code", areaCode,
                "email", account, "passwd", PsdkEncrypt.encrypt(password), "slide_token", token);
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                String code = JsonUtils.getString(json, "code");
                String msg = JsonUtils.getString(json, "msg");
                JSONObject data = JsonUtils.getJSONObject(json, "data");
                view.dismissLoading();
                switch (code) {
                    case "A00000":
                        view.showLoading();
                        PL.loginByAuth(JsonUtils.getString(data, "authcookie"), new RequestCallback() {
                            @Override
                            public void onSuccess() {
                                view.dismissLoading();
                                view.onLoginSuccess();
                            }

                            @Override
                            public void onFailed(String failCode, String failMsg) {
                                view.dismissLoading();
                                view.onAuthError(failCode, failMsg);
                            }

                            @Override
                            public void onNetworkError() {
                                view.dismissLoading();
                                view.onNetworkTimeout();
                            }
                        });
                        break;
                    case "P00223":
                        CheckEnvResult result = new CheckEnvResult();
                        result.setCode(code);
                        result.setLevel(JsonUtils.getInt(data, "level"));
                        result.setToken(JsonUtils.getString(data, "token"));
                        result.setAuthType(JsonUtils.getInt(data, "auth_type"));
                        view.handleSlideInspection(result);
                        break;
                    case "P00801":
                        LoginFlow.get().setNewdevice_token(msg, false);
                        view.showNewDeviceLogin();
                        break;
                    case "P00803":
                        view.showDeviceVerifyH5();
                        break;
                    case "P00807":
                        view.showPhoneVerifyEntrance();
                        break;
                    case "P00908":
                        view.showVerifyPhoneDialog(JsonUtils.getString(data, "phone"));
                        break;
                    case "P00950":
                    case "P00951":
                        view.onLoginSecondVerify(code, msg);
                        break;
                    default:
                        view.onAuthError(code, msg);
                }
            }

            @Override
            public void onFailed(Object error) {
                view.dismissLoading();
                view.onNetworkTimeout();
            }
        });
        PassportApi.send(request);
    }
}
