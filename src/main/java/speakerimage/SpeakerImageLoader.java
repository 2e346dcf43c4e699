package speakerimage;

import android.widget.ImageView;

import imageloader.ImageLoader;

/** Shows the player's pictures through the app's image loader, which reads the url from the view's tag. */
public class SpeakerImageLoader implements ImageLoader {

    @Override
    public void loadImage(ImageView view, String url) {
        if (view == null) {
            return;
        }
        view.setTag(url);
        org.velreren.basecore.imageloader.ImageLoader.loadImage(view);
    }
}
