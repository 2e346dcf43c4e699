/*
 * Receives show and hide events for a WebChromeClient custom view.
 */
package ui.customview;

import android.view.View;
import android.webkit.WebChromeClient;

public interface CustomViewListener {
    void onHideCustomView();

    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);
}
