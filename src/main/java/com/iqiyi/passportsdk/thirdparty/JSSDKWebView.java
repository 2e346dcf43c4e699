package com.iqiyi.passportsdk.thirdparty;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The web view of the passport's H5 pages with the page bridge "JSSDK": the page closes itself,
 * sets the title, or switches the account. The page's activity hears of the last two when it is
 * a SwitchAccountListener or a TitleChangeListener.
 */
public class JSSDKWebView extends EzWebView {

    /** What the page asks of its host view. */
    public interface UiCallback {
        void onClosePage(JSONObject result);

        void setTitle(String title);
    }

    /** A UiCallback under its other name. */
    public interface UICallback extends UiCallback {
    }

    public interface SwitchAccountListener {
        void onSwitchAccount(JSONObject request);
    }

    public interface TitleChangeListener {
        void onTitleChange(String title);
    }

    public UiCallback uiCallback;

    private String pageOrigin;

    public JSSDKWebView(Context context) {
        super(context);
        addJavascriptInterface(new Bridge(), "JSSDK");
    }

    public JSSDKWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(new Bridge(), "JSSDK");
    }

    /** Opens the page of url; a name that is no address keeps the page's origin for its bridge. */
    public void initPage(String url) {
        if (origin(url) != null) {
            pageOrigin = origin(url);
        }
        loadUrl(url);
    }

    private static String origin(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null || uri.getHost() == null) {
            return null;
        }
        return uri.getScheme() + "://" + uri.getHost() + ":" + uri.getPort();
    }

    private boolean fromOwnPage() {
        String current = origin(getUrl());
        return current != null && current.equals(pageOrigin);
    }

    private JSONObject json(String text) {
        try {
            return text == null ? new JSONObject() : new JSONObject(text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** Calls of the page; they run on the main thread. */
    private class Bridge {
        @JavascriptInterface
        public void closePage(final String result) {
            post(() -> {
                if (!fromOwnPage()) {
                    return;
                }
                if (uiCallback != null) {
                    uiCallback.onClosePage(json(result));
                }
            });
        }

        @JavascriptInterface
        public void setTitle(final String title) {
            post(() -> {
                if (!fromOwnPage()) {
                    return;
                }
                if (uiCallback != null) {
                    uiCallback.setTitle(title);
                }
                if (getContext() instanceof TitleChangeListener) {
                    ((TitleChangeListener) getContext()).onTitleChange(title);
                }
            });
        }

        @JavascriptInterface
        public void switchAccount(final String request) {
            post(() -> {
                if (!fromOwnPage()) {
                    return;
                }
                if (getContext() instanceof SwitchAccountListener) {
                    ((SwitchAccountListener) getContext()).onSwitchAccount(json(request));
                }
            });
        }
    }
}
