package com.iqiyi.webcontainer.interactive;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.dependent.QYWebDependent;
import com.iqiyi.webcontainer.webview.QYWebviewCore;
import com.iqiyi.webcontainer.webview.QYWebviewCoreBridgerBundle;
import com.iqiyi.webcontainer.webview.QYWebviewCoreNativeCall;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.widget.ui.BasePermissionActivity;

/**
 * The web container activity: a navigation bar over a web panel, built from the configuration that
 * comes in the "_$$_navigation" extra. A window class named by the configuration decorates the bar,
 * adds content and registers page bridges.
 */
public class QYWebContainer extends BasePermissionActivity implements QYWebviewCorePanel.Callback {

    public static final String NAVIGATION_EXTRA = "_$$_navigation";

    private static final List<WeakReference<QYWebContainer>> sInstances = new ArrayList<>();

    /** Holds a page's full-screen video. */
    public FrameLayout customViewContainer;
    /** The same layout, under the name the chrome client uses. */
    public FrameLayout mFullScreenVideoLayout;
    /** The content hidden while a full-screen video shows. */
    public View fullScreenHiddenView;
    /** The bar above the page; holds the navigation bar. */
    public LinearLayout titleBar;

    protected CommonWebViewConfiguration mConfiguration;
    private QYWebviewCorePanel mWebcorePanel;
    private QYWebCustomNav mNavigationBar;
    private QYWebContainerWndClass mWndClass;
    private final QYWebviewCoreBridgerBundle mBridgerBundle = new QYWebviewCoreBridgerBundle();

    private boolean mShowShareButton = true;
    private boolean mIsGettingShareData = false;
    private boolean mIsBackKey = false;

    /** The container most recently created that is still alive, or null. */
    public static QYWebContainer getTopInstance() {
        synchronized (sInstances) {
            for (int i = sInstances.size() - 1; i >= 0; i--) {
                QYWebContainer container = sInstances.get(i).get();
                if (container != null && !container.isFinishing()) {
                    return container;
                }
            }
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (sInstances) {
            sInstances.add(new WeakReference<>(this));
        }
        mConfiguration = readConfiguration(getIntent());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        fullScreenHiddenView = root;

        titleBar = new LinearLayout(this);
        titleBar.setOrientation(LinearLayout.VERTICAL);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mWndClass = createWndClass(mConfiguration.mWndClassPackageClassName);
        mWndClass.mHostContainer = this;
        mWndClass.mContext = this;

        View customTitle = mWndClass.buildTitleBar(titleBar);
        mNavigationBar = new QYWebCustomNav(this);
        if (customTitle != null) {
            titleBar.addView(customTitle);
        } else {
            titleBar.addView(mNavigationBar);
        }
        mNavigationBar.mFinishButton.setOnClickListener(v -> onBackKeyClick(false));
        mNavigationBar.mCloseButton.setOnClickListener(v -> finish());
        if (!TextUtils.isEmpty(mConfiguration.mTitle)) {
            mNavigationBar.mTitleLabel.setText(mConfiguration.mTitle);
        }
        mNavigationBar.showCloseButton(mConfiguration.mShowCloseBtn);
        mWndClass.decorateTitleBar(mNavigationBar);
        if (mConfiguration.hideTitleBar || !mConfiguration.mTitleBarVisible) {
            titleBar.setVisibility(View.GONE);
        }

        LinearLayout contentLinear = new LinearLayout(this);
        contentLinear.setOrientation(LinearLayout.VERTICAL);
        FrameLayout webContent = new FrameLayout(this);
        contentLinear.addView(webContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(contentLinear, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        mWebcorePanel = new QYWebviewCorePanel(this, this);
        mWebcorePanel.setWebViewConfiguration(mConfiguration);
        mWebcorePanel.mCallback = this;
        webContent.addView(mWebcorePanel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWndClass.buildContent(webContent, contentLinear);

        FrameLayout screen = new FrameLayout(this);
        screen.addView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        customViewContainer = new FrameLayout(this);
        customViewContainer.setBackgroundColor(Color.BLACK);
        customViewContainer.setVisibility(View.GONE);
        mFullScreenVideoLayout = customViewContainer;
        screen.addView(customViewContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(screen);

        mWndClass.buildComplete(this, mConfiguration, mBridgerBundle);
        QYWebviewCoreNativeCall nativeCall = mWebcorePanel.getWebview().getNativeCall();
        if (nativeCall != null) {
            nativeCall.setBridgerBundle(mBridgerBundle);
        }
        if (mConfiguration.mIsImmersionMode) {
            QYWebDependent.shareIntance().setIsImmersionTitleBar(this);
        }
        if (!TextUtils.isEmpty(mConfiguration.mLoadUrl)) {
            mWebcorePanel.loadUrl(mConfiguration.mLoadUrl);
        }
    }

    private static CommonWebViewConfiguration readConfiguration(Intent intent) {
        CommonWebViewConfiguration conf = null;
        if (intent != null) {
            try {
                conf = intent.getParcelableExtra(NAVIGATION_EXTRA);
            } catch (RuntimeException e) {
                conf = null;
            }
        }
        return conf != null ? conf : new CommonWebViewConfiguration();
    }

    /** The window class the configuration names, or the plain one when it names none or a wrong one. */
    private static QYWebContainerWndClass createWndClass(String className) {
        if (!TextUtils.isEmpty(className)) {
            try {
                Object wnd = Class.forName(className).getDeclaredConstructor().newInstance();
                if (wnd instanceof QYWebContainerWndClass) {
                    return (QYWebContainerWndClass) wnd;
                }
            } catch (ReflectiveOperationException | RuntimeException e) {
                // falls back to the plain window class
            }
        }
        return new QYWebContainerWndClass();
    }

    /** Applies a window style: soft input mode, full screen or not, and the window background colour. */
    public void applyWindowStyle(Activity activity, int softInputMode, boolean fullScreen, int backgroundColor) {
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        window.setSoftInputMode(softInputMode);
        if (fullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        window.setBackgroundDrawable(new ColorDrawable(backgroundColor));
    }

    public QYWebviewCorePanel getWebcorePanel() {
        return mWebcorePanel;
    }

    public QYWebviewCorePanel getWebCorePanel() {
        return mWebcorePanel;
    }

    public QYWebviewCore getWebview() {
        return mWebcorePanel != null ? mWebcorePanel.getWebview() : null;
    }

    public QYWebCustomNav getNavigationBar() {
        return mNavigationBar;
    }

    public String getCurrentTitle() {
        return mNavigationBar != null && mNavigationBar.mTitleLabel != null
                ? mNavigationBar.mTitleLabel.getText().toString() : null;
    }

    public boolean getShowShareButton() {
        return mShowShareButton;
    }

    public void setShowShareButton(boolean show) {
        mShowShareButton = show;
    }

    public boolean isGettingShareData() {
        return mIsGettingShareData;
    }

    public void setIsGettingShareData(boolean gettingShareData) {
        mIsGettingShareData = gettingShareData;
    }

    /** Whether the last back request came from the back key rather than the bar's button. */
    public boolean isBackKey() {
        return mIsBackKey;
    }

    /** Goes back a page when the page has history, else closes the container. */
    public void onBackKeyClick(boolean isBackKey) {
        mIsBackKey = isBackKey;
        if (mWebcorePanel != null && mWebcorePanel.isCanGoBack()) {
            mWebcorePanel.goBack();
            mNavigationBar.showCloseButton(true);
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (customViewContainer != null && customViewContainer.getVisibility() == View.VISIBLE) {
                return super.onKeyDown(keyCode, event);
            }
            onBackKeyClick(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // ---- page callbacks from the panel ----

    @Override
    public void loadResource(WebView view, String url) {
    }

    @Override
    public void onProgressChange(QYWebviewCorePanel panel, int progress) {
        mWndClass.onProgressChange(this, progress);
    }

    @Override
    public void onTitleChange(QYWebviewCorePanel panel, String title) {
        if (!mConfiguration.mLockTitleText && mNavigationBar != null && title != null) {
            mNavigationBar.mTitleLabel.setText(title);
        }
        mWndClass.onTitleChange(this, title);
    }

    @Override
    public void pageStarted(QYWebviewCorePanel panel, WebView view, String url, Bitmap favicon) {
        mWndClass.onPageStarted(panel, view, url, favicon);
    }

    @Override
    public void pageFinished(QYWebviewCorePanel panel, WebView view, String url) {
        mWndClass.onPageFinished(panel, view, url);
    }

    @Override
    public void receivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    // ---- activity results ----

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mWebcorePanel != null) {
            mWebcorePanel.onActivityResult(requestCode, resultCode, data);
        }
        mWndClass.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mWebcorePanel != null) {
            mWebcorePanel.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        mWndClass.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebcorePanel != null) {
            mWebcorePanel.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebcorePanel != null) {
            mWebcorePanel.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        synchronized (sInstances) {
            for (int i = sInstances.size() - 1; i >= 0; i--) {
                QYWebContainer container = sInstances.get(i).get();
                if (container == null || container == this) {
                    sInstances.remove(i);
                }
            }
        }
        super.onDestroy();
    }
}
