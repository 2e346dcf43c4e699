/*
 * Presents a sign-in page that logs the user in through an installed companion auth app, and falls
 * back to the ordinary account login page when that route is unavailable or fails. The static
 * start overloads pack page-trace extras and an optional result callback into an Intent. onCreate
 * then either builds the visible page or, when KEY_SHOW_AUTH_PAGE is false, goes straight to
 * fetching the auth app's user info. Depending on that info, the activity either launches the auth
 * app with a freshly generated login key and receives an encrypted token back through onNewIntent,
 * or asks the SDK for a token directly; both routes end in tokenLogin. The flags isFirst,
 * doOnNewIntent and hasToOther coordinate onResume with these round trips, while shared login
 * state lives in the LoginSession singleton.
 */
package org.velreren.android.video.ui.account.interflow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.iqiyi.passportsdk.interflow.core.CallerInfo;
import com.iqiyi.passportsdk.interflow.core.InterflowObj;
import com.iqiyi.passportsdk.login.LoginResultCallback;
import com.iqiyi.passportsdk.utils.ActivityStack;
import com.iqiyi.passportsdk.utils.PToast;

import account.litecallback.LiteAccountCallbackHolder;
import app.auth.HttpAuthRequest;
import auth.login.TokenCallback;
import auth.login.UserInfoCallback;
import authapp.CallerInfoRegistry;
import authapp.CryptoUtil;
import authsync.LoginFacade;
import org.velreren.basecore.imageloader.BitmapUtil;
import interflow.InterflowSdk;
import login.LoginSession;
import net.rentarex.RequestCallback;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.module.icommunication.Callback;
import passport.api.PassportSdk;
import passport.api.UserInfoUtils;
import passport.res.DrawableRes;
import passport.res.IdRes;
import passport.res.LayoutRes;
import passport.res.StringRes;
import passport.res.StyleRes;
import passport.settings.JobHelper;
import passport.settings.LoginPrefs;
import passport.settings.Logger2;
import passport.settings.PassportPrefs;
import passport.settings.PassportUtils;
import passport.settings.PingbackLogger;
import passport.settings.SwitchLoginHelper;
import passport.trace.LoginPingback;
import passport.trace.LoginTraceData;
import passport4.SimpleCallback;
import psdk.theme.PCheckBox;
import org.velreren.android.video.ui.account.view.PDraweeView;
import ui.helper.PBUIHelper;

import java.lang.ref.WeakReference;

public class InterflowActivity extends AccountBaseActivity
{
    /**
     * Used both as the log tag and as the page tag stored in LoginSession during onCreate; the
     * trailing space is part of the value.
     */
    public static final String PAG_TAG = "InterflowActivity ";
    /**
     * Extra set to true on the intent that JumpToOtherLoginLite sends to LiteAccountActivity.
     */
    public static final String KEY_SKIPINTERFLOW = "key_skip_iqiyi_auth";
    /**
     * Page name passed to LoginPingback.startLogin; sendLoginSuccess, sendLoginFailed and
     * sendLoginCancel report only while the trace's page trail equals this value.
     */
    public static final String QOS_RPAGE = "appAuthInner";

    /**
     * 为1时 otherLogin 直接结束本页，不再跳转其他登录页
     */
    public static final String OTHER_LOGIN_FINISH = "otherLoginFinish";

    /**
     * Shows the auth app's account name; it is made visible only when user info reports a
     * logged-in account.
     */
    private TextView authLoginNameTv;
    /**
     * Login button whose click handler is replaced by initAuthAppLoginInfo each time user info
     * arrives, and whose text setClickIconName may change to name the calling app.
     */
    private TextView authLoginButton;

    /**
     * True until the end of the first onResume; it gates the one-time block-show pingback and
     * keeps the first resume from counting as a cancel or triggering goToOtherLogin.
     */
    private boolean isFirst = true;
    /**
     * 是否需要获取用户信息
     */
    private boolean shouldGetUserInfo = true;

    /**
     * Logo or avatar view: setViewIcon puts a per-package drawable here, and setHeaderIcon
     * replaces it with a round avatar when one loads.
     */
    private PDraweeView authLogoView;
    /**
     * Agreement checkbox; its state is mirrored into LoginSession, and login is refused while it
     * is unchecked.
     */
    private PCheckBox checkBox;
    /**
     * Read once from the key_landscape extra in onCreate; it picks the theme, the layout and the
     * orientation passed on to the fallback login page.
     */
    private boolean isLandSpace;

    /**
     * False when the caller asked for no auth page; then no views are built, and the failure
     * branches of getInterflowToken and tokenLogin finish the activity instead of leaving a page
     * up for a retry.
     */
    private boolean isShowPage = true;

    /**
     * Set when the auth app is launched and cleared when its token comes back in onNewIntent; if
     * the hidden-page flow resumes while it is still set, goToOtherLogin treats the trip as
     * abandoned.
     */
    private boolean hasToOther = false;

    // 如果代码里set过协议，那么setFinish了以后，就不用改了
    private boolean needClearProtocol = true;

    /**
     * Set by onNewIntent and cleared at the end of onResume, so the resume that follows a
     * delivered result is not reported as a cancel; Android calls onNewIntent before that
     * onResume.
     */
    private boolean doOnNewIntent = false;

    /**
     * 自己生成的 iqiyi loginkey
     */
    private long authLoginKey;

    /**
     * 静默登录
     * 
     * @param activity
     */
    @Deprecated
    public static void silentLogin(final Activity activity)
    {
        InterflowActivity.silentLogin(activity, false);
    }

    /**
     * @param activity
     * @param forceLogin forceLogin
     */
    @Deprecated
    public static void silentLogin(Activity activity, boolean forceLogin)
    {
        if (activity == null)
        {
            Logger2.log(PAG_TAG, "silentLogin activity null");
            return;
        }
        // Opens the page only when the silent attempt reports success but the user is still not
        // logged in; failures are only logged.
        InterflowSdk.silentLogin(activity, forceLogin, new RequestCallback<String>()
        {
            @Override
            public void onSuccess(String s)
            {
                if (PassportSdk.isLoggedIn())
                {
                    return;
                }
                start(activity);
            }

            @Override
            public void onFailed(Object o)
            {
                Logger2.log(PAG_TAG, String.valueOf(o));
            }
        });
    }

    /**
     * @param activity
     */
    @Deprecated
    public static void start(final Activity activity)
    {
        // Same as start(activity, false): the page is shown in portrait with empty trace fields
        // and no callback.
        InterflowActivity.start(activity, false);
    }

    /**
     * @param activity
     * @param isLandSpace
     */
    @Deprecated
    public static void start(Activity activity, boolean isLandSpace)
    {
        // Resolves to the six-argument overload with empty rpage, block and rseat, which shows the
        // auth page and passes no callback.
        InterflowActivity.start(activity, "", "", "", isLandSpace, null);
    }

    /**
     * 从 bundle 中读取参数后启动本页
     */
    public static void start(Context context, Bundle bundle, final Callback<String> callback)
    {
        // These bundle keys mirror the intent extras that the eight-argument start writes, so the
        // values pass straight through; title becomes the page header text.
        String rpage = PassportUtils.getBundleString(bundle, "rpage");
        String block = PassportUtils.getBundleString(bundle, "block");
        String rseat = PassportUtils.getBundleString(bundle, "rseat");
        boolean showaAuthPage = PassportUtils.getBooleanFromBundle(bundle, "KEY_SHOW_AUTH_PAGE");
        boolean isLandSpace = PassportUtils.getBooleanFromBundle(bundle, "key_landscape");
        boolean skipSearch = PassportUtils.getBooleanFromBundle(bundle, "KEY_NO_SEARCH_ACCREDIT_APP");
        String appName = PassportUtils.getBundleString(bundle, "title");
        // The accredited-app search runs unless KEY_NO_SEARCH_ACCREDIT_APP is true, and only when
        // an Activity is available to pass to it.
        if (!skipSearch && context instanceof Activity)
        {
            InterflowSdk.searchAccreditApp((Activity) context);
        }
        start(context, appName, rpage, block, rseat, isLandSpace, showaAuthPage, callback);
    }

    /***
     * 复用之前的逻辑
     * 
     * @param context
     * @param rpage
     * @param block
     * @param rseat
     * @param isLandSpace 是否横屏
     * @param callback
     */
    public static void start(Context context, String rpage, String block, String rseat,
        boolean isLandSpace, final Callback<String> callback)
    {
        // Defaults isShowLoginPage to true.
        start(context, rpage, block, rseat, isLandSpace, true, callback);
    }

    /**
     * 免授权登录接口
     * 
     * @param context
     * @param rpage
     * @param block
     * @param rseat
     * @param isLandSpace 是否横屏
     * @param isShowLoginPage 是否显示授权页
     * @param callback
     */
    public static void start(Context context, String rpage, String block, String rseat,
        boolean isLandSpace, boolean isShowLoginPage, final Callback<String> callback)
    {
        // Defaults appName to empty, so no title extra is written.
        start(context, "", rpage, block, rseat, isLandSpace, isShowLoginPage, callback);
    }

    public static void start(Context context, String appName, String rpage, String block,
        String rseat, boolean isLandSpace, boolean isShowLoginPage, final Callback<String> callback)
    {
        if (context == null)
        {
            Logger2.log(PAG_TAG, "activity is null ,so return");
            return;
        }
        Intent targetIntent = new Intent(context, InterflowActivity.class);
        // Copying the caller activity's extras forwards keys this page reads later, such as
        // otherLogin, before the explicit values below overwrite any keys they share.
        if (context instanceof Activity)
        {
            Intent self = ((Activity) context).getIntent();
            if (self != null && self.getExtras() != null)
                targetIntent.putExtras(self.getExtras());
        }
        else
        {
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        targetIntent.putExtra("key_landscape", isLandSpace);
        targetIntent.putExtra("rpage", rpage);
        targetIntent.putExtra("rseat", rseat);
        targetIntent.putExtra("block", block);
        targetIntent.putExtra("KEY_SHOW_AUTH_PAGE", isShowLoginPage);

        if (!PassportUtils.isEmpty(appName))
        {
            targetIntent.putExtra("title", appName);
        }

        // The callback is parked on the LoginSession singleton so it outlives the switch of
        // activities; login success and failure are forwarded with a null value.
        if (callback != null)
        {
            LoginSession.getInstance().setLoginCallback(new LoginResultCallback<Object>()
            {
                @Override
                public void onLoginSuccess()
                {
                    callback.onSuccess(null);
                }

                @Override
                public void onLoginFailed()
                {
                    callback.onFail(null);
                }
            });
        }
        // CLEAR_CALLBACK is true only when the session holds no callback after the step above, so
        // a callback passed here, or one left by an earlier caller, makes it false.
        targetIntent.putExtra("CLEAR_CALLBACK", LoginSession.getInstance().getLoginCallback() == null);
        context.startActivity(targetIntent);
    }

    /**
     * Opens the page with the caller's extras; unlike start, it registers no callback and writes
     * no trace or orientation extras of its own.
     */
    public static void startFromOWV(PBActivity pbActivity)
    {
        if (pbActivity == null)
            return;

        Intent targetIntent = new Intent(pbActivity, InterflowActivity.class);
        if (pbActivity.getIntent() != null && pbActivity.getIntent().getExtras() != null)
            targetIntent.putExtras(pbActivity.getIntent().getExtras());
        // OTHER_LOGIN_FINISH = 1 makes otherLogin only close this page, without opening the
        // fallback login page.
        targetIntent.putExtra(OTHER_LOGIN_FINISH, 1);
        pbActivity.startActivity(targetIntent);
    }

    /**
     * Opens the account activity on the page of actionId (its "actionid": 3 bind phone, 10 sms
     * login, 16 phone verification, ...), with args as the page's bundle.
     */
    public void jumpToPage(int actionId, Bundle args)
    {
        PBUIHelper.toAccountActivity(this, actionId, args);
    }

    /**
     * Cleared once account info is on screen or a token request is running, so onResume does not
     * fetch user info again and rebuild the page; the failure branches of getInterflowToken and
     * tokenLogin, and tokenLogin's success, set it back to true.
     */
    public void setShouldGetUserInfo(boolean shouldGetUserInfo)
    {
        this.shouldGetUserInfo = shouldGetUserInfo;
    }

    public boolean shouldGetUserInfo()
    {
        return shouldGetUserInfo;
    }

    private void initView()
    {
        // The layout depends on orientation; setDimAmount runs after setContentView, and the view
        // lookups below must follow setContentView or they return null.
        int resourceId = isLandSpace() ? LayoutRes.interflow_landscape : LayoutRes.interflow_portrait;
        setContentView(resourceId);
        setDimAmount();
        authLoginNameTv = (TextView) findViewById(IdRes.auth_login_name);
        authLoginButton = (TextView) findViewById(IdRes.auth_login_button);
        authLogoView = (PDraweeView) findViewById(IdRes.auth_logo);

        checkBox = (PCheckBox) findViewById(IdRes.protocol_check_box);
        // The checkbox starts from the session's stored agreement choice, so a choice made on an
        // earlier login page carries over.
        initCheckBoxInfo(checkBox);
        initTitle();

        TextView protocolCheckBox = (TextView) findViewById(IdRes.protocol_text);
        PBUIHelper.buildDefaultProtocolText(this, protocolCheckBox);

        // Close only finishes and logs a click; unlike the back key, it sends no cancel pingback.
        findViewById(IdRes.close_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
                PingbackLogger.sendBlockClick("iqauth_req_cancel", "iqauth_req_op", "iqauth_req");
            }
        });

        findViewById(IdRes.other_login_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                otherLogin();
                PingbackLogger.sendBlockClick("iqauth_req_change", "iqauth_req_op", "iqauth_req");
            }
        });

        if (checkBox != null)
        {
            // Each toggle is written straight into LoginSession, which onDestroy resets unless a
            // fallback page took over.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
                {
                    if (isChecked)
                    {
                        LoginSession.getInstance().setSelectProtocol(true);
                    }
                    else
                    {
                        LoginSession.getInstance().setSelectProtocol(false);
                    }
                }
            });
        }
        // Both steps need the views found above; initDefaultAction draws the not-logged-in state
        // until onResume fetches the real account info.
        setClickIconName();
        initDefaultAction();
    }

    /**
     * 设置title字段
     */
    private void initTitle()
    {
        String title = PassportUtils.getStringExtra(getIntent(), "title");
        TextView appName = (TextView) findViewById(IdRes.title_view);
        if (!PassportUtils.isEmpty(title) && appName != null)
        {
            appName.setText(title);
        }
    }

    private void initCheckBoxInfo(PCheckBox checkBox)
    {
        if (checkBox == null)
            return;
        checkBox.setChecked(isSelectProtocol());
    }

    /**
     * 初始化主体内容
     */
    private void initDefaultAction()
    {
        // needAuth is not read when isLogin is false, so the button this draws always starts the
        // auth app.
        final boolean needIqiyiAuth = true;// 默认初始化的界面都是没有Iqiyi授权的。
        initAuthAppLoginInfo(false, null, null, needIqiyiAuth);
    }

    private boolean isSelectProtocol()
    {
        return LoginSession.getInstance().isSelectProtocol();
    }

    /**
     * 用调起方的应用名设置登录按钮文案
     */
    private void setClickIconName()
    {
        // Without a known auth app package, or without a registry entry carrying an app name, the
        // button keeps the layout's text.
        if (PassportUtils.isEmpty(LoginSession.getInstance().getAuthAppPackage()))
            return;

        CallerInfo callerInfo = CallerInfoRegistry.getCallerInfoMap().get(LoginSession.getInstance().getAuthAppPackage());
        if (callerInfo != null && !PassportUtils.isEmpty(callerInfo.appName))
        {
            if (authLoginButton != null)
            {
                authLoginButton.setText(getString(StringRes.auth_login_with_app, callerInfo.appName));
            }
        }
    }

    /**
     * 再次点击切换账号
     */
    private void otherLogin()
    {
        // Unless OTHER_LOGIN_FINISH is 1, another login page takes over: with otherLogin = 1 the
        // lite callback holder is told about this activity, otherwise LiteAccountActivity is
        // started. needClearProtocol is dropped in both cases so onDestroy keeps the agreement
        // choice for that page.
        if (PassportUtils.getIntExtra(getIntent(), OTHER_LOGIN_FINISH, 0) != 1)
        {
            if (PassportUtils.getIntExtra(getIntent(), "otherLogin", 0) == 1)
            {
                LiteAccountCallbackHolder.getInstance().onActivityAttached(this);
                needClearProtocol = false;
            }
            else
            {
                JumpToOtherLoginLite(this);
                needClearProtocol = false;
            }
        }

        // Finishes in every case, including when onCreate calls this before any view exists.
        finish(0, 0);
    }

    @Override
    public void finish()
    {
        // Routes every plain finish(), including those from click handlers and tokenLogin, through
        // the base class's finish(0, 0).
        super.finish(0, 0);
    }

    public void JumpToOtherLoginLite(Activity activity)
    {
        Intent intent = activity.getIntent();
        Intent targetIntent = new Intent(activity, LiteAccountActivity.class);
        // The values copied from the current intent below replace these defaults under the same
        // keys.
        targetIntent.putExtra("actionid", 1);
        targetIntent.putExtra(KEY_SKIPINTERFLOW, true);
        targetIntent.putExtra("key_landscape", isLandSpace());
        if (intent != null)
        {
            targetIntent.putExtra("rpage", PassportUtils.getStringExtra(intent, "rpage"));
            targetIntent.putExtra("block", PassportUtils.getStringExtra(intent, "block"));
            targetIntent.putExtra("rseat", PassportUtils.getStringExtra(intent, "rseat"));
            targetIntent.putExtra("actionid", PassportUtils.getStringExtra(intent, "actionid"));
            targetIntent.putExtra("title", PassportUtils.getStringExtra(intent, "title"));
        }
        // Same rule as in start: true only when the session holds no login callback.
        targetIntent.putExtra("CLEAR_CALLBACK", LoginSession.getInstance().getLoginCallback() != null ? false : true);
        activity.startActivity(targetIntent);
    }

    /**
     * 设置窗口背后的变暗程度
     */
    private void setDimAmount()
    {
        Window window = getWindow();
        if (window != null)
        {
            WindowManager.LayoutParams params = window.getAttributes();
            // FLAG_DIM_BEHIND with dimAmount 0.2 darkens whatever lies behind this window by a
            // fifth; 0 would leave it untouched and 1 would make it fully black.
            params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.dimAmount = 0.2f;
            window.setAttributes(params);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        // The trace fields are stored on LoginSession before any early exit, so they are set even
        // when the page closes at once.
        isLandSpace = PassportUtils.getBooleanExtra(intent, "key_landscape", false);
        String rpage = PassportUtils.getStringExtra(intent, "rpage");
        String block = PassportUtils.getStringExtra(intent, "block");
        String rseat = PassportUtils.getStringExtra(intent, "rseat");
        isShowPage = PassportUtils.getBooleanExtra(intent, "KEY_SHOW_AUTH_PAGE", true);

        LoginSession session = LoginSession.getInstance();
        session.setRpage(rpage);
        session.setBlock(block);
        session.setRseat(rseat);

        // An already logged-in user leaves at once unless account switching is enabled.
        if (PassportSdk.isLoggedIn() && !SwitchLoginHelper.SwitchRecordStore.isSwitchEnabled())
        {
            finish();
            return;
        }
        // With no usable auth app, otherLogin hands over to the fallback page and finishes before
        // any theme or layout is set.
        boolean intentFilterValid = InterflowSdk.isAuthAppAvailable(this, LoginSession.getInstance().getAuthAppPackage());
        if (!intentFilterValid)
        {
            otherLogin();
            return;
        }

        // setTheme must run before initView calls setContentView to affect the layout. Only the
        // portrait branch attaches to ActivityStack, while onDestroy detaches in both cases.
        if (isLandSpace())
        {
            PassportUtils.openSecondaryPage(this);
            setTheme(StyleRes.landscape_theme);
        }
        else
        {
            PassportUtils.openPrimaryPage(this);
            ActivityStack.attach(this);
        }

        LoginSession.getInstance().setPageTag(PAG_TAG);

        // Restores the key written by onSaveInstanceState, so a token delivered to a recreated
        // activity can still be decrypted in onNewIntent.
        if (savedInstanceState != null)
        {
            authLoginKey = savedInstanceState.getLong("iqiyiLoginKey");
        }
        // Shown page: the views are built now and onResume fetches user info. Hidden page: user
        // info is fetched at once, and onResume skips that fetch because isShowPage is false.
        if (isShowPage)
        {
            initView();
        }
        else
        {
            /*
            获取iqiyi的用户登录信息
             */
            getAuthAppLoginInfo();
            LoginPingback.startLogin(QOS_RPAGE, "appauth");
        }

        PingbackLogger.sendPagePingback(getRpage());
    }

    @Override
    public String getRpage()
    {
        return "sso_login";
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Logger2.log(PAG_TAG, "auth app name:" + LoginSession.getInstance().getAuthAppPackage());
        //初始化界面信息
        if (isShowPage)
        {
            // Runs on the first resume too, right after initView drew the default state; it
            // repeats on later resumes only while shouldGetUserInfo is true.
            if (shouldGetUserInfo())
            {
                getAuthAppLoginInfo();
            }
        }
        if (isFirst)
        {
            PingbackLogger.sendBlockShow("iqauth_req");
        }
        // A later resume of the shown page that did not follow onNewIntent is reported as a
        // cancel.
        if (!isFirst && !doOnNewIntent && isShowPage)
        {
            sendLoginCancel();
        }
        // Cleared here so that only the resume directly after onNewIntent is skipped.
        // goToOtherLogin must run before isFirst turns false, so the first resume never triggers
        // it.
        doOnNewIntent = false;
        goToOtherLogin();
        isFirst = false;
    }

    /**
     * 支持回退
     */
    private void goToOtherLogin()
    {
        // Example: on a hidden page, toAuthAppLogin set hasToOther and the user returns without
        // onNewIntent clearing it; the next resume switches to the fallback login and reports a
        // cancel.
        if (!isFirst && !isShowPage && !isFinishing() && hasToOther)
        {
            otherLogin();
            sendLoginCancel();
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        doOnNewIntent = true;
        // authLoginKey stays 0 until toAuthAppLogin stores a key or onCreate restores one, and
        // only a positive key is used for decryption; otherwise the delivery is reported as
        // failed.
        if (authLoginKey > 0)
        {
            InterflowObj interflowObj = (InterflowObj) PassportUtils.getParcelableExtra(intent, "EXTRA_INTERFLOW_OBJ");
            if (interflowObj != null && !TextUtils.isEmpty(interflowObj.interflowToken))
            {
                // A decrypted value of TOKEN_FAILED takes the failure branch and falls back to the
                // other login page; any other value is used as the login token.
                String token = CryptoUtil.decryptToken(interflowObj.interflowToken, authLoginKey);
                //getInterflowToken failed
                if ("TOKEN_FAILED".equals(token))
                {
                    Logger2.log(PAG_TAG, "InterflowTransferActivity.TOKEN_FAILED");
                    sendLoginFailed();
                    otherLogin();
                }
                else
                {
                    showLoginLoadingBar(getString(StringRes.loading_login));
                    //do login with token
                    tokenLogin(token, true);
                }
                // Cleared for either outcome so that goToOtherLogin in the following onResume does
                // not also fall back; an intent without a token leaves the flag set.
                hasToOther = false;
            }
        }
        else
        {
            sendLoginFailed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putLong("iqiyiLoginKey", authLoginKey);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (needClearProtocol)
        {
            LoginSession.getInstance().setSelectProtocol(false);
        }
        ActivityStack.detach(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key only adds pingbacks; returning super's result keeps the default handling
        // that closes the page.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            PingbackLogger.sendClickPingback("psprt_back", getRpage());
            sendLoginCancel();
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean isLandSpace()
    {
        return isLandSpace;
    }

    /**
     * 初始化AuthApp载入信息，有iqiyi的授权信息的话，就直接进行Token登录。
     * 
     * @param isLogin 是否登录iqiyi
     * @param uname iqiyi的用户名
     * @param uicon iqiyi用户头像地址
     * @param needAuth 是否需要进行iqiyi的授权
     */
    private void initAuthAppLoginInfo(final boolean isLogin, final String uname,
        final String uicon, boolean needAuth)
    {
        // Hidden page: there is nothing to draw, so login starts at once. The SDK token route is
        // taken only when the auth app is logged in and reports that no authorization is needed;
        // every other case launches the auth app with strict UI.
        if (!isShowPage)
        {
            // 不显示授权页时直接发起登录
            if (isLogin)
            {
                if (needAuth)
                    toAuthAppLogin(true);
                else
                    getInterflowToken();
            }
            else
            {
                toAuthAppLogin(true);
            }
            return;
        }

        if (isLogin)
        {
            if (!PassportUtils.isEmpty(uicon))
            {
                setHeaderIcon(authLogoView, uicon);
            }
            // A logged-in account is on screen, so onResume must not refetch and redraw over it.
            setShouldGetUserInfo(false);
            authLoginNameTv.setVisibility(View.VISIBLE);
            authLoginNameTv.setText(uname);

            // needAuth is copied into a final local for the click handler: true launches the auth
            // app, false asks the SDK for a token directly.
            final boolean isAuthed = needAuth;
            authLoginButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View arg0)
                {
                    // The checkbox is re-read on click, so the session value matches what the user
                    // sees before the check below.
                    checkAndSetProtocolInfo();
                    if (isSelectProtocol())
                    {
                        LoginPingback.startLogin(QOS_RPAGE, "appauth");
                        PingbackLogger.sendBlockClick("iqauth_req", "iqauth_req_op", "iqauth_req");
                        if (isAuthed)
                            toAuthAppLogin(true);
                        else
                            getInterflowToken();
                    }
                    else
                    {
                        // With the agreement unchecked, a bubble anchored on the checkbox explains
                        // why nothing happened.
                        PToast.showBubble(InterflowActivity.this, checkBox, StringRes.protocol_not_selected);
                    }
                }
            });
            return;
        }
        // No logged-in account: show the package logo and hide the name; the button can only start
        // the auth app.
        setViewIcon();
        authLoginNameTv.setVisibility(View.GONE);
        authLoginButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                checkAndSetProtocolInfo();
                if (isSelectProtocol())
                {
                    LoginPingback.startLogin(QOS_RPAGE, "appauth");
                    PingbackLogger.sendBlockClick("iqauth_req", "iqauth_req_op", "iqauth_req");
                    toAuthAppLogin(true);
                }
                else
                {
                    PToast.showBubble(InterflowActivity.this, checkBox, StringRes.protocol_not_selected);
                }
            }
        });

    }

    private void checkAndSetProtocolInfo()
    {
        if (checkBox != null)
        {
            LoginSession.getInstance().setSelectProtocol(checkBox.isChecked());
        }
    }

    /**
     * 获取插件里的iqiyi用户信息
     */
    private void getAuthAppLoginInfo()
    {
        Logger2.log(PAG_TAG, "try to getappLoginInfo");
        // The callback holds only a weak reference, so a slow SDK reply does not keep a closed
        // activity alive, and the reply is dropped once the activity is collected.
        InterflowSdk.getAuthAppUserInfo(new WeakGetIqiyiUserInfoCallback(this));
    }

    /**
     * 设置用户头像
     * 
     * @param headerIcon 用户头像
     * @param uicon 用户头像url
     */
    private void setHeaderIcon(final QiyiDraweeView headerIcon, final String uicon)
    {
        // Skipped when there is no view or URL, or when the activity is already finishing.
        if (headerIcon == null || PassportUtils.isEmpty(uicon) || isFinishing())
            return;

        ImageLoader.loadImage(this, uicon, new AbstractImageLoader.ImageListener()
        {
            @Override
            public void onErrorResponse(int errorCode)
            {
                // A failed download falls back to the package logo.
                setViewIcon();
            }

            @Override
            public void onSuccessResponse(Bitmap bitmap, String s)
            {
                // A null bitmap leaves the current image in place.
                if (bitmap != null)
                    headerIcon.setImageBitmap(BitmapUtil.toRoundBitmap(bitmap));
            }
        });
    }

    /**
     * 根据授权App的包名设置对应的icon
     */
    private void setViewIcon()
    {
        // Returns early when there is no package or no logo view; any package not listed falls
        // into default and gets the same logo as the first case.
        if (PassportUtils.isEmpty(LoginSession.getInstance().getAuthAppPackage()) || authLogoView == null)
            return;

        switch (LoginSession.getInstance().getAuthAppPackage())
        {
            case "com.velreren.video":
                authLogoView.setImageResource(DrawableRes.logo_video);
                break;
            case "tv.pps.mobile":
                authLogoView.setImageResource(DrawableRes.logo_pps);
                break;
            case "com.velreren.video.lite":
                authLogoView.setImageResource(DrawableRes.logo_video_lite);
                break;
            case "com.velreren.game.live":
                authLogoView.setImageResource(DrawableRes.logo_game_live);
                break;
            case "com.iqiyi.mall.fanfan":
                authLogoView.setImageResource(DrawableRes.logo_mall);
                break;
            case "com.iqiyi.acg":
                authLogoView.setImageResource(DrawableRes.logo_acg);
                break;
            case "tv.landerel.androidphone":
                authLogoView.setImageResource(DrawableRes.logo_tv_cast);
                break;
            case "com.iqiyi.qixiu":
                authLogoView.setImageResource(DrawableRes.logo_live_show);
                break;
            case "com.iqiyi.jiandan":
                authLogoView.setImageResource(DrawableRes.logo_jiandan);
                break;
            case "com.iqiyi.ivrcinema.cb":
                authLogoView.setImageResource(DrawableRes.logo_vr_cinema);
                break;
            case "com.iqiyi.paopao":
                authLogoView.setImageResource(DrawableRes.logo_paopao);
                break;
            case "com.iqiyi.comic":
                authLogoView.setImageResource(DrawableRes.logo_comic);
                break;
            case "com.velreren.video.reader":
                authLogoView.setImageResource(DrawableRes.logo_reader);
                break;
            case "com.velreren.video.child":
                authLogoView.setImageResource(DrawableRes.logo_child);
                break;
            default:
                authLogoView.setImageResource(DrawableRes.logo_video);
                break;
        }
    }

    /**
     * 获取用户信息成功或者失败时，需要设置的信息
     *
     */
    private static class WeakGetIqiyiUserInfoCallback implements UserInfoCallback
    {
        private WeakReference<InterflowActivity> activity;

        WeakGetIqiyiUserInfoCallback(InterflowActivity activity)
        {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void onFail()
        {
            Logger2.log(PAG_TAG, "getIqiyiLoginInfo onFail");
            InterflowActivity interflowActivity = activity.get();
            if (interflowActivity == null)
            {
                Logger2.log(PAG_TAG, "onFail interflowActivity is null, so return");
                return;
            }

            if (!interflowActivity.isShowPage)
            {
                // Hidden page: the auth app is launched anyway, with strict UI demanded unless
                // PassportUtils allows silent auth.
                interflowActivity.toAuthAppLogin(!PassportUtils.isSilentAuthAllowed());
                return;
            }
            // Shown page: redraw the not-logged-in state.
            interflowActivity.initDefaultAction();
        }

        @Override
        public void onGetUserInfo(Bundle bundle)
        {
            Logger2.log(PAG_TAG, "onGetIqiyiUserInfo success");
            // Missing keys read as false or null, which leads to the not-logged-in branch.
            boolean isiQiyiLogin = bundle.getBoolean("KEY_INFO_ISLOGIN");
            String uname = bundle.getString("KEY_INFO_UNAME");
            String uicon = bundle.getString("KEY_INFO_UICON");
            final boolean needAuth = PassportUtils.getBooleanFromBundle(bundle, "KEY_NEED_IQIYI_AUTH");
            InterflowActivity interflowActivity = activity.get();
            if (interflowActivity == null)
            {
                Logger2.log(PAG_TAG, "onGetIqiyiUserInfo interflowActivity is null, so return");
                return;
            }
            interflowActivity.initAuthAppLoginInfo(isiQiyiLogin, uname, uicon, needAuth);
        }
    }

    /**
     * 在有iqiyi授权的情况下，则直接通过Interflow的方式进行登录。
     * 
     */
    private void getInterflowToken()
    {
        // Stops onResume from refetching while the request runs; the failure branch turns it back
        // on.
        setShouldGetUserInfo(false);
        Logger2.log(PAG_TAG, "getInterflowToken without iqiyi auth");
        showLoginLoadingBar(getString(StringRes.loading_login));
        InterflowSdk.getInterflowToken(new TokenCallback()
        {
            @Override
            public void onFail()
            {
                Logger2.log(PAG_TAG, "getInterflowToken onGetInterflowToken failed");
                dismissLoadingBar();
                sendLoginFailed();
                PToast.toast(InterflowActivity.this,
                    getString(StringRes.get_token_failed));
                setShouldGetUserInfo(true);
                // With no page on screen there is nothing to retry from, so the activity closes.
                if (!isShowPage)
                {
                    finish(0, 0);
                }
            }

            @Override
            public void onGetToken(String token)
            {
                Logger2.log(PAG_TAG, "getInterflowToken onGetInterflowToken success");
                // false marks this token as coming from the SDK, so tokenLogin skips the
                // authorization status report.
                tokenLogin(token, false);
            }
        });
    }

    /**
     * 进入iqiyi的认证界面(或者插件内的登录界面).
     * 
     * @param strictUiRequired 是否要求必须弹出iqiyi登录或者授权界面，不能为静默模式。
     */
    private void toAuthAppLogin(boolean strictUiRequired)
    {
        Logger2.log(PAG_TAG, "toIqiyiLogin for iqiyi Auth");
        // Set before launching so that goToOtherLogin can detect a return without a result.
        hasToOther = true;
        // A new key is generated for each attempt; onNewIntent decrypts the returned token with
        // it, and onSaveInstanceState keeps it across recreation.
        this.authLoginKey = CryptoUtil.generateLoginKey();
        try
        {
            boolean isSuccess = InterflowSdk.startAuthAppLogin(this, authLoginKey, strictUiRequired);
            // A false result and an exception both fall back to the ordinary login page and report
            // a cancel.
            if (!isSuccess)
            {
                otherLogin();
                sendLoginCancel();
            }
        }
        catch (Exception e)
        {
            // 打开失败的情况，就直接进入原来的登录界面
            Logger2.log(PAG_TAG, "iqiyi version < 9.6.5");
            otherLogin();
            sendLoginCancel();
        }
    }

    private void sendLoginSuccess() {
        // Each of these three helpers reports only when the trace's page trail equals QOS_RPAGE,
        // so outcome pingbacks go out only while that trail is current.
        if (QOS_RPAGE.equals(LoginTraceData.getInstance().getPageTrail())) {
            LoginPingback.sendLoginSuccess(QOS_RPAGE);
        }
    }

    private void sendLoginFailed() {
        if (QOS_RPAGE.equals(LoginTraceData.getInstance().getPageTrail())) {
            LoginPingback.sendLoginFail(QOS_RPAGE);
        }
    }

    private void sendLoginCancel() {
        if (QOS_RPAGE.equals(LoginTraceData.getInstance().getPageTrail())) {
            LoginPingback.sendLoginCancel(QOS_RPAGE);
        }
    }

    /**
     * 用 token 登录
     *
     */
    private void tokenLogin(String token, final boolean fromIqiyiShowAuth)
    {
        // fromIqiyiShowAuth is true for tokens from onNewIntent and false for tokens from
        // getInterflowToken.
        HttpAuthRequest.loginLastByAuth(token, new SimpleCallback()
        {
            @Override
            public void onFailed(String code, String msg)
            {
                dismissLoadingBar();
                PToast.toast(InterflowActivity.this, StringRes.login_failed);
                setShouldGetUserInfo(true);
                // A server rejection counts as a failure, while a network error below counts as a
                // cancel; both re-enable the user-info refetch and close a hidden page.
                sendLoginFailed();
                if (!isShowPage)
                {
                    finish(0, 0);
                }
            }

            @Override
            public void onNetworkError()
            {
                dismissLoadingBar();
                PToast.toast(InterflowActivity.this, StringRes.network_error);
                setShouldGetUserInfo(true);
                sendLoginCancel();
                if (!isShowPage)
                {
                    finish(0, 0);
                }
            }

            @Override
            public void onSuccess()
            {
                PingbackLogger.sendPagePingback("sso_login_ok");
                dismissLoadingBar();
                PToast.toast(InterflowActivity.this, StringRes.login_success);
                // A local broadcast announces the successful login to receivers in this process.
                Intent intent = new Intent("BRORDCAST_INTERFLOW_LOGIN_SUCCESS");
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(InterflowActivity.this).sendBroadcast(intent);
                // Records the login way and the auth app package, then marks the caller, if it is
                // registered, with auth state 2.
                LoginPrefs.setLastLoginWay("login_last_by_auth");
                LoginPrefs.setLastLoginAuthApp(LoginSession.getInstance().getAuthAppPackage());

                CallerInfo callerInfo = CallerInfoRegistry.getCallerInfoMap().get(LoginSession.getInstance().getAuthAppPackage());

                sendLoginSuccess();
                if (callerInfo != null)
                {
                    PassportPrefs.saveCallerAuthState(callerInfo.key, 2);
                }
                // Only the auth-app round trip reports authorization status.
                if (fromIqiyiShowAuth)// 走iqiyi的免授权登录的情况下，
                    notifyAppAuthStatus();
                setShouldGetUserInfo(true);
                finish();
            }
        });
    }

    /**
     * 在后台线程上报授权登录状态
     */
    private void notifyAppAuthStatus()
    {
        JobHelper.addJob(new Runnable()
        {
            @Override
            public void run()
            {
                // The user id is read when the job runs, and status 1 is sent along with the auth
                // API's agent type.
                String uid = UserInfoUtils.getUserId();
                LoginFacade.reportAuthStatus(uid, PassportSdk.getAuthApi().getAgentType(), 1);
            }
        });
    }

}
