package imageloader;

import android.widget.ImageView;

/** Loads a picture from a url into a view; the host app supplies it to the player. */
public interface ImageLoader {

    void loadImage(ImageView view, String url);
}
