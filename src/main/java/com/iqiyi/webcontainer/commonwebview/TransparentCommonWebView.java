/*
 * Turns the common web view screen into a see-through page with no chrome. After the parent
 * onCreate builds the views, it hides the title bar, progress bar and head view. It also makes the
 * panel and the web view transparent and turns off scrolling.
 */
package com.iqiyi.webcontainer.commonwebview;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import org.velreren.video.router.annotation.RouterMap;

@RouterMap(value = "iqiyi://router/common_webview_transparent", registry = "100_205")
public class TransparentCommonWebView extends CommonWebView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyWindowStyle(this, 16, false, 0);
        // Each view is null-checked, so these steps skip any part that the parent setup did not
        // create.
        if (titleBar != null) {
            titleBar.setVisibility(View.GONE);
        }
        if (getWebCorePanel() != null) {
            getWebCorePanel().setBackgroundColor(Color.TRANSPARENT);
            if (getWebCorePanel().getWebview() != null) {
                getWebCorePanel().getWebview().setBackgroundColor(Color.TRANSPARENT);
                getWebCorePanel().getWebview().setScrollEnable(false);
            }
            if (getWebCorePanel().getProgressBar() != null) {
                getWebCorePanel().getProgressBar().setVisibility(View.GONE);
            }
            if (getWebCorePanel().getHeadView() != null) {
                getWebCorePanel().getHeadView().setVisibility(View.GONE);
            }
        }
    }
}
