package app.debug;

/**
 * Told whether a permission is held.
 */
public interface PermissionStateListener {
    void onGranted();

    void onDenied();
}
