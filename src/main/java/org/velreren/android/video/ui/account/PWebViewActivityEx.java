/*
 * Shows a JS-SDK web view page for account flows and reports its outcome. start builds an intent
 * with a URL, an optional title and a type, addressed to PWebViewActivity. onCreate reads those
 * extras and picks a layout. The lite type gets a shortened layout and registers with the passport
 * activity lifecycle, and onDestroy unregisters it. The URL then gets common signing parameters
 * and loads. The page finishes through its UI callback, returning a token on RESULT_OK. The
 * title-bar back button and the back key both send a login-cancel pingback.
 */
package org.velreren.android.video.ui.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.thirdparty.JSSDKWebView;

import sign.SignUtils;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.inspection.PWebViewActivity;

import passport.api.PassportSdk;
import passport.settings.PassportUtils;
import passport.trace.LoginPingback;

import psdk.theme.PTB;

public class PWebViewActivityEx extends PBActivity
{
    /**
     * Only H5TYPE_SLIDE_LITE changes behaviour here. The public start overloads always pass
     * H5TYPE_NORMAL.
     */
    public static final int H5TYPE_NORMAL = 0;
    public static final int H5TYPE_SLIDE = 1;
    public static final int H5TYPE_SLIDE_LITE = 2;
    public static final int H5TYPE_VC_SLIDE = 3;
    public static final String H5URL = "H5URL";
    public static final String H5TITLE = "H5TITLE";
    public static final String H5TYPE = "H5TYPE";

    private JSSDKWebView jssdkWebview;
    private String mH5url;
    private String mH5title;
    private int mH5Type;

    private TextView phoneTitle;
    private PTB phoneTitleLayout;
    private TextView phoneTopMyAccountBack;

    private void onH5TypeCreate(Activity activity)
    {
        PassportSdk.getAccountApi().getActivityLifecycle().onActivityCreate(activity);
    }

    private void onH5TypeDestroy(Activity activity)
    {
        PassportSdk.getAccountApi().getActivityLifecycle().onActivityDestroy(activity);
    }

    public static void start(Context context, String url)
    {
        start(context, url, H5TYPE_NORMAL, null);
    }

    public static void start(Context context, String url, String title)
    {
        start(context, url, H5TYPE_NORMAL, title);
    }

    private static void start(Context context, String url, int type, String title)
    {
        Intent intent = new Intent(context, PWebViewActivity.class);
        intent.putExtra(H5TYPE, type);
        intent.putExtra(H5URL, url);
        intent.putExtra(H5TITLE, title);
        // A non-Activity context has no task to start into, so FLAG_ACTIVITY_NEW_TASK is required
        // there. Without it, Android rejects the start.
        if (!(context instanceof Activity))
        {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A missing type defaults to 0, the normal layout.
        mH5Type = PassportUtils.getIntExtra(getIntent(), H5TYPE, 0);
        mH5url = PassportUtils.getStringExtra(getIntent(), H5URL);
        mH5title = PassportUtils.getStringExtra(getIntent(), H5TITLE);
        if (mH5Type == H5TYPE_SLIDE_LITE)
        {
            // Registered before setContentView; onDestroy unregisters under the same type check.
            onH5TypeCreate(this);
            setContentView(R.layout.psdk_pwebview_lite);
            // The web view area takes the screen height minus a 16:9 band of the screen width
            RelativeLayout rl_wv = (RelativeLayout) findViewById(R.id.rl_wv);
            ViewGroup.LayoutParams layoutParams = rl_wv.getLayoutParams();
            // On a 1080 × 1920 screen, h1 = 1080 × 9 / 16 = 607 after integer division, so the web
            // view area is 1920 − 607 = 1313 pixels tall.
            int h1 = getResources().getDisplayMetrics().widthPixels * 9 / 16;
            int h2 = getResources().getDisplayMetrics().heightPixels - h1;
            layoutParams.height = h2;
            rl_wv.setLayoutParams(layoutParams);
        }
        else
        {
            setContentView(R.layout.psdk_pwebview);
        }
        jssdkWebview = (JSSDKWebView) findViewById(R.id.jssdkWebview);
        phoneTitleLayout = (PTB) findViewById(R.id.phoneTitleLayout);
        // The title and back views come from the PTB title bar rather than from separate layout
        // ids.
        phoneTitle = phoneTitleLayout.getCenterTv();
        phoneTopMyAccountBack = phoneTitleLayout.getLeftBackImgView();

        phoneTopMyAccountBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                LoginPingback.sendLoginCancel("pwebviewOnClickCancel");
                finish();
            }
        });
        // Without a title extra, the bar stays empty until the page sets one through setTitle.
        if (!TextUtils.isEmpty(mH5title))
        {
            phoneTitle.setText(mH5title);
        }
        jssdkWebview.uiCallback = new JSSDKWebView.UICallback()
        {
            @Override
            public void setTitle(String title)
            {
                phoneTitle.setText(title);
            }

            @Override
            public void onClosePage(JSONObject result)
            {
                // Only a result of "RESULT_OK" sets a result intent. It carries the token and
                // forwards inspect_request_type from the launching intent, defaulting to 0. Any
                // other or null result finishes without setResult, so the caller sees a cancel.
                if (result != null)
                {
                    String closeInfo = result.optString("result");
                    String RESULT_OK = "RESULT_OK";
                    if (RESULT_OK.equals(closeInfo))
                    {
                        String ticket = result.optString("token");
                        Intent intent = new Intent();
                        intent.putExtra("token", ticket);
                        intent.putExtra("inspect_request_type",
                                PassportUtils.getIntExtra(getIntent(), "inspect_request_type", 0));
                        setResult(Activity.RESULT_OK, intent);
                    }
                }
                finish();
            }
        };
        // Common parameters are appended before initPage, so the first load already carries them.
        mH5url = SignUtils.appendCommonParams(mH5url);
        jssdkWebview.initPage(mH5url);
    }

    @Override
    protected void onDestroy()
    {
        // Mirrors onCreate, so only the lite type is removed from the passport lifecycle.
        if (mH5Type == H5TYPE_SLIDE_LITE)
        {
            onH5TypeDestroy(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // The pingback is only a side effect. The key still goes to the superclass, which
            // finishes the page as usual.
            LoginPingback.sendLoginCancel("pwebivewOnKeyDown");
        }
        return super.onKeyDown(keyCode, event);
    }
}
