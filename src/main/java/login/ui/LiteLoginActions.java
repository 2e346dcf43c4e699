/*
 * Handles the lite login screens' callbacks: it routes button clicks, SMS verification steps,
 * clipboard pastes of codes, activity results and login outcomes. Each goes either to passport
 * pages and fragments or to AccountFlowDelegate, which forwards to the installed AccountFlow or
 * does nothing. Many paths set flags on the LoginManager singleton (pending login, third-party
 * login, tracking tags, primary flag) before opening a page, so that singleton is state shared
 * with the pages opened afterwards. AccountSdkInit registers one instance of this class as
 * LiteAccountCallbackHolder.delegate.
 */
package login.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.activity.ActivityResultHandler;
import app.finger.FingerLoginHelper;
import app.login.sms.SmsLoginFragment;
import app.login.sms.SmsVerifyFragment;
import app.login.sms.VerifyPhoneFragment;
import app.register.RegisterLoginHelper;
import app.ui.page.BaseFragment;

import account.litecallback.LiteAccountCallback;
import account.verifydevice.PhoneInspectPresenter;
import account.verifydevice.PhoneVerifyCodeUI;

import res.StringRes;

import login.ApiClient;
import login.LoginSession;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.dialog.ThirdLoginPresenter;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

import passport.login.LoginFlow;
import passport.login.LoginFlowCallback;
import passport.settings.PassportUtils;

import passport3.LoginCallback;
import passport3.LoginPresenter;
import passport3.MultiAccountView;

import passport4.SimpleCallback;

import psdk.theme.PCheckBox;

import ui.dialog.DialogHelper;
import ui.helper.PBUIHelper;

import com.iqiyi.passportsdk.PassportAccountManager;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyInfo;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyLoginPresenter;
import com.iqiyi.passportsdk.utils.LogUtils;

public class LiteLoginActions implements LiteAccountCallback {

    public boolean autoFillEnabled = false;
    public boolean loginStarted = false;

    /**
     * Sends code and token to LoginFlow. On success it starts the account login with the same pair
     * on the same LoginFlow object. On failure it hides the loading bar and shows the returned
     * title in a dialog when an id came back, or a generic failure toast otherwise.
     */
    private void verifyAndLogin(final LiteAccountActivity activity, final String code, final String token) {
        LoginFlow loginFlow = new LoginFlow();
        loginFlow.requestLoginAsyncWithArgs(code, token, new LoginFlowCallback() {
            @Override
            public void onSuccess(String id) {
                loginFlow.startAccountLogin(activity, code, token);
            }

            @Override
            public void onFailed(String id, String title) {
                activity.dismissLoadingBar();

                // A non-empty id is taken to mean the title carries a message worth showing, while
                // an empty or null id falls back to the string resource.
                if (!TextUtils.isEmpty(id)) {
                    DialogHelper.showInfoDialog(activity, title, null);
                } else {
                    ToastResHelper.showToastRes(activity, StringRes.LOGIN_FAILED_TIP);
                }
            }

            // Thin wrapper that passes a string resource id to app.dialog2.ToastHelper.
            public static class ToastResHelper {
                public static void showToastRes(Context context, int stringRes) {
                    app.dialog2.ToastHelper.showResToast(context, stringRes);
                }
            }
        });
    }

    @Override
    public boolean isEnabled() {
        // False when no AccountFlow is installed.
        return AccountFlowDelegate.getInstance().isEnabled();
    }

    @Override
    public void onActivityAttached(Activity activity) {
        // Launches PhoneAccountActivity from the given activity with action id 1 and the skip-auth
        // extra set, and leaves the calling activity running.
        Intent intent = new Intent();
        intent.setClass(activity, PhoneAccountActivity.class);
        intent.putExtra("actionid", 1);
        intent.putExtra("key_skip_iqiyi_auth", true);
        activity.startActivity(intent);
    }

    @Override
    public ActivityResultHandler createPresenter(LiteAccountActivity activity, VerifyPhoneFragment fragment) {
        return new PhoneInspectPresenter(activity, fragment);
    }

    @Override
    public LoginCallback createLoginCallback(MultiAccountView view) {
        return new LoginPresenter(view);
    }

    @Override
    public void handleErrorResult(LiteAccountActivity activity, int resultCode, String code, String token) {
        // Only result code 9 starts verify-and-login with the given code and token, and any other
        // code is ignored.
        if (resultCode == 9) {
            verifyAndLogin(activity, code, token);
        }
    }

    @Override
    public void onPageCreate(LiteAccountActivity activity, Bundle arguments) {
        // Marks a login as pending and turns verification back on before closing any showing
        // dialog, so the verify-phone page opened next with the same arguments sees those flags.
        LoginManager.getInstance().setPendingLogin(true);
        LoginManager.getInstance().setSkipVerify(false);
        activity.finishShowingDialog();
        VerifyPhoneFragment.startVerifyPhoneWithArgs(activity, arguments);
    }

    @Override
    public void onPageInit(LiteAccountActivity activity) {

    }

    @Override
    public void onPageDestroy(LiteAccountActivity activity) {
        // Asks for a refresh and clears the login tag to an empty string when the page goes away.
        LoginManager.getInstance().setNeedRefresh(true);
        LoginManager.getInstance().setLoginTag("");
    }

    @Override
    public void handleViewClick(final LiteAccountActivity activity, View view, int methodId) {
        // Runs for every click before the switch: finger login is switched off and the installed
        // flow is told to skip auth.
        FingerLoginHelper.setFingerLoginSwitch(false);
        AccountFlowDelegate.getInstance().setSkipAuth(true);

        Intent intent = activity.getIntent();
        // Copies four tracking extras from the intent that opened the activity into LoginManager.
        LoginManager.getInstance().setRPage(PassportUtils.getStringExtra(intent, "rpage"));
        LoginManager.getInstance().setBlock(PassportUtils.getStringExtra(intent, "block"));
        LoginManager.getInstance().setRSeat(PassportUtils.getStringExtra(intent, "rseat"));
        LoginManager.getInstance().setPlug(PassportUtils.getStringExtra(intent, "plug"));

        // Only method 34, the login dialog, keeps the primary flag and pending token, and every
        // other id clears both.
        if (methodId != 34) {
            LoginManager.getInstance().setPrimaryFlag(false);
            LoginManager.getInstance().setPendingToken(null);
        }

        // Reset here and set back to true only by ids 28, 39 and 40, so a normal SMS click (10)
        // always runs with the flag false.
        LoginManager.getInstance().setThirdPartyLogin(false);
        // Ids not listed get only the common steps above. For example 39 just sets the third-party
        // flag and opens nothing.
        switch(methodId) {
            case 10:
                activity.jumpToSMSLoginPage();
                break;
            case 16:
                VerifyPhoneFragment.startVerifyPhone(activity);
                break;
            case 32:
                AccountFlowDelegate.getInstance().onLoginSuccess(activity);
                break;
            case 34:
                AccountFlowDelegate.getInstance().showLoginDialog(activity);
                break;
            case 27:
                // Shows a fixed short toast and starts no login.
                app.dialog2.ToastHelper.showCustomToast(activity, "当前不支持微信登录1128", Toast.LENGTH_SHORT);
                break;
            case 28:
                LoginManager.getInstance().setThirdPartyLogin(true);
                new ThirdLoginPresenter(activity.getThirdLoginContractView()).doQQSdkLogin(activity);
                break;
            case 39:
                LoginManager.getInstance().setThirdPartyLogin(true);
                break;
            case 40:
                LoginManager.getInstance().setThirdPartyLogin(true);
                ThirdLoginPresenter thirdLoginPresenter = new ThirdLoginPresenter(activity.getThirdLoginContractView());
                thirdLoginPresenter.mobileAuthorize(activity);
                break;
        }
    }

    @Override
    public void bindThirdPartyView(LiteAccountActivity activity, View thirdLoginWrapper, ThirdPartyLoginPresenter presenter, SmsLoginFragment fragment) {
    }

    @Override
    public void onPageStart(LiteAccountActivity activity) {
        Bundle args = new Bundle();
        args.putBoolean("isSetPrimaryDevice", false);
        // Opens the account activity on page 9 and finishes the lite activity so it is not left
        // underneath.
        PBUIHelper.toAccountActivity(activity, 9, false, -1);
        activity.finish();
    }

    @Override
    public int getLayoutResId(LiteAccountActivity activity) {
        return 0;
    }

    @Override
    public ThirdPartyInfo createTokenHolder(LiteAccountActivity activity) {
        return null;
    }

    @Override
    public void setPhoneCallback(String userId, SimpleCallback callback) {
        // Fetches user info for userId and delivers the result to callback.
        PassportAccountManager.fetchUserInfo(userId, callback);
    }

    @Override
    public boolean shouldShowSmsTip(LiteAccountActivity activity) {
        // When a flow is enabled it is handed the successful login and true is returned. Otherwise
        // nothing happens and false is returned.
        if (AccountFlowDelegate.getInstance().isEnabled()) {
            AccountFlowDelegate.getInstance().onLoginSuccess(activity);
            return true;
        }

        return false;
    }

    @Override
    public void jumpToSmsLogin(LiteAccountActivity activity) {
        SmsLoginFragment.startVerifyPhone(activity);
    }

    @Override
    public void onSmsVerifyResult(final LiteAccountActivity activity, int methodId, SmsVerifyFragment fragment) {
        // Method 1 verifies identity, methods 141, 13 and 14 do nothing, and any other id requests
        // a new SMS code. For example, methodId 2 reaches requestSmsCode.
        if (methodId != 1) {
            if (methodId != 141 && methodId != 13 && methodId != 14) {
                fragment.requestSmsCode();
            }
            return;
        }
        fragment.verifyIdentity();
    }

    @Override
    public void onPageResume(LiteAccountActivity activity) {

    }

    @Override
    public boolean handleResultCode(int resultCode, Context context) {
        // Only the paste action is handled, and every other result code returns false.
        switch (resultCode) {
            case android.R.id.paste:
                PhoneVerifyCodeUI fragment = null;
                SmsVerifyFragment liteFragment = null;
                // Finds where to put the code: in a PUIPageActivity, the current page if it is a
                // PhoneVerifyCodeUI; in a LiteAccountActivity, the fragment tagged
                // "LiteSmsVerifyUI" if it is an SmsVerifyFragment.
                if (context instanceof PUIPageActivity) {
                    BaseFragment uiPage = ((PUIPageActivity)context).getCurrentUIPage();
                    if (uiPage instanceof PhoneVerifyCodeUI) {
                        fragment = (PhoneVerifyCodeUI) uiPage;
                    }
                } else if (context instanceof LiteAccountActivity) {
                    // Find fragment
                    Fragment liteUI = ((LiteAccountActivity)context).getSupportFragmentManager().findFragmentByTag("LiteSmsVerifyUI");
                    if (liteUI instanceof SmsVerifyFragment) {
                        liteFragment = (SmsVerifyFragment) liteUI;
                    }
                }

                // "clipboard" is the Context.CLIPBOARD_SERVICE name, and the method returns false
                // if the service or its primary clip is missing.
                ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService("clipboard");
                if (clipboardManager != null && clipboardManager.hasPrimaryClip()) {
                    // Any exception while reading the clip is swallowed, and the method then
                    // returns false.
                    try {
                        ClipData clip = clipboardManager.getPrimaryClip();
                        if (clip != null && clip.getItemCount() > 0) {
                            // Only the first clip item is read, coerced to text so that non-text
                            // clips still give a string.
                            CharSequence text = clip.getItemAt(0).coerceToText(context);
                            String smsCode = text.toString();
                            LogUtils.debug("SMSEditText", "clipboard text read");
                            // Accepts only non-empty all-digit text: "123456" is filled in, while
                            // "12a4" or "" falls through to false. True is returned even when
                            // neither target was found.
                            if (smsCode.matches("[0-9]*") && smsCode.length() > 0) {
                                if (fragment != null) {
                                    fragment.fillCodeFromSms(smsCode);
                                }
                                if (liteFragment != null) {
                                    liteFragment.setSmsCode(smsCode);
                                }

                                return true;
                            }
                        }
                    } catch (Exception e) {

                    }
                }
                break;
        }
        return false;
    }

    @Override
    public View findSubView(View view) {
        return null;
    }

    @Override
    public void onActivityResult(PBActivity activity, int requestCode, int resultCode, Intent data) {
        // On RESULT_OK with data, the "token" extra is stored in ApiClient and offered to the
        // flow. For any other result, or when data is null, the LoginManager listener is told the
        // login failed with "cancel".
        if (resultCode == Activity.RESULT_OK && data != null) {
            String token = data.getStringExtra("token");
            ApiClient.getInstance().setLoginToken(token);
            if (!AccountFlowDelegate.getInstance().handleResult(activity, requestCode, token)) {
                // Reached only when the flow declined the result. For example, request 30003 with
                // no flow installed confirms registration.
                if (requestCode == 30003) {
                    RegisterLoginHelper.getInstance().confirmRegister(activity);
                    return;
                }
            }
        } else {
            LoginManager.LoginResultListener listener = LoginManager.getInstance().getListener();
            if (listener != null) {
                listener.onFailed("cancel", "cancel");
            }
        }
    }

    @Override
    public MultiAccountView createAccountView(PBActivity activity) {
        return null;
    }

    @Override
    public PCheckBox findCheckBox(View view) {
        return null;
    }

    @Override
    public ThirdPartyLoginPresenter convertThirdPartyInfo(ThirdPartyInfo info) {
        // Wraps the third-party info in a ThirdLoginPresenter.
        return new ThirdLoginPresenter(info);
    }

    @Override
    public boolean handleLoginResult(boolean success, LiteAccountActivity activity, SmsVerifyFragment fragment) {
        // On success, either a login listener is waiting or no flow is enabled, in which case a
        // registration-success toast is shown; otherwise the fragment is dismissed and the flow
        // takes over the login. Failure does nothing, and true is returned either way.
        if (success) {
            if (LoginSession.getInstance().getLoginListener() != null || !AccountFlowDelegate.getInstance().isEnabled()) {
                ToastHelper.show(activity, activity.getString(R.string.psdk_phone_my_account_reg_success));
            } else {
                fragment.dismiss();
                AccountFlowDelegate.getInstance().onLoginSuccess(activity);
            }
        }
        return true;
    }

    /**
     * Shares its simple name with app.dialog2.ToastHelper, which is why that class is always
     * called by its full name in this file.
     */
    public static class ToastHelper {
        public static void show(Context context, String message) {
            app.dialog2.ToastHelper.showTextToast(context, message);
        }
    }
}
