/*
 * Image loader built around an OkHttpClient. Raw-bitmap fetches are turned into an ImageRequest
 * and passed to submit. init keeps the config's context after the base class has run its own
 * setup. The Handler is bound to the main looper, so anything posted to it runs on the UI thread.
 */
package app.imageloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.velreren.android.corejar.debug.DebugLog;

import okhttp3.OkHttpClient;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageConfig;
import org.velreren.basecore.imageloader.ImageRequest;

public class GlideImageLoader extends AbstractImageLoader {
	private Context context;
	private final OkHttpClient client;
	private final Handler handler;

	public GlideImageLoader(OkHttpClient client) {
		this.client = client;
		// Bound to the main looper, so posted work runs on the UI thread whichever thread builds
		// the loader.
		this.handler = new Handler(Looper.getMainLooper());
	}

	@Override
	protected void fetchBitmapRawDataImpl(Context context, String url, ImageListener listener, boolean isFullQuality, FetchLevel fetchLevel) {
		DebugLog.e("GlideImageLoaderImpl", "fetchBitmapRawDataImpl(), url=", url, ", isFullQuality=", isFullQuality, ", fetchLevel=", fetchLevel.name());
		// Uses the context argument, not the stored field. The builder marks the request as raw
		// data and carries the listener, the quality flag and the fetch level.
		ImageRequest request = (new ImageRequest.Builder()).context(context).url(url).fetchRawData().imageListener(listener).fullQuality(isFullQuality).fetchLevel(fetchLevel).build();
		this.submit(request);
	}

	@Override
	protected void submit(ImageRequest request) {
	}

	@Override
	public void init(ImageConfig config) {
		// The base class initialises first; the context is read from the config afterwards.
		super.init(config);
		this.context = config.getContext();
	}
}
