/*
 * Shows a confirm-or-cancel authorization screen for an AuthorizationCall read from the launching
 * intent, and the call's action number picks both what the screen displays and what confirming
 * does. For actions 0, 1 and 2, confirming asks the passport module for a token and then sends it
 * back for an opt-in login. Action 3 generates an interflow token and returns it to the calling
 * app, and action 4 returns a cached, refreshed or newly requested access token as the activity
 * result. Cancel, the top-bar back image and the back key all send a cancel message carrying the
 * stored token. Success paths end in finish(), while the failure callbacks shown leave the screen
 * open behind a toast or dialog.
 */
package org.velreren.android.video.ui.account.interflow;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.interflow.QYInterflow;
import com.iqiyi.passportsdk.interflow.callback.GetInterflowTokenCallback;
import com.iqiyi.passportsdk.interflow.core.CallerInfo;
import com.iqiyi.passportsdk.interflow.safe.SignChecker;
import com.iqiyi.passportsdk.login.AuthorizationCall;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.login.ScannerParser;
import com.iqiyi.passportsdk.mdevice.MdeviceCache;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.register.IAuthCallback;
import com.iqiyi.passportsdk.utils.PToast;
import com.iqiyi.passportsdk.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.PsdkUtils;
import com.iqiyi.psdk.exui.R;

import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;
import org.velreren.android.video.ui.account.view.CustomDialog;
import org.velreren.android.video.ui.account.view.PDraweeView;
import org.velreren.android.video.ui.account.view.PViewConfig;
import org.velreren.android.video.ui.account.view.core.PsdkScreenTopBar;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

public class AuthorizationActivity extends AccountBaseActivity implements View.OnClickListener
{
    /**
     * Key of the intent extra that should hold the AuthorizationCall parcelable; onCreate reads
     * the same literal string.
     */
    public static final String INTENT_LOGINCALL = "INTENT_LOGINCALL";
    /**
     * Copied from AuthorizationCall.action in onCreate. It is read again by getRpage, the click
     * and back handlers and onStart, so it must not change after creation.
     */
    private int callAciton;
    private PDraweeView iv_icon_authorization;
    /**
     * Copied from AuthorizationCall.data; sendCancelRequest sends it as the authcookie of the
     * cancel message.
     */
    private String token;
    private TextView tv_authorization_name;
    
    /**
     * Sends module message 219 with resultCode in a Bundle; on success the returned data is cast
     * to String and used as the token for optLogin. Its only caller passes -1.
     */
    private void authNotifyLogin(final int resultCode)
    {
        Bundle bundle = new Bundle();
        bundle.putInt("resultCode", resultCode);
        ICommunication passportModule = ModuleManager.getInstance().getPassportModule();
        PassportExBean obtain = PassportExBean.obtain(219);
        obtain.bundle = bundle;
        passportModule.sendDataToModule(obtain, new Callback<Object>()
        {
            public void onSuccess(Object data)
            {
                optLogin(((String)data));
            }
        });
    }
    
    /**
     * Confirm path for action 3. The loading bar is shown first and dismissed in both callbacks;
     * on failure the screen stays open with a toast so the user can try again.
     */
    private void generate_opt()
    {
        showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        QYInterflow.generate_opt(new GetInterflowTokenCallback()
        {
            public void onFail()
            {
                dismissLoadingBar();
                PToast.toast(AuthorizationActivity.this, getString(R.string.psdk_auth_err));
            }
            
            public void onGetInterflowToken(String token)
            {
                dismissLoadingBar();
                // The caller receives the token before this screen closes.
                QYInterflow.sendInterflowToken(AuthorizationActivity.this, token);
                finish();
            }
        });
    }
    
    private void initView()
    {
        setContentView(R.layout.psdk_authorization);
        ((PsdkScreenTopBar)this.findViewById(R.id.phoneTitleLayout)).getLeftBackImgView().setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The top-bar back image goes through onBackPress, while the hardware back key is
                // handled separately in onKeyDown.
                onBackPress();
            }
        });
        // Both buttons are routed to this activity's onClick, which tells them apart by view id.
        this.findViewById(R.id.tv_authorization_ok).setOnClickListener(this);
        this.findViewById(R.id.tv_authorization_cancel).setOnClickListener(this);
        // Both view fields stay null until initView runs, so every onCreate branch calls it before
        // setting an icon or a name.
        iv_icon_authorization = (PDraweeView)this
            .findViewById(R.id.iv_icon_authorization);
        tv_authorization_name = ((TextView)this.findViewById(R.id.tv_authorization_name));
        PViewConfig.apply(this);
    }
    
    /**
     * Example: with passport_save_time 1000000 ms and passport_expires_in 3600 s, this returns
     * true once the current time passes 4600000 ms. If nothing was saved, both values default to
     * 0, so any positive current time counts as expired.
     */
    private boolean isTimeExpires()
    {
        //获取本地过期时间
        long expiresIn = PL.basecore().getValue("passport_expires_in", 0, "com.iqiyi.passportsdk.SharedPreferences");
        //获取本地保存的时间
        long saveTime = PL.basecore().getValue("passport_save_time", 0, "com.iqiyi.passportsdk.SharedPreferences");
        //当前的时间
        long currentTime = System.currentTimeMillis();
        //如果当前时间与保存的时间相差超过过期时间（秒转毫秒），那么就是过期了
        boolean value = currentTime - saveTime > expiresIn * 1000;
        PassportLog.d("AccountBaseActivity", "value is : " + value);
        return value;
    }
    
    /**
     * Picks the device icon from the cached scanned terminal: agent_group 2 gives the TV icon, 3
     * gives the PC icon, and any other group gives the phone icon.
     */
    private void judgeScannedTerminal()
    {
        ScannerParser.ScannedTerminal scannedTerminal = MdeviceCache.get().getScannedTerminal();
        if (scannedTerminal != null)
        {
            switch (scannedTerminal.agent_group)
            {
                case 2:
                    this.iv_icon_authorization.setImageResource(R.drawable.psdk_login_authorization_tv);
                    // Each non-null branch clears the cached terminal once its icon is set; only
                    // the null case leaves the cache untouched.
                    MdeviceCache.get().setScannedTerminal(null);
                    break;
                case 3:
                    this.iv_icon_authorization.setImageResource(R.drawable.psdk_login_authorization_pc);
                    MdeviceCache.get().setScannedTerminal(null);
                    break;
                default:
                    this.iv_icon_authorization.setImageResource(R.drawable.psdk_login_authorization_phone);
                    MdeviceCache.get().setScannedTerminal(null);
                    break;
            }
        }
        else
        {
            this.iv_icon_authorization.setImageResource(R.drawable.psdk_login_authorization_phone);
        }
    }
    
    /**
     * Confirm path for action 4, with three outcomes. An expired session with a refresh token
     * refreshes it, and an unexpired session with a stored access token returns that token at
     * once. Every other case falls through to a fresh request.
     */
    private void obtainTokenForLottryH5()
    {
        // The loading bar is shown before any branch; returnAccessTokenAndFinish or the
        // LotteryAuthCallback failure methods dismiss it.
        showLoginLoadingBar(getString(R.string.psdk_loading_login));

        String refreshToken = PL.basecore().getValue("passport_refresh_token", "", "com.iqiyi.passportsdk.SharedPreferences");
        
        if (isTimeExpires())
        {
            if (!TextUtils.isEmpty(refreshToken))
            {
                PassportLog.d("AccountBaseActivity", "refreshToken  is useful ,so refresh it");
                this.refreshTokenForLottery(refreshToken);
                return;
            }
            else
            {
                PassportLog.d("AccountBaseActivity", "request token default");
            }
        }
        else
        {
            String accessToken = PL.basecore().getValue("passport_access_token", "", "com.iqiyi.passportsdk.SharedPreferences");
            if (!TextUtils.isEmpty(accessToken))
            {
                PassportLog.d("AccountBaseActivity", "accessToken is useful ,so return now");
                this.returnAccessTokenAndFinish(accessToken);
                return;
                
            }
            else
            {
                PassportLog.d("AccountBaseActivity", "accessToken is no use ,so request it");
            }
        }
        
        // Reached when the session has expired and no refresh token is stored, or when it has not
        // expired but no access token is stored.
        requestTokenForLottery();
    }
    
    /**
     * Handles the top-bar back image. Unlike onKeyDown, it finishes for every action and logs the
     * back pingback for actions 0, 3 and 4.
     */
    private void onBackPress()
    {
        sendCancelRequest();
        if (this.callAciton == 3)
        {
            // Action 3 answers the calling app with a null token so that the caller is not left
            // waiting.
            QYInterflow.sendInterflowToken(this, null);
        }
        if (this.callAciton == 0 || 3 == this.callAciton)
        {
            PassportPingback.click("psprt_back", getRpage());
        }
        else if (this.callAciton == 4)
        {
            PassportPingback.click("lottery_back", getRpage());
        }
        finish();
    }
    
    /**
     * Sends module message 216 with the token obtained by authNotifyLogin. On success it toasts
     * and finishes; on failure the screen stays open.
     */
    private void optLogin(String token)
    {
        showLoginLoadingBar(getString(R.string.psdk_loading_login));
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        ICommunication passportModule = ModuleManager.getInstance().getPassportModule();
        PassportExBean obtain = PassportExBean.obtain(216);
        obtain.bundle = bundle;
        passportModule.sendDataToModule(obtain, new Callback<Void>()
        {
            public void onFail(Object data)
            {
                // Both callbacks may arrive after the user has already left, so they return early
                // to avoid showing UI on a finishing activity.
                if (isFinishing())
                {
                    return;
                }
                dismissLoadingBar();
                // String failure data is shown as the dialog message, and the dialog ignores
                // touches outside it; any other failure data gets the generic network toast.
                if (data instanceof String)
                {
                    new CustomDialog.Builder(AuthorizationActivity.this)
                        .setMessage((String)data)
                        .setPositiveButton(R.string.psdk_btn_OK, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        })
                        .showDialog()
                        .setCanceledOnTouchOutside(false);
                }
                else
                {
                    PToast.toast(AuthorizationActivity.this, R.string.psdk_tips_network_fail_and_try);
                }
            }
            
            public void onSuccess(Void data)
            {
                if (isFinishing())
                {
                    return;
                }
                dismissLoadingBar();
                PToast.toast(AuthorizationActivity.this, R.string.psdk_auth_ok);
                finish();
            }
        });
    }
    
    /**
     * The refresh and request paths share LotteryAuthCallback, so they end the same way on success
     * and on failure.
     */
    private void refreshTokenForLottery(String refreshToken)
    {
        LotteryAuthCallback lotteryAuthCallback = new LotteryAuthCallback();
        PassportExtraApi.refreshAuthForLotteryH5Page(refreshToken, lotteryAuthCallback);
    }
    
    private void requestTokenForLottery()
    {
        LotteryAuthCallback lotteryAuthCallback = new LotteryAuthCallback();
        PassportExtraApi.authForLotteryH5Page(lotteryAuthCallback);
    }
    
    /**
     * Shared success end of the lottery paths. The -1 result is Activity.RESULT_OK, and the caller
     * reads the token from the "token" extra.
     */
    private void returnAccessTokenAndFinish(String accessToken)
    {
        dismissLoadingBar();
        PToast.toast(AuthorizationActivity.this, R.string.psdk_auth_ok);
        Intent intent = new Intent();
        intent.putExtra("token", accessToken);
        this.setResult( -1, intent);
        finish();
    }
    
    /**
     * Sends module message 317 with the stored token as authcookie. No callback is passed, so
     * nothing here waits on the result before finishing.
     */
    private void sendCancelRequest()
    {
        ICommunication passportModule = ModuleManager.getInstance().getPassportModule();
        PassportExBean generate_scan = PassportExBean.obtain(317);
        generate_scan.authcookie = this.token;
        passportModule.sendDataToModule(generate_scan);
    }
    
    private void sendResultAndFinish()
    {
        authNotifyLogin( -1);
    }
    
    /**
     * Maps the action to the page name used in pingbacks: 0 gives qr_login_confirm, 3 gives
     * sso_login and 4 gives lottery_accredit. Actions 1, 2 and any other value give
     * authorization_login.
     */
    public String getRpage()
    {
        if (this.callAciton == 0)
        {
            return "qr_login_confirm";
        }
        if (this.callAciton == 3)
        {
            return "sso_login";
        }
        if (this.callAciton == 4)
        {
            return "lottery_accredit";
        }
        return "authorization_login";
    }
    
    /**
     * Cancel always sends the cancel message and finishes, whatever the action. Confirm depends on
     * the action and finishes only after its request succeeds.
     */
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.tv_authorization_cancel)
        {
            sendCancelRequest();
            if (this.callAciton == 3)
            {
                QYInterflow.sendInterflowToken(this, null);
            }
            else if (this.callAciton == 0)
            {
                PassportPingback.click("psprt_cncl", getRpage());
            }
            else if (this.callAciton == 4)
            {
                PassportPingback.click("lottery_no", getRpage());
            }
            finish();
        }
        else if (id == R.id.tv_authorization_ok)
        {
            // Action 0 logs its confirm pingback here and then still reaches the final else
            // branch, because the chain below only tests for actions 3 and 4.
            if (this.callAciton == 0)
            {
                PassportPingback.click("qr_login_confirm", getRpage());
            }
            if (this.callAciton == 3)
            {
                PassportPingback.click("sso_login_btn", getRpage());
                generate_opt();
            }
            else if (this.callAciton == 4)
            {
                PassportPingback.click("lottery_yes", getRpage());
                this.obtainTokenForLottryH5();
            }
            else
            {
                // Actions 0, 1 and 2 confirm through authNotifyLogin(-1) and then optLogin.
                sendResultAndFinish();
            }
        }
    }
    
    /**
     * Result handler for both lottery token requests. Failures dismiss the loading bar and leave
     * the screen open; success returns the token string as the activity result.
     */
    class LotteryAuthCallback implements IAuthCallback<String>
    {
        public void onFailed(String errorCode, String errorMsg)
        {
            dismissLoadingBar();
            // The server's error message is shown directly; the error code is not used.
            ConfirmDialog.show(AuthorizationActivity.this, errorMsg, null);
        }
        
        public void onNetworkError()
        {
            dismissLoadingBar();
            PToast.toast(AuthorizationActivity.this, R.string.psdk_tips_network_fail_and_try);
        }
        
        public void onSuccess(String data)
        {
            returnAccessTokenAndFinish(data);
        }
    }
    
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Anything other than an AuthorizationCall under this key, including a missing extra,
        // skips every branch and reaches finish() at the end.
        Parcelable paramParcelable = PsdkUtils.getParcelableExtra(getIntent(), "INTENT_LOGINCALL");
        if (paramParcelable instanceof AuthorizationCall)
        {
            AuthorizationCall authorizationCall = (AuthorizationCall)paramParcelable;
            callAciton = authorizationCall.action;
            token = authorizationCall.data;
            // Action 1 uses the fixed phone icon and phone-web label.
            if (callAciton == 1)
            {
                initView();
                iv_icon_authorization.setImageResource(R.drawable.psdk_login_authorization_phone);
                tv_authorization_name.setText(R.string.psdk_login_authorization_phoneweb);
                return;
            }
            else if (callAciton == 2 || callAciton == 0)
            {
                initView();
                judgeScannedTerminal();
                tv_authorization_name.setText(R.string.psdk_login_authorization_newdevice);
                String s = authorizationCall.msg;
                // A non-empty msg is shown as a frequent-operation notice, and dismissing that
                // notice finishes the screen, so no confirm happens in that case.
                if (s != null && s.length() > 0)
                {
                    ConfirmDialog.showWithTitle(this, getString(R.string.psdk_frequent_operation_tip), s, new DialogInterface.OnDismissListener()
                    {
                        public void onDismiss(DialogInterface dialog)
                        {
                            finish();
                        }
                    });
                }
                return;
            }
            else if (callAciton == 3)
            {
                // For action 3, data is a package name; it is used both to look up the app's label
                // and to find CallerInfo for its icon.
                String data = authorizationCall.data;
                ApplicationInfo applicationInfo = null;
                try
                {
                    applicationInfo = getPackageManager().getApplicationInfo(data, 0);
                }
                catch (PackageManager.NameNotFoundException e)
                {
                    PassportLog.d("AccountBaseActivity", "getPackageManager().getApplicationInfo:%s", new Object[] {
                        e.getMessage()
                    });
                }
                // If the package lookup failed, applicationInfo stays null, initView is skipped
                // and control falls through to finish().
                if (applicationInfo != null)
                {
                    CharSequence label = applicationInfo.loadLabel(getPackageManager());
                    Uri icon_url = null;
                    CallerInfo callerInfo = SignChecker.getCallerInfo(data);
                    if (callerInfo != null && !TextUtils.isEmpty(callerInfo.icon))
                    {
                        icon_url = Uri.parse(callerInfo.icon);
                    }
                    initView();
                    if (icon_url != null)
                    {
                        iv_icon_authorization.setImageURI(icon_url);
                    }
                    else
                    {
                        iv_icon_authorization.setImageResource(R.drawable.psdk_login_authorization_phone);
                    }
                    tv_authorization_name.setText(label);
                    return;
                }
            }
            else if (callAciton == 4)
            {
                initView();
                // Action 4 logs its page-show pingback here because onStart only logs it for
                // actions 0 and 3.
                PassportPingback.show(getRpage());
                String title = authorizationCall.title;
                String iconUrl = authorizationCall.iconUrl;
                if (!TextUtils.isEmpty(title))
                {
                    tv_authorization_name.setText(title);
                }
                // An empty icon URL falls back to the phone icon; an empty title keeps whatever
                // name the layout already shows.
                if (!TextUtils.isEmpty(iconUrl))
                {
                    iv_icon_authorization.setImageURI(Uri.parse(iconUrl));
                }
                else
                {
                    iv_icon_authorization.setImageResource(R.drawable.psdk_login_authorization_phone);
                }
                return;
            }
        }
        // Reached for a missing or wrong extra, an action outside 0 to 4, or an action-3 package
        // that could not be found.
        finish();
    }
    
    protected void onDestroy()
    {
        super.onDestroy();
        // Clears the call held by LoginFlow when the screen goes away, whichever path closed it.
        LoginFlow.get().setAuthorizationCall(null);
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // For action 3 the key is consumed after replying to the
        // caller. For other actions the default back handling still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            sendCancelRequest();
            // The back-key path logs psprt_back for actions 0 and 3 before action 3 replies to its
            // caller.
            if (this.callAciton == 0 || 3 == this.callAciton)
            {
                PassportPingback.click("psprt_back", getRpage());
            }
            if (this.callAciton == 3)
            {
                QYInterflow.sendInterflowToken(this, null);
                finish();
                return true;
            }
            else if (this.callAciton == 4)
            {
                PassportPingback.click("lottery_back", getRpage());
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * onStart runs each time the screen becomes visible, so the page-show pingback for actions 0
     * and 3 can be logged more than once per instance.
     */
    protected void onStart()
    {
        super.onStart();
        if (this.callAciton == 0 || 3 == this.callAciton)
        {
            PassportPingback.show(getRpage());
        }
    }
}
