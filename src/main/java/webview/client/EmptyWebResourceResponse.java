/*
 * A WebResourceResponse with no MIME type, encoding or body; EMPTY is one shared instance for
 * callers that need a response carrying nothing.
 */
package webview.client;

import android.webkit.WebResourceResponse;

import java.io.InputStream;

public class EmptyWebResourceResponse extends WebResourceResponse {

	public static final EmptyWebResourceResponse EMPTY = new EmptyWebResourceResponse(null, null, null);

	public EmptyWebResourceResponse(String mimeType, String encoding, InputStream data) {
		super(mimeType, encoding, data);
	}
}
