/*
 * Callback for SSL errors; it receives the handler through which the load is continued or
 * cancelled.
 */
package webview.client;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

public interface SslErrorListener
{
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);
}
