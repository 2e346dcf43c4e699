/*
 * Hosts a passport web page inside an activity whose launch extras pick the layout, orientation,
 * theme and title, and whose URL must pass a host allowlist before it loads. The embedded web view
 * reports back through three hooks: a UI callback that closes the page (returning phone and token
 * data on success) or sets the title, an account-switch listener that logs in by token or auth
 * cookie, and a title-change listener. Account switches run a network request whose shared
 * callback reloads the web view and clears the loading bar. Static helpers build the launch
 * intent, optionally for a result.
 */
package org.velreren.android.video.ui.account.inspection;

import ui.dialog.DialogHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.iqiyi.passportsdk.thirdparty.JSSDKWebView;
import com.iqiyi.passportsdk.utils.DownloadTaskInfo;
import com.iqiyi.passportsdk.utils.JsonUtils;
import com.velreren.baselib.utils.StringUtils2;

import passport.settings.PassportPrefs;
import passport.settings.PassportUtils;
import passport.settings.Logger2;
import passport.trace.LoginPingback;
import passport.api.PassportSdk;
import app.auth.HttpAuthRequest;
import app.theme.ThemeColors;
import app.theme.ThemeManager;
import app.dialog2.ToastHelper;
import passport4.SimpleCallback;
import psdk.theme.PTB;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;
import resources.StyleRes;
import sign.SignUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.base.PBActivity;

/**
 * The H5TYPE extra selects the mode: 2 is a lite page with lifecycle registration, 5 is the
 * landscape lite page, 4 skips common parameters, and anything else gets the default container.
 */
public class PWebViewActivity extends PBActivity implements JSSDKWebView.SwitchAccountListener, JSSDKWebView.TitleChangeListener {
    public static final String H5TYPE = "H5TYPE";
    public static final String H5TITLE = "H5TITLE";
    public static final String H5URL = "H5URL";
    public static final int H5TYPE_SLIDE_LITE = 2;
    public static final int H5TYPE_NORMAL = 0;
    public static final int H5TYPE_SLIDE_LITE_LANDSCAPE = 5;
    public static final int H5TYPE_WITHOUT_ADD_PARAMS = 4;
    private static final String TAG = "PWebViewActivity--->";
    public static final int MAX_TITLE_LENGTH = 15;
    private static final String KEY_IS_TOKEN = "is_token";
    private static final String KEY_AUTHCOOKIE = "authcookie";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_REQUEST = "request";
    private int mH5Type;
    private TextView phoneTopMyAccountBack;
    private String mH5url;
    private String mH5title;
    private TextView phoneTitle;
    private PTB phoneTitleLayout;
    private JSSDKWebView jssdkWebview;
    private boolean isLitePage;
    private boolean isLandscape;

    public boolean isLandscape() {
        return isLandscape;
    }

    public void setLandscape(boolean landscape) {
        isLandscape = landscape;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so it precedes the inflation of the web view in every layout
        // branch.
        PassportUtils.setWebViewDataSuffix(getApplicationContext());
        // A missing type extra falls back to the default full-page mode.
        mH5Type = PassportUtils.getIntExtra(getIntent(), H5TYPE, H5TYPE_NORMAL);
        mH5url = PassportUtils.getStringExtra(getIntent(), H5URL);
        mH5title = PassportUtils.getStringExtra(getIntent(), H5TITLE);

        ThemeColors themeColors = ThemeManager.getInstance().getTheme();
        // Only a URL that passes this check is loaded at the end of onCreate; a rejected one still
        // goes through the rest of setup.
        boolean rightUrl = isRightUrl(mH5url);
        if (!rightUrl) {
            finish();
        }
        if (mH5Type == H5TYPE_SLIDE_LITE_LANDSCAPE) {
            setLandscape(true);
            // Android applies a theme only if it is set before the content view is inflated, so
            // this branch must stay ahead of setContentView.
            setTheme(StyleRes.ps_register_theme);
            PassportUtils.openSecondaryPage(this);
        } else {
            PassportUtils.openPrimaryPage(this);
        }
        if (mH5Type == H5TYPE_SLIDE_LITE) {
            // Registration here is matched in onDestroy, which unregisters only for this same
            // type.
            onH5TypeCreate(this);
            setContentView(LayoutRes.ps_web_view_container);
            isLitePage = true;
        } else if (mH5Type == H5TYPE_SLIDE_LITE_LANDSCAPE) {
            setContentView(LayoutRes.ps_web_view_container_landscape);
        } else {
            isLitePage = false;
            setContentView(LayoutRes.ps_default_web_view_container);
            // The lite layouts skip this, so their background comes only from the web view colour
            // set further down.
            findViewById(IdRes.root_layout).setBackgroundColor(
                    PassportUtils.getColorOrZero(themeColors.bgPrimary));
        }
        jssdkWebview = (JSSDKWebView) findViewById(IdRes.jssdk_webview);
        phoneTitleLayout = (PTB) findViewById(IdRes.phoneTitle);
        // The centre text view is used three ways: it shows the extras title, the UI callback sets
        // it, and onTitleChange fills it only while it is still empty.
        phoneTitle = phoneTitleLayout.getCenterTv();
        //返回按钮
        phoneTopMyAccountBack = phoneTitleLayout.getLeftBackImgView();
        phoneTopMyAccountBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginPingback.sendLoginCancel("pwebviewOnClickCancel");
                finish();
            }
        });
        if (!TextUtils.isEmpty(mH5title)) {
            phoneTitle.setText(mH5title);
        }
        jssdkWebview.uiCallback = new JSSDKWebView.UiCallback() {

            @Override
            public void onClosePage(JSONObject request) {
                Logger2.log(TAG, "closePage request is : " + request);
                String result = JsonUtils.optString(request, "result");
                // Any other result closes the page without calling setResult, so a caller started
                // for a result sees the default canceled code.
                if ("RESULT_OK".equals(result)) {
                    String token = JsonUtils.optString(request, "token");
                    String authCode = JsonUtils.optString(request, "authCode");
                    int serviceId = JsonUtils.optInt(request, "serviceId");
                    String cellphoneNumber = JsonUtils.optString(request, "cellphoneNumber");
                    String areaCode = JsonUtils.optString(request, "area_code");
                    Intent data = new Intent();
                    data.putExtra("phoneNumber", cellphoneNumber);
                    data.putExtra("areaCode", areaCode);
                    data.putExtra("token", token);
                    data.putExtra("authCode", authCode);
                    data.putExtra("serviceId", serviceId);
                    // The request type is echoed back from the launch intent, where
                    // openWebviewPageForResult stores it; a launch through start() never sets it,
                    // so 0 is returned.
                    data.putExtra("inspect_request_type", PassportUtils.getIntExtra(getIntent(),"inspect_request_type", 0));
                    setResult(RESULT_OK, data);
                }
                finish();
            }

            @Override
            public void setTitle(String title) {
                PWebViewActivity.this.phoneTitle.setText(title);
            }
        };
        // Type 4 loads the URL exactly as given; every other type gets the shared signed
        // parameters appended after the allowlist check, so the check sees the bare URL.
        if (mH5Type != H5TYPE_WITHOUT_ADD_PARAMS) {
            mH5url = SignUtils.appendCommonParams(mH5url);
        }
        jssdkWebview.setBackgroundColor(PassportUtils.getColorOrZero(isLitePage ? themeColors.bgSecondary : themeColors.bgPrimary));
        if (rightUrl) {
            jssdkWebview.initPage(mH5url);
        }
    }

    private void onH5TypeCreate(PWebViewActivity pWebViewActivity) {
        DownloadTaskInfo.register(pWebViewActivity);
        PassportSdk.getAccountApi().getActivityLifecycle().onActivityCreate(pWebViewActivity);
    }

    private void onH5TypeDestroy(PWebViewActivity pWebViewActivity) {
        DownloadTaskInfo.unregister(pWebViewActivity);
        PassportSdk.getAccountApi().getActivityLifecycle().onActivityDestroy(pWebViewActivity);
    }

    public static void start(Context context, String url) {
        start(context, url, H5TYPE_NORMAL, null);
    }

    public static void start(Context context, String url, String title) {
        start(context, url, H5TYPE_NORMAL, title);
    }

    /**
     * The title may be null; in that case onCreate leaves the title view empty so the page's own
     * title can fill it later.
     */
    public static void start(Context context, String url, int h5Type, String title) {
        Intent intent = new Intent(context, PWebViewActivity.class);
        intent.putExtra(H5TYPE, h5Type);
        intent.putExtra(H5URL, url);
        intent.putExtra(H5TITLE, title);
        // Starting an activity from a non-Activity context, such as the application context,
        // requires a new task on Android.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        if (mH5Type == H5TYPE_SLIDE_LITE) {
            onH5TypeDestroy(this);
        }
        super.onDestroy();
    }

    /**
     * The activity supplies both the intent's context and the fixed title string; destroyType
     * comes back to the caller in the result under the same key.
     */
    public static void openWebviewPageForResult(PBActivity activity, Fragment fragment, String url, int requestCode, int destroyType) {
        Intent intent = new Intent(activity, PWebViewActivity.class);
        intent.putExtra(PWebViewActivity.H5URL, url);
        intent.putExtra("inspect_request_type", destroyType);
        intent.putExtra(PWebViewActivity.H5TITLE, activity.getString(StringRes.psdk_inspection_record_login));
        // A fragment that is not attached cannot start an activity for a result, so the activity
        // is used instead and receives the result itself.
        if (fragment != null && fragment.isAdded()) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //按了返回键
            LoginPingback.sendLoginCancel("pwebivewOnKeyDown");
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean isRightUrl(String url) {
        if (PassportUtils.isEmpty(url)) {
            return false;
        }

        if (url.startsWith("https://") || url.startsWith("http://")) {
            String host = StringUtils2.getHost(url);
            if (PassportUtils.isEmpty(host)) {
                return false;
            }
            List<String> having = new ArrayList<String>();
            having.add(MIQIYI);
            having.add(WIQIYI);
            having.add(MCMCC);
            having.add(MCTCC);
            having.add(MCUCC);
            String whiteList = PassportPrefs.getWebViewUrlListWhite();
            if (!PassportUtils.isEmpty(whiteList)) {
                String[] list = whiteList.split(",");
                for (String str: list) {
                    // Bare names are skipped because a host suffix match without a leading dot
                    // would also accept unrelated hosts that merely end in the same letters.
                    if(!PassportUtils.isEmpty(str) && (str.startsWith("https://") || str.startsWith("http://") || str.startsWith("."))){
                        having.add(str);
                    }
                }
            }
            for (String ip: having) {
                if (!PassportUtils.isEmpty(ip) && (url.equals(ip) || host.endsWith(ip))) {
                    return true;
                }
            }

        }

        return false;
    }

    @Override
    public void onSwitchAccount(JSONObject request) {
        // The credentials arrive nested under "request"; a missing is_token flag is treated as
        // false and leads to the auth-cookie path.
        JSONObject tokenRequest = JsonUtils.optJSONObject(request, KEY_REQUEST);
        boolean isToken = JsonUtils.optBoolean(tokenRequest, KEY_IS_TOKEN, false);
        if (isToken) {
            String token = JsonUtils.optString(tokenRequest, KEY_TOKEN);
            // Returning here means no loading bar is shown and no request is sent.
            if (PassportUtils.isEmpty(token)) {
                Logger2.log(TAG, "onSwitchAccount token is null ,so return");
                return;
            }
            doOptLogin(token);
        } else {
            String authCookie = JsonUtils.optString(tokenRequest, KEY_AUTHCOOKIE);
            if (PassportUtils.isEmpty(authCookie)) {
                Logger2.log(TAG, "onSwitchAccount authCookie is null ,so return");
                return;
            }
            changeAuthAndRefreshInfo(authCookie);
        }
    }

    /**
     * Soft references keep a pending request from holding the activity and web view strongly
     * reachable, so each callback rechecks them before use.
     */
    private static class ChangeAccountCallback implements SimpleCallback {
        SoftReference<PWebViewActivity> activityRef;
        SoftReference<JSSDKWebView> jsRef;

        ChangeAccountCallback(PWebViewActivity activity, JSSDKWebView jsssdkWebView) {
            activityRef = new SoftReference<>(activity);
            jsRef = new SoftReference<>(jsssdkWebView);
        }

        @Override
        public void onFailed(String code, String error) {
            Logger2.log(TAG, "changeAuthAndRefreshInfo faid");
            PBActivity activity = activityRef.get();

            // The error dialog needs a live window, so it appears only if the activity has not
            // finished or been destroyed.
            if (PassportUtils.isActivityAlive(activity)) {
                activity.dismissLoadingBar();
                DialogHelper.showInfoDialog(activity, error, null);
            }
        }

        @Override
        public void onNetworkError() {
            Logger2.log(TAG, "onNetworkError");
            if (activityRef.get() != null) {
                activityRef.get().dismissLoadingBar();
            }
            // The toast uses the application context, so it still shows after the activity has
            // gone.
            ToastAspect.showToast(PassportSdk.getAppContext(), StringRes.psdk_and_error_code_p00904);
        }

        @Override
        public void onSuccess() {
            Logger2.log(TAG, "changeAuthAndRefreshInfo success");
            if (jsRef.get() != null) {
                // The web view is loaded with this marker rather than a URL, refreshing the page
                // after the account change.
                jsRef.get().initPage("JSBRIDGE_ACCOUNT_MANAGER");
            }
            if (activityRef.get() != null) {
                activityRef.get().dismissLoadingBar();
            }
        }

        public static class ToastAspect {
            public static void showToast(Context context, int resId) {
                ToastHelper.showResToast(context, resId);
            }
        }
    }

    private void changeAuthAndRefreshInfo(String authCookie) {
        // Both switch paths show the loading bar before sending the request; every callback branch
        // dismisses it if the activity is still reachable.
        showLoginLoadingBar("");
        PassportSdk.sendAuthRequest(authCookie, new ChangeAccountCallback(this, jssdkWebview));
    }

    private void doOptLogin(String token) {
        showLoginLoadingBar("");
        HttpAuthRequest.optLogin(true, token, "", new ChangeAccountCallback(this, jssdkWebview));
    }

    /**
     * Titles from the page are ignored when empty or longer than 15 characters, and never replace
     * a title that is already shown, so an extras title or one set through the UI callback wins. A
     * 16-character title is dropped.
     */
    @Override
    public void onTitleChange(String title) {
        if (PassportUtils.isEmpty(title)) {
            return;
        }
        if (title.length() > MAX_TITLE_LENGTH) {
            return;
        }
        if (phoneTitle != null && PassportUtils.isEmpty(String.valueOf(phoneTitle.getText()))) {
            phoneTitle.setText(title);
        }
    }

    /**
     * These suffixes, each with a leading dot, are always part of the allowlist in isRightUrl,
     * ahead of any stored entries.
     */
    public static final String WIQIYI = ".velreren.com";
    public static final String MIQIYI = ".iqiyi.com";
    public static final String MCMCC = ".cmpassport.com";
    public static final String MCTCC = ".189.cn";
    public static final String MCUCC = ".wostore.cn";

    public static final int H5TYPE_SLIDE = 1;

    public static final int H5TYPE_VC_SLIDE = 3;

    public static final int SPORT_MERGE_TYPE = 6;
}
