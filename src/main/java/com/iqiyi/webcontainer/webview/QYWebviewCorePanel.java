package com.iqiyi.webcontainer.webview;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.iqiyi.webview.webcore.BridgeImpl;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.dependent.QYWebDependent;
import com.iqiyi.webcontainer.interactive.CommonWebChromeClient;
import com.iqiyi.webcontainer.interactive.CommonWebViewClient;
import com.iqiyi.webcontainer.view.WebDownloadButtonView;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.velreren.basecore.widget.commonwebview.WebViewCallBack;
import org.velreren.basecore.widget.commonwebview.WebViewShareItem;
import org.velreren.card.widget.CrowdfundingProgressBar;
import org.velreren.webview.R;

/**
 * The web container's panel: a real web view (QYWebviewCore) with its clients, a progress bar, the
 * page-origin head shown on pull-down, an empty page for load errors, a download bar and a layout for
 * full-screen video. It loads what it is given and tells its Callback about the page.
 */
public class QYWebviewCorePanel extends FrameLayout {

    /** Told about the page this panel shows. */
    public interface Callback {
        void loadResource(WebView view, String url);

        void onProgressChange(QYWebviewCorePanel panel, int progress);

        void onTitleChange(QYWebviewCorePanel panel, String title);

        void pageStarted(QYWebviewCorePanel panel, WebView view, String url, Bitmap favicon);

        void pageFinished(QYWebviewCorePanel panel, WebView view, String url);

        void receivedError(WebView view, int errorCode, String description, String failingUrl);

        default void interceptRequest(WebView view, android.webkit.WebResourceRequest request) {
        }
    }

    /** Listens to the panel for a web view delegate. */
    public interface PanelListener {
    }

    /** The bar under the page that shows an app download's state. */
    public static class BottomLayout extends FrameLayout {
        public WebDownloadButtonView webDownloadButtonView;

        public BottomLayout(Activity activity) {
            super(activity);
            webDownloadButtonView = new WebDownloadButtonView(activity);
            addView(webDownloadButtonView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    private static final int REQUEST_STORAGE_FOR_APK = 3;

    public Activity mHostActivity;
    public Callback mCallback;

    private final QYWebviewCore mWebview;
    private final CommonWebViewClient mWebViewClient;
    private final CommonWebChromeClient mWebChromeClient;
    private final CrowdfundingProgressBar mProgressBar;
    private final TextView mHeadView;
    private final TextView mEmptyView;
    private final BottomLayout mBottomLayout;
    private final FrameLayout mFullScreenVideoLayout;

    private CommonWebViewConfiguration mWebViewConfiguration = new CommonWebViewConfiguration();
    private WebViewCallBack.ISharePopWindow mSharePopWindow;
    private WebViewShareItem mWebViewShareItem;
    private JSONObject mLongPressedEventArguments;

    private String mURL;
    private String mCurrentPagerUrl;
    private String mLastPagerUrl;
    private String mImgUrl;
    private String mDownLoadApkUrl;
    private final Set<String> mLoadedHttpUrls = new HashSet<>();

    private boolean mIsShouldAddJs = false;
    private boolean mFilterToNativePlayer = false;
    private boolean mCatchJSError = true;
    private boolean mCanGoBack = true;
    private boolean mShowOrigin = true;
    private boolean mIsEmptyLayout = false;
    private boolean mHasReTry = false;
    private boolean mDestroyed = false;

    public QYWebviewCorePanel(Activity activity) {
        this(activity, null);
    }

    /** A panel whose page is served by the bridge that the builder describes, for the builder's activity. */
    public QYWebviewCorePanel(Activity activity, LifecycleOwner owner, BridgeImpl.Builder bridge) {
        this(bridge != null && bridge.getActivity() != null ? bridge.getActivity() : activity, owner);
    }

    public QYWebviewCorePanel(Activity activity, LifecycleOwner owner) {
        super(activity);
        mHostActivity = activity;

        mHeadView = new TextView(activity);
        mHeadView.setGravity(Gravity.CENTER);
        mHeadView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mHeadView.setTextColor(Color.GRAY);
        mHeadView.setVisibility(View.GONE);
        int headHeight = dip(40);
        addView(mHeadView, new LayoutParams(LayoutParams.MATCH_PARENT, headHeight, Gravity.TOP));

        mWebview = new QYWebviewCore(activity);
        mWebview.mHostPanel = this;
        mWebview.setHeadView(mHeadView);
        addView(mWebview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mProgressBar = new CrowdfundingProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setProgressDrawable(null);
        mProgressBar.setBackgroundColor(Color.TRANSPARENT);
        mProgressBar.setStartColor(Color.rgb(0x00, 0xcc, 0x36));
        mProgressBar.setEndColor(Color.rgb(0x00, 0xcc, 0x36));
        mProgressBar.setMax(100);
        mProgressBar.setVisibility(View.GONE);
        addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, dip(3), Gravity.TOP));

        mEmptyView = new TextView(activity);
        mEmptyView.setGravity(Gravity.CENTER);
        mEmptyView.setBackgroundColor(Color.WHITE);
        mEmptyView.setTextColor(Color.DKGRAY);
        mEmptyView.setVisibility(View.GONE);
        mEmptyView.setOnClickListener(v -> {
            if (mHasReTry) {
                setEmptyLayout(false);
                reload();
            }
        });
        addView(mEmptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mBottomLayout = new BottomLayout(activity);
        mBottomLayout.setVisibility(View.GONE);
        addView(mBottomLayout, new LayoutParams(LayoutParams.MATCH_PARENT, dip(48), Gravity.BOTTOM));

        mFullScreenVideoLayout = new FrameLayout(activity);
        mFullScreenVideoLayout.setBackgroundColor(Color.BLACK);
        mFullScreenVideoLayout.setVisibility(View.GONE);
        addView(mFullScreenVideoLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mWebViewClient = new CommonWebViewClient(this);
        mWebview.setWebViewClient(mWebViewClient);
        mWebChromeClient = new CommonWebChromeClient(this);
        mWebview.setWebChromeClient(mWebChromeClient);
        mWebview.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> onDownloadStart(url));
        mWebview.setOnLongClickListener(v -> onLongPress());

        mSharePopWindow = QYWebDependent.shareIntance().createSharePopWindow(this);

        if (owner != null) {
            owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    destroy();
                }
            });
        }
    }

    private int dip(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    // ---- the page ----

    public QYWebviewCore getWebview() {
        return mWebview;
    }

    public CommonWebViewClient getWebViewClient() {
        return mWebViewClient;
    }

    public CommonWebChromeClient getWebChromeClient() {
        return mWebChromeClient;
    }

    public CommonWebViewConfiguration getWebViewConfiguration() {
        return mWebViewConfiguration;
    }

    /** Takes the configuration and applies what it says about this panel. */
    public void setWebViewConfiguration(CommonWebViewConfiguration configuration) {
        mWebViewConfiguration = configuration != null ? configuration : new CommonWebViewConfiguration();
        CommonWebViewConfiguration conf = mWebViewConfiguration;
        mCatchJSError = conf.mIsCatchJSError;
        mFilterToNativePlayer = conf.mFilterToNativePlayer;
        setShowOrigin(conf.mShowOrigin);
        if (conf.mIsShouldAddJs) {
            mIsShouldAddJs = true;
        }
        if (conf.disableProgressBar) {
            mProgressBar.setVisibility(View.GONE);
        }
        if (conf.transparentBackground) {
            setBackgroundColor(Color.TRANSPARENT);
            mWebview.setBackgroundColor(Color.TRANSPARENT);
        }
        setHardwareAccelerationDisable(conf.mDisableHardwareAcceleration);
        if (!TextUtils.isEmpty(conf.mLoadUrl) && TextUtils.isEmpty(mURL)) {
            mURL = conf.mLoadUrl;
        }
    }

    /** Loads the url, with the common parameters unless the configuration turns them off. */
    public void loadUrl(String url) {
        if (mDestroyed) {
            return;
        }
        if (!TextUtils.isEmpty(url) && !mWebViewConfiguration.disableAutoAddParams) {
            url = QYWebDependent.shareIntance().addParams(url);
        }
        setURL(url);
        QYWebDependent.shareIntance().loadUrl(this, mWebview, url);
    }

    public void loadUrlWithOutFilter(String url) {
        if (mDestroyed) {
            return;
        }
        QYWebDependent.shareIntance().loadUrlWithOutFilter(this, url);
    }

    public void reload() {
        if (!mDestroyed) {
            mWebview.reload();
        }
    }

    public void goBack() {
        if (!mDestroyed) {
            mWebview.goBack();
        }
    }

    public boolean isCanGoBack() {
        return mCanGoBack && !mDestroyed && mWebview.canGoBack();
    }

    public void setCanGoBack(boolean canGoBack) {
        mCanGoBack = canGoBack;
    }

    /** The url this panel was last asked to load. */
    public String getURL() {
        return mURL;
    }

    public void setURL(String url) {
        mURL = url;
        if (url != null && url.startsWith("http://")) {
            mLoadedHttpUrls.add(url);
        }
    }

    /** The url the web view shows now, or the one it was asked to load. */
    public String getCurrentUrl() {
        String url = mDestroyed ? null : mWebview.getUrl();
        return TextUtils.isEmpty(url) ? mURL : url;
    }

    /** The url of the page that started loading last. */
    public String getCurrentPagerUrl() {
        return mCurrentPagerUrl;
    }

    /** The url of the page before the current one. */
    public String getLastPagerUrl() {
        return mLastPagerUrl;
    }

    /** True when the https url failing now was asked for over http, so its http form may be loaded. */
    public boolean existReplaceHttpSchemeUrl(String url) {
        return url != null && url.startsWith("https://") && mLoadedHttpUrls.contains("http://" + url.substring(8));
    }

    public void setUserAgent(String userAgent) {
        mWebview.getSettings().setUserAgentString(userAgent);
    }

    public void setHardwareAccelerationDisable(boolean disable) {
        mWebview.setLayerType(disable ? View.LAYER_TYPE_SOFTWARE : View.LAYER_TYPE_HARDWARE, null);
    }

    // ---- callbacks from the clients ----

    /** The core client lets the web view load this url itself. */
    public void onUrlLoading(WebView view, String url) {
        mURL = url;
    }

    /** A page started loading. */
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        mWebview.onPageStarted();
        if (mCallback != null) {
            mCallback.pageStarted(this, view, url, favicon);
        }
    }

    /** A page finished loading. */
    public void onPageFinished(WebView view, String url) {
        if (mCallback != null) {
            mCallback.pageFinished(this, view, url);
        }
    }

    /** Loading progress, 0 to 100. */
    public void onProgressChanged(int progress) {
        if (!mWebViewConfiguration.disableProgressBar) {
            mProgressBar.setProgress(Math.min(progress, 100));
            mProgressBar.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
        }
        if (mCallback != null) {
            mCallback.onProgressChange(this, progress);
        }
    }

    public void onTitleChange(String title) {
        if (mCallback != null) {
            mCallback.onTitleChange(this, title);
        }
    }

    /** A page started at this url: its host goes into the head shown on pull-down. */
    public void setOriginView(String url) {
        if (url != null && !url.equals(mCurrentPagerUrl)) {
            mLastPagerUrl = mCurrentPagerUrl;
        }
        mCurrentPagerUrl = url;
        String host = null;
        if (!TextUtils.isEmpty(url)) {
            host = android.net.Uri.parse(url).getHost();
        }
        mHeadView.setText(TextUtils.isEmpty(host) ? "" : getContext().getString(R.string.head_text, host));
        mHeadView.setVisibility(mShowOrigin && !TextUtils.isEmpty(host) ? View.VISIBLE : View.GONE);
    }

    public void setShowOrigin(boolean showOrigin) {
        mShowOrigin = showOrigin;
        if (!showOrigin) {
            mHeadView.setVisibility(View.GONE);
        }
    }

    // ---- views ----

    public View getHeadView() {
        return mHeadView;
    }

    public CrowdfundingProgressBar getProgressBar() {
        return mProgressBar;
    }

    public BottomLayout getBottomLayout() {
        return mBottomLayout;
    }

    public FrameLayout getmFullScreenVideoLayout() {
        return mFullScreenVideoLayout;
    }

    public boolean isEmptyLayout() {
        return mIsEmptyLayout;
    }

    /** Shows or hides the page that says loading failed. */
    public void setEmptyLayout(boolean isEmptyLayout) {
        mIsEmptyLayout = isEmptyLayout;
        if (isEmptyLayout) {
            boolean online = isNetworkAvailable();
            mEmptyView.setText(online ? R.string.phone_loading_data_fail : R.string.phone_loading_data_not_network);
        }
        mEmptyView.setVisibility(isEmptyLayout ? View.VISIBLE : View.GONE);
    }

    private boolean isNetworkAvailable() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) getContext()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /** Lets a tap on the empty page load the page again. */
    public void setHasReTry(boolean hasReTry) {
        mHasReTry = hasReTry;
    }

    // ---- switches ----

    public boolean isIsShouldAddJs() {
        return mIsShouldAddJs;
    }

    public void setIsShouldAddJs(boolean shouldAddJs) {
        mIsShouldAddJs = shouldAddJs;
    }

    public boolean isFilterToNativePlayer() {
        return mFilterToNativePlayer;
    }

    public void setFilterToNativePlayer(boolean filterToNativePlayer) {
        mFilterToNativePlayer = filterToNativePlayer;
    }

    public boolean isCatchJSError() {
        return mCatchJSError;
    }

    public void setCatchJSError(boolean catchJSError) {
        mCatchJSError = catchJSError;
    }

    // ---- page and ad details from the configuration ----

    public String getServerId() {
        return mWebViewConfiguration.mServerId;
    }

    public String getADAppName() {
        return mWebViewConfiguration.mADAppName;
    }

    public String getADMonitorExtra() {
        return mWebViewConfiguration.mADMonitorExtra;
    }

    public String getADAppIconUrl() {
        return mWebViewConfiguration.mADAppIconUrl;
    }

    public String getPlaysource() {
        return mWebViewConfiguration.mPlaySource;
    }

    public int getIsCommercial() {
        return mWebViewConfiguration.mIsCommercial;
    }

    /** True when the user touched the page since it started loading. */
    public boolean getIsValidClick() {
        return !mDestroyed && mWebview.isTouchedSincePageStart();
    }

    public String getDownLoadApkUrl() {
        return mDownLoadApkUrl;
    }

    public String getImgUrl() {
        return mImgUrl;
    }

    /** The page's own feedback details for a negative feedback report: its url and title. */
    public String getH5FeedbackInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("url", getCurrentUrl());
            info.put("title", mDestroyed ? null : mWebview.getTitle());
        } catch (org.json.JSONException e) {
            return "";
        }
        return info.toString();
    }

    // ---- sharing and long press ----

    public WebViewCallBack.ISharePopWindow getSharePopWindow() {
        return mSharePopWindow;
    }

    public void setSharePopWindow(WebViewCallBack.ISharePopWindow sharePopWindow) {
        mSharePopWindow = sharePopWindow;
    }

    public WebViewShareItem getWebViewShareItem() {
        return mWebViewShareItem;
    }

    public void setWebViewShareItem(WebViewShareItem shareItem) {
        mWebViewShareItem = shareItem;
    }

    public void clearWebViewShareItem() {
        mWebViewShareItem = null;
    }

    public void shareToThirdParty(String rpage) {
        QYWebDependent.shareIntance().shareToThirdParty(this, rpage);
    }

    public JSONObject getLongPressedEventArguments() {
        return mLongPressedEventArguments;
    }

    public void setLongPressedEventArguments(JSONObject arguments) {
        mLongPressedEventArguments = arguments;
    }

    /** A long press on an image, once the page asked for long presses, offers to save or share it. */
    private boolean onLongPress() {
        if (mLongPressedEventArguments == null || mDestroyed) {
            return false;
        }
        WebView.HitTestResult result = mWebview.getHitTestResult();
        if (result == null || (result.getType() != WebView.HitTestResult.IMAGE_TYPE
                && result.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
            return false;
        }
        mImgUrl = result.getExtra();
        if (hasStoragePermission()) {
            QYWebDependent.shareIntance().saveBitmap2AlbumDialog(this, mImgUrl);
        } else {
            ActivityCompat.requestPermissions(mHostActivity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, QYWebDependent.PERMISSION_STORAGE_Album);
        }
        return true;
    }

    /** An apk download offers the download bar; the storage permission is asked first where needed. */
    private void onDownloadStart(String url) {
        if (url == null || !url.toLowerCase().contains(".apk")) {
            return;
        }
        mDownLoadApkUrl = url;
        if (hasStoragePermission()) {
            QYWebDependent.shareIntance().downloadAPKByFWDialog(this, getCurrentUrl(), url);
        } else {
            ActivityCompat.requestPermissions(mHostActivity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_FOR_APK);
        }
    }

    private boolean hasStoragePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    // ---- lifecycle ----

    public void onResume() {
        if (!mDestroyed) {
            QYWebDependent.shareIntance().resume(this);
        }
    }

    public void onPause() {
        if (!mDestroyed) {
            QYWebDependent.shareIntance().pause(this);
        }
    }

    /** The page became visible or hidden in its host: the web view runs only while it shows. */
    public void onVisible(boolean visible) {
        if (mDestroyed) {
            return;
        }
        if (visible) {
            mWebview.onResume();
        } else {
            mWebview.onPause();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        if (!mDestroyed) {
            QYWebDependent.shareIntance().onActivityResult(this, requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (!mDestroyed) {
            QYWebDependent.shareIntance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
    }

    public void destroy() {
        if (mDestroyed) {
            return;
        }
        mDestroyed = true;
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        QYWebDependent.shareIntance().destroy(this, mWebview);
    }
}
