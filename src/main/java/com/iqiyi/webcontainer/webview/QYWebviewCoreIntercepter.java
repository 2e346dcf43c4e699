package com.iqiyi.webcontainer.webview;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import com.iqiyi.webcontainer.dependent.QYWebDependent;

import java.io.ByteArrayInputStream;

/**
 * Decides for the core client which url loads stay out of the web view (schemes it cannot load)
 * and which requests are served from the offline cache. Urls come in lower case.
 */
public class QYWebviewCoreIntercepter {

    private final QYWebviewCore mWebview;

    public QYWebviewCoreIntercepter(QYWebviewCore webview) {
        mWebview = webview;
    }

    /** True when the web view must not load the url itself. */
    public boolean shouldInterceptUrlLoad(String url) {
        return !TextUtils.isEmpty(url) && !isWebScheme(url);
    }

    /** The offline copy of a resource when offline caching covers its url, else null. */
    public WebResourceResponse shouldInterceptRequest(String url) {
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return null;
        }
        QYWebDependent dependent = QYWebDependent.shareIntance();
        if (!dependent.isGlobalOfflineCache() && !dependent.isURLOfflineCache(url)) {
            return null;
        }
        if (!dependent.isInOfflineWhiteList(url)) {
            return null;
        }
        byte[] data = dependent.readOfflineCacheBuffer(url);
        if (data == null) {
            return null;
        }
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return new WebResourceResponse(mime != null ? mime : "text/html", "UTF-8", new ByteArrayInputStream(data));
    }

    private static boolean isWebScheme(String url) {
        return url.startsWith("http:") || url.startsWith("https:") || url.startsWith("file:")
                || url.startsWith("about:") || url.startsWith("data:") || url.startsWith("javascript:")
                || url.startsWith("blob:");
    }
}
