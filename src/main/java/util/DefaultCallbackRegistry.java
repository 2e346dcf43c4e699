package util;

import android.content.Context;
import android.graphics.Bitmap;

import com.velreren.animation.layer.CallbackRegistry;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;

/** The layer player's host callbacks on the app's own image loader. */
public class DefaultCallbackRegistry implements CallbackRegistry {

    @Override
    public void loadImage(Context context, String url, final ImageCallback callback) {
        ImageLoader.getBitmapRawData(context, url, true, new AbstractImageLoader.ImageListener() {
            @Override
            public void onSuccessResponse(Bitmap bitmap, String s) {
                if (callback != null) {
                    callback.onImageLoaded(bitmap);
                }
            }

            @Override
            public void onErrorResponse(int errorCode) {
                if (callback != null) {
                    callback.onImageFailed(errorCode);
                }
            }
        });
    }
}
