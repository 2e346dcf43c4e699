package com.iqiyi.video.qyplayersdk.cupid.view.mraid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * BaseWebView adds some basic functionality to a out-of-box {@link WebView}.
 */
public class BaseWebView extends WebView {
    protected boolean mIsDestroyed;

    public BaseWebView(Context context) {
        // Built on the application context so the WebView keeps no reference to the Activity
        // context passed in.
        super(context.getApplicationContext());

        // Disable plugins (flash, quicktime, etc).
        setPluginEnabled(false);
        // Every instance swallows JavaScript alert, confirm, prompt and before-unload dialogs.
        setDisableJSChromeClient(this);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context.getApplicationContext(), attrs);

        // Disable plugins (flash, quicktime, etc).
        setPluginEnabled(false);
        setDisableJSChromeClient(this);
    }

    @Override
    public void destroy() {
        // The view is detached from its parent before super.destroy, since a destroyed WebView
        // should no longer be in the view hierarchy.
        mIsDestroyed = true;

        removeFromParent(this);
        super.destroy();
    }

    protected void setPluginEnabled(boolean enabled) {
        // On JELLY_BEAN_MR2 and later this call does nothing, because WebSettings plugin state no
        // longer applies there.
        if (VersionCode.currentApiLevel().isAtLeast(VersionCode.JELLY_BEAN_MR2)) return;
        if (enabled) {
            getSettings().setPluginState(WebSettings.PluginState.ON);
        } else {
            getSettings().setPluginState(WebSettings.PluginState.OFF);
        }
    }

    public void removeFromParent(View view) {
        if (view != null && view.getParent() != null) {
            // Check that the parent is actually a ViewGroup before casting.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }

    public void setDisableJSChromeClient(WebView webview){
        webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                // Swallow the JS dialog: log its message and settle the result at once, so the
                // page's script does not wait on it.
                Log.d("MctoMraid", message);
                result.confirm();
                // Returning true tells WebView the dialog was handled, so no dialog is shown to
                // the user.
                return true;
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url,
                                            String message, JsResult result) {
                // Swallow the JS dialog: log its message and settle the result at once, so the
                // page's script does not wait on it.
                Log.d("MctoMraid", message);
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url,
                                       String message, JsResult result) {
                // Swallow the JS dialog: log its message and settle the result at once, so the
                // page's script does not wait on it.
                Log.d("MctoMraid", message);
                result.cancel();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url,
                                      String message, String defaultValue, JsPromptResult result) {
                // Swallow the JS dialog: log its message and settle the result at once, so the
                // page's script does not wait on it.
                Log.d("MctoMraid", message);
                result.cancel();
                return true;
            }


        });
    }

    @Deprecated
    void setIsDestroyed(boolean isDestroyed) {
        mIsDestroyed = isDestroyed;
    }
}
