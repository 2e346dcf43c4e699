/*
 * Implements the passport module's public operations by handing each one to the SDK's login,
 * registration, device, third-party and utility components. Their RequestCallback or ICallback
 * results are turned into the caller's Callback success or failure. Much of the shared state lives
 * in the LoginFlow singleton: listeners for login success, self-information guidance and finger
 * payment are stored there before a page or flow starts, so that the flow can report back later,
 * and logout codes and flags are read back from it. Synchronous getters read the current user
 * through PL and PassportUtil, while network checks run asynchronously and answer through
 * callbacks. Several methods first test login state or a stored switch and answer at once without
 * any request.
 */
package com.iqiyi.passportsdk;

import android.content.Context;
import android.os.Bundle;
import androidx.core.util.Pair;
import android.text.TextUtils;

import com.iqiyi.passportsdk.external.PassportCallback;
import com.iqiyi.passportsdk.external.PassportConfig;
import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.http.CommonParams;
import com.iqiyi.passportsdk.interflow.InterflowSdk;
import com.iqiyi.passportsdk.interflow.QYInterflow;
import com.iqiyi.passportsdk.interflow.callback.GetInterflowTokenCallback;
import com.iqiyi.passportsdk.interflow.safe.SignChecker;
import com.iqiyi.passportsdk.login.IOnSelfInfoGuideListener;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.login.OnLoginSuccessListener;
import com.iqiyi.passportsdk.login.ScanOpt;
import com.iqiyi.passportsdk.mdevice.IMainDeviceListener;
import com.iqiyi.passportsdk.mdevice.MdeviceApi;
import com.iqiyi.passportsdk.mdevice.MdeviceCache;
import com.iqiyi.passportsdk.mdevice.ModifyPwdCall;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfo;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserBindInfo;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyApi;
import com.iqiyi.passportsdk.thirdparty.baidu.BaiduPassportBinder;
import com.iqiyi.passportsdk.thirdparty.finger.FingerSDKLoginHelper;
import com.iqiyi.passportsdk.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.PassportSpUtils;
import com.iqiyi.passportsdk.utils.PayUserHelper;
import com.iqiyi.passportsdk.utils.PsdkSwitchUtils;
import com.iqiyi.passportsdk.utils.PsdkUtils;
import com.iqiyi.passportsdk.utils.UserBehavior;

import java.util.LinkedList;
import java.util.TreeMap;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.dialog.GuideReLoginActivity;
import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;
import org.velreren.android.video.ui.account.lite.info.page.helper.LiteSelfInfoShowHelper;
import org.velreren.android.video.ui.account.login.finger.FingerLoginHelper;
import org.velreren.android.video.ui.account.login.finger.PassportFingerLoginActivity;
import org.velreren.android.video.ui.account.login.helper.PassportLoginTypeOuterHelper;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

/**
 * Holds no fields of its own; everything a call depends on sits in PL, LoginFlow, MdeviceCache and
 * the managers it calls, so results depend on what earlier calls stored there.
 */
public class PassportModuleV2 extends BasepassportModule {
    /**
     * Reports a fixed result code through onSuccess and does nothing when the callback is null, so
     * checkNeedModifySelfInfo can answer callers that passed no callback.
     */
    private void callbackSuccessCode(Callback<String> callback, String code) {
        if (callback != null) {
            callback.onSuccess(code);
        }
    }

    /**
     * 需要补全个人信息的情况（跳转到自己的页面）
     * @param exBean
     * @param callback 当补全完个人信息后执行callback
     */
    protected void guideSelfInfoIfNeeded(final PassportExBean exBean, final Callback callback) {
        // When no guidance is needed the callback is answered at once with null. Unlike most
        // methods here, the callback must be non-null because it is dereferenced directly.
        if (!LiteSelfInfoShowHelper.checkIfNeedGuideSelfInfo()) {
            callback.onSuccess(null);
            return;
        }
        // The listener is stored before the guide page starts so the page can signal completion
        // through LoginFlow; the caller's callback then receives onSuccess(null) when the guide
        // reports success.
        registerSelfInfoGuideCallback(callback);

        String title = null;
        // A null bundle leaves title null, and then no title parameter is added to the route.
        if (exBean.bundle != null) {
            title = exBean.bundle.getString("psdk_key_title");
        }
        QYIntent intent = new QYIntent("iqiyi://router/passport/lite");
        if (!TextUtils.isEmpty(title)) {
            intent.withParams("title", title);
        }
        // The route always carries actionid 34, and carries title only when the bundle supplied a
        // non-empty one.
        intent.withParams("actionid", 34);
        // The page is started with the application context from PL.app(), never with a caller's
        // context.
        ActivityRouter.getInstance().start(PL.app(), intent);
    }

    /**
     * Maps the finger-setup query onto three string codes, all delivered through onSuccess: "1"
     * when the query succeeds, "2" on onFailed and "3" on a network error, so onFail is never
     * called. V is cast unchecked from String, so callers need V to be String, as
     * checkCanGuideRegisterFigner uses it, or reading the value throws ClassCastException.
     */
    protected<V> void checkFingerSetStatus(final Callback<V> callback) {
        // Type 1 is chosen when FIDO is enabled and 2 otherwise; logoutFinger makes the same
        // choice, so both pass the same type for the same device state.
        int type = RegisterManager.getInstance().isFidoEnable() ? 1 : 2;
        RegisterManager.getInstance().checkIfSetFinger(type, new RequestCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess((V) "1"); //已设置
                }
            }

            @Override
            public void onFailed(String code, String errMsg) {
                if (callback != null) {
                    callback.onSuccess((V) "2"); //未设置
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onSuccess((V) "3"); //错误
                }
            }
        });
    }

    @Override
    public void abnormalPingback(String type, String rpage, String block, String rseat, String paymentType) {
        PayUserHelper.abnormalPingback(type, rpage, block, rseat, paymentType);
    }

    @Override
    public void addLog(String msg) {
        PassportLog.getInstance().addLog(msg);
    }

    @Override
    public String appendForH5(String url) {
        return CommonParams.appendForH5(url);
    }

    @Override
    public void appendForPost(TreeMap<String, String> params) {
        CommonParams.appendForPost(params);
    }

    @Override
    public void authAndUpdateUserInfo(final Callback<Void> callback) {
        // A failure passes only errMsg to the caller and drops the code; a network error produces
        // no callback.
        PL.authAndUpdateUserInfo(new RequestCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess(null);
            }

            @Override
            public void onFailed(String code, String errMsg) {
                callback.onFail(errMsg);
            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    @Override
    public void authFingerForPay(String token, final Callback<String> callback) {
        // Finger payment is gated by a stored switch. When it is off, the callback fails with an
        // empty string and no finger flow starts.
        if (!PassportSpUtils.isOpenFingerPay()) {
            if (callback != null) {
                callback.onFail("");
            }
            return;
        }
        // The listener must be registered before FingerLoginHelper.authFingerForPay runs, because
        // the result comes back through LoginFlow rather than as a return value; a failure hands
        // the caller the error code, not msg.
        LoginFlow.get().setFingerForPayListener(new LoginFlow.IFingerForPayListener() {
            @Override
            public void onSuccess(String token) {
                if (callback != null) {
                    callback.onSuccess(token);
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                if (callback != null) {
                    callback.onFail(code);
                }
            }
        });
        FingerLoginHelper.authFingerForPay(token);
    }

    @Override
    public void authentication(final Callback<PassportExBean> callback) {
        // Passes true, whereas checkAuthCookieAvailable passes false. On failure the code is kept
        // in LoginFlow for getLogoutCode and the caller receives errMsg; a network error produces
        // no callback.
        PL.authentication(true, new RequestCallback() {

            @Override
            public void onNetworkError() {

            }

            @Override
            public void onSuccess() {
                callback.onSuccess(null);
            }

            @Override
            public void onFailed(String code, String errMsg) {
                LoginFlow.get().setLogoutCode(code);
                callback.onFail(errMsg);
            }
        });
    }

    /**
     * Stores a listener in LoginFlow that turns the guide's completion into onSuccess(null) and
     * ignores the object the guide supplies; registerCallbackForPaopaoPublic installs an
     * equivalent listener.
     */
    protected void registerSelfInfoGuideCallback(final Callback callback) {
        LoginFlow.get().setOnSelfInfoGuideListener(new IOnSelfInfoGuideListener() {
            @Override
            public void onSuccess(Object object) {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        });
    }

    @Override
    public void baiduBind(Bundle params, Callback<PassportExBean> callback) {
        // genCallback adapts the caller's Callback to the binder's callback form, and the binder
        // receives the application context.
        BaiduPassportBinder.getInstance().bind(PL.app(), params, BaiduPassportBinder.genCallback(callback));
    }

    @Override
    public void cancelAuthFromScan(String authkey) {
        PassportApi.cancelAuthFromScan(authkey);
        PassportLog.d("passportModule", "cancel auth from QR scan");
    }

    @Override
    public void checkAuthCookieAvailable(final Callback<PassportExBean> callback) {
        // Same flow as authentication but with false as the first argument: the logout code is
        // stored on failure, and a network error produces no callback.
        PL.authentication(false, new RequestCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess(null);
            }

            @Override
            public void onFailed(String code, String errMsg) {
                LoginFlow.get().setLogoutCode(code);
                callback.onFail(errMsg);
            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    @Override
    public void checkCanGuideRegisterFigner(final Callback<String> callback) {
        // When guidance is not possible the caller gets onSuccess(null), so null means no
        // guidance, distinct from the "1", "2" and "3" codes of checkFingerSetStatus.
        if (FingerSDKLoginHelper.checkCanGuideRegisterFigner()) {
            checkFingerSetStatus(callback);
        } else {
            if (callback != null) {
                callback.onSuccess(null);
            }
        }
    }

    @Override
    public void checkFingerLogin() {
        PL.checkSupportFingerType();
    }

    @Override
    public boolean checkFingerSupportPay() {
        return FingerSDKLoginHelper.checkFingerSupportPay();
    }

    @Override
    public void checkIfNeedGuidForPaopaoAndCallback(PassportExBean exBean, Callback<Void> callback) {
        guideSelfInfoIfNeeded(exBean, callback);
    }

    @Override
    public void checkNeedModifySelfInfo(PassportExBean exBean, Callback<String> callback) {
        // exBean.bundle must be non-null. The freeze time is treated as hours, and an absent key
        // reads as 0, which means no freeze window.
        final int freezeTime = exBean.bundle.getInt("psdk_key_freeze_time");
        // A negative freeze time answers "P90" without reading the stored time or changing any
        // state.
        if (freezeTime < 0) {
            callbackSuccessCode(callback, "P90");
            return;
        }
        // The freeze window is freezeTime hours in milliseconds. For freezeTime 24 that is
        // 24*60*60*1000 = 86,400,000; if the last guide was recorded 10 hours ago the call answers
        // "P91", and at 30 hours it falls through to the guide check.
        long nowTime = System.currentTimeMillis();
        //如果不需要再次提示, 直接返回P91
        if (freezeTime > 0 && nowTime - PassportSpUtils.getLastCompleteUserInfoTime() <= freezeTime * 60 * 60 * 1000) {
            callbackSuccessCode(callback, "P91");
            return;
        }

        // "P93" leaves the stored timestamp untouched, so the next call checks again without any
        // freeze window being started.
        if (!LiteSelfInfoShowHelper.checkIfNeedGuideSelfInfo()) {
            //不需要弹窗
            callbackSuccessCode(callback, "P93");
            return;
        }

        // "P92" is sent before the guide opens, and only this branch stores nowTime as the last
        // guide time, starting a new freeze window. Because guideSelfInfoIfNeeded registers the
        // same callback, the caller can receive onSuccess a second time, with null, when the guide
        // completes.
        callbackSuccessCode(callback, "P92");
        PassportSpUtils.setLastCompleteUserInfoTime(nowTime);
        // Cleared before the guide starts, so the flag is already false while the guide runs.
        LoginFlow.get().setNeedShowToastAfterGuide(false);
        guideSelfInfoIfNeeded(exBean, callback);
    }

    @Override
    public UserInfo cloneUserInfo() {
        return PL.cloneUserInfo();
    }

    @Override
    public void customLogin(Bundle params, Callback<PassportExBean> callback) {
        // Uses the same binder and genCallback adapter as baiduBind, but passes only the params
        // bundle with no context.
        BaiduPassportBinder.getInstance().customLogin(params, BaiduPassportBinder.genCallback(callback));
    }

    @Override
    public void doOPTLoginDirect(String token, Callback<Void> callback) {
        ScanOpt.doOPTLoginDirect(token, callback);
    }

    @Override
    public void doOptLogin(String token, Callback<Void> callback) {
        ScanOpt.doOptLogin(token, callback);
    }

    @Override
    public String getAllVipTypes() {
        return PassportUtil.getAllVipTypes();
    }

    @Override
    public String getApi() {
        return LoginFlow.get().getApi();
    }

    @Override
    public void getAtokenAndPhone(final Callback<JSONObject> callback) {
        ThirdpartyApi.getAtokenAndPhone(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Both fields are read with optString, so absent keys yield empty strings and
                // count as missing.
                String accessToken = jsonObject.optString("access_token");
                String phone = jsonObject.optString("phone");
                if (PsdkUtils.isEmpty(accessToken) || PsdkUtils.isEmpty(phone)) {
                    // A missing token or phone goes to this callback's own onFailed with the
                    // string "null", so it is logged and reported through callback.onFail exactly
                    // like a request failure.
                    onFailed("null");
                } else {
                    callback.onSuccess(jsonObject);
                }
            }

            @Override
            public void onFailed(Object e) {
                PassportLog.d("ACTION_GEN_ATOKEN_PHONE", String.valueOf(e));
                callback.onFail(e);
            }
        });
    }

    @Override
    public String getAuthcookie() {
        return PassportUtil.getAuthcookie();
    }

    @Override
    public void getBindInfo(final Callback<UserBindInfo> callback) {
        // Forwards the bind info or the raw error object unchanged; callback must be non-null.
        PassportApi.getBindInfo(new ICallback<UserBindInfo>() {
            @Override
            public void onSuccess(UserBindInfo data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFailed(Object err) {
                callback.onFail(err);
            }
        });
    }

    @Override
    public void getCurrentLoginWayAsync(Context context, final Callback<JSONObject> cb) {
        PassportLoginTypeOuterHelper.getInstance().getCurrentLoginWayAsync(context, cb);
    }

    @Override
    public UserInfo getCurrentUser() {
        return PL.user();
    }

    @Override
    public void getDeviceProtectStatus(final Callback<String> callback) {
        // Passes the protect status string or the raw error object straight through; callback must
        // be non-null.
        MdeviceApi.getDeviceProtectStatus(new ICallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(Object e) {
                callback.onFail(e);
            }
        });
    }

    @Override
    public String getFromPlug() {
        return LoginFlow.get().getFromPlug();
    }

    @Override
    public String getFunVipDeadline() {
        return PassportUtil.getFunVipDeadline();
    }

    @Override
    public String getGender() {
        return PassportUtil.getGender();
    }

    @Override
    public LinkedList<String> getLogQueue() {
        return PassportLog.getInstance().getLogQueue();
    }

    @Override
    public int getLoginType() {
        return PassportUtil.getLoginType();
    }

    @Override
    public String getLoginVcodeUrl(boolean isAuthcode) {
        return PassportUtil.getLoginVcodeUrl(isAuthcode);
    }

    @Override
    public String getLogoutCode() {
        return LoginFlow.get().getLogoutCode();
    }

    @Override
    public String getLogs() {
        return PassportLog.getInstance().getLogs();
    }

    @Override
    public void getMobileLoginInfoAsync(Context context, final Callback<JSONObject> cb) {
        // A logged-in user gets onFail(null) at once and no lookup is made; a null cb is
        // tolerated.
        if (PL.isLogin()) {
            if (cb != null) {
                cb.onFail(null);
            }
            return;
        }
        PassportLoginTypeOuterHelper.getInstance().getMobileLoginInfoAsync(context, cb);

    }

    @Override
    public String getPtid() {
        return PL.getter().getPtid();
    }

    @Override
    public String getPwdLoginVcodeUrl(boolean isAuthcode) {
        return PassportUtil.getPwdLoginVcodeUrl(isAuthcode);
    }

    @Override
    public String getQC005() {
        return LoginManager.getInstance().getQC005();
    }

    @Override
    public String getRegisterVcodeUrl(boolean isAuthcode) {
        return PassportUtil.getRegisterVcodeUrl(isAuthcode);
    }

    @Override
    public int getRequestCode() {
        return LoginFlow.get().getRequestCode();
    }

    @Override
    public String getSendSmsVcodeUrl(boolean isAuthcode) {
        return PassportUtil.getSendSmsVcodeUrl(isAuthcode);
    }

    @Override
    public String getSportVipDeadline() {
        return PassportUtil.getSportVipDeadline();
    }

    @Override
    public String getSportVipSurplus() {
        return PassportUtil.getSportVipSurplus();
    }

    @Override
    public String getTennisVipDeadline() {
        return PassportUtil.getTennisVipDeadline();
    }

    @Override
    public String getUserBirth() {
        return PassportUtil.getBirthday();
    }

    @Override
    public String getUserIcon() {
        return PassportUtil.getUserIcon();
    }

    @Override
    public String getUserId() {
        return PassportUtil.getUserId();
    }

    @Override
    public String getUserName() {
        return PassportUtil.getUserName();
    }

    @Override
    public String getUserPhone() {
        return PassportUtil.getUserPhone();
    }

    @Override
    public int getVerificationState() {
        return PassportUtil.getVerificationState();
    }

    @Override
    public String getVipDeadline() {
        return PassportUtil.getVipDeadline();
    }

    @Override
    public void getVipInfoFromBoss(final Callback<Void> cb) {
        // When not logged in, answers onFail(null) without any request; cb must be non-null here.
        if (!PL.isLogin()) {
            cb.onFail(null);
            return;
        }
        // The response is captured before the request, and its vip and tennisVip codes are read
        // from this same object after success, so both fields must be non-null by then.
        final UserInfo.LoginResponse response = PL.user().getLoginResponse();
        LoginManager.getInstance().getVipInfoFromBoss(response, true, null, new RequestCallback() {
            @Override
            public void onSuccess() {
                // Either code equal to "A00301" turns a successful refresh into onFail("A00301"),
                // and anything else gives onSuccess(null). Request failures and network errors
                // produce no callback.
                if ("A00301".equals(response.vip.code) || "A00301".equals(response.tennisVip.code)) {
                    cb.onFail("A00301");
                } else {
                    cb.onSuccess(null);
                }
            }

            @Override
            public void onFailed(String code, String errMsg) {

            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    @Override
    public void gotoAuthorization(Context context, String authcode, String url, int from, String token) {
        ScanOpt.gotoAuthorization(context, authcode, url, from, token);
    }

    @Override
    public void handleLogoutInfo() {
        LoginManager.getInstance().handleLogoutInfo();
    }

    @Override
    public boolean ifgoAuthrization(String url) {
        return ScanOpt.ifgoAuthrization(url);
    }

    @Override
    public void importContacts(String phoneId, final Callback<String> cb) {
        // Passes the phone id through and forwards data or the error object unchanged; cb must be
        // non-null.
        PassportExtraApi.importContacts(phoneId, new ICallback<String>() {
            @Override
            public void onSuccess(String data) {
                cb.onSuccess(data);
            }

            @Override
            public void onFailed(Object e) {
                cb.onFail(e);
            }
        });
    }

    @Override
    public void init(Context context, PassportConfig config, PassportCallback passportCallback) {
        // Passport is initialised before the callback is installed on PL.
        Passport.init(context, config);
        PL.setCallback(passportCallback);
    }

    @Override
    public void initBaiduSapi() {
        PL.client().sdkLogin().initBaiduSapi();
    }

    @Override
    public boolean isBaiduSdkLogin() {
        return PL.client().sdkLogin().isBaiduSdkLogin();
    }

    @Override
    public boolean isBaijinVip() {
        return PassportUtil.isBaijinVip();
    }

    @Override
    public boolean isBaiyinVip() {
        return PassportUtil.isBaiyinVip();
    }

    @Override
    public boolean isEmailActivite() {
        return PassportUtil.isEmailActivite();
    }

    @Override
    public boolean isFunVIPSuspendedTem() {
        return PassportUtil.isFunVIPSuspendedTem();
    }

    @Override
    public boolean isFunVip() {
        return PassportUtil.isFunVip();
    }

    @Override
    public boolean isFunVipExpired() {
        return PassportUtil.isFunVipExpired();
    }

    @Override
    public boolean isFunVipSuspended() {
        return PassportUtil.isFunVipSuspended();
    }

    @Override
    public boolean isFunVipSuspendedForever() {
        return PassportUtil.isFunVipSuspendedForever();
    }

    @Override
    public boolean isGetVipFailed() {
        return PassportUtil.isGetVipFailed();
    }

    @Override
    public boolean isHuangjinVip() {
        return PassportUtil.isHuangjinVip();
    }

    @Override
    public boolean isInsecure_account() {
        return LoginFlow.get().isInsecure_account();
    }

    @Override
    public boolean isLogin() {
        return PL.isLogin();
    }

    @Override
    public boolean isMainlandVip() {
        return PassportUtil.isMainlandVip();
    }

    @Override
    public void isMdevice(final Callback<Integer> callback) {
        // Cached device info answers synchronously; only a cache miss triggers a request.
        if (MdeviceCache.get().getMdeviceInfo() == null) {
            MdeviceApi.getMdeviceInfo(new ICallback<MdeviceInfo>() {
                @Override
                public void onSuccess(MdeviceInfo data) {
                    // The fetched value is cached even when null, and account_state is then read
                    // back from the cache. A null result is reported as onFail(null), and because
                    // the cache stays empty the next call requests again.
                    MdeviceCache.get().setMdeviceInfo(data);
                    if (data != null) {
                        callback.onSuccess(MdeviceCache.get().getMdeviceInfo().account_state);
                    } else {
                        callback.onFail(null);
                    }
                }

                @Override
                public void onFailed(Object object) {
                    callback.onFail(null);
                }
            });
        } else {
            callback.onSuccess(MdeviceCache.get().getMdeviceInfo().account_state);
        }
    }

    @Override
    public boolean isNeedBindPhone() {
        return PassportUtil.isNeedBindPhone();
    }

    @Override
    public boolean isNeedModifyUserIcon() {
        return PassportSpUtils.isNeedIcon();
    }

    @Override
    public boolean isNeedModifyUserName() {
        return PassportSpUtils.isNeedNickname();
    }

    @Override
    public boolean isReThirdLoginLast() {
        return UserBehavior.isReThirdLoginLast();
    }

    @Override
    public boolean isSportVIPSuspendedTem() {
        return PassportUtil.isSportVIPSuspendedTem();
    }

    @Override
    public boolean isSportVip() {
        return PassportUtil.isSportVip();
    }

    @Override
    public boolean isSportVipAutoRenew() {
        return PassportUtil.isSportVipAutoRenew();
    }

    @Override
    public boolean isSportVipExpired() {
        return PassportUtil.isSportVipExpired();
    }

    @Override
    public boolean isSportVipSuspended() {
        return PassportUtil.isSportVipSuspended();
    }

    @Override
    public boolean isSportVipSuspendedForever() {
        return PassportUtil.isSportVipSuspendedForever();
    }

    @Override
    public boolean isStudentVip() {
        return PassportUtil.isStudentVip();
    }

    @Override
    public boolean isTaiwanVip() {
        return PassportUtil.isTaiwanVip();
    }

    @Override
    public boolean isTennisVIPSuspendedTem() {
        return PassportUtil.isTennisVIPSuspendedTem();
    }

    @Override
    public boolean isTennisVip() {
        return PassportUtil.isTennisVip();
    }

    @Override
    public boolean isTennisVipExpired() {
        return PassportUtil.isTennisVipExpired();
    }

    @Override
    public boolean isTennisVipSuspended() {
        return PassportUtil.isTennisVipSuspended();
    }

    @Override
    public boolean isTennisVipSuspendedForever() {
        return PassportUtil.isTennisVipSuspendedForever();
    }

    @Override
    public boolean isVipExpired() {
        return PassportUtil.isVipExpired();
    }

    @Override
    public boolean isVipSuspended() {
        return PassportUtil.isVipSuspended();
    }

    @Override
    public boolean isVipSuspendedForever() {
        return PassportUtil.isVipSuspendedForever();
    }

    @Override
    public boolean isVipSuspendedNow() {
        return PassportUtil.isVipSuspendedNow();
    }

    @Override
    public boolean isVipValid() {
        return PassportUtil.isVipValid();
    }

    @Override
    public void loginAndBind(String authCode, Callback<PassportExBean> callback) {
        // Sends the authCode with the application context, and the binder's outcome is adapted by
        // genCallback as in baiduBind.
        BaiduPassportBinder.getInstance().loginAndBind(authCode, PL.app(), BaiduPassportBinder.genCallback(callback));
    }

    @Override
    public void loginAndSuccessCallback(Context context, final Callback<String> cb) {
        // Page action 1 is used without a callback and 17 with one. The listener is stored in
        // LoginFlow before the page opens, so a later login calls cb.onSuccess with an empty
        // string.
        int page_action = 1;
        if (cb != null) {
            page_action = 17;
            LoginFlow.get().setOnLoginSuccessListener(new OnLoginSuccessListener<Object>() {
                @Override
                public void onLoginSuccess() {
                    cb.onSuccess("");
                }
            });
        }
        // A null context falls back to the application context.
        PassportHelper.toAccountActivity(context == null ? PL.app() : context, page_action);
    }

    @Override
    public void loginByAuth() {
        // Logs in again with the authcookie currently held by PassportUtil and gives no result
        // back.
        PL.loginByAuth(PassportUtil.getAuthcookie(), null);
    }

    @Override
    public void loginByAuth(String authCookie, final Callback<UserInfo.LoginResponse> cb) {
        // Without a callback the login still runs, but its outcome is not reported.
        if (cb == null) {
            PL.loginByAuth(authCookie, null);
        } else {
            PL.loginByAuth(authCookie, new RequestCallback() {
                @Override
                public void onSuccess() {
                    // On success the caller receives the login response of the user now held by
                    // PL.
                    cb.onSuccess(PL.user().getLoginResponse());
                }

                @Override
                public void onFailed(String code, String errMsg) {
                    // A failure wraps errMsg in a fresh LoginResponse set as the bean's
                    // errResponse. The network-error branch sets no errResponse, which is how
                    // callers can tell the two apart.
                    PassportExBean exBean = PassportExBean.obtain();
                    UserInfo.LoginResponse response = new UserInfo.LoginResponse();
                    response.msg = errMsg;
                    exBean.errResponse = response;
                    cb.onFail(exBean);
                }

                @Override
                public void onNetworkError() {
                    PassportExBean exBean = PassportExBean.obtain();
                    cb.onFail(exBean);
                }
            });
        }
    }

    @Override
    public void logout(boolean isClearCookie) {
        // The flag is inverted: isClearCookie true passes false to PL.logout, and false passes
        // true.
        PL.logout(!isClearCookie);
    }

    @Override
    public void logoutFinger() {
        // Does nothing on devices without FIDO or keystore support. The type choice matches
        // checkFingerSetStatus, and no result is reported since the callback passed is null.
        if (FingerSDKLoginHelper.checkSupportFidoOrKeystore()) {
            int type = RegisterManager.getInstance().isFidoEnable() ? 1 : 2;
            RegisterManager.getInstance().logoutFinger(type, null);
        }
    }

    @Override
    public void onAuthorizationResult(int requestCode, Callback<String> cb) {
        ScanOpt.onAuthorizationResult(requestCode, cb);
    }

    @Override
    public void openH5Url(String title, String url) {
        // Sends a webview action to the host client as a Bundle with action, title and url keys;
        // url is passed as given.
        Bundle bundle = new Bundle();
        bundle.putString("action", "webview");
        bundle.putString("title", null);
        bundle.putString("url", url);
        PL.client().clientAction(bundle);
    }

    @Override
    public void openMainDevice(final Callback<String> cb) {
        // The listener is set in MdeviceCache before account page 43 opens, so the page can report
        // an address back to cb; a null cb is tolerated.
        MdeviceCache.get().setMainDeviceListener(new IMainDeviceListener() {
            @Override
            public void onSuccess(String address) {
                if (cb != null) {
                    cb.onSuccess(address);
                }
            }
        });
        PassportHelper.toAccountActivity(PL.app(), 43);
    }

    @Override
    public void ott_token_bind(String token, Callback<Void> callback) {
        ScanOpt.ott_token_bind(token, callback);
    }

    @Override
    public void passportFingerLoginActivityStart() {
        // Starts the finger page with 1001, whereas regFingerForPay uses 1002 after installing a
        // payment listener.
        PassportFingerLoginActivity.start(PL.app(), 1001);
    }

    @Override
    public void prefetchMobilePhone(Context context, Callback<String> callback) {
        PassportHelper.prefetchMobilePhone(context, callback);
    }

    @Override
    public void queryVerificationState(final Callback<Void> callback) {
        // Every outcome reaches a non-null callback: success as null, failure with errMsg, and a
        // network error with null.
        LoginManager.getInstance().queryVerificationState(new RequestCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFailed(String code, String errMsg) {
                if (callback != null) {
                    callback.onFail(errMsg);
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onFail(null);
                }
            }
        });
    }

    @Override
    public void queryVerificationStateLogic(final boolean block, final Callback<Void> callback) {
        // State 1 returns at once, with no request and no dialog shown.
        if (PassportUtil.getVerificationState() == 1) {
            //已经身份验证过，返回成功
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }
        // showdialogOrToastWhenVerifyPhone receives 0 before the request and 1 first in every
        // response branch. The next number depends on the outcome: 5 when the refreshed state is
        // 1, 2 or 6 for blocking or non-blocking when it is not, 3 for code "A00101", and 4 for
        // other failures and network errors.
        PassportHelper.showdialogOrToastWhenVerifyPhone(0, null);
        LoginManager.getInstance().queryVerificationState(new RequestCallback() {
            @Override
            public void onSuccess() {
                PassportHelper.showdialogOrToastWhenVerifyPhone(1, null);
                // The state is read again after the query, so a successful request is not enough:
                // the caller gets onSuccess only when the state has become 1.
                if (PassportUtil.getVerificationState() == 1) {
                    PassportHelper.showdialogOrToastWhenVerifyPhone(5, null);
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                } else {
                    // Both branches give the caller onFail(null) before the helper is called;
                    // block changes only which number reaches the helper.
                    if (block) {
                        //阻塞场景
                        if (callback != null) {
                            callback.onFail(null);
                        }
                        PassportHelper.showdialogOrToastWhenVerifyPhone(2, null);
                    } else {
                        //非阻塞场景
                        if (callback != null) {
                            callback.onFail(null);
                        }
                        PassportHelper.showdialogOrToastWhenVerifyPhone(6, null);
                    }

                }



            }

            @Override
            public void onFailed(String code, String errMsg) {
                // Request failures and network errors only show a message; callback is not called
                // in either case.
                PassportHelper.showdialogOrToastWhenVerifyPhone(1, null);
                if ("A00101".equals(code)) {
                    PassportHelper.showdialogOrToastWhenVerifyPhone(3, null);
                } else {
                    //其他
                    PassportHelper.showdialogOrToastWhenVerifyPhone(4, errMsg);
                }

            }

            @Override
            public void onNetworkError() {
                //网络异常
                PassportHelper.showdialogOrToastWhenVerifyPhone(1, null);
                PassportHelper.showdialogOrToastWhenVerifyPhone(4, null);
            }
        });
    }

    @Override
    public void refreshPassportSwitchInfo() {

        //防止阻塞UI线程
        PL.basecore().asyncPost(new Runnable() {
            @Override
            public void run() {
                //加载本地的switch配置文件信息
                PsdkSwitchUtils.readFileInfoAndRefreshSwitch(PL.app());
            }
        });
    }

    @Override
    public void regFingerForPay(final Callback<String> callback) {
        // Uses the same stored switch gate as authFingerForPay, failing with an empty string when
        // it is off.
        if (!PassportSpUtils.isOpenFingerPay()) {
            if (callback != null) {
                callback.onFail("");
            }
            return;
        }
        // The listener must be in place before the finger page opens with 1002, since the page
        // reports the token or error code through LoginFlow.
        LoginFlow.get().setFingerForPayListener(new LoginFlow.IFingerForPayListener() {
            @Override
            public void onSuccess(String token) {
                if (callback != null) {
                    callback.onSuccess(token);
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                if (callback != null) {
                    callback.onFail(code);
                }
            }
        });
        PassportFingerLoginActivity.start(PL.app(), 1002);
    }

    @Override
    public void registerCallbackForPaopaoPublic(final Callback<Void> callback) {
        LoginFlow.get().setOnSelfInfoGuideListener(new IOnSelfInfoGuideListener() {
            @Override
            public void onSuccess(Object object) {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        });
    }

    @Override
    public void renewAuthcookie(String authcookie, final Callback<Void> callback) {
        // A failure delivers a Pair of code and errMsg, unlike most methods here, which pass only
        // a message; a network error produces no callback.
        PL.renewAuthcookie(authcookie, new RequestCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess(null);
            }

            @Override
            public void onFailed(String code, String errMsg) {
                callback.onFail(Pair.create(code, errMsg));
            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    @Override
    public void request(HttpRequest httpRequest) {
        PL.getHttpProxy().request(httpRequest);
    }

    @Override
    public void requestKeyValue() {
        // Starts three independent requests in this order; none of them returns a result to the
        // caller here.
        PassportApi.requestAndCacheIP();
        PassportApi.requestStrategy();
        QYInterflow.requestAuthlist();
    }

    @Override
    public void sendBaiduAtoken() {
        // Returns without any request when no user is logged in or the device runs EMUI; the log
        // text names only the EMUI case.
        if (!PL.isLogin() || PsdkUtils.isHuaweiEmui()) {
            PassportLog.d("sendBaiduAtoken", "华为手机不调generate_opt接口");
            return;
        }

        // Requests an interflow token with argument 1. On success the event is sent as a click
        // pingback and the token is handed to the SDK login client; failure is only logged.
        QYInterflow.generate_opt(1, new GetInterflowTokenCallback() {
            @Override
            public void onGetInterflowToken(String interflowToken) {
                PassportPingback.click("token_tobd", "");

                PassportLog.d("sendBaiduAtoken", "调用了SapiAccountManager.getInstance().getAccountService().setIqiyiAccessToken: ", interflowToken);
                PL.client().sdkLogin().sendBaiduAtoken(interflowToken);
            }

            @Override
            public void onFail() {
                PassportLog.d("sendBaiduAtoken", "generate_opt onFail");

            }
        });
    }

    @Override
    public void sendMobilePingback(String phone, String verify) {
        PassportPingback.sendMobileLoginPingback(phone, verify);
    }

    @Override
    public void setCurrentUser(UserInfo user) {
        PL.setCurrentUser(user);
    }

    @Override
    public void setInsecure_account() {
        if (PL.isLogin()) {
            // Runs only when logged in. An insecure_account value of 1 becomes true and any other
            // value false, stored on LoginFlow where isInsecure_account reads it.
            LoginFlow.get().setInsecure_account(1 == PL.user().getLoginResponse().insecure_account);
        }
    }

    @Override
    public void setMobileAccessCode(String token) {
        LoginFlow.get().setAccessCode(token);
    }

    @Override
    public void setModifyPwdCall() {
        RegisterManager.getInstance().setModifyPwdCall(ModifyPwdCall.create(5));
    }

    @Override
    public void setOnLoginSuccessListener(final Callback<Void> cb) {
        // Stores a login-success listener built with a null argument that calls
        // cb.onSuccess(null); a null cb is tolerated.
        LoginFlow.get().setOnLoginSuccessListener(new OnLoginSuccessListener<Object>(null) {
            @Override
            public void onLoginSuccess() {
                if (cb != null) {
                    cb.onSuccess(null);
                }
            }
        });
    }

    @Override
    public void setOnLoginSuccessListenerForScan(final Callback<Void> cb) {
        // Identical to setOnLoginSuccessListener except that the listener is built with 50000L as
        // a second constructor argument.
        LoginFlow.get().setOnLoginSuccessListener(new OnLoginSuccessListener<Object>(null, 50000L) {
            @Override
            public void onLoginSuccess() {
                if (cb != null) {
                    cb.onSuccess(null);
                }
            }
        });
    }

    @Override
    public void setPrefetchPhoneNum(String phone) {
        LoginFlow.get().setSecurityphone(phone);
    }

    @Override
    public void setPrefetchPhoneNumSuccess(boolean prefetchPhoneSuccess) {
        PassportHelper.setMobilePrefechSuccess(prefetchPhoneSuccess);
    }

    @Override
    public void setSkipCheckSign() {
        // Only turns skipping on; no call in this class turns it back off.
        SignChecker.setSkipCheckSign(true);
    }

    @Override
    public void setVerificationState(int state) {
        // Any state other than 1 is stored as 0; for example both 2 and -1 become 0.
        if (state == 1) {
            LoginManager.getInstance().setVerificationState(1);
        } else {
            LoginManager.getInstance().setVerificationState(0);
        }
    }

    @Override
    public void setVipSuspendNormal() {
        PassportUtil.setVipSuspendNormal();
    }

    @Override
    public void show(Context context, String title, String errMsg) {
        GuideReLoginActivity.show(context, title, errMsg);
    }

    @Override
    public void showLogoutDialog(Context context, Callback<Void> cb) {
        PassportHelper.showLogoutDialog(context, cb);
    }

    @Override
    public void showMobileLoginDialogAsync(Context context) {
        // A logged-in user has any mobile login dialog removed instead of shown.
        if (PL.isLogin()) {
            PassportLoginTypeOuterHelper.getInstance().removeMobileLoginDialog(context);
        } else {
            PassportLoginTypeOuterHelper.getInstance().showMobileLoginDialogAsync(context);
        }
    }

    @Override
    public void silentLogin() {
        InterflowSdk.silentLogin();
    }

    @Override
    public void startAuthorizaActivityForResult(Context context, int from, String isRegist, String private_appId) {
        ScanOpt.startAuthorizaActivityForResult(context, from, isRegist, private_appId);
    }

    @Override
    public void updateUserInfoAfterPay() {
        // The after-payment refresh runs only for a logged-in user; otherwise nothing happens.
        if (PL.isLogin()) {
            PayUserHelper.updateUserInfoAfterPay();
        }
    }

    @Override
    public void upgradeAuthcookie(String authcookie) {
        RegisterManager.getInstance().upgradeAuthcookie(authcookie);
    }

    @Override
    public void verifyStrangeLogin(final Callback<Void> callback) {
        // Every outcome calls callback, which must be non-null: success with null, failure with
        // errMsg, and a network error with null.
        PassportApi.verifyStrangeLogin(new RequestCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess(null);
            }

            @Override
            public void onFailed(String code, String errMsg) {
                callback.onFail(errMsg);
            }

            @Override
            public void onNetworkError() {
                callback.onFail(null);
            }
        });
    }
}
