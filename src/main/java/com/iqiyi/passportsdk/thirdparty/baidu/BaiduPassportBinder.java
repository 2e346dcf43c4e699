/*
 * Starts Baidu account login or binding for the current passport user and reports the outcome to a
 * BaiduBindCallback. bind, customLogin and loginAndBind check the passport login state first. They
 * then fetch an access token and phone number through ThirdpartyApi and pass them to the SDK login
 * client's Baidu methods. Results from the Baidu pages come back through onActivityResult, which
 * reports to the callback stored by the latest bind or customLogin call on the shared singleton.
 */
package com.iqiyi.passportsdk.thirdparty.baidu;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyApi;
import com.iqiyi.passportsdk.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PsdkUtils;
import com.iqiyi.psdk.base.PB;

import java.lang.ref.WeakReference;

import org.json.JSONObject;
import org.velreren.video.module.icommunication.Callback;

/**
 * Process-wide singleton; the Baidu SAPI setup in its constructor runs once, on the first
 * getInstance call.
 */
public class BaiduPassportBinder {

    private static final String TAG = "BaiduPassportBinder-->";

    public static final int REQUEST_LOGIN = 2015;

    public static final int REQUEST_BIND = 2016;

    private static BaiduPassportBinder sInstance;

    /**
     * A weak reference, so this singleton does not keep the caller's Context reachable; baiduSSO
     * receives the reference itself.
     */
    private WeakReference<Context> contextRef;

    /**
     * Overwritten by each bind or customLogin call and read by their network replies and by
     * onActivityResult; null until one of them runs.
     */
    private BaiduBindCallback callback;

    private BaiduPassportBinder() {
        PL.client().sdkLogin().initBaiduSapi();
    }

    /**
     * A success wraps the Baidu uid and bduss in a PassportExBean; a failure forwards the integer
     * state unchanged to onFail.
     */
    public static BaiduBindCallback genCallback(Callback callback) {
        return new BaiduBindCallback() {
            @Override
            public void onSuccess(String uid, String bduss) {
                PassportLog.d(TAG, "uid:%s,bduss:%s", uid, bduss);
                PassportExBean passportExBean = PassportExBean.obtain();
                passportExBean.bduid = uid;
                passportExBean.bduss = bduss;
                callback.onSuccess(passportExBean);
            }

            @Override
            public void onFailure(int state) {
                PassportLog.d(TAG, "onFailure,state:%s", state);
                callback.onFail(state);
            }
        };
    }

    public static synchronized BaiduPassportBinder getInstance() {
        if (sInstance == null) {
            sInstance = new BaiduPassportBinder();
        }
        return sInstance;
    }

    /**
     * 校验爱奇艺登录态，已登录时获取 access token 和手机号后发起百度 SSO 绑定
     */
    public void bind(final Context context, final Bundle bundle, BaiduBindCallback cb) {
        // QIYI passport login token
        UserInfo info = PB.user();
        // Fails with 100 before any request, leaving the stored context and callback unchanged.
        if (info.getLoginResponse() == null || TextUtils.isEmpty(info.getLoginResponse().cookie_qencry)) {
            cb.onFailure(100);
            return;
        }

        final String userId = info.getLoginResponse().getUserId();
        contextRef = new WeakReference<>(context);
        callback = cb;

        // The reply handlers read the callback field rather than cb, so a later bind or
        // customLogin made before this reply arrives takes over its result; a network failure
        // reports 101.
        ThirdpartyApi.getAtokenAndPhone(new ICallback<JSONObject>() {

            @Override
            public void onFailed(Object netWorkBean) {
                callback.onFailure(101);
            }

            @Override
            public void onSuccess(JSONObject json) {
                String atoken = json.optString("access_token");
                // The user id of the login present when bind was called is passed as qtoken (the
                // openID of baiduSSO), not the cookie checked in bind.
                String qtoken = userId;
                String phoneNumber = json.optString("phone");
                // A literal "null" text in the response is sent to baiduSSO as an empty string.
                if ("null".equals(atoken)) {
                    atoken = "";
                }
                if ("null".equals(phoneNumber)) {
                    phoneNumber = "";
                }
                PL.client().sdkLogin().baiduSSO(atoken, qtoken, phoneNumber, bundle, contextRef, callback);
            }
        });
    }

    public void customLogin(final Bundle bundle, BaiduBindCallback cb) {
        // Only PL.isLogin is checked here, and the stored context is left as it was.
        if (!PL.isLogin()) {
            PassportLog.d(TAG, "FailureState.QIYILOGIN");
            cb.onFailure(100);
            return;
        }
        callback = cb;
        PassportLog.d(TAG, "bundle:%s", String.valueOf(bundle));
        ThirdpartyApi.getAtokenAndPhone(new ICallback<JSONObject>() {

            @Override
            public void onFailed(Object netWorkBean) {
                PassportLog.d(TAG, "onFailed,o:%s", String.valueOf(netWorkBean));
                callback.onFailure(101);
            }

            @Override
            public void onSuccess(JSONObject json) {
                PassportLog.d(TAG, "json:%s", json.toString());
                String atoken = json.optString("access_token");
                String phoneNumber = json.optString("phone");
                // An empty token or phone goes to this handler's own onFailed, so the caller gets
                // the same 101 as a network failure.
                if (PsdkUtils.isEmpty(atoken) || PsdkUtils.isEmpty(phoneNumber)) {
                    onFailed("null");
                    return;
                }
                PL.client().sdkLogin().baiduCustomLogin(atoken, phoneNumber, bundle, callback);
            }
        });
    }

    public void loginAndBind(String qtoken, final Context context, final BaiduBindCallback cb) {
        // QIYI passport login token
        UserInfo info = PB.user();
        // An explicit qtoken wins; an empty one falls back to the current cookie_qencry, and if
        // both are empty the method fails with 100 without calling loginByAuth.
        if (TextUtils.isEmpty(qtoken) && info.getLoginResponse() != null) {
            qtoken = info.getLoginResponse().cookie_qencry;
        }

        if (TextUtils.isEmpty(qtoken)) {
            cb.onFailure(100);
            return;
        }

        // After auth login succeeds, bind runs with a null bundle; auth failure and network error
        // both report 100.
        PL.loginByAuth(qtoken, new RequestCallback() {
            @Override
            public void onSuccess() {
                bind(context, null, cb);
            }

            @Override
            public void onFailed(String code, String reason) {
                cb.onFailure(100);
            }

            @Override
            public void onNetworkError() {
                cb.onFailure(100);
            }
        });
    }

    /**
     * 处理百度登录/绑定页面返回的结果
     */
    public void onActivityResult(int requestCode, int resultCode) {
        // On RESULT_OK either request code hands the stored callback to onBaiduSSOSuccess; a login
        // page reports 105 on cancel and 106 otherwise, a bind page 103 and 104; other request
        // codes are ignored.
        if (callback == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_LOGIN: {
                if (resultCode == Activity.RESULT_OK) {
                    PL.client().sdkLogin().onBaiduSSOSuccess(callback);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onFailure(105);
                } else {
                    callback.onFailure(106);
                }
                break;
            }
            case REQUEST_BIND: {
                if (resultCode == Activity.RESULT_OK) {
                    PL.client().sdkLogin().onBaiduSSOSuccess(callback);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onFailure(103);
                } else {
                    callback.onFailure(104);
                }
                break;
            }
        }
    }
}
