package com.iqiyi.webcontainer.interactive;

import android.webkit.JavascriptInterface;

/**
 * The page's "CheckSupportUploadContainer" for FileChooserChromeClient: tells whether the web view's own
 * file chooser works (1), does not (0) or is unknown (-1 after a page asked), and opens the app's
 * chooser when it does not.
 */
public class JsUploadBridge {

    private final Object lock = new Object();
    private final FileChooserChromeClient chromeClient;
    private int isSupportUpload = 0;

    public JsUploadBridge(FileChooserChromeClient chromeClient) {
        this.chromeClient = chromeClient;
    }

    public int getIsSupportUpload() {
        return isSupportUpload;
    }

    /** Only the first value after a reset (0) is kept. */
    public void setIsSupportUpload(int value) {
        synchronized (lock) {
            if (isSupportUpload == 0) {
                isSupportUpload = value;
            }
        }
    }

    @JavascriptInterface
    public boolean isSupport() {
        return getIsSupportUpload() == 1;
    }

    @JavascriptInterface
    public void openCustomFileChooser() {
        openCustomFileChooser("image/*", null);
    }

    @JavascriptInterface
    public void openCustomFileChooser(String acceptType, String capture) {
        setIsSupportUpload(-1);
        if (isSupport()) {
            return;
        }
        if (chromeClient != null) {
            chromeClient.openCustomFileChooser(acceptType, capture);
        }
    }
}
