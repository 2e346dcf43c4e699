/*
 * Static helpers for the account UI. They start a WeChat auth request, work out and describe the
 * last login method, and clear stored tokens. They also read installed apps and passport
 * preference flags, and open dialogs, web pages and verification screens. getLastLoginAction turns
 * the stored last login way into an action code, and getLastLoginInfo turns that code into a
 * display string and a JSON summary. getSecurityURL wraps a target page URL with the auth cookie
 * or a logout flag, and toH5ChangePhone opens the result. The only mutable state here is the
 * volatile prefetch flag; everything else is read from LoginManager, AccountApi, PassportSdk and
 * the preference classes.
 */
package org.velreren.android.video.ui.account.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.login.LoginCallback;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.PassportLog;

import ui.helper.PBUIHelper;

import passport.api.PassportSdk;
import passport.api.UserInfoUtils;

import passport.settings.LoginPrefs;
import passport.settings.Logger;
import passport.settings.PassportPrefs;
import passport.settings.PassportUtils;
import passport.settings.PackageUtils;

import passport.trace.LoginPingback;
import passport4.AccountApi;
import app.account.dialog.PassportDialogs;
import app.dialog.ImageAlertDialog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URLEncoder;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.video.ui.account.PWebViewActivityEx;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

public class PassportHelper extends PBUIHelper {
    private static final boolean OPENHUAWEISDKLOGIN = false;
    public static final String TAG = "PassportHelper--> ";

    @Retention(RetentionPolicy.SOURCE)
    @interface DialogType {

    }

    /**
     * Asks WeChat for a login code (WeChat's auth request through its open SDK). WeChat hands the
     * code to WXEntryActivity, which goes on by the current WXLoginCall. Without WeChat installed
     * nothing is sent.
     */
    public static void doWeixinLogin(Activity activity) {
        // The same app id creates the API object and registers the app, and registration happens
        // before any request is sent.
        String appId = PL.client().sdkLogin().getWeixinAppid();
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, true);
        api.registerApp(appId);
        if (!api.isWXAppInstalled()) {
            Logger.log(TAG, "weixin not installed");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // The scope asks WeChat for user-info access; WeChat returns state unchanged in its auth
        // response so the receiver can match it to this request.
        req.scope = "snsapi_userinfo";
        req.state = "psdk_weixin_login";
        api.sendReq(req);
    }

    /**
     * Outside youth mode this returns false with no side effect. In youth mode it starts the
     * youth-mode router page with type 3 and returns true, so callers such as showLogoutDialog
     * stop early.
     */
    public static boolean checkYouthModel() {
        if (!isYouthModel()) {
            return false;
        }
        Logger.log(TAG, "jump to youth page");
        QYIntent qyIntent = new QYIntent("iqiyi://router/youth_model_keep");
        qyIntent.withParams("type", 3);
        ActivityRouter.getInstance().start(PassportSdk.getAppContext(), qyIntent);
        return true;
    }

    /**
     * Nulls the four AccountApi tokens and the LoginManager login token.
     */
    public static void clearAllTokens() {
        AccountApi.getInstance().setAuthToken(null);
        AccountApi.getInstance().setRefreshToken(null);
        AccountApi.getInstance().setAccessToken(null);
        AccountApi.getInstance().setOpenToken(null);
        LoginManager.getInstance().setLoginToken(null);
        return;
    }

    // Maps the stored last login way to a login action code
    private static int getLastLoginAction() {
        String loginWay = LoginPrefs.getLastLoginWay();
        // Only a supported way is parsed as a number. "29" gives 27 if WeChat is installed and "4"
        // gives 28 if auto login is possible; otherwise either falls through to 10, as does any
        // other number.
        if (LoginPrefs.isLastLoginWaySupported()) {
            try {
                int action = Integer.parseInt(loginWay);
                if (action == 29 && PackageUtils.isWeChatInstalled(PassportSdk.getAppContext())) {
                    return 27;
                }
                if (action == 4 && PassportSdk.getAccountApi().getLoginApi().canAutoLogin(PassportSdk.getAppContext())) {
                    return 28;
                }
            } catch (NumberFormatException nfe) {
                Logger.log(TAG, nfe.getMessage());
            }
        } else if ("login_last_by_finger".equals(loginWay)) {
            return 35;
        }
        return 10;
    }

    public static JSONObject getLastLoginInfo() {
        String lastLoginPhone;
        String loginAction;
        // The action code picks the display string: 27, 28 and 35 have their own strings, and
        // every other code, 10 included, uses the SMS string.
        int which = getLastLoginAction();
        JSONObject jsonObject = new JSONObject();
        try {
            switch (which) {
                case 27:
                    loginAction = PassportSdk.getAppContext().getString(R.string.psdk_resns_wx);
                    break;
                case 28:
                    loginAction = PassportSdk.getAppContext().getString(R.string.psdk_resns_qq);
                    break;
                case 35:
                    loginAction = PassportSdk.getAppContext().getString(R.string.psdk_login_by_finger);
                    break;
                default:
                    loginAction = PassportSdk.getAppContext().getString(R.string.psdk_login_by_sms);
                    break;
            }
            // Phone and area code are formatted together by the base helper, while the VIP flag
            // and user id come from preferences rather than from the current user info.
            UserInfo userInfo = PassportSdk.getCurrentUserInfo();
            String userPhone = userInfo.getUserPhoneNum();
            String areaCode = userInfo.getAreaCode();
            lastLoginPhone = PBUIHelper.getFormatNumber(areaCode, userPhone);
            jsonObject.put("isVip", PassportPrefs.isLastLoginVip());
            jsonObject.put("userId", PassportPrefs.getLatestLoginUserId());
            jsonObject.put("userName", userInfo.getUserAccount());
            jsonObject.put("loginAction", which);
            jsonObject.put("loginName", loginAction);
            jsonObject.put("phone", lastLoginPhone);
            return jsonObject;
        } catch (JSONException e) {
            PassportLog.log(TAG, " getLastLoginInfo json exception");
            return jsonObject;
        }

    }

    private static String getSecurityURL(String finalUrl) {
        String securityUrl = "https://m.passport.example/user.html?from=app";
        StringBuilder variableUrl = new StringBuilder(securityUrl);
        String authcookie = UserInfoUtils.getAuthCookie();
        if (!TextUtils.isEmpty(authcookie)) {
            variableUrl.append("&overwrite=1&authcookie=").append(authcookie);
        } else {
            variableUrl.append("&logout=1");
        }
        // The target is encoded because it carries its own ? and & characters;
        // URLEncoder.encode(String) uses the platform default charset.
        variableUrl.append("&redirect_url=").append(URLEncoder.encode(finalUrl));
        return variableUrl.toString();
    }

    /**
     * Checks two Facebook package names. Both lookups always run, either one found makes the
     * result true, and a missing package is only logged.
     */
    public static boolean isFacebookInstalled(Context context) {
        boolean hasFacebook = false;
        PackageManager pm = context.getPackageManager();
        try {
            PackageManagerProxy.getPackageInfo(pm, "com.facebook.katana", 0);
            hasFacebook = true;
        } catch (PackageManager.NameNotFoundException e) {
            PassportLog.log(TAG, e.getMessage());
        }
        try {
            PackageManagerProxy.getPackageInfo(pm, "com.facebook.wakizashi", 0);
            hasFacebook = true;
        } catch (PackageManager.NameNotFoundException e) {
            PassportLog.log(TAG, e.getMessage());
        }
        return hasFacebook;
    }

    /** Set by the passport module once the carrier's phone-number prefetch has ended. */
    private static volatile boolean sMobilePrefechSuccess;

    public static boolean isMobilePrefechSuccess() {
        return sMobilePrefechSuccess;
    }

    /**
     * The volatile field makes a write from any thread visible to later reads without locking.
     */
    public static void setMobilePrefechSuccess(boolean success) {
        sMobilePrefechSuccess = success;
    }

    /**
     * The name of a third-party login, by the login_type that doSNSLogin and the third-party
     * logins give: 2 Weibo, 4 QQ, 5 Alipay, 22 Huawei, 28 Facebook, 29 WeChat, 30 Xiaomi,
     * 32 Google.
     */
    public static int getNameByLoginType(int loginType) {
        switch (loginType) {
            case 2:
                return R.string.psdk_sns_title_weibo;
            case 4:
                return R.string.psdk_sns_title_qq;
            case 5:
                return R.string.psdk_sns_title_alipay;
            case 22:
                return R.string.psdk_sns_title_huawei;
            case 28:
                return R.string.psdk_sns_title_facebook;
            case 29:
                return R.string.psdk_sns_title_weixin;
            case 30:
                return R.string.psdk_sns_title_xiaomi;
            case 32:
                return R.string.psdk_sns_title_google;
            // Any unlisted type, for example 7, gets the generic title.
            default:
                return R.string.psdk_sns_title_other;
        }
    }

    public static boolean isMobileSdkEnable(Context context) {
        return false;
    }

    public static boolean isNeedToBindPhoneAfterLogin() {
        // Login actions 7, 17 and 30 never need binding. For the rest, bind_type "1" or "2" means
        // bind, and any other value, null included, means no.
        int loginType = LoginManager.getInstance().getLoginAction();
        if (loginType == 7 || loginType == 17 || loginType == 30) {
            return false;
        }
        String bindType = PassportSdk.getCurrentUserInfo().getLoginResponse().bind_type;
        return "1".equals(bindType) || "2".equals(bindType);
    }

    public static boolean isOpenAppealSys() {
        return PassportPrefs.isAppealSysOpen(PassportSdk.getAppContext());
    }

    public static boolean isSmsLoginDefault() {
        // Only switch value 1 makes SMS the default login; any other stored value gives false.
        return PassportPrefs.getDefaultLoginSwitch(PassportSdk.getAppContext()) == 1;
    }

    private static boolean isYouthModel() {
        return PassportPrefs.isYouthModeActive();
    }

    public static void jump2Appeal() {
        Bundle infoBundle = new Bundle();
        infoBundle.putString("action", "transition");
        // The page opened is chosen by openPage from the "transition" action in the bundle.
        PassportSdk.getAccountApi().openPage(infoBundle);
    }

    public static void jump2SysWebview(String url) {
        // Hands the URL to whatever app handles ACTION_VIEW. NEW_TASK is needed because the start
        // uses the application context, and any failure, such as no handler, is logged and
        // swallowed.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PassportSdk.getAppContext().startActivity(intent);
        } catch (Exception e) {
            PassportLog.logFormat(TAG, "jump2SysWebview:%s", e.getMessage());
        }
    }

    public static boolean openHuaweiSdkLogin(Context context) {
        return false;
    }

    public static void prefetchMobilePhone(Context context, final Callback callback) {

    }

    public static void sendLoginFailedCallback() {
        LoginCallback callback = LoginManager.getInstance().getLoginCallback();
        // Reports failure only when a callback is waiting and the user is still not logged in,
        // then clears it so the same callback is not told twice.
        if (callback != null && !PassportSdk.isLoggedIn()) {
            callback.onLoginFailed();
            LoginManager.getInstance().setLoginCallback(null);
        }
    }

    private static void checkFinish(final PBActivity activity) {

        // Finishes only when LoginManager asks for finish-on-close; a null activity is ignored.
        if (LoginManager.getInstance().shouldFinishOnClose() && activity != null) {
            activity.finish();
        }
    }

    public static void showLoginNewDevicePage(final PBActivity activity, String rpage) {

        // Shows nothing once the activity is no longer alive. Close sends a cancel pingback and
        // may finish the activity; the SMS button sends a success pingback and opens page 6104
        // with the pending phone number and area code, flagged for encryption.
        if (!PassportUtils.isActivityAlive(activity)) {
            return;
        }
        // An empty rpage falls back to "onLoginNewDevice"; the final copy lets both click
        // listeners use it.
        String fRpage = "onLoginNewDevice";
        if (!PassportUtils.isEmpty(rpage)) {
            fRpage = rpage;
        }
        final String finalRpage = fRpage;
        String tips = activity.getString(R.string.psdk_new_device_tips);
        PBUIHelper.hideSoftkeyboard(activity);
        PassportDialogs.createConfirmDialog(activity, tips,
                activity.getString(R.string.psdk_close), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoginPingback.sendLoginCancel(finalRpage);
                        checkFinish(activity);
                    }
                }, activity.getString(R.string.psdk_login_by_sms), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoginPingback.sendLoginSuccess(finalRpage);
                        String phoneNum = LoginManager.getInstance().getPhoneNumber();
                        String areaCode = LoginManager.getInstance().getAreaCode();

                        Bundle bundle = new Bundle();
                        bundle.putString("phoneNumber", phoneNum);
                        bundle.putString("areaCode", areaCode);
                        bundle.putBoolean("phone_need_encrypt", true);
                        activity.jumpToPageId(6104, false, false, bundle);
                    }
                });
    }

    public static void showLogoutDialog(Context context, final Callback callback) {
        // Nothing is shown in youth mode, where checkYouthModel has already opened the youth page,
        // or when the context is not an Activity, which the dialog builder needs.
        if(PassportHelper.checkYouthModel() || !(context instanceof Activity)) {
            return;
        }

        ImageAlertDialog alert = new ImageAlertDialog.Builder((Activity) context)
                .setMessage(R.string.psdk_log_off_alert_msgnew)
                .setCancelable(false)
                .setPositiveButton(R.string.psdk_log_off_l, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The positive button only reports through the callback, with a null
                        // result; the logout itself is left to the caller.
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }
                })
                .setNegativeButton(R.string.psdk_log_off_alert_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        alert.show();
        // The message text is set to 15 dip once the dialog is shown.
        alert.getMessageView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        ImageView imageView = alert.getImageView();
        // The image URL reaches ImageLoader through the view tag, since loadImage takes only the
        // view.
        imageView.setTag("http://pic.passport.example/common/20190812/178d732c28b9435e99ce5372403bb535.png");
        ImageLoader.loadImage(imageView);
    }

    /**
     * 弹出对话框 或 Toast 提示验证手机号
     *
     * @param which 提示类型
     * @param msg 对话框内容或toast提示
     */
    public static void showdialogOrToastWhenVerifyPhone(int which, String msg) {
        // Starts the verification activity by class name inside this app's package. The
        // application context needs NEW_TASK, and which and msg travel as extras for that
        // activity.
        Context context = PassportSdk.getAppContext();
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), "org.velreren.android.video.ui.account.dialog.VerificationPhoneActivity");
        intent.putExtra("which", which);
        intent.putExtra("msg", msg);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void toH5ChangePhone(Context context) {
        String finalUrl = "https://m.passport.example/m5/security/verifyPhone.html?isHideNav=1&f=CHANGEPHONE";
        // Going through getSecurityURL gives the change-phone page the auth cookie or a logout
        // flag, with verifyPhone as redirect_url.
        String variableUrl = PassportHelper.getSecurityURL(finalUrl);
        PWebViewActivityEx.start(context, variableUrl, context.getString(R.string.psdk_modify_phone_num_title));
    }

    public static void toSlideInspectionEx(Activity activity, Fragment fragment, int requestCode,
            String token, int request_type) {
        Intent intent = new Intent(activity, PWebViewActivityEx.class);
        // The lite account screen gets H5TYPE 2 and a URL with nobar=1; every other activity gets
        // H5TYPE 3 without it. The token is appended to the query as given.
        if (activity instanceof LiteAccountActivity) {
            intent.putExtra("H5TYPE", 2);
            intent.putExtra("H5URL",
                    "https://security.passport.example/static/v2/verifycenter/page/native-slide.html?nobar=1&token="
                            + token);
        } else {
            intent.putExtra("H5TYPE", 3);
            intent.putExtra("H5URL",
                    "https://security.passport.example/static/v2/verifycenter/page/native-slide.html?token=" + token);
        }
        intent.putExtra("H5TITLE", activity.getString(R.string.psdk_slide_to_secure_detect));
        intent.putExtra("inspect_request_type", request_type);
        // With a fragment, the result comes back to the fragment's onActivityResult under
        // requestCode; otherwise it goes to the activity's.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    // Logs package lookups before delegating to the PackageManager
    public static class PackageManagerProxy {
        public static PackageInfo getPackageInfo(final PackageManager receive,
                final String processOrPkg, final int flags) throws PackageManager.NameNotFoundException {
            // The log names the package, flags and current process; a NameNotFoundException from
            // the real lookup reaches the caller unchanged.
            DebugLog.i("ApplicationPackageManager", "getPackageInfo ============: " + processOrPkg + "  flags = " + flags
                    + " processName: " + QyContext.getCurrentProcessName(QyContext.getAppContext()));
            return receive.getPackageInfo(processOrPkg, flags);
        }
    }
}
