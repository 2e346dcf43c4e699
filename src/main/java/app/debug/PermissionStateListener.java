package app.debug;

/**
 * Told whether a permission is held.
 */
public interface PermissionStateListener {
    void onGranted();

    /** The permission is not held (yet); the listener may ask for it. */
    void onNotGranted();

    default void onDenied() {
        onNotGranted();
    }
}
