/*
 * Callback that reports a permission result: the grant flag, a conclusion string and a
 * LocationInfo.
 */
package app.privacy;

public interface PermissionCallback {

    void onResult(boolean grant, String conclusion, LocationInfo location);
}
