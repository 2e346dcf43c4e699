/*
 * Receives the outcome of a permission check, or a refusal to request again.
 */
package app.debug;

public interface PermissionRequestListener {

    void onResult(String permissions, boolean isGranted);

    void onDenied();
}
