/*
 * A type that is an Android DownloadListener and adds no methods.
 */
package webview.client;

import android.webkit.DownloadListener;

public interface WebDownloadListener extends DownloadListener {
}
