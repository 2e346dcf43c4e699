/*
 * Shows a CommonWebViewNew page for a URL given in intent extras, like ADActivity but with no user
 * tracker or back popup. It loads the page through loadUrlWithExtra so ad and app-name extras
 * travel with it. onCreate builds the view and passes its launch intent to onNewIntent, which
 * later intents also reach; if the web view cannot be built the activity finishes and onNewIntent
 * returns early. Pause, resume and destroy are forwarded to the web view, and destroy also empties
 * two picture cache folders.
 */
package org.velreren.video.playrecord.ad;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.velreren.baselib.utils.StringUtils;

import java.io.File;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.storage.StorageUtils;
import org.velreren.basecore.widget.commonwebview.CommonWebViewNew;
import org.velreren.basecore.widget.commonwebview.WebViewShareItem;
import org.velreren.basecore.widget.commonwebview.WebViewCallBack;
import org.velreren.context.utils.ContextUtils;
import org.velreren.video.qycloudrecord.R;

public class ADIndependentActivity extends FragmentActivity {
    private CommonWebViewNew webView;

    /**
     * Deletes each entry inside SaveFeedbackPicture in the cache directory and WebViewPhotoCache
     * in the external pictures directory, leaving the folders; a null listFiles result, as for a
     * missing directory, skips the loop.
     */
    private void clearCaches() {
        File file = new File(getCacheDir(), "SaveFeedbackPicture");
        if (file.exists()) {
            File[] tempList = file.listFiles();
            if (tempList != null) {
                for (File temp : tempList) {
                    FileUtils.deleteFile(temp);
                }
            }
        }
        File filePhone = new File(StorageUtils.getExternalFilesDir(this, Environment.DIRECTORY_PICTURES), "WebViewPhotoCache");
        if (filePhone.exists()) {
            File[] filePhoneList = filePhone.listFiles();
            if (filePhoneList != null) {
                for (File temp : filePhoneList) {
                    FileUtils.deleteFile(temp);
                }
            }
        }
    }

    /**
     * If the web view constructor throws IllegalStateException the activity finishes and webView
     * stays null; otherwise the explore view goes into the content layout before the body becomes
     * the content view, and both close controls finish the activity.
     */
    public void initView() {
        View body = LayoutInflater.from(this).inflate(R.layout.qiyi_sdk_main_play_ads_window_new, null);
        RelativeLayout contentLayout = (RelativeLayout) body.findViewById(R.id.webview_content_RL);
        try {
            this.webView = new CommonWebViewNew(this);
        } catch (IllegalStateException e) {
            DebugLog.e("ADActivity", "; CommonWebViewNew-init err:" + e.getMessage());
            finish();
            return;
        }
        this.webView.setCloseClickListener(new WebViewCallBack.ICloseClickListener() {
            @Override
            public boolean onCloseClick() {
                ADIndependentActivity.this.finish();
                return true;
            }
        });
        this.webView.setCatchJSError(false);
        if (ContextUtils.isShareDisabled()) {
            this.webView.setShowShareButton(false);
        }
        contentLayout.addView(this.webView.getExploreView());
        setContentView(body);
        ((Button) findViewById(R.id.adswebview_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ADIndependentActivity.this.finish();
            }
        });
        // 设置QIYI WebViewClient
        this.webView.getWebViewClient().setCustomWebViewClientInterface(com.iqiyi.webview.client.WebViewClientProvider.getInstance().getCustomWebViewClient());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.d("ADActivity", "; onActivityResult requestCode = " + requestCode + ";resultCode = " + resultCode);
        // Every result reaches the web view after the superclass has seen it.
        this.webView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DebugLog.v("ADActivity", "; LifeCycle onCreate" + hashCode());

        // initView must come first, since onNewIntent does nothing while webView is null.
        initView();

        onNewIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        DebugLog.v("ADActivity", "; LifeCycle onDestroy:" + hashCode());
        if (this.webView != null) {
            this.webView.onDestroy();
        }

        // Caches are cleared only after the web view has been destroyed.
        clearCaches();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        DebugLog.v("ADActivity", "; onKeyDown:" + keyCode + "; hash=" + hashCode());
        // Back goes through the web view's history before finishing and is always consumed; other
        // keys return false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.webView.canGoBack()) {
                this.webView.goBack();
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
        DebugLog.v("ADActivity", "; LifeCycle onNewIntent:" + hashCode());
        if (webView == null) {
            return;
        }
        // Missing string extras come back null and deliver_type defaults to -1, so absent values
        // just skip their branches.
        String url = intent.getStringExtra("WEBVIEW_DISPLAY_CONTENT_URL");
        String title = intent.getStringExtra("WEBVIEW_DISPLAY_CONTENT_TITLE");
        String ad_extra = intent.getStringExtra("AD_EXTRA");
        String webviewAppname = intent.getStringExtra("WEBVIEW_APPNAME");
        int isOpinion = intent.getIntExtra("deliver_type", -1);
        String playSource = intent.getStringExtra("WEBVIEW_DISPLAY_CONTENT_PLAYSOURCE");
        final String qiyi_id = intent.getStringExtra("INTENT_KEY_NFC");
        final String tunnel_info = intent.getStringExtra("INTENT_KEY_TUNNEL");
        final String extraFeedbackInfo = intent.getStringExtra("INTENT_KEY_H5_FEEDBACK_INFO");
        // Unlike ADActivity, the share handler is installed on every intent with no opt-out extra,
        // and before the URL check, so it is set even when nothing loads.
        webView.setSharePopWindow(new WebViewCallBack.ISharePopWindow() {
            @Override
            public void onShow(WebViewShareItem item, String channel) {
                ADTool.showShare(ADIndependentActivity.this, item, channel);
            }
        });

        // Without a URL the method stops here, skipping the title, play source, load and icon.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (!TextUtils.isEmpty(title)) {
            webView.setNavigateTitle(title);
        }

        if (!TextUtils.isEmpty(playSource)) {
            webView.setPlaySource(playSource);
        }
        // Passes the literal webivew together with the AD_EXTRA and WEBVIEW_APPNAME extras, either
        // of which may be null.
        webView.loadUrlWithExtra(url, "webivew", ad_extra, webviewAppname);
        // The portrait title is set after loading, and only when deliver_type is exactly 3.
        if (isOpinion == 3) {//直播竖屏新增标题
            webView.setCustomNavigateTitle(getApplicationContext().getString(R.string.player_portrait_webview_title));
        }
        // The more-operation icon depends only on a non-empty INTENT_KEY_NFC and is set after the
        // page starts loading.
        if (!StringUtils.isEmpty(qiyi_id)) {
            webView.setMoreOperationIcon(org.velreren.webview.R.drawable.webview_more_operation);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        DebugLog.v("ADActivity", "; LifeCycle onPause:" + hashCode());
        if (this.webView != null) {
            this.webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.v("ADActivity", "; LifeCycle onResume:" + hashCode());
        if (this.webView != null) {
            this.webView.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        DebugLog.v("ADActivity", "; LifeCycle onStop:" + hashCode());
    }
}
