// Stand-in for the bullet engine's native animated-picture decoder (not rebuilt): it decodes nothing.
package animation;

import java.io.InputStream;

/**
 * An animated picture (GIF or WebP) as the native engine decodes it: its size, frames and loop
 * count. The native decoder is not in this build, so decode gives null and callers show no
 * animation.
 */
public class AnimatedImage {
    private final int width;
    private final int height;
    private final int frameCount;
    private final int loopCount;

    private AnimatedImage(int width, int height, int frameCount, int loopCount) {
        this.width = width;
        this.height = height;
        this.frameCount = frameCount;
        this.loopCount = loopCount;
    }

    /**
     * Always null: there is no native decoder here.
     */
    public static AnimatedImage decode(InputStream stream) {
        return null;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public int getLoopCount() {
        return loopCount;
    }
}
