package com.iqiyi.webview.webcore.deletate;

import android.content.Context;

import com.iqiyi.webview.webcore.utils.WebColorUtil;

/**
 * What the web core asks the app: the look of its views and whether a page may go back. The app
 * gives its own through {@link QYWebCoreDelegateUtil}; these are the answers when it gives none.
 */
public class QYWebCoreDelegate {

    /** Whether the navigation bar hides its back button in this context. */
    public boolean disableBackBtn(Context context) {
        return false;
    }

    public int getThemeBackgroundColor(Context context) {
        return WebColorUtil.getThemeBackgroundColor(context);
    }

    public int getThemeTextColor(Context context) {
        return WebColorUtil.getThemeTextColor(context);
    }
}
