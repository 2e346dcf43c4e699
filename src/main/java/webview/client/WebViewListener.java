/*
 * Base class whose callbacks for progress, title, page start, page load, resource loads and errors
 * all do nothing, so subclasses override only what they need. Errors arrive as this package's
 * WebRequest and WebResourceError types rather than the platform ones.
 */
package webview.client;

import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

abstract public class WebViewListener
{
	public void onProgressChanged(WebView view, int progress) {}

	public void onReceivedTitle(WebView view, String title) {}

	public void onPageStarted(WebView view, String url, Bitmap favicon) {}

	public void onPageLoaded(WebView view, String url) {}

	public void onReceivedHttpError(WebView view, WebRequest request, WebResourceResponse errorResponse) {}

	public void onReceivedError(WebView view, WebRequest request, WebResourceError error) {}

	public void onLoadResource(final WebView view, final String url) {}
}
