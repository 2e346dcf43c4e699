/*
 * Embedded Baidu login page inside the account activity. The SAPI client is initialized in
 * onCreate; onViewCreated then finds the web view, attaches retry and progress views, and loads
 * the login page. When web authorization succeeds, the page exchanges the session's bduss for an
 * OAuth access token and passes uid, username, token and expiry to ThirdpartyLogin as type 1.
 * mThirdpartyLoginCallback then routes the user to phone binding, phone or device verification, a
 * protection or register dialog, or back out. The mSapiAccout and mOauthResult fields carry the
 * session and the token between these asynchronous steps.
 */
package org.velreren.android.video.ui.account.sns;

import org.velreren.android.video.ui.account.UiId;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.result.OAuthResult;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.sapi2.utils.SapiUtils;
import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyLogin;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyLoginCallback;
import com.iqiyi.passportsdk.utils.PToast;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.UserBehavior;
import com.iqiyi.psdk.exui.R;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.login.AbsMultiAccountUI;
import org.velreren.android.video.ui.account.login.finger.FingerLoginHelper;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.view.PViewConfig;

public class BaiduLoginUI extends AbsMultiAccountUI {
    private OAuthResult mOauthResult;
    private SapiAccount mSapiAccout;
    private SapiWebView sapiWebView;

    /**
     * Same retry and progress setup as in BaiduBaseActivity, but views are inflated through the
     * host activity. An error while building the progress bar is ignored silently.
     */
    private void addCustomView() {
        LayoutInflater songLayoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View noNetworkView = songLayoutInflater.inflate(R.layout.psdk_load_data_exception_hint, null);
        noNetworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sapiWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        noNetworkView.setVisibility(View.INVISIBLE);
                        sapiWebView.reload();
                    }
                });
            }
        });
        sapiWebView.setNoNetworkView(noNetworkView);

        final View timeoutView = songLayoutInflater.inflate(R.layout.psdk_load_data_exception, null);
        timeoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sapiWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        timeoutView.setVisibility(View.INVISIBLE);
                        sapiWebView.reload();
                    }
                });
            }
        });
        sapiWebView.setTimeoutView(timeoutView);

        try {
            ProgressBar progressBar = new ProgressBar(mActivity, null, android.R.attr.progressBarStyleHorizontal);
            AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
                    AbsoluteLayout.LayoutParams.MATCH_PARENT,
                    SapiUtils.dip2px(mActivity, 2),
                    0,
                    0);
            progressBar.setLayoutParams(params);
            sapiWebView.setProgressBar(progressBar);
        } catch (Throwable throwable) {
        }
    }

    /**
     * Shows a loading bar, then requests an OAuth token for the current session's bduss. On
     * success, the token and its expiry go to ThirdpartyLogin; the expiry is sent as a string, so
     * expiresIn 3600 becomes "3600". On failure, showFailToast also dismisses the loading bar. An
     * active session is required, since the session is dereferenced without a check.
     */
    private void bdussExchangeAtoken() {
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_login));
        // The session is captured before the request, so the success callback reads the same
        // account whose bduss was sent.
        mSapiAccout = SapiAccountManager.getInstance().getSession();
        SapiAccountManager.getInstance().getAccountService().oauth(new SapiCallback<OAuthResult>() {
            @Override
            public void onSuccess(OAuthResult oauthResult) {
                mOauthResult = oauthResult;
                // The type value 1 here is also the value stored by setLoginType once login
                // succeeds. An empty string fills the sixth argument.
                ThirdpartyLogin.login(1, mSapiAccout.uid, mSapiAccout.username, mOauthResult.accessToken, "" + mOauthResult.expiresIn, "", mThirdpartyLoginCallback);
            }

            @Override
            public void onFailure(OAuthResult oauthResult) {
                showFailToast();
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }
        }, mSapiAccout.bduss);
    }

    /**
     * Web authorization success only starts the token exchange. The page stays open until the
     * third-party login callback decides where to go next.
     */
    private AuthorizationListener authorizationListener = new AuthorizationListener() {

        @Override
        public void onFailed(int errorCode, String errorMsg) {
            showFailToast();
        }

        @Override
        public void onSuccess() {
            bdussExchangeAtoken();
        }
    };

    @SuppressLint("StringFormatInvalid")
    private void showFailToast() {
        PToast.toast(
                mActivity,
                mActivity.getString(R.string.psdk_sns_login_fail,
                        mActivity.getString(R.string.psdk_sns_title_baidu)));
        mActivity.dismissLoadingBar();
    }

    @SuppressLint("StringFormatInvalid")
    private void showSuccessToast() {
        PToast.toast(
                mActivity,
                mActivity.getString(R.string.psdk_sns_login_success,
                        mActivity.getString(R.string.psdk_sns_title_baidu)));
        mActivity.dismissLoadingBar();
    }

    /**
     * Receives the outcome of ThirdpartyLogin. Most branches dismiss the loading bar before
     * opening another page or dialog.
     */
    private ThirdpartyLoginCallback mThirdpartyLoginCallback = new ThirdpartyLoginCallback() {
        @Override
        public void onSuccess() {
            PassportUtil.setLoginType(1); // 百度登陆
            UserBehavior.setLastLoginWay(String.valueOf(1)); // 记录上次登录方式
            PassportPingback.show("mba3rdlgnok_bd");
            showSuccessToast();

            // The bind-phone page opens only when the verification state is not 1 and the helper
            // reports that binding is needed. replaceUIPage swaps this page out for it. Otherwise
            // the page is popped and the multi-account check runs.
            if (PassportUtil.getVerificationState() != 1 && PassportHelper.isNeedToBindPhoneAfterLogin()) {
                mActivity.replaceUIPage(UiId.BIND_PHONE_NUMBER.ordinal(), true, null);
            } else {
                mActivity.sendBackKey();
                isSatisfyMultiAccount();
            }
        }

        @Override
        public void onFailed() {
            showFailToast();
        }

        @Override
        public void beforeLogin() {

        }

        @Override
        public void onMustVerifyPhone() {
            // Skips the work when the fragment is no longer added, since the callback can arrive
            // after the page has left the activity.
            if (!isAdded()) {
                return;
            }

            mActivity.dismissLoadingBar();
            // Records in LoginFlow that this is a third-party login, not a password login, before
            // opening the verification entrance page.
            LoginFlow.get().setThirdpartyLogin(true);
            LoginFlow.get().setPwdLogin(false);
            mActivity.openUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal());
        }

        @Override
        public void onProtect(String url) {
            mActivity.dismissLoadingBar();
            // The protection URL goes to a tips dialog. getRpage on this page returns an empty
            // string.
            ConfirmDialog.showLoginProtectTipsDialog(mActivity, url, getRpage());

        }

        @Override
        public void onShowRegisterDialog(String url, String from) {
            if (!isAdded()) {
                return;
            }

            mActivity.dismissLoadingBar();
            ConfirmDialog.showRegisterProtocolDialog(mActivity);

        }

        @Override
        public void onNewDevice() {
            mActivity.dismissLoadingBar();

            // Opens the device verification page with isSetPrimaryDevice set to false.
            Bundle args = new Bundle();
            args.putBoolean("isSetPrimaryDevice", false);
            mActivity.openUIPage(UiId.VERIFY_DEVICE.ordinal(), args);
        }

        @Override
        public void onNewDeviceH5() {
            mActivity.dismissLoadingBar();
            mActivity.openUIPage(UiId.VERIFY_DEVICE_H5.ordinal());
        }

        @Override
        public void onRemoteSwitchOff(String code, String alert) {
            if (!isAdded()) {
                return;
            }

            mActivity.dismissLoadingBar();
            ConfirmDialog.showWhenRemoteSwiterOff(mActivity, alert, null);

        }
    };

    @Override
    public void onViewCreated(View includeView, Bundle savedInstanceState) {
        super.onViewCreated(includeView, savedInstanceState);
        // Stored before setupViews, which looks up the web view inside includeView.
        this.includeView = includeView;
        setupViews();
        PViewConfig.apply(mActivity);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_layout_sapi_webview;
    }

    protected void setupViews() {
        sapiWebView = (SapiWebView) includeView.findViewById(R.id.sapi_webview);
        addCustomView();
        sapiWebView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {
            @Override
            public void onFinish() {
                mActivity.sendBackKey();
            }
        });
        sapiWebView.setAuthorizationListener(authorizationListener);

        sapiWebView.loadLogin(1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In the fragment lifecycle, onCreate runs before onViewCreated, so the SAPI client is
        // ready before the web view loads.
        PL.client().sdkLogin().initBaiduSapi();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // sapiWebView is assigned only in setupViews, so this forwarding assumes the view has
        // already been created.
        sapiWebView.onAuthorizedResult(requestCode, resultCode, data);
    }

    @Override
    protected String getPageTag() {
        return "";
    }

    @Override
    protected String getRpage() {
        return "";
    }

    @Override
    protected void endLogin() {
        // Overrides the base class's end-of-login step to show the fingerprint guide dialog.
        FingerLoginHelper.showFingerGuideDialog(mActivity);
    }

}
