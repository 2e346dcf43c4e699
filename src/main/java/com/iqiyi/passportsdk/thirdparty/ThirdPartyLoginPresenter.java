package com.iqiyi.passportsdk.thirdparty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Starts the third-party logins of a login page.
 */
public interface ThirdPartyLoginPresenter extends ThirdLoginContract.Presenter {
    void doWeixinLogin(Activity activity);

    void doQQSdkLogin(Context context);

    void doSinaWeiboSdkLogin(Context context);

    void doFacebookLogin(Fragment fragment);

    void initFacebookSdk();

    void onFacebookLoginResult(int requestCode, int resultCode, Intent data);

    void doHuaweiLogin();

    void initHuaweiLogin(Activity activity);

    void doDouYinLogin(Context context);

    void mobileAuthorize(Context context);

    void doMobileSdkLogin(String token);

    void identityAppLogin(Context context, String authCookie);
}
