/*
 * Web view subclass that gives the inherited progress bar its own drawable in both constructors
 * and, for inner links, opens a new account-API page. It does not navigate in place: it sends the
 * URL as a "webview" action with no title.
 */
package org.velreren.android.video.ui.account.inspection;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.iqiyi.passportsdk.thirdparty.EzWebView;

import passport.api.PassportSdk;

import resources.DrawableRes;

public class PassportPotocolWebview extends EzWebView {

    public PassportPotocolWebview(Context context) {
        super(context);

        initProgressbar();
    }

    private void initProgressbar() {
        progressBar.setBackgroundResource(DrawableRes.webview_progress_bar);
    }

    @Override
    protected void handleInnerUrl(WebView view, String url) {
        Bundle bundle = new Bundle();

        bundle.putString("action", "webview");
        // The title is left null, so the opened page supplies its own.
        bundle.putString("title", null);
        bundle.putString("url", url);

        PassportSdk.getAccountApi().openPage(bundle);
    }

    public PassportPotocolWebview(Context context, AttributeSet attrs) {
        super(context, attrs);

        initProgressbar();
    }
}
