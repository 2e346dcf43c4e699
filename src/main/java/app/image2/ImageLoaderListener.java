package app.image2;

import com.facebook.imagepipeline.listener.BaseRequestListener;
import com.facebook.imagepipeline.request.ImageRequest;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Logs the image requests that fail.
 */
public class ImageLoaderListener extends BaseRequestListener {

    private static final String TAG = "ImageLoaderListener";

    @Override
    public void onRequestFailure(ImageRequest request, String requestId, Throwable throwable, boolean isPrefetch) {
        DebugLog.e(TAG, "image request failed: ", request != null ? request.getSourceUri() : null, " ", throwable);
    }
}
