/*
 * Connects the passport SDK's host-side login hooks (IClient.ISdkLogin) to the app's plugin system
 * and the Baidu SAPI account library. Most capability queries return fixed answers. The share and
 * passport plugin checks ask the plugin center and request a load when a plugin is missing. Mobile
 * one-tap login runs in two stages, each by sending a PluginExBean with a numeric id to the
 * passport plugin: prefetchMobilePhone gets a masked number and records the outcome on the
 * passport module through prefetchPhoneCallback, and mobileAuthorize gets a token and hands it to
 * a callback or a presenter. Baidu calls go through initBaiduSapi, which runs BaiduSapi.init once,
 * guarded by isSapiInit.
 */
package com.velreren.video.passport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.IqiyiLoginCallback;
import com.baidu.sapi2.dto.IqiyiLoginDTO;
import com.baidu.sapi2.result.IqiyiLoginResult;
import com.iqiyi.passportsdk.external.IClient;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.thirdparty.ThirdLoginContract;
import com.iqiyi.passportsdk.thirdparty.baidu.BaiduBindCallback;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.ApkUtil;

import app.util2.ThreadUtils2;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

import org.apache.http.message.BasicNameValuePair;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.deliver.PingbackSimplified;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.property.QYProperties;
import org.velreren.video.fusionswitch.FusionSwitchHelper;
import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugin.exbean.PluginExBean;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;

public class GphoneSdkLogin implements IClient.ISdkLogin {
    public static final String TAG = "GphoneSdkLogin:";

    private WeakReference<ThirdLoginContract.View> mViewRef;

    private WeakReference<ThirdLoginContract.Presenter> mPresenterRef;

    /**
     * Set only by initBaiduSapi and never cleared here; logout_baidu checks it so that logging out
     * never starts the SAPI library just to find nobody is logged in.
     */
    private boolean isSapiInit;

    @Override
    public void xiaomiSSO(final long iqiyiMid, final String access_token, final Activity activity, final Handler handler) {

    }

    /**
     * Asks the plugin center (request 100) whether the share plugin is installed. If it is not, a
     * load is requested, but this call still returns false because the answer is not read again
     * after the request.
     */
    @Override
    public boolean isShareLoginPluginInstalled(Context context) {
        PluginCenterExBean exBean = PluginCenterExBean.obtain(100);
        exBean.packageName = "com.iqiyi.share";
        Object rt = ModuleManager.getInstance().getPluginCenterModule().getDataFromModule(exBean);
        boolean isInstalled = false;
        // A null or non-Boolean reply counts as not installed, which also triggers the load below.
        if (rt instanceof Boolean) {
            isInstalled = (boolean) rt;
        }
        if (!isInstalled) {
            loadSharePlugin();
            DebugLog.log(TAG, "load share plugin");
        }
        return isInstalled;
    }

    @Override
    public boolean isImproveInfoAferRegister() {
        return true;
    }

    /**
     * Chooses the prefetch route by authWay: 1 uses the CMCC path, and 2 and 3 share one path with
     * different plugin ids. Any other value goes straight to prefetchPhoneCallback with id -1, a
     * null number and start 0, so it is reported as a failed prefetch and the logged elapsed time
     * is simply the current clock.
     */
    @Override
    public void prefetchMobilePhone(Context context, int authWay, Callback callback) {
        switch (authWay) {
            case 1:
                prefetchCMCCPhoneNum(context, authWay, callback);
                return;
            case 2:
                prefetchCUCCorCTCCPhoneNum(45062, authWay, callback);
                return;
            case 3:
                prefetchCUCCorCTCCPhoneNum(45073, authWay, callback);
                return;
            default:
                prefetchPhoneCallback(-1, null, authWay, callback, 0);
                return;
        }
    }

    /**
     * With type 1 the token goes back through callback. With any other type it goes to the
     * presenter. For an authWay other than 1, 2 or 3 nothing happens and neither the callback nor
     * the presenter is ever called.
     */
    @Override
    public void mobileAuthorize(final Context context,final int authWay, final String urlForCUCC,
                                final int type, ThirdLoginContract.Presenter mPresenter, final Callback callback) {
        switch (authWay) {
            case 1:
                doCMCCMobileLogin(authWay, type, mPresenter, callback);
                return;
            case 2:
                doCUCCorCTCCMobileLogin(authWay, urlForCUCC, type, 45063, mPresenter, callback);
                return;
            case 3:
                doCUCCorCTCCMobileLogin(authWay, urlForCUCC, type, 45074, mPresenter, callback);
                return;
            default:
                return;
        }
    }

    @Override
    public void doFacebookLogin(Fragment fragment){

    }

    /**
     * Starts the custom login page from the application context, so FLAG_ACTIVITY_NEW_TASK is
     * required. bundle is dereferenced without a check, so a null bundle throws before anything
     * starts.
     */
    @Override
    public void baiduCustomLogin(String accessToken, String encryptedMobile, Bundle bundle, BaiduBindCallback callback) {
        Intent intent = new Intent();
        intent.setClassName(QyContext.sAppContext, "org.velreren.android.video.ui.account.sns.CustomLoginPageActivity");
        intent.putExtra("custom_login_url", bundle.getString("custom_login_url"));
        intent.putExtra("encrypted_mobile", encryptedMobile);
        intent.putExtra("access_token", accessToken);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        QyContext.sAppContext.startActivity(intent);
    }

    /**
     * Pad clients return at once and the callback is never invoked. Otherwise a DTO is built from
     * the token, openID and phone, and the SAPI SSO call reports back through the anonymous
     * IqiyiLoginCallback below.
     */
    @Override
    public void baiduSSO(String accessToken, String openID, String phoneNum, Bundle bundle, final WeakReference<Context> activityRef, final BaiduBindCallback callback) {
        if (QYProperties.isClientPad()) {
            return;
        }
        IqiyiLoginDTO dto = new IqiyiLoginDTO();
        dto.accessToken = accessToken;
        dto.openID = openID;
        dto.phoneNum = phoneNum;
        // logintype and bindurl are added as extra request parameters only when present and
        // non-empty; a null bundle just sends the DTO without them.
        if (bundle != null) {
            DebugLog.log("baiduSSO", bundle.toString());
            String loginType = bundle.getString("logintype");
            String bindUrl = bundle.getString("bindurl");
            if (!TextUtils.isEmpty(loginType)) {
                dto.paramsList.add(new BasicNameValuePair("logintype", loginType));
            }
            if (!TextUtils.isEmpty(bindUrl)) {
                dto.paramsList.add(new BasicNameValuePair("bindurl", bindUrl));
            }
        }
        SapiAccountManager.getInstance().getAccountService().iqiyiSSOLogin(new IqiyiLoginCallback() {
            @Override
            public void onBindWebview(IqiyiLoginResult result) {
                if (result != null) {
                    Context context = activityRef.get();
                    if (context != null) {
                        Intent intent = new Intent();
                        intent.setClassName(context.getPackageName(),
                                "org.velreren.android.video.ui.account.sns.BaiduPassBindActivity");
                        intent.putExtra("next_url", result.nextUrl);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            }

            @Override
            public void onFailure(IqiyiLoginResult result) {
                if (callback != null) {
                    callback.onFailure(102);
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onLogin(IqiyiLoginResult result) {
                Context context = activityRef.get();
                if (context != null) {
                    Intent intent = new Intent();
                    intent.setClassName(context.getPackageName(),
                            "org.velreren.android.video.ui.account.sns.BaiduLoginActivity");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(IqiyiLoginResult result) {
                SapiAccount session = SapiAccountManager.getInstance().getSession();
                if (callback != null && session != null) {
                    callback.onSuccess(session.uid, session.bduss);
                }
            }
        }, dto);
    }

    @Override
    public boolean isQrLoginEnable() {
        return true;
    }

    @Override
    public boolean isIqiyiLoginEnable() {
        return false;
    }

    @Override
    public void startPassportPluginActivity(String pluginAction, boolean isPhone, int requestCode, Callback<String> finishCallback) {
    }

    @Override
    public void getQQUserInfo(ICallback<Bundle> callback) {
    }

    @Override
    public void sendBaiduAtoken(String at) {
        initBaiduSapi();
        SapiAccountManager.getInstance().getAccountService().setIqiyiAccessToken(at);
    }

    /**
     * Same check-then-load pattern as isShareLoginPluginInstalled, applied to the passport plugin.
     * A false answer requests a load, and the caller still sees false on this call.
     */
    @Override
    public boolean isPassportPluginEnable() {
        PluginCenterExBean exBean = PluginCenterExBean.obtain(100);
        exBean.packageName = "com.velreren.passport.plugin";
        Object rt = ModuleManager.getInstance().getPluginCenterModule().getDataFromModule(exBean);
        boolean isInstalled = false;
        if (rt != null && rt instanceof Boolean) {
            isInstalled = (boolean) rt;
        }
        if(!isInstalled){
            loadPassportPlugin();
        }
        return isInstalled;
    }

    @Override
    public void facebook_init(ThirdLoginContract.View mView, ThirdLoginContract.Presenter mPresenter){
    }

    @Override
    public boolean isQQLoginEnable(){
        return true;
    }

    /**
     * True only when both the share plugin and the QQ app package are installed. The plugin check
     * can trigger a plugin load as a side effect.
     */
    @Override
    public boolean isQQSdkEnable(Context context) {
        boolean pluginInstalled = isShareLoginPluginInstalled(context);
        DebugLog.log(TAG, "isSharePluginInstalled", pluginInstalled);
        boolean rt = ApkUtil.isAppInstalled(context, "com.tencent.mobileqq");
        DebugLog.log(TAG, "isQQAppInstalled", rt);
        return pluginInstalled && rt;
    }

    @Override
    public void doQQSDKLogin(Context context, ThirdLoginContract.View mView, ThirdLoginContract.Presenter mPresenter ) {
    }

    @Override
    public void onFacebookLoginResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public boolean isFacebookSdkLoginEnable(Context context){
        return false;
    }

    @Override
    public boolean isXiaomiSdkLoginEnable(){
        return true;
    }

    @Override
    public boolean isWxLoginEnable(){
        return true;
    }

    @Override
    public String getWeixinAppid(){
        return AppConstants.WEIXIN_SHARE_APP_ID;
    }

    @Override
    public boolean isMailLoginEnable(){
        return true;
    }

    @Override
    public boolean isMobileLoginEnable() {
        return true;
    }

    @Override
    public boolean isWeiboLoginEnable(){
        return true;
    }

    @Override
    public boolean isBaiduSdkLoginEnable(){
        return true;
    }

    @Override
    public boolean isHuaweiSdkLoginEnable(Context context){
        return FusionSwitchHelper.isHuaweiLoginEnable(context);
    }

    /**
     * Calling this initialises SAPI if needed, so even a plain login-state query makes sure the
     * library is set up.
     */
    @Override
    public boolean isBaiduSdkLogin(){
        initBaiduSapi();
        return SapiAccountManager.getInstance().isLogin();
    }

    /**
     * what 2 writes the SapiAccount parcelled in exBean.bundle into BaiduSapi, does nothing on a
     * null bundle, and never calls callback. what 1 reads the current session, puts it under the
     * same key in a new Bundle that replaces exBean.bundle, and returns exBean through callback.
     * Any other value is ignored.
     */
    @Override
    public void baiduSyncInfo(int what, PassportExBean exBean, ICallback<PassportExBean> callback) {
        switch (what) {
            case 2:
                Bundle bundle = exBean.bundle;
                if (bundle != null) {
                    SapiAccount sapiAccount = bundle.getParcelable("SapiAccount");
                    BaiduSapi.setSession(sapiAccount);
                }
                break;

            case 1:
                Bundle b = new Bundle();
                SapiAccount sa = BaiduSapi.getSession();
                b.putParcelable("SapiAccount", sa);
                exBean.bundle = b;
                if (callback != null) {
                    callback.onSuccess(exBean);
                }
                break;
        }
    }

    @Override
    public void onBaiduSSOSuccess(BaiduBindCallback callback) {
        SapiAccount sapiAccount = SapiAccountManager.getInstance().getSession();
        if (callback != null && sapiAccount != null) {
            callback.onSuccess(sapiAccount.uid, sapiAccount.bduss);
            DebugLog.log(TAG, "onBaiduSSOSuccess");
        }
    }

    @Override
    public void logout_baidu(){
        try {
            String msg = "logout baidu real";
            if (isSapiInit && SapiAccountManager.getInstance().isLogin()) {
                SapiAccountManager.getInstance().logout();
            } else {
                msg = "logout baidu not init or is not login";
            }
            DebugLog.log(TAG, msg);
        } catch (Exception e) {
            DebugLog.log(TAG, e);
        }
    }

    @Override
    public void initBaiduSapi(){
        if (isSapiInit) {
            return;
        }
        BaiduSapi.init();
        isSapiInit = true;
    }

    @Override
    public boolean isWeiboSdkEnable(Context context){
        boolean pluginInstalled = isShareLoginPluginInstalled(context);
        DebugLog.log(TAG, "isSharePluginInstalled", pluginInstalled);
        boolean rt = ApkUtil.isAppInstalled(context, "com.sina.weibo");
        DebugLog.log(TAG, "isSinaAppInstalled", rt);
        return pluginInstalled && rt;
    }

    @Override
    public boolean isFingerLoginEnable() {
        return true;
    }

    @Override
    public void doWeiboSDKLogin(Context context, ThirdLoginContract.View mView, ThirdLoginContract.Presenter mPresenter ){
    }

    @Override
    public void logout_facebook(){

    }

    @Override
    public void logout_huawei() {
    }

    @Override
    public void logout_xiaomi() {
    }

    /**
     * When type is 0, the token is meant for the presenter, so a null presenter ends the call
     * before the plugin is contacted. The presenter is held through a SoftReference, so the
     * pending plugin call does not keep it reachable. If it is reclaimed, mobileLoginCallback just
     * logs and drops the token.
     */
    private void doCUCCorCTCCMobileLogin(final int authWay, String accessCode, final int type, int plugId, ThirdLoginContract.Presenter presenter, final Callback callback) {
        if (type == 0 && presenter == null) {
            return;
        }

        DebugLog.log(TAG, "mobileAuthorize2,", plugId);
        final long start = System.currentTimeMillis();
        final SoftReference<ThirdLoginContract.Presenter> presenterRef = new SoftReference<>(presenter);
        PluginExBean exBean = new PluginExBean(plugId);
        exBean.setPackageName("com.velreren.passport.plugin");
        DebugLog.log(TAG, "accessCode:", accessCode);
        // The access code passed in as urlForCUCC goes to the plugin under the "accessCode" key.
        exBean.getBundle().putString("accessCode", accessCode);
        ModuleManager.getInstance().getPluginModule().sendDataToModule(exBean, new Callback<PluginExBean>() {
            @Override
            public void onSuccess(PluginExBean exBean) {
                // token stays null if the plugin returns nothing or no bundle, and becomes "" if
                // the bundle lacks a token. Either way it is still delivered below.
                String token = null;
                if (exBean != null) {
                    DebugLog.log(TAG, "mobileAuthorize rt:", exBean.toString());
                    Bundle bundle = exBean.getBundle();
                    if(bundle!=null) {
                        token = bundle.getString("token", "");
                        checkResultAndSendPingback(authWay, bundle);
                    }
                } else {
                    sendReturnFailedPingback();
                }
                // Callback delivery is posted to the main thread; tokenCopy exists because the
                // anonymous Runnable needs an effectively final variable.
                if (type == 1) {
                    if (callback != null) {
                        final String tokenCopy = token;
                        ThreadUtils2.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(tokenCopy);
                            }
                        });
                    }

                } else {
                    mobileLoginCallback(token, presenterRef, start);
                }
            }
        });
    }

    private IPassportApiV2 getPassportModule() {
        return org.velreren.video.module.v2.ModuleManager.getModule("passport", IPassportApiV2.class);
    }

    private void doCMCCMobileLogin(final int authWay, final int type, ThirdLoginContract.Presenter presenter, final Callback callback) {
        // With type 0 and no presenter, this path still reports something: a show event goes to
        // the plugin (id 45072) in place of the login request.
        if (type == 0 && presenter == null) {
            sendCMCCShowPingback();
            return;
        }
        final long start = System.currentTimeMillis();
        final SoftReference<ThirdLoginContract.Presenter> presenterRef = new SoftReference<>(presenter);
        PluginExBean exBean = new PluginExBean(45065);
        exBean.setPackageName("com.velreren.passport.plugin");
        ModuleManager.getInstance().getPluginModule().sendDataToModule(exBean, new Callback<PluginExBean>() {
            @Override
            public void onSuccess(PluginExBean exBean) {
                String token = null;
                if (exBean != null && exBean.getBundle() != null) {
                    Bundle bundle = exBean.getBundle();
                    token = bundle.getString("token", "");
                    checkResultAndSendPingback(authWay, bundle);
                } else {
                    sendReturnFailedPingback();
                }
                // A missing or empty token is reported with event "1" and code A8. This extra
                // report exists only on the CMCC path, and it is sent in addition to the
                // result-code pingback.
                if (StringUtils.isEmpty(token)) {
                    sendMobileLoginPingback("1", "A8");
                }
                if (type == 1) {
                    if (callback != null) {
                        final String tokenCopy = token;
                        ThreadUtils2.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(tokenCopy);
                            }
                        });
                    }
                } else {
                    mobileLoginCallback(token, presenterRef, start);
                }
            }
        });
    }

    /**
     * Prefetches the masked number for authWay 2 or 3. The plugin's accessCode is stored on the
     * passport module, and both success and onFail end in prefetchPhoneCallback with the same
     * plugin id and start time.
     */
    private void prefetchCUCCorCTCCPhoneNum(int plugId, final int authWay, final Callback callback) {
        final long start = System.currentTimeMillis();
        DebugLog.log(TAG, "prefetchMobilePhone2,", plugId);
        final int pluginId = plugId;
        PluginExBean exBean = new PluginExBean(pluginId);
        exBean.setPackageName("com.velreren.passport.plugin");
        ModuleManager.getInstance().getPluginModule().sendDataToModule(exBean, new Callback<PluginExBean>() {
            @Override
            public void onSuccess(PluginExBean exBean) {
                String phoneNum = null;
                if (exBean != null) {
                    DebugLog.log(TAG, "prefetchMobilePhone2 rt:", exBean.toString());
                    Bundle bundle = exBean.getBundle();
                    if(bundle!=null) {
                        // The number is read under "securityphone"; a missing key leaves phoneNum
                        // null and the prefetch counts as failed.
                        phoneNum = bundle.getString("securityphone");
                        String accessCode = bundle.getString("accessCode");
                        getPassportModule().setMobileAccessCode(accessCode);
                    }
                } else {
                    sendReturnFailedPingback();
                }
                prefetchPhoneCallback(pluginId, phoneNum, authWay, callback, start);
            }

            @Override
            public void onFail(Object fail) {
                prefetchPhoneCallback(pluginId, null, authWay, callback, start);
            }
        });
    }

    /**
     * Same flow as the CUCC/CTCC prefetch, with fixed plugin id 45064. It stores no access code,
     * and it sends a psprt_plugnew page pingback whenever the plugin returns a bundle.
     */
    private void prefetchCMCCPhoneNum(Context context, final int authWay, final Callback callback) {
        final long start = System.currentTimeMillis();
        PluginExBean exBean = new PluginExBean(45064);
        exBean.setPackageName("com.velreren.passport.plugin");
        final int pluginId = 45064;
        // As in the CUCC/CTCC prefetch, a plugin failure also passes through prefetchPhoneCallback.
        ModuleManager.getInstance().getPluginModule().sendDataToModule(exBean, new Callback<PluginExBean>() {
            @Override
            public void onSuccess(PluginExBean exBean) {
                DebugLog.log(TAG, "prefetch CMCC phone return");
                String phoneNum = null;
                if (exBean != null && exBean.getBundle() != null) {
                    phoneNum = exBean.getBundle().getString("securityphone");
                    sendRpagePingback("psprt_plugnew");
                } else {
                    sendReturnFailedPingback();
                }

                prefetchPhoneCallback(pluginId, phoneNum, authWay, callback, start);
            }

            @Override
            public void onFail(Object fail) {
                prefetchPhoneCallback(pluginId, null, authWay, callback, start);
            }
        });
    }

    /**
     * The common end of every prefetch. A null or empty number counts as failure, which sends an
     * A11 pingback with authWay as the event. The success flag is written to the passport module
     * for every plugin id except 45073, including the -1 used for an unknown authWay.
     */
    private void prefetchPhoneCallback(int pluginId, final String phoneNum, int authWay, final Callback callback, long start) {
        DebugLog.log(TAG, (System.currentTimeMillis() - start) + "ms@prefetchMobilePhone2");
        boolean isPrefetchSuccess = !TextUtils.isEmpty(phoneNum);
        if (!isPrefetchSuccess) {
            sendMobileLoginPingback(String.valueOf(authWay), "A11");
        }
        DebugLog.log(TAG, "isPrefetchSuccess is ", isPrefetchSuccess);
        if(pluginId != 45073) {
            getPassportModule().setPrefetchPhoneNumSuccess(isPrefetchSuccess);
        }
        if (isPrefetchSuccess) {
            sendRpagePingback("quick_getphoneok");
            // The stored number gets a "+86 " prefix, so a plugin value of "1234" is saved as "+86
            // 1234". The callback still receives the bare value.
            getPassportModule().setPrefetchPhoneNum("+86 " + phoneNum);
            // A null callback skips only the notification. The pingbacks and the passport module
            // state above are already recorded.
            if (callback == null) {
                return;
            }
            ThreadUtils2.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(phoneNum);
                }
            });
        } else {
            sendRpagePingback("quick_getphonefail");

            if (callback == null) {
                return;
            }
            // Failure is delivered as onFail(null) on the main thread, whatever the cause: empty
            // number, plugin error or unknown authWay.
            ThreadUtils2.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onFail(null);
                }
            });

        }
    }
    /**
     * Logs the elapsed time since the login request started, then passes the token, which may be
     * null or empty, to doMobileSdkLogin if the presenter is still reachable.
     */
    private void mobileLoginCallback(final String token, SoftReference<ThirdLoginContract.Presenter> presenterRef, long start) {
        DebugLog.log(TAG, (System.currentTimeMillis() - start) + "@mobileAuthorize2");
        ThirdLoginContract.Presenter presenter1 = presenterRef.get();
        DebugLog.log(TAG, "mobileLoginCallback:", token);
        if (presenter1 != null) {
            presenter1.doMobileSdkLogin(token);
        } else {
            DebugLog.log(TAG, "presenter1 = null");
        }
    }

    /**
     * Handles the QQ result from the share plugin. Both view and presenter are softly held, so
     * either may be gone by the time the reply arrives, and then that branch does nothing. Both
     * login and failure use 4 as the third-party type.
     */
    static class QQLoginCallback extends Callback<PluginExBean> {
        final SoftReference<ThirdLoginContract.View> viewRef;
        final SoftReference<ThirdLoginContract.Presenter> presenterRef;

        public QQLoginCallback(ThirdLoginContract.View v, ThirdLoginContract.Presenter p) {
            viewRef = new SoftReference<>(v);
            presenterRef = new SoftReference<>(p);
        }

        @Override
        public void onSuccess(PluginExBean rt) {
            DebugLog.log(TAG, "login by QQ  onSuccess callback");
            // Assumes the plugin always returns a bundle; only the nested "shareQQBundle" is
            // null-checked, and its absence means failure.
            Bundle pluginBundle = rt.getBundle().getBundle("shareQQBundle");
            if (pluginBundle != null) {
                String uid = pluginBundle.getString("uid");
                String access_token = pluginBundle.getString("access_token");
                String expireTime = pluginBundle.getString("expires_in");
                DebugLog.log(TAG, "uid is : ", uid, "access_token is : ", access_token);
                long expireTimeValue = 0;
                // expires_in is in seconds and is turned into an absolute time in milliseconds:
                // "7200" gives now plus 7,200,000. Without it, "0" is passed on.
                if (expireTime != null) {
                    expireTimeValue = System.currentTimeMillis() + Long.parseLong(expireTime) * 1000;
                }
                ThirdLoginContract.Presenter presenter = presenterRef.get();
                if (presenter != null) {
                    DebugLog.log(TAG, "QQ  thirdpartyLogin");
                    presenter.thirdpartyLogin(4, uid, "", access_token, String.valueOf(expireTimeValue));
                }
            } else {
                ThirdLoginContract.View view = viewRef.get();
                if (view != null) {
                    DebugLog.log(TAG, "QQ  onThirdLoginFailed");
                    view.onThirdLoginFailed(4);
                }
            }
        }
    }

    @Override
    public void sendDataToFido(String uafRequest, final boolean isFido, int plugId, final Callback<String> callback) {
        PluginExBean exBean = new PluginExBean(plugId);
        exBean.setPackageName("com.velreren.passport.plugin");
        Bundle bundle = new Bundle();
        bundle.putString("uafRequest", uafRequest);
        bundle.putBoolean("isFido", isFido);
        exBean.setBundle(bundle);
        ModuleManager.getInstance().getPluginModule().sendDataToModule(exBean, new Callback<PluginExBean>() {
            @Override
            public void onSuccess(PluginExBean pluginExBean) {
                if(pluginExBean!=null) {
                    Bundle b = pluginExBean.getBundle();
                    if (b != null) {
                        String token = b.getString("result");
                        if (callback != null) {
                            callback.onSuccess(token);
                        }
                    } else {
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }
                }
            }
        });
    }

    private void sendRpagePingback(String rpage) {
        // Every page pingback from this class uses the same t value, "22"; only rpage changes.
        PingbackSimplified.obtain().setT("22").setRpage(rpage).send();
    }

    private void sendCMCCShowPingback(){
        PluginExBean cmccshow = new PluginExBean(45072);
        cmccshow.setPackageName("com.velreren.passport.plugin");
        ModuleManager.getInstance().getPluginModule().sendDataToModule(cmccshow);
    }

    private void sendReturnFailedPingback(){
        // Used whenever a plugin returns no data at all: event "4" with code A14.
        String errorCode = "A14";
        String plugErrorEvent = "4";
        sendMobileLoginPingback(plugErrorEvent, errorCode);
    }

    private void sendMobileLoginPingback(String plugErrorEvent, String errorCode){
        // All mobile-login error reports go through the passport module, with plugErrorEvent first
        // and errorCode second.
        getPassportModule().sendMobilePingback(plugErrorEvent, errorCode);
    }

    /**
     * For authWay 1, 2 or 3 it forwards the bundle's resultCode, which may be null, with authWay
     * as the event. The three cases act the same. Other authWay values send nothing.
     */
    private void checkResultAndSendPingback(int authWay, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        String errorCode;
        switch (authWay) {
            case 1:
                errorCode = bundle.getString("resultCode");
                sendMobileLoginPingback(String.valueOf(authWay), errorCode);
                return;
            case 2:
                sendMobileLoginPingback(String.valueOf(authWay), bundle.getString("resultCode"));
                return;
            case 3:
                sendMobileLoginPingback(String.valueOf(authWay), bundle.getString("resultCode"));
                return;
        }
    }

    private void loadPassportPlugin(){
        loadPlugin("com.velreren.passport.plugin");
    }

    private void loadPlugin(String packageName) {
        // Requests a plugin load by package name (request 104) without waiting for a result, so
        // callers cannot tell whether the load succeeded.
        PluginCenterExBean exBean = PluginCenterExBean.obtain(104);
        exBean.packageName = packageName;
        ModuleManager.getInstance().getPluginCenterModule().sendDataToModule(exBean);

    }

    private void loadSharePlugin(){
        loadPlugin("com.iqiyi.share");
    }
}
