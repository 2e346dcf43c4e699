/*
 * Hosts a CommonWebViewNew page that loads a URL and title passed in intent extras. onCreate
 * builds the view, starts a user tracker, then feeds its own launch intent through onNewIntent,
 * which later intents also reach. If the web view cannot be built, the activity finishes and
 * onNewIntent does nothing. Lifecycle callbacks are forwarded to the web view, and a back popup is
 * shown on resume and dismissed on pause when its info allows. On destroy the web view is
 * released, two picture cache folders are emptied and tracking stops, while a logout seen by the
 * tracker reaches the web view as an activity result.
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

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.velreren.baselib.utils.StringUtils;

import java.io.File;
import java.lang.ref.WeakReference;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.storage.StorageUtils;
import org.velreren.basecore.widget.commonwebview.CommonWebViewNew;
import org.velreren.basecore.widget.commonwebview.WebViewShareItem;
import org.velreren.basecore.widget.commonwebview.WebViewCallBack;
import org.velreren.context.back.BackPopupInfo;
import org.velreren.context.back.BackPopupManager;
import org.velreren.context.utils.ContextUtils;
import org.velreren.video.module.event.passport.UserTracker;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.qycloudrecord.R;

public class ADActivity extends FragmentActivity {
    private CommonWebViewNew webView;
    private UserChangeTracker userTracker;
    /**
     * Deletes each entry inside SaveFeedbackPicture under the cache directory and
     * WebViewPhotoCache under the external pictures directory, but not the folders themselves;
     * listFiles returns null for a path that is not a readable directory, so each loop is guarded.
     */
    private void clearCaches() {
        File cacheDir = getCacheDir();
        if (cacheDir != null) {
            File file = new File(getCacheDir(), "SaveFeedbackPicture");
            if (file.exists()) {
                File[] tempList = file.listFiles();
                if (tempList != null) {
                    for (File temp : tempList) {
                        FileUtils.deleteFile(temp);
                    }
                }
            }
        }
        File file2 = new File(StorageUtils.getExternalFilesDir(this, Environment.DIRECTORY_PICTURES), "WebViewPhotoCache");
        if (file2.exists()) {
            File[] tempList2 = file2.listFiles();
            if (tempList2 != null) {
                for (File temp2 : tempList2) {
                    FileUtils.deleteFile(temp2);
                }
            }
        }
    }

    /**
     * Shows the back popup over the window's decor view only when the manager exists, has popup
     * info, and that info allows showing; the callback, given this activity and the page name
     * webview, is registered before the popup is shown.
     */
    private void registerBackPopup() {
        BackPopupManager backManager = BackPopupManager.getInstance();
        if (backManager == null || backManager.getBackPopupInfo() == null) {
            return;
        }

        if (!backManager.getBackPopupInfo().canShow()) {
            return;
        }
        TaldeNexEventListener callback = new TaldeNexEventListener(this);
        callback.setRpage("webview");
        backManager.setBackPopupCallback(callback);
        backManager.showBackPopup(getWindow().getDecorView());
    }

    private void initUserTracker() {
        userTracker = new UserChangeTracker(this);
    }

    /**
     * If the web view constructor throws IllegalStateException, the activity finishes and returns
     * early with webView left null, which the null checks in onNewIntent, onPause, onResume and
     * onDestroy handle; otherwise the explore view is added to the content layout before the body
     * becomes the content view.
     */
    public void initView() {
        View body = LayoutInflater.from(this).inflate(R.layout.qiyi_sdk_main_play_ads_window_new, null);
        RelativeLayout contentLayout = (RelativeLayout) body.findViewById(R.id.webview_content_RL);
        try {
            webView = new CommonWebViewNew(this);
        } catch (IllegalStateException e) {
            DebugLog.e("ADActivity", "ADActivity", "; CommonWebViewNew-init err:" + e.getMessage());
            finish();
            return;
        }
        // Both the web view's own close control and the layout's close button finish the activity;
        // onCloseClick returns true to report the close as handled.
        webView.setCloseClickListener(new WebViewCallBack.ICloseClickListener() {
            @Override
            public boolean onCloseClick() {
                ADActivity.this.finish();
                return true;
            }
        });
        webView.setCatchJSError(false);
        // A global share switch hides the share button here, and onNewIntent can also hide it for
        // a single intent.
        if (ContextUtils.isShareDisabled()) {
            webView.setShowShareButton(false);
        }
        contentLayout.addView(webView.getExploreView());
        setContentView(body);
        ((Button) findViewById(R.id.adswebview_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ADActivity.this.finish();
            }
        });
        // 设置QIYI WebViewClient
        webView.getWebViewClient().setCustomWebViewClientInterface(com.iqiyi.webview.client.WebViewClientProvider.getInstance().getCustomWebViewClient());

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.d("ADActivity", "ADActivity", "; onActivityResult requestCode = " + requestCode + ";resultCode = " + resultCode);
        // Forwards every result to the web view after the superclass handles it; UserChangeTracker
        // also calls this method directly.
        webView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DebugLog.v("ADActivity", "LifeCycle onCreate" + hashCode());

        // initView must run before onNewIntent, because onNewIntent returns at once while webView
        // is null; routing the launch intent through onNewIntent gives first launch and later
        // intents one path.
        initView();
        initUserTracker();
        onNewIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        DebugLog.v("ADActivity", "ADActivity", "; LifeCycle onDestroy:" + hashCode());
        if (webView != null) {
            webView.onDestroy();
        }

        // Caches are cleared only after the web view has been destroyed.
        clearCaches();

        if (userTracker != null) {
            userTracker.stopTracking();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        DebugLog.v("ADActivity", "ADActivity", "; onKeyDown:" + keyCode + "; hash=" + hashCode());
        // Back first walks the web view's history and finishes only when there is none; either way
        // the key is consumed, while other keys return false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.webView.canGoBack()) {
                this.webView.goBack();
                return true;
            }
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DebugLog.v("ADActivity", "ADActivity", "; LifeCycle onNewIntent:" + hashCode());
        if (webView == null) {
            return;
        }
        // Absent string extras come back null and the int extras default to -1 and 0, so missing
        // values just skip their branches below.
        String url = intent.getStringExtra("WEBVIEW_DISPLAY_CONTENT_URL");
        String title = intent.getStringExtra("WEBVIEW_DISPLAY_CONTENT_TITLE");
        final String qiyi_id = intent.getStringExtra("INTENT_KEY_NFC");
        final String tunnel_info = intent.getStringExtra("INTENT_KEY_TUNNEL");
        final String extraFeedbackInfo = intent.getStringExtra("INTENT_KEY_H5_FEEDBACK_INFO");
        int isOpinion = intent.getIntExtra("deliver_type", -1);
        int newShareAward = intent.getIntExtra("share_award_type", 0);
        String playSource = intent.getStringExtra("WEBVIEW_DISPLAY_CONTENT_PLAYSOURCE");
        // Falls back to an empty Bundle so the lookups below still work when the intent carries no
        // extras.
        Bundle bundle = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        // A value of 1 hides sharing; any other value, including the default 0, installs a handler
        // that opens ADTool.showShare and sets the more-operation icon when INTENT_KEY_NFC is
        // non-empty.
        if (bundle.getInt("WEBVIEW_DISPLAY_CONTENT_NO_SHARE", 0) == 1) {
            webView.setShowShareButton(false);
        } else {
            webView.setSharePopWindow(new WebViewCallBack.ISharePopWindow() {
                @Override
                public void onShow(WebViewShareItem item, String channel) {
                    ADTool.showShare(ADActivity.this, item, channel);
                }
            });
            if (!StringUtils.isEmpty(qiyi_id)) {
                webView.setMoreOperationIcon(org.velreren.webview.R.drawable.webview_more_operation);
            }
        }
        // The share-award title is applied even without a URL; when a URL and a normal title are
        // both given, setNavigateTitle is called again below with the normal title.
        String shareAwardTitle = bundle.getString("WEBVIEW_DISPLAY_CONTENT_SHARE_AWARD_TITLE", "");
        if (!TextUtils.isEmpty(shareAwardTitle)) {
            webView.setNavigateTitle(shareAwardTitle);
        }
        // Without a URL nothing is loaded, and the title, play source and custom titles are left
        // unchanged.
        if (!TextUtils.isEmpty(url)) {
            if (!TextUtils.isEmpty(title)) {
                webView.setNavigateTitle(title);
            }

            if (!TextUtils.isEmpty(playSource)) {
                webView.setPlaySource(playSource);
            }

            //loadUrl之前的操作统一添加在这里
            webView.loadUrl(url);
            // Custom titles are set after loadUrl; when deliver_type is 3 and share_award_type is
            // 1, both are set and the share-award title comes last.
            if (isOpinion == 3) {//直播竖屏新增标题
                webView.setCustomNavigateTitle(getApplicationContext().getString(R.string.player_portrait_webview_title));
            }
            if (newShareAward == 1) {//直播分享有奖标题
                webView.setCustomNavigateTitle(getApplicationContext().getString(R.string.portrait_share_award_h5_title));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        DebugLog.v("ADActivity", "ADActivity", ";LifeCycle onPause:" + hashCode());
        if (webView != null) {
            webView.onPause();
        }

        // Mirrors registerBackPopup: the popup is dismissed only when its info exists and allows
        // showing.
        BackPopupManager backManager = BackPopupManager.getInstance();
        BackPopupInfo backPopupInfo = backManager.getBackPopupInfo();
        if (backPopupInfo != null && backPopupInfo.canShow()) {
            backManager.dismissBackPopup();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.v("ADActivity", "ADActivity", "; LifeCycle onResume:" + hashCode());
        if (webView != null) {
            webView.onResume();
        }

        // Runs on every resume after the web view resumes, pairing with the dismissal in onPause.
        registerBackPopup();
    }

    @Override
    protected void onStop() {
        super.onStop();
        DebugLog.v("ADActivity", "ADActivity", "; LifeCycle onStop:" + hashCode());
    }

    /**
     * Holds the activity only weakly so the tracker does not keep it reachable; if constructed
     * with null, activityRef stays null and callbacks do nothing.
     */
    private static class UserChangeTracker extends UserTracker {
        private WeakReference<ADActivity> activityRef;

        UserChangeTracker(ADActivity context) {
            if (context != null) {
                activityRef = new WeakReference<>(context);
            }
        }

        @Override
        protected void onCurrentUserChanged(UserInfo old_UserInfo, UserInfo userInfo) {
            Boolean isLogin = (Boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(100));
            // Acts only when the passport module reports logged in, the new user info is present
            // but not in LOGIN status, and the activity is still reachable; it then passes request
            // code 6428 and result code -1 with no data.
            if (isLogin && userInfo != null && userInfo.getUserStatus() != UserInfo.USER_STATUS.LOGIN && activityRef != null) {
                ADActivity activity = activityRef.get();
                if (activity != null) {
                    // pass the logout on to the web page as an activity result
                    activity.onActivityResult(6428, -1, null);
                }
            }
        }
    }
}
