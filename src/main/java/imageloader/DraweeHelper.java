package imageloader;

import android.widget.ImageView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.GenericDraweeView;

import image.ImageCallback;

/** The player's way to show pictures: through the image loader the host app set. */
public class DraweeHelper {
    private static final DraweeHelper INSTANCE = new DraweeHelper();
    private volatile ImageLoader imageLoader;

    public static DraweeHelper getInstance() {
        return INSTANCE;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /** Shows the url's picture in the view; without a loader the view keeps what it shows. */
    public void loadImage(ImageView view, String url) {
        ImageLoader loader = imageLoader;
        if (loader != null && view != null) {
            loader.loadImage(view, url);
        }
    }

    /**
     * Shows the url's picture in the view, drawn as the callback says (circle or rounded corners,
     * border) when the view is a drawee view.
     */
    public void loadImageWithCallback(ImageView view, String url, ImageCallback imageCallback) {
        if (imageCallback != null && view instanceof GenericDraweeView) {
            RoundingParams roundingParams = imageCallback.isRoundAsCircle()
                    ? RoundingParams.asCircle()
                    : RoundingParams.fromCornersRadius(imageCallback.getCornerRadius());
            if (imageCallback.isBorderEnabled()) {
                roundingParams.setBorder(imageCallback.getBorderColor(), imageCallback.getBorderWidth());
            }
            ((GenericDraweeView) view).getHierarchy().setRoundingParams(roundingParams);
        }
        loadImage(view, url);
    }
}
