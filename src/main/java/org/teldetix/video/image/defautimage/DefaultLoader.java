package org.teldetix.video.image.defautimage;

import android.graphics.Bitmap;
import android.widget.ImageView;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;

/**
 * The player's default image loading: loads the address a view holds as its String tag, through
 * the app's image loader, and reports the result with the bitmap's size.
 */
public final class DefaultLoader {

    /** Result of a load: the bitmap with its width and height, or an error code. */
    public interface ImageListener {
        void onSuccessResponse(Bitmap bitmap, int width, int height, String url, boolean isImmediately);

        void onErrorResponse(int errorCode);
    }

    private DefaultLoader() {
    }

    /** Loads the view's tag address into the view. */
    public static void loadImage(ImageView view) {
        ImageLoader.loadImage(view);
    }

    /** Loads the view's tag address into the view and reports the result. */
    public static void loadImage(ImageView view, final ImageListener listener, boolean isFullQuality) {
        if (view == null) {
            return;
        }
        String url = view.getTag() instanceof String ? (String) view.getTag() : null;
        AbstractImageLoader.ImageListener adapter = listener == null ? null : new AbstractImageLoader.ImageListener() {
            @Override
            public void onSuccessResponse(Bitmap bitmap, String url) {
                int width = bitmap != null ? bitmap.getWidth() : 0;
                int height = bitmap != null ? bitmap.getHeight() : 0;
                listener.onSuccessResponse(bitmap, width, height, url, false);
            }

            @Override
            public void onErrorResponse(int errorCode) {
                listener.onErrorResponse(errorCode);
            }
        };
        ImageLoader.loadImageWithLocalCacheDir(view.getContext(), url, url, view, adapter, isFullQuality);
    }

    /** Pauses (or resumes) the loading of images, for example while a list is flung. */
    public static void setPauseWork(boolean pause) {
        ImageLoader.setPauseWork(pause);
    }
}
