/*
 * Hosts the JavaScript runtime in a hidden KzWebView, which init creates, configures and points at
 * an HTML bootstrap page. The outcome reaches the caller through the init callback. It reports
 * false when JavaScript cannot be enabled or setup throws. Otherwise it reports true or false on
 * each page finish, depending on whether the finished URL is one of the two known bootstrap pages.
 * The Java bridge is registered before the page loads, so the page's scripts can reach it as
 * JsInterface. Scripts are run later through evaluateJavascript, which requires init to have
 * created the view first.
 */
package org.velreren.basecard.v4.context.js;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import androidx.annotation.NonNull;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import java.io.File;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;

public class WebJSRuntime implements IJSRuntime {

    private static final String JS_CONTEXT_FILE = "file:///android_asset/card.html";
    /**
     * In debug builds, the sdcard copy replaces the packaged page whenever that file exists.
     */
    private static final String JS_DEBUG_CONTEXT_FILE = "/sdcard/CardJsBridge/card.html";

    private static final String TAG = "WebJsCore";
    /**
     * Null until init runs; each call to init replaces it with a new view.
     */
    private KzWebView mWebView;

    /**
     * Calls made before init has created the view are silently dropped.
     */
    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(Object object, String name) {
        if (mWebView != null) {
            mWebView.addJavascriptInterface(object, name);
        }
    }

    public void destroy() {

    }

    /**
     * Below API 19, the script runs through a javascript: URL, which returns no result. From API
     * 19, evaluateJavascript is used with no result callback; if it throws, the javascript: URL is
     * used instead and the error is reported.
     */
    public void evaluateJavascript(String script) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            mWebView.loadUrl("javascript:" + script);
        } else {
            try {
                mWebView.evaluateJavascript(script, null);
            } catch (Exception e) {
                mWebView.loadUrl("javascript:" + script);
                CardV3ExceptionHandler.onException(e, "kz");
            }
        }
    }

    public void init(Context context, @NonNull JsInterface jsInterface, IJSRuntimeInitCallback callback) {
        // A no-op callback replaces null, so every later path can call onInit without checking.
        final IJSRuntimeInitCallback initCallback;
        if (callback == null) {
            initCallback = new IJSRuntimeInitCallback() {
                @Override
                public void onInit(boolean result) {

                }
            };
        } else {
            initCallback = callback;
        }

        try {
            mWebView = new KzWebView(context);
            //开启JS
            if(!KzWebView.Config.setSimpleWebSettings(mWebView.getSettings())) {
                initCallback.onInit(false);
                return;
            }
            //屏蔽无障碍服务
            KzWebView.Config.disableAccessibility(context);
            //注册WebViewClient监听
            KzWebView.Config.setWebViewClient(mWebView, new KzWebView.KzWebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    CardLog.e(TAG, "onPageFinished: ", url);
                    if (JS_CONTEXT_FILE.equals(url) || (DebugLog.isDebug() && ("file://" + JS_DEBUG_CONTEXT_FILE).equals(url))) {
                        initCallback.onInit(true);
                    } else {
                        initCallback.onInit(false);
                    }
                }

                //清除webview缓存
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // On API 21 and later in debug builds, navigating to the sdcard page first
                    // clears the cache, disk files included, so edits to that file are loaded
                    // fresh. The navigation itself is then decided by the base class.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && CardContext.isDebug()) {
                        Uri uri = request.getUrl();
                        if (("file://" + JS_DEBUG_CONTEXT_FILE).equals(uri.toString())) {
                            view.clearCache(true);
                            CardLog.e(TAG, "shouldOverrideUrlLoading clearCache: ", uri);
                        }
                    }
                    return super.shouldOverrideUrlLoading(view, request);
                }
            });
            //注册WebChromeClient监听
            KzWebView.Config.setWebChromeClient(mWebView, new KzWebView.KzWebChromeClient());
            // Registered before loadUrl, so the bridge is in place when the bootstrap page's
            // scripts run.
            addJavascriptInterface(jsInterface, "JsInterface");
            //加载JS环境初始化文件
            if (DebugLog.isDebug() && new File(JS_DEBUG_CONTEXT_FILE).exists()) {
                mWebView.loadUrl("file://" + JS_DEBUG_CONTEXT_FILE);
            } else {
                mWebView.loadUrl(JS_CONTEXT_FILE);
                CardLog.d("chromium", "chromium   ", " webview  loadUrl .......");
            }
            //开启Chrome调试
            if (DebugLog.isDebug() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        } catch (Throwable throwable) {
            CardLog.e(TAG, throwable);
            CardV3ExceptionHandler.onException(throwable, "Kz");
            initCallback.onInit(false);
        }
    }
}
