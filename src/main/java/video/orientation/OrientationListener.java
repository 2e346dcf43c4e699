package video.orientation;

/**
 * Callbacks that turn the screen to one of three orientations.
 */
public interface OrientationListener {
    void switchToLandscape();

    void switchToPortrait();

    void switchToReverseLandscape();
}
