package web;

import android.content.Context;

import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;
import org.velreren.speaker.activity.WebViewLauncher;

/**
 * Opens the app's common web page for a web view configuration.
 */
public class WebJumpHelper {

    private static final WebJumpHelper INSTANCE = new WebJumpHelper();

    private WebJumpHelper() {
    }

    public static WebJumpHelper getInstance() {
        return INSTANCE;
    }

    public void openWebView(Context context, WebViewConfiguration configuration) {
        WebViewLauncher.startCommonWebView(context, configuration, false, -1);
    }
}
