/*
 * Runs the account and login flow as one activity that swaps registered page fragments inside a
 * single main container. The page it opens is chosen by an action id taken from the launching
 * intent. onCreate calls onCreateNext, which passes the first intent to onNewIntent. That method
 * inflates the root layout once, copies intent extras into LoginFlow, and lets the
 * AccountPresenter stop processing or force action 7. It then dispatches to handleActionWhenLogin
 * or handleActionWhenLogout, depending on PassportSdk.isLoggedIn(). Pages are UiId ordinals
 * registered in initIUiAutoMap; changeState sets the title for each shown page, and pages navigate
 * back through the jumpTo methods.
 */
package org.velreren.android.video.ui.account;

import com.iqiyi.passportsdk.utils.ActivityStack;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.duershow.zentafen.ZentaFenSdk;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.login.PendingLoginCallback;
import com.iqiyi.passportsdk.mdevice.ModifyPwdCall;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.PassportLog;
import com.iqiyi.pui.login.union.UnionLoginUI;

import app.dialog2.LoadingDialog;
import app.dialog2.ToastHelper;
import app.theme.ThemeManager;
import app.stats2.PingbackCollector;
import app.childmode.BackDelegate;
import app.childmode.BackListener;
import app.pingback2.ChildPingbackSender;
import app.pingback2.SpeakerPingback;
import app.finger.FingerLoginHelper;
import app.protocol.BizSubIdHandler;
import app.protocol.PhoneNumberHelper;
import login.LoginSession;
import login.ui.AccountPresenter;
import login.ui.DefaultAccountPresenter;
import passport.api.PassportSdk;
import passport.api.UserInfoUtils;
import passport.settings.LoginPrefs;
import passportutils.PassportEnv;
import passport.settings.PassportUtils;
import passport.settings.SwitchLoginHelper;
import passport4.AccountApi;
import ui.helper.PBUIHelper;
import ui.view.ViewTreeApplier;
import app.account.LoginByPhoneFragment;
import app.account.LoginBySmsFragment;
import app.account.QrLoginPage;
import app.account.RegisterSmsFragment;
import account.flow.PhoneSafetyInspectionFragment;
import account.verifydevice.BindPhoneWebFragment;
import account.verifydevice.PhoneVerifyCodeUI;
import account.verifydevice.VerifyDeviceFragment;
import account.verifydevice.VerifyEmailCodeFragment;
import account.verifydevice.VerifyQrCodeFragment;
import account.phone.ui.BindPhoneFragment;
import org.velreren.android.video.ui.account.register.PhoneBindPhoneNumberUI;
import org.velreren.android.video.ui.account.modifypwd.ModifyPwdApplyUI;
import account.modifypwd.ModifyPwdEmailPage;
import account.modifypwd.ModifyPwdEntryPage;
import account.modifypwd.ModifyPwdPhonePage;
import account.modifypwd.ModifyPwdSentPage;
import passport.login.SetPasswordUI;
import passport.login.VerificationPhoneFragment;
import psdk.theme.OWV;
import org.velreren.android.video.ui.account.view.PRelativeLayout;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.internal.CustomAdapt;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.basecore.widget.CircleLoadingView;
import org.velreren.speaker.util.BuildConfigUtils;
import org.velreren.speaker.util.ImmersiveUtil;
import org.velreren.speaker.util.ScreenUtils2;
import org.velreren.speaker.util.StringUtils2;
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics;
import org.velreren.video.router.annotation.RouterMap;

/**
 * Implements CustomAdapt so AutoSize scales this screen against width (isBaseOnWidth returns
 * true), using the size from getSizeInDp. onConfigurationChanged re-applies that density.
 */
@RouterMap(
        value = "iqiyi://router/passport",
        registry = {"103_101", "103_115", "103_121", "103_126", "103_125", "103_129", "100_408", "100_409",
                "103_132", "103_133", "103_119", "103_145", "103_134", "103_158", "103_159", "103_502"}
)
public class PhoneAccountActivity extends PUIPageActivity implements CustomAdapt {
    // Created lazily by showLoadingBar and reused for every later message. dismissLoadingBar only
    // touches it while the activity is neither finishing nor destroyed.
    private LoadingDialog mLoadingBar;
    private PRelativeLayout pr_on_loading;
    // Starts hidden in findViews. setTopTitle(int) shows it exactly when the text title is hidden,
    // that is, when a page asks for resource id 0.
    private FrameLayout loginPagerSlidingTabRoot;
    // Stays null until findViews runs during the first onNewIntent, so methods that use it depend
    // on the layout having been inflated.
    private RelativeLayout phoneTitleLayout = null;
    private TextView tv_title;
    private TextView btn_top_right;
    // Also serves as the "root layout already inflated" marker in onNewIntent. A later intent
    // therefore reuses the existing views instead of calling setContentView again.
    ViewGroup vg;
    // Defaults to 11 when the intent has no "actionid" extra. Before dispatch, onNewIntent may
    // overwrite it with 7 from the presenter checks, or with the value returned by
    // BizSubIdHandler.
    private int mActionId = 11;
    // Read from the "loginType" extra, with -1 when the extra is absent.
    private int mLoginWay = -1;
    // Read from the "toastLoginFailed" extra. When it is true, isLoginAfterFailed re-chooses the
    // page through judgePage.
    private boolean mToastLoginFailed = false;
    // Replaced on every onNewIntent and may be null. It is forwarded as-is to the union login, SMS
    // verify, re-SMS and QR verify pages.
    private Bundle mTransBundle; // 用于页面一级页面二级跳转间传值

    // Always read through getExImpl, which creates it on first use; the field itself may still be
    // null.
    private AccountPresenter mExImpl;
    // Restored from "current_page_id" in onCreate, where -1 means nothing was restored.
    // handleActionWhenLogin's default case and action 2 read it to rebuild the screen after
    // recreation.
    private int mSavedCurrentPageId = -1;
    private boolean isPrefetchMobilePhoneOver = false;
    private boolean isPrefetchMobilePhoneEnd = false;
    // Declared as View, but getTopLeftBackBtn casts it to TextView.
    private View mTopLeftBackImgTv;
    // Replaced by a new OWV on each onNewIntent that reaches dispatch. onDestroy calls
    // unregisterReceiver on whichever instance is held at that moment.
    private OWV mOtherWayView;

    // Page name sent with the speaker page pingback on every onResume.
    private String R_PAGE = "login_page";
    // Taken from the "showLoginSuccess" extra, defaulting to true, and exposed to pages through
    // needShowLoginSuccessDialog.
    private boolean showLoginSuccessDialog = true;

    // Only created when BuildConfigUtils.isChannelKeyTwo() is true. onResume and onPause register
    // and unregister it under the same check, so it is never used while null.
    private BackDelegate mZentaFenImp;

    @Override
    protected int getProcessStrategy() {
        return 2;
    }

    // On large screens, raises the title bar to 60dp and the title text to 24dp. It runs at the
    // end of findViews, so the views already exist and no layout pass has happened yet.
    private void adapterLargeScreenUI() {
        if (ScreenUtils2.isLargeScreen()) {
            findViewById(R.id.phoneTitleLayout).getLayoutParams().height = dp2px(60);
            ((TextView) findViewById(R.id.phoneTitle)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        }
    }

    // Converts dp to pixels using the display density and truncates the result. For example, 60dp
    // at density 2.75 gives 165.0, which becomes 165, and at density 1.5 gives 90.
    private int dp2px(int dpValue) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics()));
    }

    // 清空 android.text.TextLine 的静态缓存
    private void clearTextLineCache() {
        // If the reflective lookup fails, the error is logged and the field stays null. The method
        // then returns before touching the array.
        Field textLineCached = null;
        try {
            textLineCached = Class.forName("android.text.TextLine").getDeclaredField("sCached");
            textLineCached.setAccessible(true);
        } catch (Exception e) {
            PassportLog.log("AccountBaseActivity", e.getMessage());
        }

        if (textLineCached == null) {
            return;
        }
        Object cached = null;
        try {
            // Passing null to get reads the static field. A failure is logged and leaves cached
            // null, so the clearing loop is skipped.
            cached = textLineCached.get(null);
        } catch (Exception e) {
            PassportLog.logFormat("AccountBaseActivity", "textLineCached.get:%s", e.getMessage());
        }

        // Sets every slot of the static array to null, dropping the objects it held without
        // replacing the array itself.
        if (cached != null) {
            int length = java.lang.reflect.Array.getLength(cached);
            for (int i = 0; i < length; ++i) {
                java.lang.reflect.Array.set(cached, i, null);
            }
        }

        // Reached only when the field lookup succeeded; the early return above skips this reset of
        // the static phone number.
        PhoneNumberHelper.phoneNumber = null;
    }

    // Wraps onBack in runOnUiThread so the BackDelegate listener can call it from any thread. When
    // already on the UI thread, onBack runs immediately.
    private void doBack() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onBack();
            }
        });
    }

    // Used for logged-in action 37. It opens the web page in the zh_TW variant when isSystemLangTw
    // is true, otherwise the cn variant, and then closes this activity.
    private void doLoginLogout() {
        String url = "https://m.videoportal.example/m/security/deleteAccount?redirect=&lang=cn&fc=baselineandroid&isHideNav=1";
        if (isSystemLangTw()) {
            url = "https://m.videoportal.example/m/security/deleteAccount?redirect=&lang=tw&fc=baselineandroid&isHideNav=1";
        }
        openH5LogoutPage(url);
        finish();
    }

    // Shared by action 38 in both the login and logout dispatch. It chooses the language variant
    // the same way as doLoginLogout and then finishes.
    private void doLogoutCheck() {
        String url = "https://m.videoportal.example/m/security/queryAndCancel?lang=cn&fc=baselineandroid&isHideNav=1";
        if (isSystemLangTw()) {
            url = "https://m.videoportal.example/m/security/queryAndCancel?lang=tw&fc=baselineandroid&isHideNav=1";
        }
        openH5LogoutPage(url);
        finish();
    }

    // Must run after setContentView, because every lookup goes through the inflated root layout.
    // The register button and the back button are wired here for every page shown later.
    private void findViews() {

        phoneTitleLayout = findViewById(R.id.phoneTitleLayout);
        loginPagerSlidingTabRoot = phoneTitleLayout.findViewById(R.id.union_login_tab_root);
        loginPagerSlidingTabRoot.setVisibility(View.GONE);
        btn_top_right = (TextView) phoneTitleLayout.findViewById(R.id.register);
        btn_top_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // LoginFlow is told about the click before the current page is replaced by
                // REGISTER, which does not push a new back entry.
                LoginFlow.get().onRegisterClicked();
                replaceUIPage(UiId.REGISTER.ordinal(), null);
            }
        });
        tv_title = (TextView) phoneTitleLayout.findViewById(R.id.phoneTitle);
        mTopLeftBackImgTv = phoneTitleLayout.findViewById(R.id.btn_back);
        mTopLeftBackImgTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBack();
            }
        });
        this.pr_on_loading = (PRelativeLayout) findViewById(R.id.pr_on_loading);
        CircleLoadingView loadingView = (CircleLoadingView) findViewById(R.id.loading_view);
        // The loading spinner takes the theme's accentGreen colour, converted through
        // PassportUtils.getColorOrZero.
        int colorInt = PassportUtils.getColorOrZero(ThemeManager.getInstance().getTheme().accentGreen);
        loadingView.setLoadingColor(colorInt);
        adapterLargeScreenUI();
    }

    private AccountPresenter getExImpl() {
        if (mExImpl == null) {
            // reading a static field initializes the presenter class
            int initialResult = AccountPresenter.RESULT_NONE;
            mExImpl = new DefaultAccountPresenter(this);
        }
        return mExImpl;
    }

    // Handles the action when a user is already logged in. Action 1 only shows a toast and closes
    // the activity. Unlisted ids fall to the default case, which rebuilds the restored page or
    // opens UNDERLOGIN.
    private void handleActionWhenLogin(int actionId) {
        switch (actionId) {
            case 1:
                _lancet.com_velreren_video_speaker_aop_PToast_toast(this, getString(R.string.psdk_phone_my_account_has_login));
                finish();
                break;
            case 3: {
                jumpToSaftyPageToBindPhone(); //绑定手机号
                break;
            }
            case 18:
                jumpToSaftyPageToChangePhone(); //修改绑定手机号
                break;
            case 2: {
                // After a process restore, the title bar is hidden before the edit page opens.
                // mActionId is then passed on to that page.
                if (mSavedCurrentPageId != -1) {
                    phoneTitleLayout.setVisibility(View.GONE);
                }
                openUIPage(UiId.EDIT_PERSONAL_INFO.ordinal(), mActionId);
                break;
            }
            case 8: {
                openUIPage(UiId.BIND_PHONE_H5.ordinal());
                break;
            }
            case 11: {
                LoginFlow.get().setQrLoginSource("qr_login");
                openUIPage(UiId.UNION_LOGIN.ordinal(), mTransBundle);
                break;
            }
            case 31: {
                // The refresh flag is passed in a fresh Bundle, so nothing from mTransBundle
                // reaches the trust-device page.
                Bundle bundleRefresh = new Bundle();
                bundleRefresh.putBoolean("isNeedRefreshData", true);
                openUIPage(UiId.TRUST_DEVICE.ordinal(), bundleRefresh);
                break;
            }
            case 14: {
                Bundle bundleRefresh = new Bundle();
                bundleRefresh.putBoolean("isNeedRefreshData", true);
                openUIPage(UiId.ACCOUNT_PROTECT.ordinal(), bundleRefresh);
                break;
            }
            case 15: {
                // A ModifyPwdCall created with 0 is installed on AccountApi before the password
                // entrance page opens.
                AccountApi.get().setModifyPwdCall(ModifyPwdCall.create(0));
                openUIPage(UiId.MODIFY_PWD_ENTRANCE.ordinal());
                break;
            }
            case 16: {
                // Both LoginFlow flags are cleared here. In contrast, jumpToVerifyPhoneEnterance
                // on the logout path may set the entrance flag back to true from the intent.
                LoginFlow.get().setFromVerifyPhoneEntrance(false);
                LoginFlow.get().setFromLoginVerify(false);
                openUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal());
                break;
            }
            case 19: {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isMdeviceChangePhone", true);
                openUIPage(UiId.CHANGE_PHONE.ordinal(), bundle);
                break;
            }
            case 22: {
                LoginFlow.get().setApplyModifyPwd(true);
                openUIPage(UiId.MODIFY_PWD_APPLY.ordinal());
                break;
            }
            case 37: { //开启注销账号绑定
                doLoginLogout();
                break;
            }
            case 38: { //开启检测账号注销
                doLogoutCheck();
                break;
            }
            case 36: {
                openUIPage(UiId.VERIFY_SMS_CODE.ordinal(), mTransBundle);
                break;
            }
            case 20: {
                getExImpl().openExtraAccountPage();
                break;
            }
            case 43: {
                getExImpl().openExtraLoginPage();
                break;
            }
            case 41: {
                replaceUIPage(UiId.LOGIN_PHONE.ordinal(), null);
                break;
            }
            // Example: after recreation with mSavedCurrentPageId equal to the EDIT_PERSONAL_INFO
            // ordinal, that page reopens and the title bar is hidden. With -1, UNDERLOGIN opens
            // instead.
            default: {
                if (mSavedCurrentPageId != -1) {
                    openUIPage(mSavedCurrentPageId);
                    if (mSavedCurrentPageId == UiId.EDIT_PERSONAL_INFO.ordinal()) {
                        phoneTitleLayout.setVisibility(View.GONE);
                    }
                } else {
                    openUIPage(UiId.UNDERLOGIN.ordinal());
                }

                break;
            }
        }
    }

    // Handles the action when no user is logged in. Ids without a case fall to
    // jumpToDefaultPageWhenLogout, which opens the QR code login page.
    private void handleActionWhenLogout(Intent data, final int actionId) {
        switch (actionId) {
            case 10:
                PassportLog.log("AccountBaseActivity", "SMS_LOGIN");
                openUIPage(UiId.LOGIN_SMS.ordinal());
                break;
            case 4:
                // The logout type is set before prePhone opens the REGISTER page.
                LoginSession.getInstance().setLogoutType(3);
                prePhone();
                break;
            case 33: {
                PassportLog.log("AccountBaseActivity", "LOGIN_MOBILE");
                openUIPage(UiId.LOGIN_MOBILE.ordinal());
                break;
            }
            // These four ids replace the current page with LOGIN_PHONE instead of pushing it, so
            // no extra back step is added.
            case 41:
            case 24:
            case 23:
            case 30: {
                replaceUIPage(UiId.LOGIN_PHONE.ordinal(), null);
                break;
            }
            case 12: { //二维码登录场景
                LoginFlow.get().setQrLoginSource("accguard_unprodevlogin_QR");
                openUIPage(UiId.LOGIN_QR_CODE.ordinal());
                break;
            }

            case 6: { //百度登录
                openUIPage(UiId.BAIDU_LOGIN.ordinal());
                break;
            }
            case 13: {
                LoginFlow.get().setQrLoginSource("accguard_loggedout_QR");
                openUIPage(UiId.UNION_LOGIN.ordinal());
                break;
            }
            case 27: {
                finish();
                break;
            }
            // Replaces the current page with the bind-number page and uses the animated overload.
            case 3:
                replaceUIPage(UiId.BIND_PHONE_NUMBER.ordinal(), true, null);
                break;
            case 9:
                openUIPage(UiId.VERIFY_DEVICE.ordinal());
                break;
            case 29:
                openUIPage(UiId.VERIFY_DEVICE_H5.ordinal());
                break;
            // Ids 11 and 17 open the same page. For 17, onNewIntent has also kept the existing
            // login callback instead of clearing it.
            case 11:
            case 17:
                LoginFlow.get().setQrLoginSource("qr_login");
                openUIPage(UiId.UNION_LOGIN.ordinal(), mTransBundle);
                break;
            case 15:
                AccountApi.get().setModifyPwdCall(ModifyPwdCall.create(0));
                openUIPage(UiId.MODIFY_PWD_ENTRANCE.ordinal());
                break;
            case 16:
                jumpToVerifyPhoneEnterance(data);
                break;
            case 28:
                // 不做处理
                break;
            case 38: { //开启检测账号注销
                doLogoutCheck();
                break;
            }
            // Goes through openFullPageById with isOnlyReplace false, so the QR verify page is
            // pushed with mTransBundle and needAnim has no effect.
            case 44:
                jumpToQrVerifyPage(false, false, mTransBundle);
                break;
            default: {
                jumpToDefaultPageWhenLogout();
            }

        }
    }

    // Example: a reg_key of {"biz_params":{"biz_sub_id":"x"}} passes biz_params, "x" and the
    // current mActionId to BizSubIdHandler, whose return becomes the new mActionId. Malformed JSON
    // is logged and ignored. A missing biz_params or an empty biz_sub_id leaves the action
    // unchanged. onNewIntent calls this after the presenter checks, so it can override their value
    // of 7.
    private void handleBizSubId(Intent intent) {
        String reg_key = PassportUtils.getStringExtra(intent, "reg_key");
        if (!TextUtils.isEmpty(reg_key)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(reg_key);
            } catch (JSONException e) {
                PassportLog.logFormat("AccountBaseActivity", "new JSONObject(reg_key):%s", e.getMessage());
            }

            if (jsonObject != null) {
                JSONObject biz_params = jsonObject.optJSONObject("biz_params");
                if (biz_params != null) {
                    String biz_id = biz_params.optString("biz_sub_id");
                    if (!TextUtils.isEmpty(biz_id)) {
                        mActionId = BizSubIdHandler.resolveBizSubId(biz_params, biz_id, mActionId);
                    }
                }
            }
        }
    }

    // Several ids share a fragment class. LOGIN_PHONE, LOGIN_MAIL and LOGIN_REPWD all map to
    // LoginByPhoneFragment, and both SMS verify ids map to PhoneVerifyCodeUI. The presenter's own
    // pages are registered after these.
    private void initIUiAutoMap() {
        registerUIPage(UiId.LOGIN_PHONE.ordinal(), LoginByPhoneFragment.class);
        registerUIPage(UiId.LOGIN_MAIL.ordinal(), LoginByPhoneFragment.class);
        registerUIPage(UiId.LOGIN_SMS.ordinal(), LoginBySmsFragment.class);
        registerUIPage(UiId.LOGIN_REPWD.ordinal(), LoginByPhoneFragment.class);
        registerUIPage(UiId.LOGIN_QR_CODE.ordinal(), QrLoginPage.class);
        registerUIPage(UiId.VERIFY_QR_CODE.ordinal(), VerifyQrCodeFragment.class);
        registerUIPage(UiId.REGISTER.ordinal(), RegisterSmsFragment.class);
        registerUIPage(UiId.BIND_PHONE_NUMBER.ordinal(), PhoneBindPhoneNumberUI.class);
        registerUIPage(UiId.VERIFY_DEVICE.ordinal(), VerifyDeviceFragment.class);
        registerUIPage(UiId.VERIFY_SMS_CODE.ordinal(), PhoneVerifyCodeUI.class);
        registerUIPage(UiId.VERIFY_SMS_CODE2.ordinal(), PhoneVerifyCodeUI.class);
        registerUIPage(UiId.VERIFY_DEVICE_H5.ordinal(), BindPhoneWebFragment.class);
        registerUIPage(UiId.BIND_PHONE_H5.ordinal(), BindPhoneFragment.class);
        registerUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal(), VerificationPhoneFragment.class);
        registerUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), PhoneSafetyInspectionFragment.class);
        registerUIPage(UiId.VERIFY_EMAIL_CODE.ordinal(), VerifyEmailCodeFragment.class);
        registerUIPage(UiId.MODIFY_PWD_ENTRANCE.ordinal(), ModifyPwdEntryPage.class);
        registerUIPage(UiId.MODIFY_PWD_APPLY.ordinal(), ModifyPwdApplyUI.class);
        registerUIPage(UiId.MODIFY_PWD_EMAIL.ordinal(), ModifyPwdEmailPage.class);
        registerUIPage(UiId.MODIFY_PWD_PHONE.ordinal(), ModifyPwdPhonePage.class);
        registerUIPage(UiId.MODIFY_PWD_SENT.ordinal(), ModifyPwdSentPage.class);
        registerUIPage(UiId.VERIFICATION_PHONE_SETPWD.ordinal(), SetPasswordUI.class);
        registerUIPage(UiId.UNION_LOGIN.ordinal(), UnionLoginUI.class);
        getExImpl().registerPages();
    }

    // Re-chooses the login page only when the intent asked for it through "toastLoginFailed".
    private void isLoginAfterFailed() {
        if (mToastLoginFailed) {
            judgePage();
        }
    }

    // Uses an exact string match against "zh_TW", so any other language value chooses the cn
    // pages.
    private boolean isSystemLangTw() {
        return "zh_TW".equals(PassportSdk.getAuthApi().getLang());
    }

    // Chooses the SMS-style login page. Without both a phone number and an area code, it falls
    // back to jumpToDefaultPage. Otherwise, a last login way of "LoginBySMSUI" or
    // "login_last_by_finger" opens LOGIN_RESMS with mTransBundle, and any other value opens
    // LOGIN_SMS.
    private void judgePage() {
        UserInfo userInfo = PassportSdk.getCurrentUserInfo();
        if (PassportUtils.isEmpty(userInfo.getUserPhoneNum()) || PassportUtils.isEmpty(userInfo
                .getAreaCode())) {
            jumpToDefaultPage();
            return;
        }
        String lastLoginWay = LoginPrefs.getLastLoginWay();

        if ("LoginBySMSUI".equals(lastLoginWay) ||
                "login_last_by_finger".equals(lastLoginWay)) {
            openUIPage(UiId.LOGIN_RESMS.ordinal(), mTransBundle);
        } else {
            openUIPage(UiId.LOGIN_SMS.ordinal());
        }
    }

    // PassportHelper decides whether SMS or password login is the default first page.
    private void jumpToDefaultPage() {
        if (PassportHelper.isSmsLoginDefault()) {
            openUIPage(UiId.LOGIN_SMS.ordinal());
        } else {
            openUIPage(UiId.LOGIN_PHONE.ordinal());
        }
    }

    private void jumpToDefaultPageWhenLogout() {
        openUIPage(UiId.LOGIN_QR_CODE.ordinal());
    }

    // The page receives the account email and a page_action_vcode of 2.
    // jumpToSaftyPageToChangePhone opens the same page with 12 plus the phone number and area
    // code.
    private void jumpToSaftyPageToBindPhone() {
        Bundle bundle = new Bundle();
        bundle.putString("email", UserInfoUtils.getEmail());
        bundle.putInt("page_action_vcode", 2);
        openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bundle);
    }

    private void jumpToSaftyPageToChangePhone() {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", UserInfoUtils.getPhoneNumber());
        bundle.putString("areaCode", UserInfoUtils.getAreaCode());
        bundle.putString("email", UserInfoUtils.getEmail());
        bundle.putInt("page_action_vcode", 12);
        openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bundle);
    }

    // Used only for pageAction 6001. It always pushes the page, and isSetPrimaryDevice is false.
    private void jumpToVerifyNewDevicePage() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSetPrimaryDevice", false);
        openUIPage(UiId.VERIFY_DEVICE.ordinal(), bundle);
    }

    // Both flags are reset first. The entrance flag becomes true only when the intent carries the
    // boolean extra "AccountBaseActivity" set to true.
    private void jumpToVerifyPhoneEnterance(Intent intent) {
        LoginFlow.get().setFromVerifyPhoneEntrance(false);
        LoginFlow.get().setFromLoginVerify(false);
        if (intent.getBooleanExtra("AccountBaseActivity", false)) {
            LoginFlow.get().setFromVerifyPhoneEntrance(true);
        }

        openUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal());
    }

    // Shared by the hardware back key, the title bar button and the BackDelegate listener. The
    // soft keyboard is hidden before sendBackKey hands the back press to the base class.
    private void onBack() {
        PBUIHelper.hideSoftkeyboard(this);
        sendBackKey();
    }

    // Order matters here. PassportEnv.prepare runs before the first dispatch in onNewIntent, and
    // ActivityStack.attach runs after that dispatch. The system bar background flag is only added
    // from API 24 (N) up.
    private void onCreateNext() {
        FingerLoginHelper.setFingerLoginSwitch(false);
        getWindow().setBackgroundDrawable((new ColorDrawable(Color.WHITE)));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        PassportEnv.prepare();
        onNewIntent(getIntent());

        ActivityStack.attach(this);
    }

    // With isOnlyReplace, the current page is replaced and needAnim is honoured. Otherwise the
    // page is pushed and needAnim is dropped.
    private void openFullPageById(int layout, boolean isOnlyReplace, boolean needAnim, Bundle args) {
        if (isOnlyReplace) {
            replaceUIPage(layout, needAnim, args);
        } else {
            openUIPage(layout, args);
        }
    }

    // 退出当前页面
    @Override
    public void finish() {
        // The presenter's onFinish runs before super.finish, so it happens before the framework
        // begins finishing the activity.
        getExImpl().onFinish();
        super.finish();
    }

    // Set only when key_bundle contains "isFirst", and true when that string is "true". An intent
    // without the key leaves the previous value in place.
    boolean isFirst = false;

    // Picks the title for the page being shown. A title of 0 hides the text and shows the tab root
    // instead. Page ids not listed keep whatever title was last set, and the base changeState runs
    // after the title is chosen.
    @Override
    public void changeState(int pageid) {
        if (pageid == UiId.LOGIN_PHONE.ordinal()
                || pageid == UiId.LOGIN_MAIL.ordinal()) {
            setTopTitle(R.string.psdk_phonelogintitle);
        } else if (pageid == UiId.LOGIN_SMS.ordinal()) {
            setTopTitle(R.string.psdk_login_or_register);
        } else if (pageid == UiId.REGISTER.ordinal()) {
            setTopTitle(R.string.psdk_phone_register);
        } else if (pageid == UiId.LOGIN_RESMS.ordinal()) {
            setTopTitle(R.string.psdk_phone_my_account_login_sms);
        } else if (pageid == UiId.LOGIN_RESNS.ordinal()) {
            setTopTitle(R.string.psdk_title_my_account_relogin);
        } else if (pageid == UiId.LOGIN_QR_CODE.ordinal()) {
            setTopTitle(R.string.psdk_title_my_account_scan_login);
        } else if (pageid == UiId.LOGIN_MOBILE.ordinal()
                || pageid == UiId.LOGIN_REPWD.ordinal()) {
            setTopTitle(R.string.psdk_title_my_account_mobile_login);
        } else if (pageid == UiId.VERIFY_QR_CODE.ordinal()) {
            setTopTitle(R.string.psdk_title_my_account_device_grant);
        } else if (pageid == UiId.UNDERLOGIN.ordinal()) {
            setTopTitle(R.string.psdk_phone_my_setting_account_management);
        } else if (pageid == UiId.SNSLOGIN.ordinal()) {
            // SNS, the third-party login page, both H5 pages and union login use 0, so they show
            // the tab root instead of a text title.
            setTopTitle(0);
        } else if (pageid == UiId.BAIDU_LOGIN.ordinal()) {
            setTopTitle(0);
        } else if (pageid == UiId.VERIFY_DEVICE_H5.ordinal()) {
            setTopTitle(0);
        } else if (pageid == UiId.BIND_PHONE_H5.ordinal()) {
            setTopTitle(0);
        } else if (pageid == UiId.BIND_PHONE_NUMBER.ordinal()) {
            setTopTitle(R.string.psdk_title_bind_phone_number);
        } else if (pageid == UiId.VERIFY_DEVICE.ordinal()) {
            setTopTitle(R.string.psdk_title_my_account_device_grant);
        } else if (pageid == UiId.PRIMARYDEVICE.ordinal()) {
            setTopTitle(R.string.psdk_bind_phone_number_primarydevice);
        } else if (pageid == UiId.PHONENUMBER.ordinal()) {
            setTopTitle(R.string.psdk_phone_my_account_primarydevice_phone);
        } else if (pageid == UiId.EDIT_PERSONAL_INFO.ordinal()) {
            setTopTitle(R.string.psdk_personal_edit_info);
        } else if (pageid == UiId.VERIFY_SMS_CODE.ordinal()) {
            setTopTitle(R.string.psdk_title_verify_phone);
        } else if (pageid == UiId.VERIFY_SMS_CODE2.ordinal()) {
            setTopTitle(R.string.psdk_title_verify_phone);
        } else if (pageid == UiId.SETTING_PWD.ordinal()) {
            setTopTitle(R.string.psdk_title_setting_pwd);
        } else if (pageid == UiId.CHANGE_PHONE.ordinal()) {
            setTopTitle(R.string.psdk_title_change_phone);
        } else if (pageid == UiId.ACCOUNT_PROTECT.ordinal()) {
            setTopTitle(R.string.psdk_login_device_protect);
        } else if (pageid == UiId.MODIFY_PWD_ENTRANCE.ordinal()) {
            setTopTitle(R.string.psdk_modify_pwd_title);
        } else if (pageid == UiId.MODIFY_PWD_APPLY.ordinal()) {
            setTopTitle(R.string.psdk_modify_pwd_title);
        } else if (pageid == UiId.MODIFY_PWD_EMAIL.ordinal()) {
            setTopTitle(R.string.psdk_modify_pwd_title);
        } else if (pageid == UiId.MODIFY_PWD_PHONE.ordinal()) {
            setTopTitle(R.string.psdk_modify_pwd_title);
        } else if (pageid == UiId.MODIFY_PWD_SENT.ordinal()) {
            setTopTitle(R.string.psdk_modify_pwd_title);
        } else if (pageid == UiId.VERIFY_EMAIL_CODE.ordinal()) {
            setTopTitle(R.string.psdk_modify_pwd_title);
        } else if (pageid == UiId.VERIFICATION_PHONE_ENTRANCE.ordinal()) {
            setTopTitle(R.string.psdk_verification_phone_entrance_title);
        } else if (pageid == UiId.VERIFICATION_PHONE_SETPWD.ordinal()) {
            setTopTitle(R.string.psdk_login_success);
        } else if (pageid == UiId.TRUST_DEVICE.ordinal()) {
            setTopTitle(R.string.psdk_device__protect_text);
        } else if (pageid == UiId.VERIFY_PHONE_NUM.ordinal()) {
            setTopTitle(R.string.psdk_modify_phone_num_title);
        } else if (pageid == UiId.INSPECT_SAFE_PAGE.ordinal()) {
            setTopTitle(R.string.psdk_title_my_account_safety_inspection);
        } else if (pageid == UiId.VERIFY_EMAIL_CODE.ordinal()) {
            setTopTitle(R.string.psdk_inspect_enter_email_code);
        } else if (pageid == UiId.UNION_LOGIN.ordinal()) {
            setTopTitle(0);
        }

        super.changeState(pageid);
    }

    @Override
    public void dismissLoadingBar() {
        // Skipped once the activity is finishing or destroyed, when the dialog's window may
        // already be gone.
        if (!isFinishing() && !isDestroyed()) {
            if (mLoadingBar != null && mLoadingBar.isShowing()) {
                mLoadingBar.dismiss();
            }
        }
    }


    @Override
    public float getSizeInDp() {
        // Supplies AutoSize with the design size for a width-based adaptation, as computed by
        // ScreenUtils2.
        return ScreenUtils2.getSizeInDp(isBaseOnWidth());
    }

    // Returns the title bar's register button so pages can change its text or visibility.
    public TextView getTopRightButton() {
        return btn_top_right;
    }

    /** The title bar's back button (a TextView in psdk_main_phone_user_root). */
    public TextView getTopLeftBackBtn() {
        return (TextView) mTopLeftBackImgTv;
    }

    /** The title bar's right image, hidden until a page shows it. */
    public ImageView getTopRightImg() {
        return (ImageView) phoneTitleLayout.findViewById(R.id.phoneTopRightImg);
    }

    @Override
    public void jumpToEditInfoPage(boolean isOnlyReplace, boolean needAnim, Bundle args) {
        if (isOnlyReplace) {
            replaceUIPage(UiId.EDIT_PERSONAL_INFO.ordinal(), needAnim, args);
        } else {
            openUIPage(UiId.EDIT_PERSONAL_INFO.ordinal(), args);
        }

    }

    @Override
    public void jumpToNewDevicePage(int actionId, boolean isOnlyReplace, boolean needAnim, Bundle args) {
        if (isOnlyReplace) {
            replaceUIPage(UiId.VERIFY_DEVICE.ordinal(), needAnim, args);
        } else {
            openUIPage(UiId.VERIFY_DEVICE.ordinal(), args);
        }

    }

    @Override
    public void jumpToPageId(int pageAction, boolean isOnlyReplace, boolean needAnim, Bundle args) {
        // For 6001, the caller's isOnlyReplace, needAnim and args are all dropped in favour of
        // jumpToVerifyNewDevicePage. Every other value is handled by the base class.
        if (pageAction == 6001) {
            jumpToVerifyNewDevicePage();
        } else {
            super.jumpToPageId(pageAction, isOnlyReplace, needAnim, args);
        }
    }

    @Override
    public void jumpToPrimaryDevicePage(boolean isOnlyReplace, boolean needAnim, Bundle args) {
        if (isOnlyReplace) {
            replaceUIPage(UiId.PRIMARYDEVICE.ordinal(), needAnim, args);
        } else {
            openUIPage(UiId.PRIMARYDEVICE.ordinal(), args);
        }
    }

    @Override
    public void jumpToQrVerifyPage(boolean isOnlyReplace, boolean needAnim, Bundle args) {
        openFullPageById(UiId.VERIFY_QR_CODE.ordinal(), isOnlyReplace, needAnim, args);
    }

    @Override
    public void jumpToSaftyInspectPage(boolean isOnlyReplace, boolean needAnim, Bundle args) {
        openFullPageById(UiId.INSPECT_SAFE_PAGE.ordinal(), isOnlyReplace, needAnim, args);
    }

    @Override
    public void jumpToSetPwdPage(boolean isOnlyReplace, boolean needAnim, Bundle args) {
        if (isOnlyReplace) {
            replaceUIPage(UiId.SETTING_PWD.ordinal(), needAnim, args);
        } else {
            openUIPage(UiId.SETTING_PWD.ordinal(), args);
        }
    }

    @Override
    public void jumpToSmsVerifyPage(Context context, int actionId, boolean needAnim, Bundle args) {
        replaceUIPage(UiId.VERIFY_SMS_CODE.ordinal(), needAnim, args);
    }

    @Override
    public void jumpToSmsVerifyUIPage(boolean isOnlyReplace, boolean needAnim, Bundle args) {
        openFullPageById(UiId.VERIFY_SMS_CODE.ordinal(), isOnlyReplace, needAnim, args);
    }

    @Override
    public void jumpToUnderLoginPage(boolean isOnlyReplace, boolean needAnim, Bundle args) {
        if (isOnlyReplace) {
            replaceUIPage(UiId.UNDERLOGIN.ordinal(), needAnim, args);
        } else {
            openUIPage(UiId.UNDERLOGIN.ordinal(), args);
        }
    }

    @Override
    public void jumpToVerifyPhonePage(int actionid, boolean isOnlyReplace, boolean needAnim, Bundle args) {
        if (isOnlyReplace) {
            replaceUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal(), needAnim, args);
        } else {
            openUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal(), args);
        }
    }

    // Builds a "webview" request with a null title and hands it to AccountApi.openPage. Both
    // callers finish this activity right afterwards.
    private void openH5LogoutPage(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("action", "webview");
        bundle.putString("title", null);
        bundle.putString("url", url);
        PassportSdk.getAccountApi().openPage(bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class handles the result first; the presenter then receives the same request
        // code, result code and data.
        super.onActivityResult(requestCode, resultCode, data);
        getExImpl().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The AutoSize density is re-applied before super, so the base configuration handling uses
        // the adapted density.
        AutoSize.autoConvertDensityOfCustomAdapt(this, this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Both branches run onCreateNext. The only difference is that mSavedCurrentPageId is
        // restored first, so the first dispatch can rebuild the previous page. The BackDelegate is
        // created after that dispatch but before onResume registers it.
        super.onCreate(savedInstanceState);
        ImmersiveUtil.makeImmersive(this);

        if (savedInstanceState != null) {
            mSavedCurrentPageId = savedInstanceState.getInt("current_page_id", -1);
            onCreateNext();
        } else {
            onCreateNext();
        }
        if (BuildConfigUtils.isChannelKeyTwo()) {
            mZentaFenImp = new BackDelegate(this);
            mZentaFenImp.setBackListener(new BackListener() {
                @Override
                public void onBack() {
                    doBack();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // The LoginFlow action id is reset to -1 so a stale id does not outlive this screen.
        super.onDestroy();
        LoginFlow.get().setActionId(-1);

        clearTextLineCache();

        ViewTreeApplier.resetCounter();

        // A pending callback left while a user is logged in is dropped, and the result is set to
        // -1 (Activity.RESULT_OK). PassportHelper.sendLoginFailedCallback is called afterwards in
        // every case.
        if (LoginFlow.get().getLoginCallback() instanceof PendingLoginCallback &&
                PassportSdk.isLoggedIn()) {
            LoginFlow.get().setLoginCallback(null);
            setResult(-1);
        }

        PassportHelper.sendLoginFailedCallback();
        if (mOtherWayView != null) {
            mOtherWayView.unregisterReceiver();
        }

        // Clears the switch flag that onNewIntent may have enabled from "isFromSwitchStuff".
        SwitchLoginHelper.SwitchRecordStore.setSwitchEnabled(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and routed through onBack; other keys go to the base
        // class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (vg == null) {
            setContentView(R.layout.psdk_main_phone_user_root);
            findViews();
            vg = (ViewGroup) findViewById(R.id.mainContainer);
            setMainContainer(vg);
        }

        // Login is marked unfinished before the new intent's extras are read.
        LoginFlow.get().setLoginFinished(false);
        showLoginSuccessDialog = PassportUtils.getBooleanExtra(intent, "showLoginSuccess", true);
        mActionId = PassportUtils.getIntExtra(intent, "actionid", 11);
        mLoginWay = PassportUtils.getIntExtra(intent, "loginType", -1);
        mToastLoginFailed =
                PassportUtils.getBooleanExtra(intent, "toastLoginFailed", false);

        mTransBundle = PassportUtils.getBundleExtra(intent, "key_bundle");
        if (mTransBundle != null && mTransBundle.containsKey("isFirst")) {
            isFirst = mTransBundle.getString("isFirst").equals("true");
        }

        if (mTransBundle != null && mTransBundle.containsKey("isFromSwitchStuff")) {
            SwitchLoginHelper.SwitchRecordStore.setSwitchEnabled(mTransBundle.getBoolean("isFromSwitchStuff", false));
        }
        // Actions 17 and 30 keep the existing login callback; every other action clears it.
        if (mActionId == 17) {
            //不做处理
        } else if (30 == mActionId) {
            //不做处理
        } else {
            LoginFlow.get().setLoginCallback(null);
        }

        // The presenter checks the intent twice. RESULT_STEP1 from either check returns at once,
        // skipping the LoginFlow extras and dispatch. RESULT_STEP2 forces action 7. Example: a
        // mode of STEP2 and a result of RESULT_NONE leaves mActionId at 7, which handleBizSubId
        // may still change.
        int mode = getExImpl().getIntentMode(intent);
        if (mode == AccountPresenter.RESULT_STEP1) {
            return;
        } else if (mode == AccountPresenter.RESULT_STEP2) {
            mActionId = 7;
        }

        int result = getExImpl().getIntentResult(intent);
        if (result == AccountPresenter.RESULT_STEP1) {
            return;
        } else if (result == AccountPresenter.RESULT_STEP2) {
            mActionId = 7;
        }

        // The statistics extras (rpage, block, rseat, plug, requestCode) are copied into LoginFlow
        // before the page opens, so the opened page can read them.
        LoginFlow.get().setRpage(PassportUtils.getStringExtra(intent, "rpage"));
        LoginFlow.get().setBlock(PassportUtils.getStringExtra(intent, "block"));
        LoginFlow.get().setRseat(PassportUtils.getStringExtra(intent, "rseat"));
        LoginFlow.get().setPlug(PassportUtils.getStringExtra(intent, "plug"));
        LoginFlow.get().setRequestCode(PassportUtils.getIntExtra(intent, "requestCode", 0));

        handleBizSubId(intent);

        // LoginFlow receives the final action id, after the presenter and biz sub id adjustments.
        LoginFlow.get().setActionId(mActionId);
        mOtherWayView = new OWV(this);
        if ((PassportSdk.isLoggedIn())) {
            handleActionWhenLogin(mActionId);
        } else {
            handleActionWhenLogout(intent, mActionId);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (BuildConfigUtils.isChannelKeyTwo()) {
            ZentaFenSdk.getInstance(this).unregisterDirectiveListener(mZentaFenImp);
        }
    }

    @Override
    protected void onResume() {
        // The directive listener is registered on every resume, and both page pingbacks are sent
        // each time the screen returns.
        super.onResume();
        if (BuildConfigUtils.isChannelKeyTwo()) {
            ZentaFenSdk.getInstance(this).registerDirectiveListener(mZentaFenImp);
        }
        ChildPingbackSender.sendPagePingback("login");
        SpeakerPingback.sendPagePingback(new SpeakerPB2Statics().setRpage(R_PAGE));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the visible page id, which onCreate reads back into mSavedCurrentPageId.
        super.onSaveInstanceState(outState);
        outState.putInt("current_page_id", getCurrentPageId());
    }

    @Override
    protected void onStart() {
        // onStart sends counts (5, 1) and onStop sends (5, 2), so start and stop are always
        // reported as a pair.
        super.onStart();
        PingbackCollector.sendCounts(5, 1);
    }

    @Override
    protected void onStop() {
        super.onStop();
        PingbackCollector.sendCounts(5, 2);
    }

    @Override
    public void onUIPageControllerCreate() {
        initIUiAutoMap();
    }

    // Pushes REGISTER instead of replacing the current page. It is reached from logout action 4.
    public void prePhone() {
        openUIPage(UiId.REGISTER.ordinal());
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    // 是否显示提示登录成功的弹窗
    public boolean needShowLoginSuccessDialog() {
        return showLoginSuccessDialog;
    }

    // A resource id of 0 hides the text title and shows the tab root; any other id does the
    // reverse. The title bar itself stays visible either way.
    public void setTopTitle(int resId) {
        if (resId == 0) {
            tv_title.setText(null);
            tv_title.setVisibility(View.GONE);
            loginPagerSlidingTabRoot.setVisibility(View.VISIBLE);
        } else {
            tv_title.setText(getString(resId));
            tv_title.setVisibility(View.VISIBLE);
            loginPagerSlidingTabRoot.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoadingBar(int stringId) {
        // showLoadingBar(int) and showLoginLoadingBar both default to cancelable true. All the
        // overloads end in showLoadingBar(String, boolean).
        showLoadingBar(getString(stringId), true);
    }

    @Override
    public void showLoginLoadingBar(String message) {
        showLoadingBar(message, true);
    }

    @Override
    public void showLoadingBar(int resId, boolean cancelable) {
        showLoadingBar(getString(resId), cancelable);
    }

    @Override
    public void showLoadingBar(String msg, boolean cancelable) {
        // Does nothing once the activity is finishing or destroyed, so no dialog is shown on a
        // closing window.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        // An empty message is replaced with a fixed default text.
        if (StringUtils2.isEmptyString(msg)) {
            msg = "请稍后...";
        }
        // One dialog is reused for every call. Its message, its loading text, back-key cancel and
        // outside-touch cancel are all reset from the arguments each time.
        if (mLoadingBar == null) {
            mLoadingBar = new LoadingDialog(this, R.style.loading_dialog);
        }
        mLoadingBar.getWindow().setGravity(Gravity.CENTER);
        mLoadingBar.setMessage(msg);
        mLoadingBar.setCancelable(cancelable);
        mLoadingBar.setCanceledOnTouchOutside(cancelable);
        mLoadingBar.setLoadingText(msg);
        mLoadingBar.show();
    }

    // Unlike setTopTitle(int), an empty title hides the whole title bar rather than just the text
    // view.
    public void setTopTitle(String title) {
        if (StringUtils2.isEmptyString(title)) {
            tv_title.setText(null);
            phoneTitleLayout.setVisibility(View.GONE);
        } else {
            tv_title.setText(title);
            if (phoneTitleLayout == null) {
                return;
            }
            phoneTitleLayout.setVisibility(View.VISIBLE);
        }
    }

    // Static helper that passes a toast message to ToastHelper.showTextToast.
    // handleActionWhenLogin uses it for action 1.
    public static class _lancet {
        public static void com_velreren_video_speaker_aop_PToast_toast(Context context, String message) {
            ToastHelper.showTextToast(context, message);
        }
    }


}
