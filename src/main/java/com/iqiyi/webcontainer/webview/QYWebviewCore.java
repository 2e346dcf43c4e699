package com.iqiyi.webcontainer.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.webkit.WebSettings;

import org.velreren.basecore.widget.commonwebview.ScrollWebView;

/**
 * The web container's web view: JavaScript on, the native bridge registered, and the panel that
 * hosts it. A page that starts loading with no touch since the last one may be a redirect.
 */
public class QYWebviewCore extends ScrollWebView {

    /** The name under which pages reach QYWebviewCoreNativeCall. */
    public static final String NATIVE_CALL_NAME = "__qy_native_call__";

    public QYWebviewCorePanel mHostPanel = null;

    private QYWebviewCoreNativeCall mNativeCall;
    private boolean mTouchedSincePageStart = false;
    private boolean mMayBeRedirect = false;

    @SuppressLint("SetJavaScriptEnabled")
    public QYWebviewCore(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        try {
            mNativeCall = new QYWebviewCoreNativeCall(context, this);
            addJavascriptInterface(mNativeCall, NATIVE_CALL_NAME);
        } catch (Exception e) {
            mNativeCall = null;
        }
    }

    public QYWebviewCoreNativeCall getNativeCall() {
        return mNativeCall;
    }

    /** Called when a page starts: it may be a redirect when nobody touched the page since the last start. */
    void onPageStarted() {
        mMayBeRedirect = !mTouchedSincePageStart;
        mTouchedSincePageStart = false;
    }

    public boolean isMayBeRedirect() {
        return mMayBeRedirect;
    }

    /** Whether the user touched the page since it started loading. */
    public boolean isTouchedSincePageStart() {
        return mTouchedSincePageStart;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mTouchedSincePageStart = true;
        }
        return super.onTouchEvent(event);
    }

    /** Runs a script in the current page. */
    public void loadJs(String js) {
        if (js == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(js, null);
        } else {
            loadUrl("javascript:" + js);
        }
    }
}
