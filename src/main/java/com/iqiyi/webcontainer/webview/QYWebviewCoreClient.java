/*
 * A WebViewClient for QYWebviewCore that sends navigations and resource requests through a
 * QYWebviewCoreIntercepter and reports page lifecycle events to the host panel and its callback.
 * Both navigation overloads end in the String form, which lower-cases the URL before asking the
 * intercepter. That form tells the panel about the load only when the intercepter declines it.
 * Both request-interception overloads end in shouldInterceptRequest(String) and fall back to the
 * default WebViewClient response when that returns null.
 */
package com.iqiyi.webcontainer.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import androidx.annotation.RequiresApi;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class QYWebviewCoreClient extends WebViewClient {
	public QYWebviewCore mWebview = null;
	public QYWebviewCoreIntercepter mIntercepter = null;

	public QYWebviewCoreClient(QYWebviewCore webview) {
		mWebview = webview;
		mIntercepter = new QYWebviewCoreIntercepter(mWebview);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    // A null URL keeps ret true, so the WebView treats the load as handled and nothing is
	    // loaded or reported to the panel.
	    boolean ret = true;
	    if ( url != null) {
	        // Only the intercepter sees the lower-cased form; the panel still receives the
	        // original url.
	        String lowerUrl = url.toLowerCase();
	        ret = mIntercepter.shouldInterceptUrlLoad(lowerUrl);
	    }
		if ((!ret) && (mWebview != null) && (mWebview.mHostPanel != null)) {
			mWebview.mHostPanel.onUrlLoading(view, url);
		}

		return ret;
	}

	// SDK 21
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

	@Deprecated
	@Override
	public WebResourceResponse shouldInterceptRequest(final WebView view,
			String url) {
		WebResourceResponse ret = shouldInterceptRequest(url);

		if (ret == null) {
			ret = super.shouldInterceptRequest(view, url);
		}

		return ret;
	}

    @Override
    public WebResourceResponse shouldInterceptRequest(final WebView view, WebResourceRequest request) {
		// The panel callback is notified before the intercepter runs, but it does not choose the
		// response returned below.
		if (mWebview != null && mWebview.mHostPanel != null && mWebview.mHostPanel.mCallback != null) {
			mWebview.mHostPanel.mCallback.interceptRequest(view, request);
		}

        // A null request sends an empty URL to the intercepter. Only a null URL stops early in the
        // String overload.
        String url = "";
        if ( request != null ) {
            url = request.getUrl().toString();
        }
        WebResourceResponse ret = shouldInterceptRequest(url);
        if (ret == null) {
            ret = super.shouldInterceptRequest(view, request);
        }
        return ret;
    }

	public WebResourceResponse shouldInterceptRequest(String url) {
	    if ( url == null) {
	        return null;
	    }
	    url = url.toLowerCase();
        return mIntercepter.shouldInterceptRequest(url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
    }

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		if ((mWebview != null) && (mWebview.mHostPanel != null)) {
			mWebview.mHostPanel.onPageStarted(view, url, favicon);

			// setOriginView runs only when the panel has a host activity, while the panel's
			// onPageStarted runs either way.
			if (mWebview.mHostPanel.mHostActivity != null) {
				mWebview.mHostPanel.setOriginView(url);
			}
		}
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		if ((mWebview != null) && (mWebview.mHostPanel != null) && (mWebview.mHostPanel.mCallback != null)) {
			mWebview.mHostPanel.mCallback.loadResource(view, url);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if ((mWebview != null) && (mWebview.mHostPanel != null)) {
			mWebview.mHostPanel.onPageFinished(view, url);
		}
		
		super.onPageFinished(view, url);
	}

	@Override
    public void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
		if ((mWebview != null) && (mWebview.mHostPanel != null) && (mWebview.mHostPanel.mCallback != null)) {
			mWebview.mHostPanel.mCallback.receivedError(view, errorCode, description, failingUrl);
		}
		
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public void onReceivedHttpAuthRequest(WebView view,
			HttpAuthHandler handler, String host, String realm) {
		super.onReceivedHttpAuthRequest(view, handler, host, realm);
	}

	@Override
	public void onReceivedSslError(WebView view, final SslErrorHandler handler,
			SslError error) {
		super.onReceivedSslError(view, handler, error);
	}
}
