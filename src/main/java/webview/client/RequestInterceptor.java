/*
 * Lets a caller answer a web request itself by returning a response for the given WebRequest.
 */
package webview.client;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public interface RequestInterceptor
{
	public WebResourceResponse shouldInterceptRequest(final WebView view, final WebRequest request);
}
