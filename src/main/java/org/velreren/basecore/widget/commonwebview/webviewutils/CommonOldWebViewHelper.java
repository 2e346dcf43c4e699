package org.velreren.basecore.widget.commonwebview.webviewutils;

import android.content.Context;

import org.velreren.basecore.utils.SharedPreferencesFactory;

/** Which web features go through the new web view: one stored switch per feature, off until set. */
public class CommonOldWebViewHelper {
    private static final String KEY_PREFIX = "USE_NEW_WEBVIEW_";
    private static CommonOldWebViewHelper instance;

    private final Context context;

    private CommonOldWebViewHelper(Context context) {
        this.context = context;
    }

    public static synchronized CommonOldWebViewHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CommonOldWebViewHelper(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isUseNewWebView2Load(String feature) {
        return SharedPreferencesFactory.get(context, KEY_PREFIX + feature, false);
    }
}
