/*
 * Builds a package-private WebView subclass and the static helpers that set it up as a JavaScript
 * host. The nested Config class holds static setup steps: enabling JavaScript, a fuller settings
 * profile, client registration, an API 17 accessibility workaround and remote debugging. Callers
 * in this package apply these steps to a new instance before loading a page. KzWebChromeClient
 * sends console output to the card log and reports error-level messages to the exception handler.
 * KzWebViewClient only passes each event to the base class, which lets callers subclass it.
 * Failures in the guarded setup calls go to the exception handler rather than being thrown.
 */
package org.velreren.basecard.v4.context.js;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Method;

import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;

/**
 * 该类仅在本包内可见
 * 主要使用此Web组件，定制JS运行时
 */
class KzWebView extends WebView {
    private static final String TAG = "KzWebView";

    KzWebView(Context context) {
        super(context);
    }

    /**
     * Any Throwable from the platform call is reported under the "Kz" tag and swallowed, so
     * setting the over-scroll mode can never abort the caller.
     */
    @Override
    public void setOverScrollMode(int overScrollMode) {
        try {
            super.setOverScrollMode(overScrollMode);
        } catch (Throwable throwable) {
            CardV3ExceptionHandler.onException(throwable, "Kz");
        }
    }

    /**
     * Holder for static methods only; the private constructor prevents instances.
     */
    public static class Config {
        private Config() {
        }

        /**
         * API 17 上，无障碍服务开启时通过反射将其关闭
         */
        public static void disableAccessibility(Context context) {
            // Acts only on API 17 exactly; on every other level, or with a null context, the
            // method returns without doing anything.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1 && context != null) {
                try {
                    AccessibilityManager accessibilityManager = (AccessibilityManager) context
                            .getSystemService(Context.ACCESSIBILITY_SERVICE);
                    // Returns early when accessibility is already off, so reflection is only tried
                    // when there is something to switch off.
                    if (!accessibilityManager.isEnabled()) {
                        return;
                    }
                    // setState is not public API, so it is looked up by name on the runtime class
                    // and made accessible. If the lookup or the call fails, the exception is
                    // reported and the method returns normally.
                    Method setState = accessibilityManager.getClass().getDeclaredMethod(
                            "setState", new Class[]{int.class});
                    setState.setAccessible(true);
                    setState.invoke(accessibilityManager, new Object[]{0});
                } catch (Exception e) {
                    CardV3ExceptionHandler.onException(e, "Kz");
                }

            }
        }

        /**
         * A null settings object is ignored. Only the JavaScript switch is wrapped in a try block,
         * so an exception from any later setter reaches the caller.
         */
        public static void setAdvanceWebSettings(WebSettings webSettings, String appCachePath) {
            if (webSettings == null) return;

            try {
                webSettings.setJavaScriptEnabled(true);
            } catch (Throwable throwable) {
                CardV3ExceptionHandler.onException(throwable, "Kz");
            }

            //启用DOM存储
            webSettings.setDomStorageEnabled(true);
            //使用WideViewPort加载更加合理
            webSettings.setUseWideViewPort(true);
            //将内容进行缩放以适应屏幕大小
            webSettings.setLoadWithOverviewMode(true);
            //高优先级渲染
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            //启用缓存
            webSettings.setAppCacheMaxSize(8388608L);
            // TextUtils.isEmpty is true for both null and "", and in either case no cache path is
            // set.
            if (!TextUtils.isEmpty(appCachePath)) {
                webSettings.setAppCachePath(appCachePath);
            }
            //使用文件系统访问
            webSettings.setAllowFileAccess(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            //支持手势缩放
            webSettings.setSupportZoom(true);
            setDisplayZoomControls(webSettings);
            //定位
            webSettings.setGeolocationEnabled(true);
            //Enable Database
            webSettings.setDatabaseEnabled(true);
            //设置编码方式
            webSettings.setDefaultTextEncodingName("UTF-8");

            //Android 5.0以后的版本允许WebView做混合内容处理
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Compatibility mode lets a secure page load some insecure subresources; the
                // setter and constant exist only from API 21, hence the guard.
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
        }

        /**
         * From API 11, built-in zoom is left as it is and only the on-screen buttons are hidden.
         * Below that, where setDisplayZoomControls does not exist, built-in zoom is turned on
         * instead.
         */
        private static void setDisplayZoomControls(WebSettings webSettings) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webSettings.setDisplayZoomControls(false);
            } else {
                webSettings.setBuiltInZoomControls(true);
            }
        }

        //--------------------------------以下为外链可访问方法---------------------------------//

        public static boolean setSimpleWebSettings(WebSettings webSettings) {
            // Returns false instead of throwing; WebJSRuntime.init treats false as a failed start.
            // A null settings object also ends here, because the NullPointerException is caught as
            // a Throwable and false is returned.
            try {
                webSettings.setJavaScriptEnabled(true);
                return true;
            } catch (Throwable throwable) {
                CardLog.e(TAG, throwable);
                CardV3ExceptionHandler.onException(throwable, "Kz");
                return false;
            }
        }

        /**
         * A null view is ignored, but a null client is passed through to the WebView unchanged.
         */
        public static void setWebChromeClient(WebView webView, WebChromeClient webChromeClient) {
            if (webView != null) {
                webView.setWebChromeClient(webChromeClient);
            }
        }

        public static void setWebViewClient(WebView webView, WebViewClient webViewClient) {
            if (webView != null) {
                webView.setWebViewClient(webViewClient);
            }
        }

        //设置web可调试
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            // Debugging can only be switched on here: false returns at once, so an earlier enable
            // is never undone. Below API 19 the call is skipped because the static method does not
            // exist there.
            if (!enabled) return;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(enabled);
            }
        }
    }

    public static class KzWebChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            if (consoleMessage != null) {
                String m = consoleMessage.message() + " " + consoleMessage.sourceId() + " ("
                        + consoleMessage.lineNumber() + ")";

                CardLog.d(TAG, m);
                // Only ERROR-level messages are wrapped in a CardRuntimeException and reported;
                // every other level is only logged at debug level.
                if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                    CardV3ExceptionHandler
                            .onException(new CardRuntimeException(m), "Kz");
                }
            }

            // The base result is returned in every case, so the logging does not change whether
            // the message counts as handled.
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

    /**
     * Each override only calls the base class; WebJSRuntime.init subclasses this class to add
     * page-finish and cache handling.
     */
    public static class KzWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }
    }
}
