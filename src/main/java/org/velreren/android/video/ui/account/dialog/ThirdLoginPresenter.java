/*
 * Starts third-party and mobile-operator logins through the passport SDK login API and reports
 * their outcome to a ThirdLoginView. Several entry points record the login channel in LoginPrefs
 * before delegating, and they pass this presenter to the API as the callback target.
 * doMobileSdkLogin and thirdpartyLogin turn SDK callbacks into view calls. Those callbacks check
 * mView for null before calling it, and all of them except beforeLogin hide the loading indicator
 * before showing their result.
 */
package org.velreren.android.video.ui.account.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyCallback;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyLoginPresenter;
import com.iqiyi.passportsdk.thirdparty.ThirdLoginView;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyLogin;

import login.LoginSession;

import passport.api.PassportSdk;

import passport.settings.PingbackLogger;
import passport.settings.LoginPrefs;
import passport.settings.PassportUtils;

import passport4.SimpleCallback;

/**
 * 第三方登录presenter
 */
public class ThirdLoginPresenter implements ThirdPartyLoginPresenter {
    /**
     * 第三方登录的视图
     */
    private ThirdLoginView mView;

    /**
     * The view may be null; calls made on mView elsewhere are guarded against that.
     */
    public ThirdLoginPresenter(ThirdLoginView view) {
        this.mView = view;
    }

    /**
     * 微信登录
     */
    public void doWeixinLogin(Activity activity) {

    }

    /**
     * 抖音登录
     */
    public void doDouYinLogin(Context context) {
    }

    /**
     * 新浪微博登录
     */
    public void doSinaWeiboSdkLogin(Context context) {
        // Records channel 2 as the login intent, then hands the view and this presenter to the
        // login API's bindThirdParty.
        LoginPrefs.setIntentToLogin(String.valueOf(2));
        PassportSdk.getAccountApi().getLoginApi().bindThirdParty(context, mView, this);
    }

    /**
     * qq登录
     */
    public void doQQSdkLogin(Context context) {
        // Records channel 4 as the login intent, then delegates to loginSilently with the view and
        // this presenter.
        LoginPrefs.setIntentToLogin(String.valueOf(4));
        PassportSdk.getAccountApi().getLoginApi().loginSilently(context, mView, this);
    }

    public void initHuaweiLogin(Activity activity) {
    }

    public void doHuaweiLogin() {
    }

    public void initFacebookSdk() {
        // Only registers the view and this presenter with the login API; the login itself is
        // started by doFacebookLogin.
        PassportSdk.getAccountApi().getLoginApi().bindCallbacks(mView, this);
    }

    /**
     * facebook登录
     */
    public void doFacebookLogin(Fragment activity) {
        PassportSdk.getAccountApi().getLoginApi().attachFragment(activity);
    }

    /**
     * 处理Facebook授权登录之后的回调
     */
    public void onFacebookLoginResult(int requestCode, int resultCode, Intent data) {
        // Forwards the activity result unchanged so the login API can finish the authorization it
        // started.
        PassportSdk.getAccountApi().getLoginApi().onActivityResult(requestCode, resultCode, data);
    }

    public void identityAppLogin(final Context activity, String authCookie) {

    }

    /**
     * 运营商授权登录
     */
    public void mobileAuthorize(Context context) {
        // Loading is shown before the request and is left to a later result callback to hide.
        if (mView != null) {
            mView.showLoading();
        }

        LoginPrefs.setIntentToLogin("login_last_by_mobile");
        // The account type and auth cookie are read from LoginManager at call time and passed on,
        // with this presenter as the callback target.
        int accountType = LoginManager.getInstance().getAccountType();
        String authCookie = LoginManager.getInstance().getAuthCookie();
        PassportSdk.getAccountApi().getLoginApi().thirdPartyLogin(context, accountType, authCookie, 0, this, null);
    }

    @Override
    public void doMobileSdkLogin(final String t) {
        // A non-empty token goes to silentLogin stamped with the current time. An empty token
        // fails at once: the generic channel-15 error is posted through the main handler.
        if (!PassportUtils.isEmpty(t)) {
            ThirdPartyLogin.silentLogin(t, System.currentTimeMillis(), new SimpleCallback() {
                @Override
                public void onFailed(final String code, final String alert) {
                    // P01118 asks the view to offer registration. P01119 repeats the same silent
                    // login with the same token, leaving loading shown. Any other code shows the
                    // error under channel 15.
                    if ("P01118".equals(code)) {
                        if (mView != null) {
                            mView.dismissLoading();
                            mView.showRegisterDialog(code, alert);
                        }
                    } else if ("P01119".equals(code)) {
                        doMobileSdkLogin(t);
                    } else {
                        if (mView != null) {
                            mView.dismissLoading();
                            mView.showError(15, code, alert);
                        }
                    }
                }

                @Override
                public void onNetworkError() {
                    if (mView != null) {
                        mView.dismissLoading();
                        mView.showError(15, "", "");
                    }
                }

                @Override
                public void onSuccess() {

                    // Logout type 3 records the success as a quick registration; any other type
                    // records it as a quick login.
                    if (LoginSession.getInstance().getLogoutType() == 3) {
                        PingbackLogger.sendEvent("quick_regok");
                    } else {
                        PingbackLogger.sendEvent("quick_logok");
                    }

                    if (mView != null) {
                        mView.dismissLoading();
                        mView.showLoginSuccess(15);
                    }
                }
            });

        } else {
            PassportUtils.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mView != null) {
                        mView.dismissLoading();
                        mView.showError(15, "", "");
                    }
                }
            });
        }
    }

    public void thirdpartyLogin(final int type, String token, String openId, String desc, String picUrl) {

        // type is the channel number and is passed back to showLoginSuccess and showError, so the
        // view can tell which login finished.
        ThirdPartyLogin.login(type, token, openId, desc, picUrl, "", new ThirdPartyCallback() {
            @Override
            public void onMustVerifyPhone() {
                if (mView != null) {
                    mView.dismissLoading();
                    mView.showMustVerifyPhone();
                }
            }

            @Override
            public void onNewDevice() {
                if (mView != null) {
                    mView.dismissLoading();
                    mView.showNewDevice();
                }
            }

            @Override
            public void onShowRegisterDialog(String code, String alert) {
                if (mView != null) {
                    mView.dismissLoading();
                    mView.showRegisterDialog(code, alert);
                }
            }

            @Override
            public void onLoginSecondVerify(String code, String alert) {

            }

            @Override
            public void onRemoteSwitchOff(String code, String alert) {
                if (mView != null) {
                    mView.dismissLoading();
                    mView.showRemoteSwitchOff(code, alert);
                }
            }

            @Override
            public void onSuccess() {
                if (mView != null) {
                    mView.dismissLoading();
                    mView.showLoginSuccess(type);
                }
            }

            @Override
            public void beforeLogin() {
                if (mView != null) {
                    mView.showLoading();
                }
            }

            @Override
            public void onFailed(String code, String alert) {
                if (mView != null) {
                    mView.dismissLoading();
                    mView.showError(type, code, alert);
                }
            }

            @Override
            public void onNewDeviceH5() {
                if (mView != null) {
                    mView.dismissLoading();
                    mView.showNewDeviceH5();
                }
            }

            @Override
            public void onProtect(String token) {
                if (mView != null) {
                    mView.dismissLoading();
                    mView.showProtect(token);
                }
            }
        });
    }
}
