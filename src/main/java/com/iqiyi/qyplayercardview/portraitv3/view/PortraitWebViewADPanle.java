/*
 * Shows an ad landing page in an embedded web view inside a floating panel. showWebview is the
 * entry point: it shows the panel, sets the title, builds the web view configuration and loads the
 * ad URL with its click-time placeholder filled in. The inner web client reacts to page events by
 * toggling the progress spinner, the retry tip and the back button, and clears history once per
 * shown ad. The back button, close button and onExternalEvent share the rule of going back inside
 * the page when possible and otherwise hiding the panel; isFromLand makes the close button call
 * PlayTools.changeScreen before hiding.
 */
package com.iqiyi.qyplayercardview.portraitv3.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.event.IExternalEventListener;
import com.iqiyi.qyplayercardview.portraitv3.view.Listener.PanelEventListener;
import com.iqiyi.qyplayercardview.util.VideoDetailShareUtil;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidTransmitData;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.interactive.CommonWebChromeClient;
import com.iqiyi.webcontainer.interactive.INewBaseWebViewClient;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.ResourcesTool;

import org.teldetix.video.tools.PlayTools;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.widget.commonwebview.WebViewCallBack;
import org.velreren.basecore.widget.commonwebview.WebViewShareItem;

/**
 * 竖屏下, 广告网页panel
 */
public class PortraitWebViewADPanle extends AbstractFloatPanel implements IExternalEventListener {

    private static final String TAG = "PortraitWebviewADPanel";
    private RelativeLayout mWebviewLayout;
    private ImageView mbackBtn;
    private TextView titleText;

    private QYWebviewCorePanel mWebview;
    /**
     * Title shown when no ad title is given; setTitleText falls back to the same text for empty
     * titles.
     */
    private String titleStr = "广告";

    private PanelEventListener mPanelEventListener;
    /**
     * Last URL handed to the web view; the retry tip and external event 1 reload it.
     */
    private String currentUrl = "";
    /**
     * False from each showWebview until the first page finishes, when the web view history is
     * cleared once and this flips to true.
     */
    private boolean clearHistory;
    private RelativeLayout progressBar;
    private TextView errorTips;

    private static final String AD_SERVERID = "webview";

    /**
     * Set through setFromLand; when true the close button calls changeScreen before hiding.
     */
    private boolean isFromLand;

    public PortraitWebViewADPanle(Activity activity, PanelEventListener panelEventListener) {
        super(activity);
        mPanelEventListener = panelEventListener;
        // Runs after super(activity) because it reads mContentView, which must already exist.
        initView();
    }

    public void changeScreen() {
        PlayTools.changeScreen(mActivity, true);
    }

    @Override
    protected View createView() {
        return LayoutInflater.from(mActivity).inflate(ResourcesTool.getResourceIdForLayout(mActivity, "player_common_webview_ad_panel"), null);
    }

    @Override
    public void hide() {
        super.hide();
        // Any call to hide, from the close or back buttons or from external events, notifies the
        // listener after the base panel hides.
        if (mPanelEventListener != null) {
            mPanelEventListener.onHide();
        }
    }

    /**
     * 初始化view
     */
    public void initView() {
        mWebviewLayout = (RelativeLayout) mContentView.findViewById(ResourcesTool.getResourceIdForID("play_common_ad_webview"));
        titleText = (TextView) mContentView.findViewById(ResourcesTool.getResourceIdForID("player_panel_title"));
        mbackBtn = (ImageView) mContentView.findViewById(ResourcesTool.getResourceIdForID("left_back_img"));
        ImageView closeBtn = (ImageView) mContentView.findViewById(ResourcesTool.getResourceIdForID("player_panel_close"));
        progressBar = (RelativeLayout) mContentView.findViewById(ResourcesTool.getResourceIdForID("circle_loading_progress"));
        errorTips = (TextView) mContentView.findViewById(ResourcesTool.getResourceIdForID("empty_page_tips"));

        // If web view creation throws, initWebview returns early and the back button gets no click
        // handler.
        initWebview();

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isFromLand){
                    changeScreen();
                }
                hide();
            }
        });

        errorTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry hides the tip and reloads currentUrl; nothing is loaded when it is empty.
                setErrorTipsVisible(false);
                if (!StringUtils.isEmpty(currentUrl)) {
                    loadUrl(currentUrl);
                }
            }
        });
    }

    private void initWebview() {
        try {
            // Clears the container first so only one web view is ever attached to it.
            mWebviewLayout.removeAllViews();
            mWebview = new QYWebviewCorePanel(mActivity);

            titleText.setText(titleStr);
            mWebview.setHardwareAccelerationDisable(false);
            mWebview.setSharePopWindow(new WebViewCallBack.ISharePopWindow() {
                @Override
                public void onShow(WebViewShareItem item, String fromPage) {
                    VideoDetailShareUtil.showShare(mActivity, item, fromPage);
                }
            });

            mWebview.getWebViewClient().setCustomWebViewClientInterface(new PortraitWebviewADClient());
            mWebview.getWebChromeClient().setIBaseWebChromeClient(new CommonWebChromeClient.IBaseWebChromeClient() {
                @Override
                public void setCustomTitleBarTitle(WebView webview, String title) {
                    super.setCustomTitleBarTitle(webview, title);
                    // Titles reported by the page replace the panel title, falling back to the
                    // default when empty.
                    setTitleText(title);
                }
            });
            mWebviewLayout.addView(mWebview, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                DebugLog.e(TAG, "CommonWebViewNew-init err:" , e.getMessage());
            }
            return;
        }
        mbackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back steps through the page's own history and closes the panel only when there
                // is nothing to go back to.
                if (mWebview.isCanGoBack()) {
                    mWebview.goBack();
                } else {
                    hide();
                }
            }
        });
    }

    public void loadUrl(String url) {
        // A missing web view or empty URL makes this a no-op and leaves currentUrl unchanged.
        if (mWebview != null && !StringUtils.isEmpty(url)) {
            if (url.contains("[CUPID_CLTIME]")) {
                // The placeholder is replaced by the current epoch milliseconds, so
                // "…t=[CUPID_CLTIME]" becomes "…t=" followed by those digits.
                url = url.replace("[CUPID_CLTIME]", ""+System.currentTimeMillis());
            }
            currentUrl = url;
            mWebview.loadUrl(currentUrl);
        }
    }

    public void setBackBtnVisible(boolean visible) {
        mbackBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setErrorTipsVisible(boolean visible) {
        errorTips.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showWebview(CupidTransmitData transmitData) {
        super.show();
        setTitleText(transmitData.getTitle());
        // Reset so the first finished page of this ad wipes any history left from an earlier one.
        clearHistory = false;
        String loadUrl = transmitData.getUrl();
        // currentUrl is updated here so the configuration below carries the substituted URL; with
        // an empty URL the configuration gets the previous currentUrl.
        if (mWebview != null && !StringUtils.isEmpty(loadUrl)){
            if (loadUrl.contains("[CUPID_CLTIME]")) {
                loadUrl = loadUrl.replace("[CUPID_CLTIME]", ""+System.currentTimeMillis());
            }
            currentUrl = loadUrl;
        }
        CommonWebViewConfiguration config = new CommonWebViewConfiguration.Builder()
                .setPlaySource(transmitData.getPlaySource())
                .setADAppName(transmitData.getAppName())
                .setADMonitorExtra(transmitData.getAdTunnel())
                .setIsCatchJSError(false)
                .setLoadUrl(currentUrl)
                .setServerId("webivew").build();
        if (mWebview != null) {
            mWebview.setWebViewConfiguration(config);
        }
        // loadUrl substitutes the placeholder again on the raw URL with a fresh timestamp and
        // overwrites currentUrl before loading.
        loadUrl(transmitData.getUrl());
    }

    @Override
    public void release() {
        super.release();
        if (mWebview != null) {
            // Nulled after destroy so later loadUrl calls and the null checks in the client become
            // no-ops.
            mWebview.destroy();
            mWebview = null;
        }
    }

    public void setFromLand(boolean fromLand) {
        isFromLand = fromLand;
    }

    public void setProgressVisible(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitleText(String title) {
        if (!StringUtils.isEmpty(title)) {
            titleStr = title;
        } else {
            titleStr = "广告";
        }
        titleText.setText(titleStr);
    }

    @Override
    public boolean onExternalEvent(int what, Object object) {
        // Returns true only when the panel is showing and consumes the event: event 1 reloads
        // currentUrl, event 5 hides directly in landscape and otherwise goes back in the page or
        // hides.
        switch (what) {
            case 1:
                if (isShowing()) {
                    loadUrl(currentUrl);
                    return true;
                }
                break;

            case 5:
                if (isShowing()) {
                    if (PlayTools.isLandscape(mActivity)) {
                        hide();
                        return true;
                    }
                    if (mWebview != null && mWebview.isCanGoBack()) {
                        mWebview.goBack();
                    } else {
                        hide();
                    }
                    return true;
                }
                break;

            default:
                break;
        }
        return false;
    }

    private class PortraitWebviewADClient extends INewBaseWebViewClient {
        @Override
        public void pageFinished(QYWebviewCorePanel webView, WebView view, String url) {
            super.pageFinished(webView, view, url);
            // Clearing history here means the back button and event 5 cannot return to pages
            // loaded before this ad's first page.
            if (!clearHistory) {
                if (mWebview != null){
                    view.clearHistory();
                    clearHistory = true;
                }
            }
            if (progressBar != null) {
                setProgressVisible(false);
            }
            // The back button is visible only while the web view has history to go back to.
            if (mWebview != null && mWebview.isCanGoBack()) {
                setBackBtnVisible(true);
            } else {
                setBackBtnVisible(false);
            }
        }

        @Override
        public void pageStarted(QYWebviewCorePanel webView, WebView view, String url, Bitmap favicon) {
            super.pageStarted(webView, view, url, favicon);
            if (progressBar != null) {
                // The spinner is shown when a page starts and hidden in pageFinished.
                setProgressVisible(true);
            }
        }

        @Override
        public void receivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.receivedError(view, errorCode, description, failingUrl);
            if (errorTips != null) {
                // Shows the retry tip; tapping it hides the tip and reloads currentUrl.
                setErrorTipsVisible(true);
            }
        }
    }
}
