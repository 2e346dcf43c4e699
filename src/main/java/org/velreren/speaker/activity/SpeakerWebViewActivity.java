/*
 * Shows one web page in a full-screen activity with its own title bar and back button. onCreate
 * builds the views and web panel, then feeds the launching intent through onNewIntent, which works
 * out the URL and loads it. A reused activity takes the same path. The page title comes from the
 * panel callback. Video custom views swap the web container for a full-screen container and back
 * again. The back key walks web history before it closes the activity. Lifecycle events are passed
 * to the panel and to pingback page tracking, a channel-specific back delegate is registered only
 * while resumed, and cached picture folders are emptied after the activity is destroyed.
 */
package org.velreren.speaker.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.duershow.zentafen.ZentaFenSdk;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.velreren.baselib.utils.StringUtils2;

import java.io.File;
import java.lang.ref.WeakReference;

import app.taldenex.TaldeNexLayerManager;
import app.childmode.BackDelegate;
import app.lookup.IntentExtras;
import app.stats2.PingbackCollector;
import org.velreren.basecore.io.FileUtils;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.context.back.BackPopupInfo;
import org.velreren.context.mode.LanguageMode;
import org.velreren.context.utils.CommonParamsBuilder;
import org.velreren.speaker.base.LayoutIds;
import org.velreren.speaker.base.StringIds;
import org.velreren.speaker.base.ViewIds;
import org.velreren.speaker.util.BuildConfigUtils;
import org.velreren.speaker.util.ScreenUtils2;
import org.velreren.speaker.util.SpeakerStringUtils;

import k20.AppDirectory;


import ui.customview.CustomViewListener;
import ui.customview.CustomViewListeners;
import ui.customview.PasswordResetClient;
import ui.customview.PluginRouteClient;

public class SpeakerWebViewActivity extends VoiceBaseActivity implements CustomViewListener {

    /**
     * Panel callback that acts only on title changes, copying each non-empty page title into the
     * title bar. The view is held through a WeakReference, so the callback does not keep a
     * destroyed activity's view alive.
     */
    class TitleListener implements QYWebviewCorePanel.Callback {
        public WeakReference<TextView> titleView;

        public TitleListener(TextView view) {
            titleView = new WeakReference<TextView>(view);
        }

        @Override
        public void loadResource(WebView paramWebView, String paramString) {
        }

        @Override
        public void onProgressChange(QYWebviewCorePanel paramQYWebviewCorePanel, int paramInt) {
        }

        @Override
        public void onTitleChange(QYWebviewCorePanel paramQYWebviewCorePanel, String paramString) {
            DebugLog.d("SpeakerWebViewActivity", paramString);
            // Empty titles are ignored so the title set in onNewIntent stays until the page
            // reports a real one.
            if (titleView != null && titleView.get() != null && !StringUtils2.isEmpty(paramString)) {
                titleView.get().setText(paramString);
            }

        }

        @Override
        public void pageStarted(QYWebviewCorePanel paramQYWebviewCorePanel, WebView paramWebView, String paramString, Bitmap paramBitmap) {
        }

        @Override
        public void pageFinished(QYWebviewCorePanel paramQYWebviewCorePanel, WebView paramWebView, String paramString) {
        }

        @Override
        public void receivedError(WebView webView, int paramInt, String paramString1, String paramString2) {
        }
    }

    /**
     * Deletes the contents of two picture cache folders but keeps the folders themselves.
     * listFiles() returns null when a folder cannot be read, and that case is skipped.
     */
    private void clearWebViewCache() {
        File cacheFile = new File(getCacheDir(), "SaveFeedbackPicture");
        if (cacheFile.exists()) {
            File[] files = cacheFile.listFiles();
            if (files != null) {
                for (File file : files) {
                    FileUtils.deleteFiles(file);
                }
            }
        }
        // The second folder is inside the app storage directory for pictures, not the cache
        // directory.
        cacheFile = new File(AppDirectory.getStorageDir(this, Environment.DIRECTORY_PICTURES), "WebViewPhotoCache");
        if (cacheFile.exists()) {
            File[] files = cacheFile.listFiles();
            if (files != null) {
                for (File file : files) {
                    FileUtils.deleteFiles(file);
                }
            }
        }
    }

    /**
     * 全屏显示视界
     */
    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // The callback is kept so onHideCustomView can tell the web view that the custom view was
        // closed.
        mCustomViewCallback = callback;
        if (webContainer != null) {
            webContainer.setVisibility(View.GONE);
        }

        if (fullScreenContainer != null) {
            // Returning false only logs the touch, so the custom view still gets its own touch
            // handling.
            view.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    DebugLog.i("SpeakerWebViewActivity", "mFullScreenContainer onTouch");
                    return false;
                }
            });
            // Keeps the screen on while the full-screen view is showing. onHideCustomView clears
            // this again.
            fullScreenContainer.addView(view);
            fullScreenContainer.setKeepScreenOn(true);
            fullScreenContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化视界
     */
    @SuppressLint("ClickableViewAccessibility")
    public void initView() {
        // Called from onCreate before onNewIntent, which needs webPanel and titleView to be in
        // place.
        View mainView = LayoutInflater.from(this)
                .inflate(LayoutIds.activity_speaker_webview, null);
        setContentView(mainView);

        fullScreenContainer = (RelativeLayout) mainView.findViewById(ViewIds.full_screen_container);
        try {
            // If creating the panel fails, the activity finishes and webPanel stays null.
            // onNewIntent then stops at its null check.
            webPanel = new QYWebviewCorePanel(this, this);
            PluginRouteClient pluginRouter = new PluginRouteClient(webPanel);
            // The router wraps the panel and becomes the web view client, with PasswordResetClient
            // plugged in as its custom client.
            pluginRouter.setCustomWebViewClientInterface(new PasswordResetClient(this));
            if (webPanel.getWebview() != null) {
                webPanel.getWebview().setWebViewClient(pluginRouter);
            }
        } catch (Exception e) {
            DebugLog.e("SpeakerWebViewActivity", TAG, "; CommonWebViewNew-init err:" + e.getMessage());
            finish();
            return;
        }

        webPanel.setCatchJSError(false);
        //添加webview的配置信息
        CommonWebViewConfiguration.Builder b = new CommonWebViewConfiguration.Builder();
        b.setShareEnabled(false);
        b.setNavigationEnabled(true);
        CommonWebViewConfiguration config = b.build();
        // The configuration turns sharing off and navigation on for this page.
        webPanel.setWebViewConfiguration(config);
        String shareTitleOnWebView = getIntent().getExtras().getString("WEBVIEW_DISPLAY_CONTENT_SHARE_AWARD_TITLE", "");

        //webView布局设定
        webContainer = (RelativeLayout) mainView.findViewById(ViewIds.web_container);
        //添加远端h5node webview容器
        webContainer.addView(webPanel, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        //返回父Activity
        mainView.findViewById(ViewIds.back_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        titleView = (TextView) mainView.findViewById(ViewIds.title_text);
        // Attached after titleView is found, so page title changes always have a target.
        webPanel.mCallback = new TitleListener(titleView);

    }

    @Override
    public void onHideCustomView() {
        // Undoes onShowCustomView. It notifies the callback, shows the web page again, removes the
        // custom view and lets the screen turn off.
        if (mCustomViewCallback != null) {
            mCustomViewCallback.onCustomViewHidden();
        }
        if (webContainer != null) {
            webContainer.setVisibility(View.VISIBLE);
        }
        if (fullScreenContainer != null) {
            this.fullScreenContainer.removeAllViews();
            fullScreenContainer.setKeepScreenOn(false);
            fullScreenContainer.setVisibility(View.GONE);
        }
    }

    @Override
    @TargetApi(16)
    public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
    {
        super.onActivityResult(paramInt1, paramInt2, paramIntent);
        DebugLog.i("SpeakerWebViewActivity", TAG, "; onActivityResult requestCode = " + paramInt1 + ";resultCode = " + paramInt2);
        // Passes every activity result to the panel so the page can receive it.
        this.webPanel.onActivityResult(paramInt1, paramInt2, paramIntent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.v("SpeakerWebViewActivity", "LifeCycle onCreate" + this.hashCode());
        initView();
        // The launching intent goes through the same loading path as intents delivered to an
        // existing instance.
        onNewIntent(getIntent());

        if (BuildConfigUtils.isChannelKeyTwo()) {
            // The delegate exists only for channel key two. onPause and onResume use the same
            // check before they unregister or register it.
            backDelegate = new BackDelegate(this);
        }
        // Removed again in onDestroy.
        CustomViewListeners.addListener(this);
    }

    @Override
    protected void onDestroy() {
        DebugLog.v("SpeakerWebViewActivity", TAG, "; LifeCycle onDestroy:" + this.hashCode());
        if (this.webPanel != null) {
            this.webPanel.destroy();
        }
        CustomViewListeners.removeListener(this);
        // Cache cleanup is posted as a named job instead of running here, and any exception it
        // throws is caught and printed.
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    clearWebViewCache();
                } catch (Exception e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
        }, "DeleteWebViewCache");
        super.onDestroy();
    }

    /**
     * 监听Back键按下事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        DebugLog.v("SpeakerWebViewActivity", TAG, "; onKeyDown:" + (keyCode) + "; hash=" + this.hashCode());
        // Back first goes back in the page history, and it closes the activity only when no
        // history is left. Either way the key is consumed. Other keys return false without calling
        // super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (webPanel != null && webPanel.isCanGoBack()) {
                    webPanel.goBack();
                } else {
                    finish();
                }
                return true;
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DebugLog.v("SpeakerWebViewActivity", TAG, "; LifeCycle onNewIntent:" + this.hashCode());

        String url = intent.getStringExtra("WEBVIEW_DISPLAY_CONTENT_URL");
        String title = intent.getStringExtra("WEBVIEW_DISPLAY_CONTENT_TITLE");
        int deliver_type = intent.getIntExtra("deliver_type", -1);// 公告类型
        int shareAwardtype = intent.getIntExtra("share_award_type", 0);// 是否是启动分享有礼
        boolean centerHorizontal = intent.getBooleanExtra("WEBVIEW_DISPLAY_CENTER_HORIZONTAL", false);
        String playSource = intent.getStringExtra("WEBVIEW_DISPLAY_CONTENT_PLAYSOURCE");
        // Without a URL extra, the activity falls back to ONLINE_SERVICE_URL. Common parameters
        // are added unless APPEND_EXTRA_PARAM is false, and a locale parameter ("zh-tw" or
        // "zh-cn") is always added.
        if (SpeakerStringUtils.isEmptyString(url)) {
            url = IntentExtras.getSafeStringExtra(intent, "ONLINE_SERVICE_URL");
            boolean appendParams = IntentExtras.getSafeBooleanExtra(intent, "APPEND_EXTRA_PARAM", true);
            if (appendParams) {
                url = CommonParamsBuilder.appendCommonParams(this, url, 3);
            }
            String language = LanguageMode.isTraditionalChinese() ? "zh-tw" : "zh-cn";
            url = CommonParamsBuilder.appendParam(url, "locale", language);
        }
        // With no URL from either source, nothing is loaded and the titles are left alone.
        if (!TextUtils.isEmpty(url)) {
            if (webPanel == null) {
                return;
            }

            // Only when centering is requested and the build is not portrait. The web view's width
            // is then set to the screen height and the view is centered horizontally.
            if (centerHorizontal && !BuildConfigUtils.isPortrait()) {
                RelativeLayout.LayoutParams webLayoutParams = (RelativeLayout.LayoutParams) webPanel
                        .getWebview().getLayoutParams();
                webLayoutParams.width = ScreenUtils2.getScreenHeight(QyContext.getAppContext());
                webLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                webPanel.getWebview().setLayoutParams(webLayoutParams);
            }

            // For the cashier auto-renew page, one token in the user agent is replaced, and the
            // new string is set on both the web view settings and the panel before loading.
            if (url.contains("cashier.streamco.example/cashier/autoRenewManage")) {
                String userAgentString = webPanel.getWebview().getSettings().getUserAgentString();
                DebugLog.i("SpeakerWebViewActivity", "userAgent = " + userAgentString);
                if (userAgentString != null && userAgentString.contains("Streamco")) {
                    userAgentString = userAgentString.replace("Streamco", "QY");
                    webPanel.getWebview().getSettings().setUserAgentString(userAgentString);
                    webPanel.setUserAgent(userAgentString);
                }
            }
            webPanel.loadUrl(url);
            // Both title overrides can run. When both match, the share-award title wins because it
            // is set last, and a later non-empty page title replaces either one through
            // TitleListener.
            if (deliver_type == 3) {
                titleView.setText(getApplicationContext().getString(StringIds.announcement_title));
            }
            if (shareAwardtype == 1) {
                titleView.setText(getApplicationContext().getString(StringIds.share_award_title));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing clears the pingback page, pauses the panel, and dismisses the current popup only
        // if it is marked dismissible.
        PingbackCollector.clearPage("CommonPage");
        DebugLog.v("SpeakerWebViewActivity", TAG, ";LifeCycle onPause:" + this.hashCode());
        if (webPanel != null) {
            webPanel.onPause();
        }

        TaldeNexLayerManager taldeNexLayerManager = TaldeNexLayerManager.getInstance();
        BackPopupInfo backPopupInfo = taldeNexLayerManager.getPopupInfo();
        if (backPopupInfo != null) {
            if (backPopupInfo.dismissible) taldeNexLayerManager.dismiss();
        }

        if (BuildConfigUtils.isChannelKeyTwo()) {
            // Unregistered on pause and registered on resume, so the back delegate receives
            // directives only while this activity is in front.
            ZentaFenSdk.getInstance(this).unregisterDirectiveListener(backDelegate);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.v("SpeakerWebViewActivity", TAG, "; LifeCycle onResume:" + this.hashCode());
        if (webPanel != null) {
            webPanel.onResume();
        }

        if (BuildConfigUtils.isChannelKeyTwo()) {
            ZentaFenSdk.getInstance(this).registerDirectiveListener(backDelegate);
        }

        // The page id is set and app commands are collected before the page is registered.
        PingbackCollector.setPageId("CommonPage");
        collectAppCmds();
        PingbackCollector.registerPage("CommonPage");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart and onStop send counts with the same first argument, 1 on start and 2 on stop.
        PingbackCollector.sendCounts(11, 1);
    }

    @Override
    protected void onStop() {
        super.onStop();
        DebugLog.v("SpeakerWebViewActivity", TAG, "; LifeCycle onStop:" + this.hashCode());
        PingbackCollector.sendCounts(11, 2);
    }

    @Override
    public String getVoicePageTag() {
        // This page reports no voice page tag.
        return null;
    }


    private static final String TAG = "SpeakerWebViewActivity";
    /**
     * Set only while a custom view is showing. It stays set after it is hidden, which is harmless
     * because onHideCustomView only calls it.
     */
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private RelativeLayout webContainer;
    /**
     * 自定义全屏时显示的容器
     */
    private RelativeLayout fullScreenContainer;

    private QYWebviewCorePanel webPanel;
    private TextView titleView;
    private BackDelegate backDelegate;
}
