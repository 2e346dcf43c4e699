/*
 * Callback receiving integer progress updates and text status messages.
 */
package app.valrovia.popup;

public interface StatusCallback {
    void onProgress(int progress);
    void onMessage(String message);
}
