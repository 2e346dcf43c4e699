package com.iqiyi.passportsdk.external;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.thirdparty.ThirdLoginContract;
import com.iqiyi.passportsdk.thirdparty.baidu.BaiduBindCallback;

import java.lang.ref.WeakReference;

import org.velreren.video.module.icommunication.Callback;

/**
 * The host app as the passport sees it: its third-party sign-in services, its lifecycle listener
 * and its own pages.
 */
public interface IClient {

    ISdkLogin sdkLogin();

    IListener listener();

    boolean isTaiwanMode();

    boolean isMainlandIP();

    void clientAction(Bundle bundle);

    void startOnlineServiceActivity(Context context);

    void showBillboard(Activity activity);

    void showTipsDialog(Activity activity, String msg, int type);

    void handleWeixinShareReq(Activity activity, String messageExt);

    void handleWeixinShareResp(int errCode);

    void pingback(String url);

    /**
     * The third-party sign-in services of the host.
     */
    interface ISdkLogin {
        void xiaomiSSO(long iqiyiMid, String access_token, Activity activity, Handler handler);

        boolean isShareLoginPluginInstalled(Context context);

        boolean isImproveInfoAferRegister();

        void prefetchMobilePhone(Context context, int authWay, Callback callback);

        void mobileAuthorize(Context context, int authWay, String urlForCUCC, int type, ThirdLoginContract.Presenter presenter, Callback callback);

        void doFacebookLogin(Fragment fragment);

        void baiduCustomLogin(String accessToken, String encryptedMobile, Bundle bundle, BaiduBindCallback callback);

        void baiduSSO(String accessToken, String openID, String phoneNum, Bundle bundle, WeakReference<Context> activityRef, BaiduBindCallback callback);

        boolean isQrLoginEnable();

        boolean isIqiyiLoginEnable();

        void startPassportPluginActivity(String pluginAction, boolean isPhone, int requestCode, Callback<String> finishCallback);

        void getQQUserInfo(ICallback<Bundle> callback);

        void sendBaiduAtoken(String at);

        boolean isPassportPluginEnable();

        void facebook_init(ThirdLoginContract.View view, ThirdLoginContract.Presenter presenter);

        boolean isQQLoginEnable();

        boolean isQQSdkEnable(Context context);

        void doQQSDKLogin(Context context, ThirdLoginContract.View view, ThirdLoginContract.Presenter presenter);

        void onFacebookLoginResult(int requestCode, int resultCode, Intent data);

        boolean isFacebookSdkLoginEnable(Context context);

        boolean isXiaomiSdkLoginEnable();

        boolean isWxLoginEnable();

        String getWeixinAppid();

        boolean isMailLoginEnable();

        boolean isMobileLoginEnable();

        boolean isWeiboLoginEnable();

        boolean isBaiduSdkLoginEnable();

        boolean isHuaweiSdkLoginEnable(Context context);

        boolean isBaiduSdkLogin();

        void baiduSyncInfo(int what, PassportExBean exBean, ICallback<PassportExBean> callback);

        void onBaiduSSOSuccess(BaiduBindCallback callback);

        void logout_baidu();

        void initBaiduSapi();

        boolean isWeiboSdkEnable(Context context);

        boolean isFingerLoginEnable();

        void doWeiboSDKLogin(Context context, ThirdLoginContract.View view, ThirdLoginContract.Presenter presenter);

        void logout_facebook();

        void logout_huawei();

        void logout_xiaomi();

        void sendDataToFido(String uafRequest, boolean isFido, int plugId, Callback<String> callback);
    }

    /**
     * Hears of the passport pages' lifecycle and permission answers.
     */
    interface IListener {
        void onPwdLoginSuccess();

        void onActivityResume(Context context);

        void onActivityPause(Context context);

        void onLoginUiCreated(Intent intent, String uri);

        void onRequestPermissionsResult_storage(Context context, boolean isGuaranteed, boolean isGranted);

        void onRequestPermissionsResult_camera(Context context, boolean isGuaranteed, boolean isGranted);

        void onAccountActvityCreate(Activity activity);

        void onNeverAskAgainChecked_camera(Context context, boolean isChecked, boolean isThisTime);

        void onNeverAskAgainChecked_storage(Context context, boolean isChecked, boolean isThisTime);

        void onActivityCreate(Activity activity);

        void onActivityDestroy(Activity activity);
    }
}
