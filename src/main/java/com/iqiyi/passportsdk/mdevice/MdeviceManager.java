/*
 * Checks the cached main-device state together with the edit switches, and sends the
 * phone-replacement and set-or-change-main-device requests. Both checks read MdeviceInfo from
 * MdeviceCache, so they return false until that info has been stored. Both requests read tokens
 * that RegisterManager already holds. replacePhone also writes back to RegisterManager and
 * LoginFlow when the server asks for slide verification.
 */
package com.iqiyi.passportsdk.mdevice;

import android.text.TextUtils;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfo;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.register.SlideRequestCallback;
import com.iqiyi.psdk.base.utils.PBModules;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.extraapi.IPassportExtraApi;

public class MdeviceManager {

    /**
     * True only when cached info exists, the edit-phone switch is on and device_state is 1; a null
     * cache short-circuits to false.
     */
    public static boolean isOpenEditPhoneAndMDevice() {
        MdeviceInfo mdeviceInfo = MdeviceCache.get().getMdeviceInfo();
        if (mdeviceInfo == null) {
            return false;
        }
        return PassportUtil.isOpenEditPhone() && MdeviceCache.get().getMdeviceInfo().device_state == 1;
    }
    /**
     * Same rule as isOpenEditPhoneAndMDevice, gated by the edit-password switch instead.
     */
    public static boolean isOpenEditPwdAndMDevice() {
        MdeviceInfo mdeviceInfo = MdeviceCache.get().getMdeviceInfo();
        if (mdeviceInfo == null) {
            return false;
        }
        return PassportUtil.isOpenEditPwd() && MdeviceCache.get().getMdeviceInfo().device_state == 1;
    }


    public static String replacePhone(boolean isNetVerifyMode, String authcode, String area, String phone,
                                      final SlideRequestCallback callback) {
        // Example: token "abc" with isNetVerifyMode false sends token "abc" and an empty
        // need_captcha; an empty token sends "" and need_captcha "1".
        String token = RegisterManager.getInstance().getReplacePhoneToken();
        String need_captcha = "";
        // without a stored token (or in net verify mode) a captcha is required instead
        if (isNetVerifyMode || TextUtils.isEmpty(token)) {
            need_captcha = "1";
            token = "";
        }
        IPassportExtraApi mdeviceApi = PL.getHttpApi(IPassportExtraApi.class);
        HttpRequest<JSONObject> request = mdeviceApi.replacePhone(PassportUtil.getAuthcookie(),
                authcode, area, phone, "1", token, need_captcha, PBModules.getEnvinfo());
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                if ("A00000".equals(data.optString("code"))) {
                    // On success, the new phone is written into the user info from
                    // PL.cloneUserInfo, and that object is installed as the current user.
                    UserInfo userInfo = PL.cloneUserInfo();
                    userInfo.getLoginResponse().phone = phone;
                    PL.setCurrentUser(userInfo);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else if ("P00913".equals(data.opt("code"))) {
                    JSONObject dataObject = data.optJSONObject("data");
                    if (dataObject != null) {
                        String vtoken = dataObject.optString("token");
                        RegisterManager.getInstance().setReplacePhoneByCaptchaToken(vtoken);
                    }
                    if (callback != null) {
                        LoginFlow.get().setApi("/apis/phone/replace_phone.action");
                        callback.onSlideVerification();
                    }
                } else {
                    if (callback != null) {
                        // Any other code is passed on with its msg; a null callback silently drops
                        // the result.
                        callback.onFailed(data.optString("code"), data.optString("msg"));
                    }
                }
            }

            @Override
            public void onFailed(Object data) {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });
        PL.getHttpProxy().request(request);
        return request.getUrl();

    }

    /**
     * Sends the inspect token, the QC005 value from LoginManager and the same 25/24 choice as
     * setMdevice, here as an int. The request has a 5000 ms timeout and no retries,
     * RegisterManager.VerifyCallback interprets the response, and no URL is returned.
     */
    public static void setOrChangeMainDevice(String device_id, final RequestCallback requestCallback) {
        IMdeviceApi iMdeviceApi = PL.getHttpApi(IMdeviceApi.class);
        HttpRequest<JSONObject> request = iMdeviceApi.setOrChangeMainDevice(RegisterManager.getInstance().getInspectToken1(),
                device_id, LoginManager.getInstance().getQC005(), PassportUtil.getAuthcookie(),
                "1".equals(RegisterManager.getInstance().getSetMdeviceType()) ? 25 : 24, "1");
        request.timeout(5 * 1000);
        request.maxRetry(0);
        request.callback(new RegisterManager.VerifyCallback(requestCallback));
        PL.getHttpProxy().request(request);

    }
}
