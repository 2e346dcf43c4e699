package rotateview;

/**
 * A video view that the rotation sensor turns and scales as the phone tilts: its own size, the
 * video's size, and the rotate and zoom it applies.
 */
public interface RotatableView {

    int getWidth();

    int getHeight();

    int getVideoWidth();

    int getVideoHeight();

    /** Shows the video rotated to this angle (degrees). */
    void rotateBy(float angle);

    /** Shows the video scaled by this factor. */
    void zoomBy(float scale);

    /** The sensor controller's name for rotateBy. */
    default void applyRotation(float angle) {
        rotateBy(angle);
    }

    /** The sensor controller's name for zoomBy. */
    default void applyRatio(float ratio) {
        zoomBy(ratio);
    }
}
