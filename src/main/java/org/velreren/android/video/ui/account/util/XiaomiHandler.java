/*
 * Runs a third-party single sign-on flow for an account activity and then routes the signed-in
 * user to the right page. doXiaomiLogin hands this Handler to the SDK's SSO call, and the result
 * comes back to handleMessage as MSG_SUCCESS, whose obj is the access token, or as MSG_FAIL.
 * processAuthResult then makes two calls in sequence: it fetches an open ID over HTTP, then passes
 * that ID and the token to ThirdpartyApi to log in. Each login outcome opens a page or dialog. A
 * plain success goes to isSatisfyMultiAccount, which may start a MultiAccountPresenter that
 * answers through this class's IView methods. All steps share the weakly held activity, and
 * endLogin closes any path that does not switch accounts.
 */
package org.velreren.android.video.ui.account.util;

import org.velreren.android.video.ui.account.UiId;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.multiaccount.IMultiAccountContract;
import com.iqiyi.passportsdk.multiaccount.MultiAccountPresenter;
import com.iqiyi.passportsdk.multiaccount.MultiAccountResult;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyApi;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyLoginCallback;
import com.iqiyi.passportsdk.thirdparty.iface.IfaceMiXiaoOpenID;
import com.iqiyi.passportsdk.utils.PToast;
import com.iqiyi.passportsdk.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.UserBehavior;

import java.lang.ref.WeakReference;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.A_BaseUIPageActivity;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.dialog.MultiAccountDialog;
import org.velreren.android.video.ui.account.interflow.InterflowActivity;

/**
 * Serves as the message target for the SSO result and as the multi-account view. onSwitchLogin
 * dismisses mMultiAccountDialog, which only popSelectBox creates, so it depends on popSelectBox
 * having run first.
 */
public class XiaomiHandler extends Handler implements IMultiAccountContract.IView {
    /**
     * 小米授权登录成功
     */
    public static final int MSG_SUCCESS = 123;
    /**
     * 小米登录授权失败
     */
    public static final int MSG_FAIL = 321;
    /**
     * Because the reference is weak, the handler does not keep the activity alive, and get() may
     * return null once the activity has been collected.
     */
    private WeakReference<AccountBaseActivity> activityRef;
    /**
     * Passed to the SSO call and, converted by Long.toString into a decimal string, into the open
     * ID request URL.
     */
    private final Long clientId = 2882303761517310776L;
    /**
     * Used only as an argument to xiaomiSSO.
     */
    private final String redirectUri = "http://passport.video.example/apis/thirdparty/callback.action";
    /**
     * Created in isSatisfyMultiAccount, then reused by popSelectBox, which hands it to the dialog,
     * and by onSwitchLogin for loginbyAuth.
     */
    private IMultiAccountContract.IPresenter mPresenter;
    /**
     * Assigned only in popSelectBox, and only when the result is recommended.
     */
    private MultiAccountDialog mMultiAccountDialog;

    /**
     * Only stores the reference; nothing is requested until doXiaomiLogin runs.
     */
    public XiaomiHandler(AccountBaseActivity activity) {
        activityRef = new WeakReference<AccountBaseActivity>(activity);
    }

    /**
     * The activity given here serves only the SSO call, while every later step uses the activity
     * held in activityRef.
     */
    public void doXiaomiLogin(AccountBaseActivity activity) {
        PL.client().sdkLogin().xiaomiSSO(clientId, redirectUri, activity,
                this);
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages with any other what value are ignored.
        switch (msg.what) {
            case MSG_SUCCESS:
                // Expects obj to be a String; any other type throws ClassCastException here.
                String accessToken = (String) msg.obj;
                // If the activity has been collected, get() returns null and processAuthResult
                // returns without doing anything.
                processAuthResult(activityRef.get(), accessToken);
                break;
            case MSG_FAIL:
                // Uses the application context, so the toast does not need a live activity.
                PToast.toast(PL.app(), "登录授权失败");
                break;
            default:
                break;
        }
    }

    /**
     * Works in two stages: a GET request for the open ID, then a passport login with that ID and
     * the token. The loading bar goes up before the request, and each outcome callback except
     * beforeLogin takes it down.
     */
    private void processAuthResult(final AccountBaseActivity mActivity, final String accessToken) {
        // A null activity or an empty token ends the flow silently, with no toast and before the
        // loading bar appears.
        if (mActivity == null || TextUtils.isEmpty(accessToken)) {
            return;
        }

        // Both casts use the same instanceof tests as the callbacks below, which pick the
        // navigation API the same way. An activity of neither type leaves both of these null.
        final InterflowActivity interflowActivity =
                mActivity instanceof InterflowActivity ? (InterflowActivity) mActivity : null;
        final A_BaseUIPageActivity baseUiActivity =
                mActivity instanceof A_BaseUIPageActivity ? (A_BaseUIPageActivity) mActivity : null;

        //获取小米的openID
        IfaceMiXiaoOpenID openIdIface = new IfaceMiXiaoOpenID();
        final InterflowActivity iActivity = interflowActivity;
        final A_BaseUIPageActivity bActivity = baseUiActivity;
        // Shown before the request is built, so every failure path below has to dismiss it.
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_login));
        // The parser turns the response into the open ID String. The URL carries the client id and
        // the access token.
        HttpRequest request = HttpRequest.create(String.class).parser(openIdIface)
                .url(openIdIface.getUrl(Long.toString(clientId), accessToken)).
                        method(0)
                .disableAddOtherParams()
                .callback(new ICallback<String>() {
                    @Override
                    public void onFailed(Object e) {
                        // A network failure in the open ID lookup ends the flow with the generic
                        // retry toast.
                        showLoginError();
                        PassportLog.d("XiaoMi", "get xiaomi openID  onNetWorkException");
                    }

                    @Override
                    public void onSuccess(String openID) {
                        // A null open ID gets the same error handling as a network failure.
                        if (openID != null) {
                            ThirdpartyApi.getXiaoMiUserInfo(openID, accessToken, new
                                    ThirdpartyLoginCallback() {

                                        // Left empty, so the loading bar stays visible until one
                                        // of the outcome callbacks runs.
                                        @Override
                                        public void beforeLogin() {

                                        }

                                        @Override
                                        @SuppressLint("StringFormatInvalid")
                                        public void onSuccess() {
                                            // Stores the same value, 30, as the login type and as
                                            // the last login way, then sends the success pingback.
                                            PassportUtil.setLoginType(30);
                                            UserBehavior.setLastLoginWay(String.valueOf(30));
                                            PassportPingback.show("mba3rdlgnok_xm");

                                            mActivity.dismissLoadingBar();
                                            // Formats the success string with the provider title
                                            // string as its argument.
                                            PToast.toast(mActivity, mActivity.getString(R.string.psdk_sns_login_success,
                                                    mActivity.getString(R.string.psdk_sns_title_xiaomi)));
                                            // The && short-circuits, so a verification state of 1
                                            // skips the helper call and goes straight to the
                                            // multi-account check. Any other state opens the
                                            // bind-phone page only when the helper returns true.
                                            if (PassportUtil.getVerificationState() != 1 &&
                                                    PassportHelper.isNeedToBindPhoneAfterLogin()) {
                                                if (mActivity instanceof InterflowActivity) {
                                                    // The interflow path navigates by numeric page id,
                                                    // while the other path uses UiId ordinals and
                                                    // replaces the current page instead of opening a new
                                                    // one.
                                                    iActivity.jumpToPage(3, null);
                                                } else {
                                                    bActivity.replaceUIPage(UiId.BIND_PHONE_NUMBER
                                                            .ordinal(), true, null);
                                                }
                                            } else {
                                                // This is the only login outcome that reaches the
                                                // multi-account check.
                                                isSatisfyMultiAccount();
                                            }
                                        }

                                        @Override
                                        public void onFailed() {
                                            // A rejected login shows the same toast as a failed
                                            // network request.
                                            showLoginError();
                                        }

                                        @Override
                                        public void onNewDevice() {
                                            mActivity.dismissLoadingBar();
                                            Bundle bundle = new Bundle();
                                            // Both device-verification variants pass
                                            // isSetPrimaryDevice as false.
                                            bundle.putBoolean("isSetPrimaryDevice", false);
                                            if (mActivity instanceof InterflowActivity) {
                                                iActivity.jumpToPage(9, bundle);
                                            } else {
                                                bActivity.openUIPage(UiId.VERIFY_DEVICE.ordinal(),
                                                        bundle);
                                            }
                                        }

                                        @Override
                                        public void onNewDeviceH5() {
                                            // Same handling as onNewDevice, except that it targets
                                            // the H5 verification page.
                                            mActivity.dismissLoadingBar();
                                            Bundle bundle = new Bundle();
                                            bundle.putBoolean("isSetPrimaryDevice", false);
                                            if (mActivity instanceof InterflowActivity) {
                                                iActivity.jumpToPage(29, bundle);
                                            } else {
                                                bActivity.openUIPage(UiId.VERIFY_DEVICE_H5.ordinal
                                                        (), bundle);
                                            }
                                        }

                                        @Override
                                        public void onMustVerifyPhone() {
                                            mActivity.dismissLoadingBar();
                                            // Marks the shared LoginFlow as a third-party,
                                            // non-password login before the phone-verification
                                            // page opens.
                                            LoginFlow.get().setThirdpartyLogin(true);
                                            LoginFlow.get().setPwdLogin(false);
                                            if (mActivity instanceof InterflowActivity) {
                                                iActivity.jumpToPage(16, null);
                                            } else {
                                                bActivity.openUIPage(UiId
                                                        .VERIFICATION_PHONE_ENTRANCE.ordinal());
                                            }
                                        }

                                        @Override
                                        public void onProtect(String passportToken) {
                                            mActivity.dismissLoadingBar();
                                            // Forwards the passport token together with a fixed
                                            // pingback tag.
                                            ConfirmDialog.showLoginProtectTipsDialog(mActivity, passportToken, "accguard_unprodevlogin");
                                        }

                                        @Override
                                        public void onRemoteSwitchOff(String code, String msg) {
                                            mActivity.dismissLoadingBar();
                                            // The code argument is ignored, and only msg is shown.
                                            ConfirmDialog.showWhenRemoteSwiterOff(mActivity, msg, null);
                                        }

                                        @Override
                                        public void onShowRegisterDialog(String code, String loginNickname) {
                                            mActivity.dismissLoadingBar();
                                            // Neither argument is used, and only the protocol
                                            // dialog is shown.
                                            ConfirmDialog.showRegisterProtocolDialog(mActivity);
                                        }
                                    });
                        } else {
                            showLoginError();
                        }
                    }

                    // Shared by the three failure paths above; the loading bar is dismissed
                    // through mActivity and the toast uses the application context.
                    private void showLoginError() {
                        mActivity.dismissLoadingBar();
                        PToast.toast(PL.app(), "登录失败，请重试");
                    }
                });
        // Sends the request through the SDK's HTTP proxy; the callbacks above run when it
        // completes.
        PL.getHttpProxy().request(request);
    }

    /**
     * The multi-account check runs only for a mainland IP outside Taiwan mode; in every other case
     * the flow goes straight to endLogin.
     */
    protected void isSatisfyMultiAccount() {
        if (PL.client().isMainlandIP() && !PL.client().isTaiwanMode()) {
            activityRef.get().showLoginLoadingBar
                    (activityRef.get().getString(R.string.psdk_loading_wait));
            // Creates a new presenter on each call, replacing the previous one, with this object
            // as its view.
            mPresenter = new MultiAccountPresenter(this);
            mPresenter.isMultiAccount();
        } else {
            endLogin();
        }
    }

    private void endLogin() {
        // A login action of 0 opens the logged-in page, and any other value finishes the activity.
        if (LoginFlow.get().getLoginAction() == 0) {
            if (activityRef.get() instanceof InterflowActivity) {
                ((InterflowActivity) activityRef.get()).jumpToPage(0, null);
            } else {
                ((A_BaseUIPageActivity) activityRef.get()).openUIPage(UiId
                        .UNDERLOGIN.ordinal());
            }
        } else {
            activityRef.get().finish();
        }
    }

    /**
     * Handles three cases. A non-null oauthcode logs in with that code. Otherwise, code "P00606"
     * opens phone verification, and any other code shows msg, or a network toast when msg is null.
     * For example, a null oauthcode with code "X" and a null msg produces only the network toast.
     */
    @Override
    public void onSwitchLogin(String code, String msg, String oauthcode) {
        final AccountBaseActivity activity = activityRef.get();
        // The dialog is dismissed before any branch runs.
        mMultiAccountDialog.dismiss();
        if (oauthcode != null) {//切换成功
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
            mPresenter.loginbyAuth(oauthcode, new RequestCallback() {
                @Override
                public void onSuccess() {
                    activity.dismissLoadingBar();
                    // If no multi-account is stored, the name is formatted as an empty string.
                    MultiAccountResult.MultiAccount multiAccount = LoginFlow.get().getMultiAccount();
                    String accountName = String.format(activity.getString(R.string.psdk_use_account_login),
                            (multiAccount != null ? multiAccount.name : ""));
                    PToast.toast(activity, accountName);
                    // On success the activity finishes directly instead of going through endLogin.
                    activity.finish();
                }

                @Override
                public void onFailed(String code, String msg) {
                    activity.dismissLoadingBar();
                    ConfirmDialog.show(activity, msg, code, "");
                }

                @Override
                public void onNetworkError() {
                    activity.dismissLoadingBar();
                    PToast.toast(activity, R.string.psdk_tips_network_fail_and_try);
                }
            });
        } else if ("P00606".equals(code)) {
            // Sets the register manager's phone-verification mode to 4 before navigating.
            RegisterManager.getInstance().setVerifyPhone(4);
            Bundle bundle = new Bundle();
            // Passes an empty phone number when no multi-account is stored.
            bundle.putString("phoneNumber", LoginFlow.get().getMultiAccount() != null ? LoginFlow.get().getMultiAccount().phone : "");
            if (activity instanceof InterflowActivity) {
                ((InterflowActivity) activity).jumpToPage(16, bundle);
            } else {
                ((A_BaseUIPageActivity) activity).replaceUIPage(UiId
                        .VERIFICATION_PHONE_ENTRANCE.ordinal(), true, bundle);
            }
        } else if (msg != null) {
            // Shows the server's message together with its code.
            ConfirmDialog.show(activity, msg, code, "");
        } else {
            PToast.toast(activity, R.string.psdk_tips_network_fail_and_try);
        }
    }

    @Override
    public void popSelectBox(MultiAccountResult multiAccount) {
        // Takes down the wait bar raised in isSatisfyMultiAccount. A null or non-recommended
        // result ends the login through endLogin.
        activityRef.get().dismissLoadingBar();
        if (multiAccount != null && multiAccount.isRecommend) {
            mMultiAccountDialog = new MultiAccountDialog();
            // Cancelling the dialog ends the login the same way as having no recommended accounts.
            mMultiAccountDialog.setOnCanclClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    endLogin();
                }
            });
            // The dialog receives the same presenter and result that this class holds.
            mMultiAccountDialog.setData(mPresenter, multiAccount, activityRef.get());
            // Adds the dialog to the activity's support fragment manager under the tag
            // "multiAccount".
            mMultiAccountDialog.show(activityRef.get().getSupportFragmentManager(), "multiAccount");
        } else {
            endLogin();
        }
    }
}
