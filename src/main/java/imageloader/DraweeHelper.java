package imageloader;

import android.widget.ImageView;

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
}
