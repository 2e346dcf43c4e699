// Stand-in for the bullet engine's native frame renderer of animated pictures (not rebuilt): it renders nothing.
package animation;

import android.graphics.Bitmap;

/**
 * Renders the frames of an AnimatedImage into bitmaps, reusing earlier frames the provider still
 * holds. Without the native decoder no AnimatedImage exists, so nothing is rendered.
 */
public class FrameDecoder {
    /**
     * Gives a frame rendered before, or null.
     */
    public interface BitmapProvider {
        Bitmap getCachedBitmap(int index);
    }

    private final AnimatedImage image;
    private final BitmapProvider provider;

    public FrameDecoder(AnimatedImage image, BitmapProvider provider) {
        this.image = image;
        this.provider = provider;
    }

    /**
     * Renders a frame into the bitmap and returns how long it shows (ms): nothing is drawn here,
     * so 0.
     */
    public long renderFrame(int index, Bitmap into) {
        return 0L;
    }
}
